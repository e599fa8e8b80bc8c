package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.chatservice.WzznPush;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: the Me tab's money screens: VIP purchase, wallet, daily sign-in, the red-packet page. */
public class WalletTest extends AppTest {

	@Before
	public void freshProcess() {
		// each test is a new app process: the push service's start throttle begins anew
		WzznPush.startServiceTime = 0;
	}

	/** the operator approves the member's verification: push type 2, as the server sends it */
	static void verified(Account account) {
		Intent intent = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent() != null && WzznPush.class.getName().equals(i.getComponent().getClassName())) intent = i;
		}
		assertNotNull("the app started no push service", intent);
		Robolectric.buildService(WzznPush.class, intent).create().startCommand(0, 1);
		waitFor("push subscribed", () -> server.pushOnline(account));
		JSONObject m = new JSONObject();
		m.put("type", 2);
		m.put("title", "恭喜，您已通过真人认证");
		m.put("sex", account.sex);
		m.put("age", "28");
		m.put("path", "https://m.server.example/upload/face/" + account.uid + ".jpg");
		m.put("cid", account.cid);
		server.push(account, m);
		waitFor("verified", () -> "1".equals(User.getInstance().getIssincere()));
	}

	/** the title of the bottom dialog on top (ButtonToTopDialog) */
	static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		return ((TextView) d.findViewById(R.id.title)).getText().toString();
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
		tap(main, R.id.redpacket_activity_id);
		RedpacketActivitysActivity page = next(main, RedpacketActivitysActivity.class);
		TextView one = page.findViewById(R.id.content_one);
		waitFor("referral data", () -> one.getText().length() > 0);
		assertEquals("已邀请好友0人", one.getText().toString());
		assertEquals("累计获得红包5.00元", ((TextView) page.findViewById(R.id.content_two)).getText().toString());
		assertEquals("您的邀请人：像像号" + inviter.cid + "\n和TA聊聊，一起领红包", ((TextView) page.findViewById(R.id.content_five)).getText().toString());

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
}
