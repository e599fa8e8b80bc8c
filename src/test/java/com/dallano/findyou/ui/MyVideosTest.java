package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.MyMarryVideo;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.DatingApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Jobs: my contest video (MyVideoActivity: hand in a recorded video, its review) and my K videos (MyKVideoActivity). */
public class MyVideosTest extends AppTest {

	/** the text the last cell of the list shows under its picture */
	private static String lastCell(RecyclerView list, int id) {
		int[] last = {-1};
		settle("the list laid out", () -> (last[0] = list.getAdapter().getItemCount() - 1) >= 0 && list.findViewHolderForAdapterPosition(last[0]) != null);
		View cell = list.findViewHolderForAdapterPosition(last[0]).itemView;
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void handsInAContestVideoAndSeesItsReview() throws Exception {
		server.dating.advtype = 1;
		Account me = server.addAccount("13800150401", "abc123");
		MainActivity main = login("13800150401", "abc123");
		startPush(me);
		tap(main, R.id.rl_dating_tab);

		// rule: only a verified member takes part
		tap(main, R.id.iv_my);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).peekNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();
		verify(me);

		// MyVideoActivity's hint animates without end: from here frames run only as the test lets
		// time pass (settle), so idling the looper ends
		ShadowChoreographer.setPaused(true);
		tap(main, R.id.iv_my);
		MyVideoActivity my = next(main, MyVideoActivity.class);
		TextView tip = my.findViewById(R.id.tv_tip);
		settle("my videos loaded", () -> server.dating.refuseHint.equals(tip.getText().toString()));
		assertEquals(View.VISIBLE, my.findViewById(R.id.iv_dh).getVisibility());

		// the recorder hands back its video
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "marry.mp4");
		Files.write(video.toPath(), "a recorded video".getBytes());
		Intent result = new Intent().putExtra("select_result", video.getPath()).putExtra("mRecordWidth", 720).putExtra("mRecordHeight", 1280);
		shadowOf(my).callOnActivityResult(1, Activity.RESULT_OK, result);
		settle("the video under review", () -> !my.list.isEmpty() && my.list.get(my.list.size() - 1).getStatus() == MyMarryVideo.CHECKING);
		assertEquals("审核中", lastCell(my.rv_list, R.id.tv_txt));
		DatingApi.Video stored = server.dating.pending(me.uid);
		// the upload carries the session cookie, so it goes over https
		assertTrue(stored.vpath, stored.vpath.startsWith("https://"));
		assertEquals("a recorded video", new String(server.upload(stored.vpath.replaceAll("^https?://[^/]+", "")).data));
		assertEquals(View.GONE, my.findViewById(R.id.iv_dh).getVisibility());

		// the operator passes it: push type 12 refreshes the screen
		server.dating.review(me, true, "");
		settle("the video passed", () -> my.list.size() == 1 && my.list.get(0).getStatus() == MyMarryVideo.PASS);
		assertEquals("已通过审核", lastCell(my.rv_list, R.id.tv_renqi));
		assertEquals(1, stored.status);
	}

	@Test
	public void showsMyKSongsOnTheChart() {
		Account me = server.addAccount("13800150402", "abc123");
		DatingApi.Video song = server.dating.addVideo(me, true, "720_1280");
		song.votenum = 12;
		MainActivity main = login("13800150402", "abc123");
		startPush(me);
		verify(me);
		BaiduMobAdsControl.clickAdsGo(main, "goVideosKg");
		VideosActivity chart = next(main, VideosActivity.class);
		tap(chart, R.id.iv_my);
		MyKVideoActivity mine = next(chart, MyKVideoActivity.class);
		TextView tip = mine.findViewById(R.id.tv_tip);
		settle("my K videos loaded", () -> server.dating.kNotice.equals(tip.getText().toString()));
		assertEquals(1, mine.list.size());
		assertEquals(String.valueOf(song.id), mine.list.get(0).getId());
		assertEquals("我的上榜歌曲", ((TextView) mine.findViewById(R.id.tab_title2)).getText().toString());
	}
}
