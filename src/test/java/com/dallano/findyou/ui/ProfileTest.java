/*
 * Drives a member's profile screen against the stub server. A helper finds the member's cell in
 * the recommended list and taps it. The tests then act on the opened profile and check both what
 * the screen shows and what the server recorded. Answers that show in popup windows or dialogs are
 * read from the latest one, so each check must come right after the tap that opens it.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dallano.findyou.R;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.Members;
import com.dallano.stubserver.Members.Member;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job: a member's profile (OtherPersonPhoto) from the recommended list: like, say hi, share, report, chat. */
public class ProfileTest extends DiscoverySteps {

	/** taps the member's cell in the recommended list; answers the profile the app opens */
	private static OtherPersonPhoto openFromList(MainActivity main, Account member) {
		IndexFragment index = MainActivity.getIndexFragment();
		// the list fills asynchronously, so this waits until the member's uid is among the
		// adapter's items before looking up its index.
		waitFor("the list", () -> uids(index.getOnLineMemberAdapter(), o -> ((XXDao) o).getUid()).contains(member.uid));
		int i = uids(index.getOnLineMemberAdapter(), o -> ((XXDao) o).getUid()).indexOf(member.uid);
		ListView list = index.getView().findViewById(R.id.online_xlistview);
		// each list row holds two members, so item i sits in row i / 2 below the header rows, and
		// the child index is shifted back by the first visible position; for i = 5 with one header
		// and nothing scrolled, that is child 3. The row must be laid out, or getChildAt returns
		// null.
		View row = list.getChildAt(list.getHeaderViewsCount() + i / 2 - list.getFirstVisiblePosition());
		// even indexes are the left picture of the row and odd ones the right, matching the
		// two-per-row layout above.
		row.findViewById(i % 2 == 0 ? R.id.top_image_one : R.id.top_image_two).performClick();
		ShadowLooper.idleMainLooper();
		return next(main, OtherPersonPhoto.class);
	}

	private static View latestPopup() {
		// this is the most recently shown popup in the application, whatever opened it; callers
		// read it right after the tap that shows it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	private static void pause() {
		try {
			// waits 600 ms of real time before the next tap; unlike the pause in
			// RecoverAccountTest, it does not idle the main looper afterwards.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void likesSaysHiSharesAndReports() {
		Member her = server.members.add("0", 27, "3", "0", "44", "4403", "广东 深圳");
		her.descrip = "喜欢旅行";
		byte[] picture = png();
		String face = server.members.addPhoto(her, "her.png", picture);
		MainActivity main = loginVerified("13800138321");
		Account me = server.account("13800138321");
		OtherPersonPhoto profile = openFromList(main, her.account);
		View card = profile.findViewById(R.id.other_head_card);
		waitFor("the profile", () -> "喜欢旅行".equals(text(profile.getWindow().getDecorView(), R.id.photo_desiption)));
		assertEquals("像像号 " + her.account.cid, text(profile.getWindow().getDecorView(), R.id.otherphoto_xiangxiangnum));
		assertEquals("163cm | 广东 深圳", text(card, R.id.education));
		assertEquals("本科 | 职业:设计师", text(card, R.id.work));
		// her face is fetched from where her upload is kept
		waitFor("her face fetched", () -> server.requests.contains("GET " + face));
		// the fetched face must be the member's own upload: the URL's path is looked up among the
		// server's uploads and its size is compared with the picture's.
		assertEquals(picture.length, server.upload(java.net.URI.create(face).getPath()).data.length);

		// like; a second like the same day is the harmless mistake
		tap(profile, R.id.ll_btn_zan);
		waitFor("the like", () -> "1".equals(text(profile.getWindow().getDecorView(), R.id.tv_zan_num)));
		// her first recorded like must come from the logged-in user.
		Members.Like like = server.members.likesOf(her.account.uid).get(0);
		assertEquals(me.uid, like.from);
		tap(profile, R.id.ll_btn_zan);
		assertEquals(profile.getString(R.string.have_zan), toast());
		// the repeated tap only toasts; the server still holds a single like.
		assertEquals(1, server.members.likesOf(her.account.uid).size());

		// say hi: the full-screen ad reports no ad, the request goes out and waits for her
		tap(profile, R.id.btn_siliao);
		waitFor("the request", () -> her.account.requests.contains(me.uid));
		waitFor("the answer", () -> profile.getString(R.string.request_send_succes).equals(text(latestPopup(), R.id.text)));

		// share: the server makes the text, WeChat is not on this phone
		tap(profile, R.id.more_iv);
		latestPopup().findViewById(R.id.tv_share).performClick();
		waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wx_friend) != null);
		// the server records each share as the sender's uid, then '>', then the target's uid.
		assertEquals(me.uid + ">" + her.account.uid, server.members.shares.get(0));
		pause();
		ShadowDialog.getLatestDialog().findViewById(R.id.wx_friend).performClick();
		assertEquals(profile.getString(R.string.no_install_weixin), toast());

		// report with the second reason, confirmed
		pause();
		tap(profile, R.id.more_iv);
		latestPopup().findViewById(R.id.tv_jubao).performClick();
		ShadowLooper.idleMainLooper();
		Dialog reasons = ShadowDialog.getLatestDialog();
		reasons.findViewById(R.id.btn_two).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.money_public_trueid).performClick();
		waitForToast("举报已提交");
		Members.Report report = server.members.reports.get(0);
		assertEquals(her.account.uid, report.sid);
		// the second button maps to the second reason in the server's list, at index 1.
		assertEquals(server.reportReasons.get(1), report.reason);
	}

	@Test
	public void addsWhoAskedAndChats() {
		Member him = server.members.add("0", 33, "4", "0", "11", "1101", "北京");
		MainActivity main = loginVerified("13800138322");
		Account me = server.account("13800138322");
		// he has asked first, so the say-hi tap below makes them friends on both sides instead of
		// sending a request, and the popup shows the second success text.
		server.members.askFriend(him.account, me);
		OtherPersonPhoto profile = openFromList(main, him.account);
		waitFor("the profile", () -> ("像像号 " + him.account.cid).equals(text(profile.getWindow().getDecorView(), R.id.otherphoto_xiangxiangnum)));

		tap(profile, R.id.btn_siliao);
		waitFor("the friendship", () -> me.friends.contains(him.account.uid));
		assertTrue(him.account.friends.contains(me.uid));
		waitFor("the answer", () -> profile.getString(R.string.request_send_succes_two).equals(text(latestPopup(), R.id.text)));

		tap(profile, R.id.btn_siliao);
		// once they are friends, the same button opens the chat and passes his uid as a string
		// extra.
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(him.account.uid), chat.getStringExtra(ChatActivity.UID));
	}
}
