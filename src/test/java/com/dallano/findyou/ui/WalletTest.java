package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.ui.wallet.CashingActivity;
import com.dallano.findyou.ui.wallet.RechargeActivity;
import com.dallano.findyou.ui.wallet.SignInActivity;
import com.dallano.findyou.ui.wallet.WalletActivity;
import com.dallano.findyou.ui.wallet.WalletDetailActivity;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.Wallet;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs: the Me tab's money screens: VIP purchase, wallet, daily sign-in, the red-packet page. */
public class WalletTest extends AppTest {

	/** the operator approves the member's verification: push type 2, as the server sends it */
	static void verified(Account account) {
		startPush(account);
		verify(account);
	}

	/** the title of the bottom dialog on top (ButtonToTopDialog) */
	static String dialogTitle() {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void redPacketPageChatsTheReferrer() {
		Account inviter = server.addAccount("13800138501", "abc123");
		Account account = server.addAccount("13800138502", "abc123");
		account.redpackets = 1;
		server.wallet.refer(inviter, account);
		server.wallet.giveRedpacket(account, "5.00", "邀请好友奖励");
		MainActivity main = login("13800138502", "abc123");
		tap(main, R.id.rl_my_tab);
		// the server's flag (redpackets = 1) shows the Me tab's red-packet row
		assertTrue(main.findViewById(R.id.redpacket_activity_id).isShown());
		tap(main, R.id.redpacket_activity_id);
		RedpacketActivitysActivity page = next(main, RedpacketActivitysActivity.class);
		TextView one = page.findViewById(R.id.content_one);
		waitFor("referral data", () -> one.getText().length() > 0);
		assertEquals("已邀请好友0人", one.getText().toString());
		assertEquals("累计获得红包5.00元", ((TextView) page.findViewById(R.id.content_two)).getText().toString());
		assertEquals("您的邀请人：像像号" + inviter.cid + "\n和TA聊聊，一起领红包", ((TextView) page.findViewById(R.id.content_five)).getText().toString());

		// share the red packet (InstanceUtils.showShareDialog): WeChat is chosen, and it is not installed
		tap(page, R.id.tab_top_right_button);
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("把像像红包分享给朋友", ((TextView) share.findViewById(R.id.title)).getText().toString());
		share.findViewById(R.id.wx_friend).performClick();
		assertFalse(share.isShowing());
		waitForToast(page.getString(R.string.no_install_weixin));

		// the rules: the red-packet notice page (UserAgreeMent type 7)
		tap(page, R.id.tv_activitys_rule);
		UserAgreeMent rules = next(page, UserAgreeMent.class);
		assertEquals("https://m.server.example/index/hbxuzhi/", shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());

		// mistake: an unverified member is asked to verify first
		tap(page, R.id.iv_ling_redpacket);
		assertEquals("身份认证后才能领红包", dialogTitle());
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(null, shadowOf(page).getNextStartedActivity());

		verified(account);
		tap(page, R.id.iv_ling_redpacket);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(inviter.uid), chat.getStringExtra(ChatActivity.UID));
	}

