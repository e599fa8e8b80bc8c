/*
 * Drives the one-to-one video call through the app's chat and call screens while the test server
 * plays the other member, checking both what the screens show and the server's Call record
 * (caller, callee, started, joined, refused, closed, flag). Each test first befriends two fresh
 * accounts and sets beans or the callee's video mode on the server, then acts: the caller side
 * goes through call(chat), the callee side through invite and incoming. callOf finds the call by
 * caller uid, and clickText/find press buttons by their exact visible text, searching the window's
 * view tree depth first.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.MessageApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Job: the 1-to-1 video call (OpenVideoControl, AVChatActivity), the callee's side (the call service's incoming call,
 * MyApplication) and the callee's accept from the chat (VIDEOINDEX_AGREE).
 */
public class VideoCallTest extends AppTest {

	/** the video button of the chat, then the call button of the fee dialog */
	private static void call(ChatActivity chat) {
		// No wait between the two steps: the fee dialog must already be the latest dialog when the
		// video button's tap returns.
		tap(chat, R.id.xb_shipin);
		ShadowDialog.getLatestDialog().findViewById(R.id.money_public_trueid).performClick();
	}

	@Test
	public void tooFewBeansThenACallToTheEnd() {
		Account me = server.addAccount("13800139601", "abc123");
		Account f = server.addAccount("13800139602", "abc123");
		server.messaging.befriend(me, f);
		// One bean short of a call's price, so the app must stop at the recharge dialog and the
		// server must record no call.
		me.beans = MessageApi.VIDEO_BEAN - 1;
		ChatActivity chat = ChatTest.openChat(me, "13800139601", f);
		waitFor("chat card", () -> chat.findViewById(R.id.xb_shipin).isShown());

		// too few beans: the recharge dialog
		call(chat);
		// The title check keeps an older dialog from passing for the recharge dialog; the title
		// only has to start with the doudou_number text.
		waitFor("recharge dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().startsWith(chat.getString(R.string.doudou_number)));
		Dialog recharge = ShadowDialog.getLatestDialog();
		recharge.findViewById(1).performClick();
		assertFalse(recharge.isShowing());
		assertTrue(callOf(me) == null);

		// the operator credits beans; the user allows camera and microphone when asked
		me.beans = 3 * MessageApi.VIDEO_BEAN;
		// Three calls' worth of beans, and both runtime permissions granted up front so the call
		// is not held up by a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// The second attempt is made only after the app is signed in to the call service, since
		// the call screen needs that connection.
		waitFor("signed in to the call service", () -> server.callOnline(me));
		call(chat);
		AVChatActivity av = waitForNext(chat, AVChatActivity.class);
		waitFor("call opened", () -> callOf(me) != null);
		MessageApi.Call k = callOf(me);
		assertEquals(me.uid, k.caller);
		assertEquals(f.uid, k.callee);
		assertTrue(k.started);
		assertTrue(server.messaging.between(f, me).stream().anyMatch(m -> m.ctype == 4));
		// Waits one second of real time, e.g. started at t, it passes once the clock reads past
		// t+1000 ms, so the answer to the call's start is handled before the waiting text is
		// checked.
		long answered = System.currentTimeMillis() + 1000;
		waitFor("the start's answer handled", () -> System.currentTimeMillis() > answered);
		assertTrue(shows(av.getWindow().getDecorView(), "正在等待对方接受邀请…"));

		// f answers (its call screen starts the same call); a minute's heart is paid, then the user hangs up
		server.messaging.answer(k);
		// textOf gives null until the text is on screen, so the equals stays false until the call
		// is connected.
		waitFor("call connected", () -> "视频通话中".equals(textOf(av, "视频通话中")));
		// Moving the main looper's clock 10 seconds lets the timed charge run; beans then fall
		// from 3×VIDEO_BEAN to 2×VIDEO_BEAN, exactly one call price.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor("heart paid", () -> me.beans == 2 * MessageApi.VIDEO_BEAN);
		clickText(av, "挂断");
		waitFor("call closed", () -> k.closed);
		// A call hung up after connecting closes with flag "1"; the refused call in
		// videoOffThenRefused closes with "0".
		assertEquals("1", k.flag);
		assertTrue(av.isFinishing());
	}

	@Test
	public void calleeAcceptsFromTheChat() {
		Account me = server.addAccount("13800139603", "abc123");
		Account f = server.addAccount("13800139604", "abc123");
		server.messaging.befriend(me, f);
		// The invitation exists before the chat opens, so it must come in with the chat's history.
		MessageApi.Call k = server.messaging.invite(f, me, f.uid + "_" + me.uid + "_1");
		ChatActivity chat = ChatTest.openChat(me, "13800139603", f);
		waitFor("invitation shown", () -> ChatTest.texts(chat).contains("邀请你视频聊天"));
		ChatTest.tapBubble(chat, ChatTest.texts(chat).indexOf("邀请你视频聊天"));
		Dialog invitation = ShadowDialog.getLatestDialog();
		invitation.findViewById(R.id.tongyi_btn).performClick();
		waitFor("joined", () -> k.joined);
		waitFor("answer shown", () -> ChatTest.texts(chat).contains("已接受视频通话"));
	}

	/** the test's app is the callee: the call service opens the call screen; answer, hang up; refuse the next call */
	@Test
	public void calleeAnswersAndRefuses() {
		Account me = server.addAccount("13800139605", "abc123");
		Account f = server.addAccount("13800139606", "abc123");
		server.messaging.befriend(me, f);
		// Only the caller is charged, so the beans go to f, who calls.
		f.beans = 3 * MessageApi.VIDEO_BEAN;
		MainActivity main = login("13800139605", "abc123");
		startPush(me);
		verify(me);
		waitFor("signed in to the call service", () -> server.callOnline(me));

		// The call id's last part (_2, then _3) keeps the two invitations of this test distinct.
		MessageApi.Call k = server.messaging.invite(f, me, f.uid + "_" + me.uid + "_2");
		AVChatActivity av = incoming(main, k);
		clickText(av, "接听");
		waitFor("joined", () -> k.joined);
		waitFor("call connected", () -> "视频通话中".equals(textOf(av, "视频通话中")));
		clickText(av, "挂断");
		waitFor("call closed", () -> k.closed);
		assertEquals("1", k.flag);
		assertTrue(av.isFinishing());

		MessageApi.Call k2 = server.messaging.invite(f, me, f.uid + "_" + me.uid + "_3");
		AVChatActivity av2 = incoming(main, k2);
		clickText(av2, "拒绝");
		waitFor("refused", () -> k2.refused);
		assertTrue(av2.isFinishing());
		assertFalse(k2.joined);
	}

	/** the call screen the call service opened for k, ringing, with the caller's number */
	private static AVChatActivity incoming(MainActivity main, MessageApi.Call k) {
		// Checks that the call screen belongs to this call (its chat id), is ringing, and shows
		// the caller's cid.
		AVChatActivity av = waitForNext(main, AVChatActivity.class);
		assertEquals(k.chatid, av.getIntent().getStringExtra(AVChatActivity.EXTRA_CHATID));
		assertTrue(shows(av.getWindow().getDecorView(), "邀请你视频通话"));
		assertTrue(shows(av.getWindow().getDecorView(), server.account(k.caller).cid));
		return av;
	}

	/** a callee whose video chat is off: the app's notice, no call; with it on, the callee refuses and the call screen ends */
	@Test
	public void videoOffThenRefused() {
		Account me = server.addAccount("13800139607", "abc123");
		Account f = server.addAccount("13800139608", "abc123");
		server.messaging.befriend(me, f);
		me.beans = 3 * MessageApi.VIDEO_BEAN;
		// Video mode 0 for f makes the app refuse the call before opening any call screen.
		server.messaging.videoMode.put(f.uid, 0);
		ChatActivity chat = ChatTest.openChat(me, "13800139607", f);
		waitFor("chat card", () -> chat.findViewById(R.id.xb_shipin).isShown());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		waitFor("signed in to the call service", () -> server.callOnline(me));
		call(chat);
		waitFor("notice", () -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.no_send_video_call)));
		assertTrue(callOf(me) == null);
		assertTrue(shadowOf(chat).peekNextStartedActivity() == null);

