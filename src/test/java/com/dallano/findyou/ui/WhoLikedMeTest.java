/*
 * Checks that the members who liked the account are listed newest first. Three members like the
 * account in turn; the Me tab's like count must read 3, and the list opened from it must hold
 * their uids in reverse order. The newest row's time text is compared with the time of the third
 * like, taken from the bounds measured around it.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallano.findyou.R;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.Members.Member;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

/** Job: who liked me (ZanListActivity, PARISELIST), from the Me tab's like count. */
public class WhoLikedMeTest extends DiscoverySteps {

	@Test
	public void listsLikesNewestFirst() {
		Account me = server.addAccount("13800138341", "abc123");
		me.issincere = "1";
		Member first = server.members.add("1", 30, "3", "0", "11", "1101", "北京");
		Member second = server.members.add("1", 31, "4", "0", "11", "1101", "北京");
		Member third = server.members.add("1", 32, "5", "0", "11", "1101", "北京");
		server.members.like(first.account, me);
		server.members.like(second.account, me);
		// The third like happens between these two readings; its exact moment is unknown to the
		// test.
		long before = System.currentTimeMillis();
		server.members.like(third.account, me);
		long after = System.currentTimeMillis();

		MainActivity main = login("13800138341", "abc123");
		tap(main, R.id.rl_my_tab);
		waitFor("the like count", () -> "3".equals(text(main.getWindow().getDecorView(), R.id.tv_zan_all_num)));
		tap(main, R.id.ll_zan_all_num);
		ZanListActivity likes = next(main, ZanListActivity.class);
		// Waits for all three likes to be loaded before checking their order.
		waitFor("the likes", () -> likes.getUser_2().size() == 3);
		assertEquals(Arrays.asList(third.account.uid, second.account.uid, first.account.uid),
				likes.getUser_2().stream().map(z -> z.getUid()).collect(Collectors.toList()));
		// the newest row shows the clock time of its like
		android.widget.ListAdapter rows = likes.friendListview.getAdapter();
		// With header rows the list's adapter is a wrapper, so row 0 is taken from the wrapped
		// adapter.
		if (rows instanceof android.widget.HeaderViewListAdapter) rows = ((android.widget.HeaderViewListAdapter) rows).getWrappedAdapter();
		String shown = text(rows.getView(0, null, likes.friendListview), R.id.chat_time);
		// The leading space is part of the expected text; e.g. a like at 14:03:07 shows "
		// 14:03:07". If a second boundary falls between the bounds they format differently, so
		// either one is accepted.
		SimpleDateFormat clock = new SimpleDateFormat(" HH:mm:ss");
		assertTrue(shown, shown.equals(clock.format(new Date(before))) || shown.equals(clock.format(new Date(after))));
	}
}