	/** picks entry i of the bottom dialog on top */
	static void pick(int i) {
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_content)).getChildAt(i).performClick();
	}

	/** the text of the notice dialog on top (showIknowDialog, the cash-out notice) */
	static String notice() {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** true when a TextView under v shows text */
	static boolean showsText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	private static long orders(Account a, String ptype) {
		return server.orders().stream().filter(o -> String.valueOf(a.uid).equals(o.getString("uid")) && ptype.equals(o.getString("ptype"))).count();
	}

	@Test
	public void buysVipButStaysUnpaid() {
		Account account = server.addAccount("13800138511", "abc123");
		MainActivity main = login("13800138511", "abc123");
		verified(account);
		tap(main, R.id.rl_my_tab);
		assertEquals("我要开通", text(main.getWindow().getDecorView(), R.id.vip_goorno));
		tap(main, R.id.setting_pay);
		StartPayActivity start = next(main, StartPayActivity.class);
		tap(start, R.id.start_vip_btn);
		PayActivity pay = next(start, PayActivity.class);
		waitFor("channels", () -> server.requests.stream().anyMatch(r -> r.endsWith("/V200/bill/orderInfo/")));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.zfb_rv).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.wx_rv).getVisibility());

		// mistake: no channel chosen
		tap(pay, R.id.payorder_vip_btn);
		waitForToast("请选择一种支付方式");
		assertEquals(0, orders(account, "1"));

		// Alipay: the order is made; signing it needs the merchant key the native stand-in does not hold
		tap(pay, R.id.zfb_rv);
		tap(pay, R.id.payorder_vip_btn);
		waitFor("Alipay order", () -> orders(account, "1") == 1);
		// WeChat: the order is made and handed to the WeChat SDK, which finds no WeChat app
		tap(pay, R.id.wx_rv);
		tap(pay, R.id.payorder_vip_btn);
		waitForToast(pay.getString(R.string.pay_error));
		assertEquals(2, orders(account, "1"));
		assertTrue(server.orders().stream().allMatch(o -> "unpaid".equals(o.getString("state"))));
		assertFalse(pay.isFinishing());
		assertEquals("0", User.getInstance().getVip());
		assertEquals("0", account.vip);
	}

	@Test
	public void walletRechargesCashesOutAndClears() {
		Account account = server.addAccount("13800138512", "abc123");
		account.beans = 25;
		server.wallet.giveRedpacket(account, "12.50", "好友红包");
		// a friend tips my moment 5 beans; the operator turns the wallet's beans tip on
		Account friend = server.addAccount("13800138519", "abc123");
		friend.beans = 5;
		server.moments.tip(friend, server.moments.post(account, "海边", ""), 5);
		server.wallet.payTip = 1;
		MainActivity main = login("13800138512", "abc123");
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.xx_wallet_relative);
		WalletActivity wallet = next(main, WalletActivity.class);
		waitFor("balances", () -> text(wallet.getWindow().getDecorView(), R.id.tv_xdou_num).equals("30.00"));
		assertEquals("12.50", text(wallet.getWindow().getDecorView(), R.id.tv_walley_num));
		// the beans records: the tip came in
		tap(wallet, R.id.ll_xdou_num);
		WalletDetailActivity beans = next(wallet, WalletDetailActivity.class);
		waitFor("the tip's record", () -> showsText(beans.getWindow().getDecorView(), "动态收到打赏")
				&& showsText(beans.getWindow().getDecorView(), "+5"));
		beans.finish();
		// the beans tip leads to the page about beans
		assertTrue(wallet.findViewById(R.id.tv_wenxin_tishi).isShown());
		tap(wallet, R.id.tv_wenxin_tishi);
		UserAgreeMent about = next(wallet, UserAgreeMent.class);
		assertEquals("https://m.server.example/index/beanandroid/", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

		// recharge 50 yuan of beans by WeChat: the order is made, the WeChat SDK finds no WeChat app
		tap(wallet, R.id.btn_xdou_recharge);
		RechargeActivity recharge = next(wallet, RechargeActivity.class);
		tap(recharge, R.id.tv_two);
		tap(recharge, R.id.btn_submit);
		waitForToast(recharge.getString(R.string.pay_error));
		assertEquals(1, orders(account, "2"));
		assertEquals(30, account.beans);

		// an unverified member is asked to verify before cashing out
		tap(wallet, R.id.btn_wallet_out);
		assertEquals("身份认证后才能红包提现", dialogTitle());
		ShadowDialog.getLatestDialog().dismiss();
		verified(account);
		tap(wallet, R.id.btn_wallet_out);
		CashingActivity cashing = next(wallet, CashingActivity.class);
		waitFor("cash-out info", () -> server.requests.stream().anyMatch(r -> r.endsWith("/V200/account/cashing/")));
		tap(cashing, R.id.tv_tishi_xieyi);
		UserAgreeMent terms = next(cashing, UserAgreeMent.class);
		assertEquals("https://m.server.example/index/cashingagreement/", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
		type(cashing, R.id.et_alipay_account, "13800138513");
		type(cashing, R.id.et_alipay_accountname, "张三");

		// mistake: more than the balance
		type(cashing, R.id.et_getmoney_num, "20");
		tap(cashing, R.id.btn_submit);
		assertEquals(cashing.getString(R.string.send_cashing_error_two), notice());
		ShadowDialog.getLatestDialog().dismiss();

		type(cashing, R.id.et_getmoney_num, "5");
		tap(cashing, R.id.btn_submit);
		WalletDetailActivity records = waitForNext(cashing, WalletDetailActivity.class);
		Wallet.Purse purse = server.wallet.purse(account);
		assertEquals(750, purse.redFen);
		assertEquals("13800138513", purse.alipayAccount);
		assertEquals("张三", purse.alipayName);
		assertEquals("7.50", text(wallet.getWindow().getDecorView(), R.id.tv_walley_num));
		waitFor("cash-out record", () -> showsText(records.getWindow().getDecorView(), "5.00"));

		// clearing the cash-out records
		tap(records, R.id.tab_top_right_button);
		pick(0);
		waitFor("records cleared", () -> purse.cashing.isEmpty());
		waitFor("list empty", () -> !showsText(records.getWindow().getDecorView(), "5.00"));
		assertEquals(2, purse.red.size());
	}

	@Test
	public void signsIn() {
		Account account = server.addAccount("13800138514", "abc123");
		account.phonebill = 1;
		MainActivity main = login("13800138514", "abc123");
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.rl_qiandao);
		// the page pulses its buttons for ever (each animation restarts itself when it ends); frames
		// run only as the clock moves, which tests do not move, so the looper can go idle
		ShadowChoreographer.setPaused(true);
		SignInActivity page = next(main, SignInActivity.class);
		waitFor("sign-in info", () -> page.findViewById(R.id.tv_tixian).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_qiandao).getVisibility());

		// mistake: an unverified member is asked to verify first
		tap(page, R.id.iv_qiandao);
		assertEquals("身份认证后才能" + page.getString(R.string.qiandao), dialogTitle());
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(server.wallet.purse(account).signDays.isEmpty());

		verified(account);
		tap(page, R.id.iv_qiandao);
		// the answer is handled a moment later (a posted delay): let the app's clock run meanwhile
		waitFor("signed in", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return page.findViewById(R.id.iv_qiandao).getVisibility() == View.GONE;
		});
		assertEquals("你是今日第1位", text(page.getWindow().getDecorView(), R.id.tv_sign_num));
		assertEquals("恭喜你抢到0.10元", text(page.getWindow().getDecorView(), R.id.tv_sign_today_money));
		assertEquals("已连续签到1天，累计签到1天", text(page.getWindow().getDecorView(), R.id.tv_sign_time));
		Wallet.Purse purse = server.wallet.purse(account);
		assertTrue(purse.signDays.containsKey(LocalDate.now()));
		assertEquals(10, purse.phonebillFen);

		// cashing the credit out to WeChat starts with the WeChat login, and WeChat is not installed
		tap(page, R.id.tv_tixian);
		waitForToast(page.getString(R.string.no_install_weixin_two));
		assertEquals(0, purse.phonebillCashedFen);
	}
}
