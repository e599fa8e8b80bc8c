/*
 * Tests the Me tab's visibility and recommendation switches against the stub server. The helpers
 * log in, start push, verify the account, then open a MyFragmentMain page from a Me-tab row. The
 * invisibility tests cover three cases: a VIP who flips the setting both ways, a non-VIP who is
 * sent to StartPayActivity, and a VIP whose membership the server has ended. Each then compares
 * the page's check boxes, the server profile's hidden field and User.getHidden. The switch test
 * reads the check boxes by isSelected and the stored preferences, including after the page is
 * reopened.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** Jobs: go invisible (MyFragmentMain type 9, InvisibleFragment); the recommendation and ad switches (type 10, RecommentInvisibleFragment). */
public class MeSwitchesTest extends AppTest {

	/** logs in and runs the push service the app asked for, as the system would, until it is subscribed */
	static MainActivity loginWithPush(Account account, String passwd) {
		// startPush runs after login, once the app is logged in.
		MainActivity main = login(account.mobile, passwd);
		startPush(account);
		return main;
	}

	/** a member whose verification the operator approved (pushed as type 2), logged in */
	static MainActivity verifiedMember(Account account) {
		MainActivity main = loginWithPush(account, "abc123");
		// Verification follows push start, since the approval is pushed as type 2.
		verify(account);
		return main;
	}

	/**
	 * The Me tab is tapped first so its row exists, and the page is the next activity started from
	 * main.
	 */
	private static MyFragmentMain openPage(MainActivity main, int row) {
		tap(main, R.id.rl_my_tab);
		tap(main, row);
		return next(main, MyFragmentMain.class);
	}

	private static boolean checked(MyFragmentMain page, int id) {
		return ((CheckBox) page.findViewById(id)).isChecked();
	}

	@Test
	public void verifiedVipGoesInvisibleAndBack() {
		Account account = server.addAccount("13800138611", "abc123");
		// VIP is set before login, so this login sees the member as VIP.
		account.vip = "1";
		MyFragmentMain page = openPage(verifiedMember(account), R.id.re_invisible);
		assertTrue(checked(page, R.id.checkbow_visible));

		tap(page, R.id.fragment_reinvisible);
		// The server's reply is waited for, because the boxes change only after it arrives.
		waitFor("invisible", () -> checked(page, R.id.checkbow_invisible));
		assertFalse(checked(page, R.id.checkbow_visible));
		assertEquals(1, server.profiles.of(account).hidden);
		// Both the server profile and the local User singleton must agree on hidden = 1.
		assertEquals(1, User.getInstance().getHidden());

		tap(page, R.id.fragment_revisible);
		waitFor("visible", () -> checked(page, R.id.checkbow_visible));
		assertEquals(0, server.profiles.of(account).hidden);
		assertEquals(0, User.getInstance().getHidden());
	}

	@Test
	public void memberWithoutVipIsOfferedVip() {
		Account account = server.addAccount("13800138612", "abc123");
		MyFragmentMain page = openPage(verifiedMember(account), R.id.re_invisible);
		// The request count before the tap marks where this tap's requests begin in the shared
		// log.
		int before = server.requests.size();
		tap(page, R.id.fragment_reinvisible);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("只有VIP会员才能设置隐身功能", ((TextView) offer.findViewById(R.id.title)).getText().toString());
		// The dialog's view with id 0 is clicked; the next asserts show it leads to
		// StartPayActivity.
		offer.findViewById(0).performClick();
		assertEquals(StartPayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Only requests made after the tap are checked, so earlier traffic cannot satisfy or break
		// the check.
		assertTrue(server.requests.subList(before, server.requests.size()).stream().noneMatch(r -> r.contains("updateHidden")));
		assertTrue(checked(page, R.id.checkbow_visible));
		assertEquals(0, server.profiles.of(account).hidden);
	}

	@Test
	public void vipEndedOnTheServerIsRefused() {
		Account account = server.addAccount("13800138613", "abc123");
		account.vip = "1";
		MyFragmentMain page = openPage(verifiedMember(account), R.id.re_invisible);
		// the membership ran out after this login: the app still thinks it is VIP, the server knows better
		account.vip = "0";
		tap(page, R.id.fragment_reinvisible);
		waitForToast(page.getString(R.string.pls_open_vip));
		// After the refusal both boxes stay in their visible state and the server's hidden stays
		// 0.
		assertTrue(checked(page, R.id.checkbow_visible));
		assertFalse(checked(page, R.id.checkbow_invisible));
		assertEquals(0, server.profiles.of(account).hidden);
	}

	@Test
	public void recommendationAndAdSwitchesAreKept() {
		server.addAccount("13800138614", "abc123");
		MainActivity main = login("13800138614", "abc123");
		MyFragmentMain page = openPage(main, R.id.rl_tuijian);
		// These switches are read with isSelected, not isChecked; all three start selected.
		assertTrue(page.findViewById(R.id.checkbow_visible).isSelected());
		assertTrue(page.findViewById(R.id.checkbow_ads).isSelected());
		assertTrue(page.findViewById(R.id.checkbow_three).isSelected());

		// mistake: the user starts to switch off self-recommendation, then cancels the warning
		tap(page, R.id.checkbow_visible);
		// Cancel keeps the switch selected and leaves "self_recommend" on its default of true.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
		assertTrue(page.findViewById(R.id.checkbow_visible).isSelected());
		assertTrue(PreferencesUtils.getValueByKey(page, "self_recommend", true));

		tap(page, R.id.checkbow_visible);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
		tap(page, R.id.checkbow_ads);
		tap(page, R.id.checkbow_three);
		// The defaults read here are true, so false proves each tap wrote the preference.
		assertFalse(PreferencesUtils.getValueByKey(page, "self_recommend", true));
		assertFalse(PreferencesUtils.getValueByKey(page, "ads_recommend", true));
		assertFalse(PreferencesUtils.getValueByKey(page, "ding_tui_service", true));

		// reopened, the page reads the switches back
		page.finish();
		MyFragmentMain again = openPage(main, R.id.rl_tuijian);
		assertFalse(again.findViewById(R.id.checkbow_visible).isSelected());
		assertFalse(again.findViewById(R.id.checkbow_ads).isSelected());
		assertFalse(again.findViewById(R.id.checkbow_three).isSelected());
		tap(again, R.id.checkbow_ads);
		// The default is false here, so true shows the tap turned ads back on.
		assertTrue(PreferencesUtils.getValueByKey(again, "ads_recommend", false));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
