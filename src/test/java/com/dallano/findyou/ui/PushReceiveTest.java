/*
 * Checks how pushes from the stub server reach the app after login, push start and verification. A
 * chat message becomes a notification whose tap opens that chat, and a verification result changes
 * the logged-in user's flags.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dallano.chatservice.WzznPush;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job: receive pushes (WzznPush, GoPushCli, ReceiveMessage): a chat message and the verification results. */
public class PushReceiveTest extends AppTest {

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void chatMessageNotifiesAndOpensTheChat() {
		Account me = server.addAccount("13800139001", "abc123");
		Account friend = server.addAccount("13800139002", "abc123");
		server.messaging.befriend(me, friend);
		login("13800139001", "abc123");
		startPush(me);
		verify(me);
		// clears the notifications posted during login and verification, so the first one left is
		// the chat message.
		notifications().cancelAll();

		server.messaging.send(friend, me, "今晚有空吗");
		waitFor("chat notification", () -> !shadowOf(notifications()).getAllNotifications().isEmpty());
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(" 你有一条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// the application's counter read through getChatFriendPaoTwo stands at 1 after this one
		// message.
		assertEquals(1, com.dallano.findyou.base.MyApplication.getMyApplication().getChatFriendPaoTwo());

		// the user taps the notification: the chat with the sender opens and shows the message
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(String.valueOf(friend.uid), tapped.getStringExtra("uid"));
		ChatActivity chat = open(ChatActivity.class, tapped);
		waitFor("message shown", () -> shows(chat.getWindow().getDecorView(), "今晚有空吗"));
		// after the chat has shown it, the server has the message marked read.
		assertTrue(server.messaging.between(me, friend).get(0).read);
	}

	@Test
	public void verificationResultsUpdateTheUser() {
		Account me = server.addAccount("13800139003", "abc123");
		login("13800139003", "abc123");
		startPush(me);
		verify(me);
		// verification leaves the cert flag at 5; the push below must move it to 3 and set
		// issincere to "0".
		waitFor("cert flag passed", () -> User.getInstance().getCertFlag() == 5);

		JSONObject fail = new JSONObject();
		fail.put("type", 3);
		fail.put("certflag", 3);
		fail.put("title", "您的实名认证未通过");
		fail.put("content", "照片不清晰");
		server.push(me, fail);
		waitFor("verification withdrawn", () -> "0".equals(User.getInstance().getIssincere()) && User.getInstance().getCertFlag() == 3);
	}
}
