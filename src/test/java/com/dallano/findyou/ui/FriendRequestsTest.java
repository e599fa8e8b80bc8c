/*
 * Checks the requests page against the stub server's request and friend sets. requests reads the
 * ListView's adapter and keeps only OnLineBeanVerity items. row builds a fresh view for one uid
 * through getView, so clicks on that view reach the adapter's own listeners. The test accepts one
 * request, checks that the sender appears on the friends page, then opens and cancels the
 * long-press menu before rejecting the other request.
 */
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
import com.dallano.findyou.bean.greenDao.OnLineBeanVerity;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job: friend requests (ListFriendViewVerity, the third page of the messages tab): accept and reject. */
public class FriendRequestsTest extends AppTest {

	/** the uids of the requests the page shows */
	private static List<Long> requests(ListView list) {
		List<Long> uids = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Other item types are skipped; row hands this list's index straight to getView, so
			// the two match only while the adapter holds nothing but requests.
			if (a.getItem(i) instanceof OnLineBeanVerity) uids.add(((OnLineBeanVerity) a.getItem(i)).getUid());
		}
		return uids;
	}

	private static View row(ListView list, long uid) {
		int p = requests(list).indexOf(uid);
		assertTrue("no request row " + uid, p >= 0);
		// A null convertView makes the adapter inflate a new row bound to the request at p.
		return list.getAdapter().getView(p, null, list);
	}

	@Test
	public void acceptAndReject() {
		Account me = server.addAccount("13800139201", "abc123");
		Account a = server.addAccount("13800139202", "abc123");
		Account b = server.addAccount("13800139203", "abc123");
		server.messaging.request(a, me, "你好，交个朋友");
		server.messaging.request(b, me, "认识一下");
		MainActivity main = login("13800139201", "abc123");
		tap(main, R.id.rl_friend_tab);
		tap(main, R.id.listfriend__btnthree);
		MessageFragment messages = MainActivity.getMessageFragment();
		ListView list = messages.views.get(2).findViewById(R.id.listview);
		// Polls until both requests have loaded from the server.
		waitFor("requests shown", () -> requests(list).containsAll(List.of(a.uid, b.uid)));
		assertTrue(FriendsTest.shows(row(list, a.uid), "你好，交个朋友"));

		// accept a: both become friends, and a shows in the friends list
		row(list, a.uid).findViewById(R.id.add_friend).performClick();
		// Accepting adds each account to the other's friends set.
		waitFor("accepted", () -> me.friends.contains(a.uid) && a.friends.contains(me.uid));
		assertFalse(me.requests.contains(a.uid));
		tap(main, R.id.listfriend_btntwo);
		ListView friends = messages.views.get(1).findViewById(R.id.listview);
		waitFor("a among friends", () -> FriendsTest.rows(friends).contains(a.uid));
		// Returns to the requests page so that list is the one shown again.
		tap(main, R.id.listfriend__btnthree);

		// mistake: the menu is opened and cancelled: the request stays
		int p = requests(list).indexOf(b.uid);
		// The listener is called directly, with p as both position and id, as a long-press on the
		// row would do.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, b.uid), p, p);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btn_cancel).performClick();
		assertTrue(me.requests.contains(b.uid));

		// reject b
		p = requests(list).indexOf(b.uid);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, b.uid), p, p);
		menu = ShadowDialog.getLatestDialog();
		// The reject entry uses the same string as the block entry in the friends list.
		assertEquals(main.getString(R.string.lahei_other), ((TextView) menu.findViewById(R.id.delete)).getText().toString());
		menu.findViewById(R.id.delete).performClick();
		waitFor("rejected", () -> !me.requests.contains(b.uid));
		assertFalse(requests(list).contains(b.uid));
		// Rejecting does not befriend on either side.
		assertFalse(me.friends.contains(b.uid) || b.friends.contains(me.uid));
	}
}
