package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.fragment.ListFriendView;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job: friends, star list and black room (MessageFragment, ListFriendView, ChatActivity's star button, FriendsBlackActivity). */
public class FriendsTest extends AppTest {

	/** the uids of the rows a list shows (-1 is the black-room row) */
	static List<Long> rows(ListView list) {
		List<Long> uids = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof OnLineBean) uids.add(((OnLineBean) a.getItem(i)).getUid());
		}
		return uids;
	}

	static int position(ListView list, long uid) {
		int p = rows(list).indexOf(uid);
		assertTrue("no row " + uid + " in " + rows(list), p >= 0);
		return p;
	}

	/** taps a row as the user does */
	static void tapRow(ListView list, long uid) {
		int p = position(list, uid);
		View row = list.getAdapter().getView(p, null, list);
		press(row.findViewById(R.id.useritem_parent));
	}

	/** long-presses a row: answers the menu dialog the app opens */
	static Dialog longPress(ListView list, long uid) {
		int p = position(list, uid);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, p);
		return ShadowDialog.getLatestDialog();
	}

	static ListView list(View page) {
		return page.findViewById(R.id.listview);
	}

	@Test
	public void starBlockAndClearTheBlackRoom() {
		Account me = server.addAccount("13800139101", "abc123");
		Account f1 = server.addAccount("13800139102", "abc123");
		Account f2 = server.addAccount("13800139103", "abc123");
		server.messaging.befriend(me, f1);
		server.messaging.befriend(me, f2);
		MainActivity main = login("13800139101", "abc123");
		startPush(me);
		verify(me);

		tap(main, R.id.rl_friend_tab);
		tap(main, R.id.listfriend_btntwo);
		MessageFragment messages = MainActivity.getMessageFragment();
		ListView friends = list(messages.views.get(1));
		ListView stars = list(messages.views.get(0));
		waitFor("friends shown", () -> rows(friends).containsAll(List.of(f1.uid, f2.uid)));

		// star f1 from the chat's card, then unstar it: it moves to the star list and back
		tapRow(friends, f1.uid);
		ChatActivity chat = next(main, ChatActivity.class);
		TextView star = chat.findViewById(R.id.xb_btn);
		// the card's buttons wait while the chat loads (its progress view with text)
		waitFor("chat card", () -> star.isShown() && chat.getString(R.string.set_asterisk).equals(star.getText().toString())
				&& !chat.findViewById(R.id.ll_pb_textview).isShown());
		tap(chat, R.id.xb_btn);
		waitFor("starred", () -> chat.getString(R.string.set_unasterisk).equals(star.getText().toString()));
		assertTrue(me.starred.contains(f1.uid));
		assertTrue(rows(stars).contains(f1.uid));
		assertFalse(rows(friends).contains(f1.uid));
		tap(chat, R.id.xb_btn);
		waitFor("unstarred", () -> chat.getString(R.string.set_asterisk).equals(star.getText().toString()));
		assertFalse(me.starred.contains(f1.uid));
		assertTrue(rows(friends).contains(f1.uid));
		assertFalse(rows(stars).contains(f1.uid));
		chat.finish();

		// mistake: the menu is opened and cancelled: nothing changes
		Dialog menu = longPress(friends, f2.uid);
		menu.findViewById(R.id.btn_cancel).performClick();
		assertFalse(menu.isShowing());
		assertTrue(me.friends.contains(f2.uid) && !me.blacked.contains(f2.uid));

		// block f2: it leaves the friends list for the black room
		menu = longPress(friends, f2.uid);
		assertEquals(main.getString(R.string.lahei_other), ((TextView) menu.findViewById(R.id.delete)).getText().toString());
		menu.findViewById(R.id.delete).performClick();
		waitFor("blocked", () -> me.blacked.contains(f2.uid));
		assertFalse(rows(friends).contains(f2.uid));
		// f2 writes: the message lands in the black room, whose row then shows in the friends list
		server.messaging.send(f2, me, "在吗");
		waitFor("black-room news", () -> MyApplication.getMyApplication().getChatFriendRefreshTwo() == 1);
		tap(main, R.id.rl_friend_tab);
		waitFor("black-room row", () -> rows(friends).contains(-1L));
		tapRow(friends, -1L);
		FriendsBlackActivity black = next(main, FriendsBlackActivity.class);
		waitFor("black room shows f2", () -> rows(list(black.getWindow().getDecorView())).contains(f2.uid));
		black.finish();

		// clear the black room from its row's menu
		menu = longPress(friends, -1L);
		assertEquals("清 空", ((TextView) menu.findViewById(R.id.delete)).getText().toString());
		menu.findViewById(R.id.delete).performClick();
		waitFor("black room emptied", () -> me.blacked.isEmpty());
		waitFor("black-room row gone", () -> !rows(friends).contains(-1L));
	}

	/**
	 * the black room holds more than a page; one row of the first page is removed, so the next open
	 * reads fewer than a page locally: the older row the app has not fetched yet shows without scrolling
	 */
	@Test
	public void blackRoomShortLocalPageLoadsTheNextPage() {
		Account me = server.addAccount("13800139201", "abc123");
		List<Account> blocked = new ArrayList<>();
		for (int i = 0; i < 21; i++) {
			Account o = server.addAccount("138001392" + (10 + i), "abc123");
			server.messaging.befriend(me, o);
			me.blacked.add(o.uid);
			blocked.add(o);
		}
		MainActivity main = login("13800139201", "abc123");
		tap(main, R.id.rl_friend_tab);
		tap(main, R.id.listfriend_btntwo);
		ListView friends = list(MainActivity.getMessageFragment().views.get(1));
		waitFor("black-room row", () -> rows(friends).contains(-1L));
		tapRow(friends, -1L);
		FriendsBlackActivity black = next(main, FriendsBlackActivity.class);
		ListView room = list(black.getWindow().getDecorView());
		waitFor("first page", () -> rows(room).size() == 20);
		long oldest = blocked.get(0).uid, newest = blocked.get(20).uid;
		assertFalse(rows(room).contains(oldest));
		longPress(room, newest).findViewById(R.id.delete).performClick();
		waitFor("removed", () -> !me.blacked.contains(newest));
		black.finish();

		tapRow(friends, -1L);
		FriendsBlackActivity again = next(main, FriendsBlackActivity.class);
		waitFor("the older row", () -> rows(list(again.getWindow().getDecorView())).contains(oldest));
	}

	/** a friend without a photo (face "") changes the description: the friend row's bean takes it */
	@Test
	public void friendWithoutPhotoGetsNewDescription() {
		OnLineBean row = friend("喜欢爬山"), fresh = friend("周末常去跑步");
		List<OnLineBean> shown = new ArrayList<>();
		shown.add(row);
		assertEquals(row, FriendsControl.checkIsModified(shown, fresh));
		assertEquals("周末常去跑步", row.getDescrip());
	}

	static OnLineBean friend(String descrip) {
		OnLineBean b = new OnLineBean();
		b.setUid(41);
		b.setFace("");
		b.setSex("1");
		b.setEducation("");
		b.setVocation("");
		b.setHeight("");
		b.setPlace("");
		b.setMarry("");
		b.setDescrip(descrip);
		return b;
	}
}