		server.messaging.videoMode.put(f.uid, 1);
		// Closing the notice first lets the next fee dialog become the latest dialog that
		// call(chat) clicks.
		ShadowDialog.getLatestDialog().dismiss();
		call(chat);
		AVChatActivity av = waitForNext(chat, AVChatActivity.class);
		waitFor("call opened", () -> callOf(me) != null);
		MessageApi.Call k = callOf(me);
		server.messaging.refuse(k);
		waitFor("call screen ended", () -> k.closed);
		assertEquals("0", k.flag);
		assertTrue(av.isFinishing());
	}

	/** the call me made, or null */
	private static MessageApi.Call callOf(Account me) {
		// Each account starts at most one call as caller in these tests, so the first match is
		// that call.
		return server.messaging.calls.stream().filter(k -> k.caller == me.uid).findFirst().orElse(null);
	}

	private static String textOf(android.app.Activity a, String text) {
		// Returns the text itself or null, so callers can compare it with equals inside waitFor.
		return shows(a.getWindow().getDecorView(), text) ? text : null;
	}

	private static void clickText(android.app.Activity a, String text) {
		// find returns null when no TextView shows exactly this text, and the click then throws,
		// which fails the test; idling the looper afterwards runs the work the click posted.
		android.view.View v = find(a.getWindow().getDecorView(), text);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static android.view.View find(android.view.View v, String text) {
		// Needs exact equality with the whole text, and returns the first match in child order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
