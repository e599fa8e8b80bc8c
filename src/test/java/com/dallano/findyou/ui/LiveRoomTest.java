package com.dallano.findyou.ui;

import static com.dallano.findyou.ui.DatingVideosTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.ui.wallet.RechargeActivity;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.DatingApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs: host a live room (LiveRoomActivity from the Me tab's go-live row) and watch one (tab 3). */
public class LiveRoomTest extends AppTest {

	@Before
	public void grantPermissions() {
		// the user lets the app use the camera, the microphone and the storage
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** taps a view of a dialog or list, as a user does */
	static void pressInRoom(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** the row of the list whose age text (tv_sex) is age */
	static View row(RecyclerView list, String age) {
		View[] found = {null};
		settle("the row of age " + age, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = list.getChildAt(i).findViewById(R.id.tv_sex);
				if (t != null && t.getText().toString().trim().equals(age)) found[0] = list.getChildAt(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void hostsALiveRoom() {
		Account host = server.addAccount("13800150501", "abc123");
		host.isanchor = 1;
		Account ann = member("13800150502", "0", "25");
		Account bea = member("13800150503", "0", "27");
		MainActivity main = login("13800150501", "abc123");
		startPush(host);
		verify(host);

		tap(main, R.id.rl_my_tab);
		tap(main, R.id.xx_agora_relative);
		pressInRoom(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
		// the screen is driven here, so that it can be taken to its end as the system does after finish()
		ActivityController<LiveRoomActivity> screen = Robolectric.buildActivity(LiveRoomActivity.class, shadowOf(main).getNextStartedActivity());
		screen.setup();
		settle("the room open", () -> server.dating.roomOf(host) != null && server.dating.roomOf(host).open);
		DatingApi.Room r = server.dating.roomOf(host);
		// the phone is turned and the screen made anew: it goes back into its room and asks for no new one
		screen.recreate();
		LiveRoomActivity room = screen.get();
		settle("the room open again", () -> r.open && r.leaves.contains(host.uid + ":1"));
		assertEquals(1, server.requests.stream().filter(q -> q.contains("/matchmaker/build")).count());

		// two members ask to go on mic
		server.dating.apply(ann, r);
		server.dating.apply(bea, r);
		settle("the applies heard", () -> room.findViewById(R.id.apply_join_pao).getVisibility() == View.VISIBLE
				&& r.mics.contains(ann.uid + ":1") && r.mics.contains(bea.uid + ":1"));
		settle("the viewers counted", () -> "2".equals(((TextView) room.findViewById(R.id.tv_num)).getText().toString()));

		tap(room, R.id.btn_apply_join);
		Dialog applies = ShadowDialog.getLatestDialog();
		RecyclerView list = applies.findViewById(R.id.apply_list);
		// each applicant's place, from the city code her app sent
		assertEquals("浙江 杭州", ((TextView) row(list, "25").findViewById(R.id.tv_place)).getText().toString());
		pressInRoom(row(list, "25").findViewById(R.id.btn_apply_agree));
		settle("ann agreed", () -> r.linked.contains(ann.uid) && "指令已发送成功".equals(toast()));
		// Agora reports ann's stream in the channel: she is on mic
		room.onUserJoined((int) ann.uid, 0);
		settle("ann's mic on", () -> r.mics.contains(ann.uid + ":2"));
		settle("ann's row on mic", () -> "连麦中".equals(((TextView) row(list, "25").findViewById(R.id.btn_apply_agree)).getText().toString()));
		// ann's app sends a late cancel, then bea withdraws: bea's row goes, ann stays on mic in the list
		server.dating.cancel(ann, r);
		server.dating.cancel(bea, r);
		settle("bea's row gone", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = list.getChildAt(i).findViewById(R.id.tv_sex);
				if (t != null && t.getText().toString().trim().equals("27")) return false;
			}
			return true;
		});
		assertEquals("连麦中", ((TextView) row(list, "25").findViewById(R.id.btn_apply_agree)).getText().toString());
		View annRow = row(list, "25");
		// the host takes her off mic
		pressInRoom(annRow.findViewById(R.id.btn_apply_out));
		pressInRoom(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
		settle("ann refused", () -> r.signals.contains(host.uid + ">" + ann.uid + ":wzzn_agora_apply_refuse"));
		assertFalse(r.linked.contains(ann.uid));
		room.onUserOffline((int) ann.uid, 0);
		settle("ann's mic off", () -> r.mics.contains(ann.uid + ":0"));
		applies.dismiss();

		// the online list
		sleep(1000); // the app drops a second tap on the list buttons within a second
		tap(room, R.id.tv_num);
		settle("the online list", () -> {
			RecyclerView online = ShadowDialog.getLatestDialog().findViewById(R.id.listview_item);
			return online != null && online.getAdapter() != null && online.getAdapter().getItemCount() >= 2;
		});
		ShadowDialog.getLatestDialog().dismiss();

		// a minute on air, then leave
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		tap(room, R.id.btn_close_room);
		pressInRoom(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
		assertTrue(room.isFinishing());
		screen.pause().stop().destroy();
		settle("the room closed", () -> !r.open);
		assertTrue("duration " + r.duration, r.duration >= 65);
	}

	@Test
	public void watchesALiveRoom() {
		Account host = member("13800150601", "0", "30");
		DatingApi.Room r = server.dating.openRoom(host, "小美的相亲直播间");
		Account me = server.addAccount("13800150602", "abc123");
		me.beans = 1;
		MainActivity main = login("13800150602", "abc123");
		startPush(me);
		verify(me);

		tap(main, R.id.rl_dating_tab);
		View page = MainActivity.getDatingFragment().getView();
		settle("the room shown", () -> page.findViewById(R.id.tv_room_name) != null
				&& "小美的相亲直播间".equals(((TextView) page.findViewById(R.id.tv_room_name)).getText().toString()));
		// the picture comes: the viewer joins the room, and the heartbeat counts the viewers (another is there)
		Account other = member("13800150603", "1", "33");
		r.viewers.add(other.uid);
		settle("the viewers counted", () -> r.viewers.contains(me.uid)
				&& "2".equals(((TextView) page.findViewById(R.id.tv_num)).getText().toString()));
		assertEquals(View.GONE, page.findViewById(R.id.ll_error_view).getVisibility());

		// a chat line, then another member's: both show in the room
		pressInRoom(page.findViewById(R.id.ed_view));
		View say = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogFragment")).getView();
		((EditText) say.findViewById(R.id.comment_edittext)).setText("你好红娘");
		pressInRoom(say.findViewById(R.id.comment_send));
		settle("the line in the room", () -> !r.messages.isEmpty() && "你好红娘".equals(r.messages.get(r.messages.size() - 1).getString("content")));
		server.dating.say(other, r, "大家晚上好");
		View lines = page.findViewById(R.id.msg_list);
		settle("the lines shown", () -> shows(lines, "你好红娘") && shows(lines, "大家晚上好"));

		// a flower for the last bean
		pressInRoom(page.findViewById(R.id.btn_live));
		TextView send = ShadowDialog.getLatestDialog().findViewById(R.id.btn_send);
		assertEquals("赠 送", send.getText().toString());
		pressInRoom(send);
		settle("the flower given", () -> Integer.valueOf(1).equals(r.flowers.get(me.uid)) && User.getBeans() == 0);
		assertEquals(0, me.beans);

		// apply to go on mic; the host agrees: the viewer joins the channel as broadcaster
		pressInRoom(page.findViewById(R.id.btn_apply_join));
		pressInRoom(((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content)).getChildAt(0));
		settle("the apply sent", () -> "连麦已申请，等待主播同意".equals(toast()) && r.applicants.contains(me.uid));
		server.dating.answer(r, me, true);
		settle("on mic", () -> MainActivity.getDatingFragment().getCurrentLiveStatus());
		// the host takes the viewer off mic: back to watching
		server.dating.answer(r, me, false);
		settle("off mic", () -> !MainActivity.getDatingFragment().getCurrentLiveStatus());

		// leave the room
		pressInRoom(page.findViewById(R.id.btn_close_room));
		pressInRoom(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
		settle("left", () -> r.leaves.contains(me.uid + ":2"));

		// back in the room, too few beans for a flower opens recharge
		tap(main, R.id.rl_dating_tab);
		pressInRoom(page.findViewById(R.id.btn_live));
		send = ShadowDialog.getLatestDialog().findViewById(R.id.btn_send);
		assertEquals("充 值", send.getText().toString());
		pressInRoom(send);
		assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, r.flowers.size());
	}
}
