/*
 * Drives the message settings reached from the Me tab against the stub server, checking both the
 * on-screen check boxes and what the server stores per account uid. An unverified account is
 * refused with a title-checked dialog when turning friend verification on or opening video chat.
 * It may still close video chat, which the server records as mode 0. Once verified, the same taps
 * change the server values, and each reopened screen shows what the server kept.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: message settings from the Me tab: friend verification (VeritySettingActivity) and video chat (VideoSettingActivity). */
public class MessageSettingsTest extends AppTest {

	/**
	 * Assumes id names a CheckBox; any other view type fails the cast and so fails the test.
	 */
	private static boolean checked(android.app.Activity screen, int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	@Test
	public void verificationAndVideoSettingsAreSaved() {
		Account me = server.addAccount("13800139501", "abc123");
		MainActivity main = login("13800139501", "abc123");
		tap(main, R.id.rl_my_tab);

		// unverified: asking strangers for approval needs verification first
		tap(main, R.id.rl_verity_setting);
		VeritySettingActivity verity = next(main, VeritySettingActivity.class);
		assertTrue(checked(verity, R.id.checkbow_visible));
		tap(verity, R.id.fragment_reinvisible);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("身份认证后才能开启像友验证", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(1).performClick();
		assertFalse(checked(verity, R.id.checkbow_invisible));
		// The refused attempt must leave no validate entry for this uid at all, not merely a zero.
		assertFalse(server.messaging.validate.containsKey(me.uid));
		verity.finish();

		// unverified: video chat can be closed, but opening it again needs verification first
		tap(main, R.id.rl_shipin_setting);
		VideoSettingActivity v0 = next(main, VideoSettingActivity.class);
		tap(v0, R.id.fragment_close);
		waitFor("video closed", () -> checked(v0, R.id.checkbow_close));
		// Closing is open to unverified accounts and is stored as 0.
		assertEquals(0, (int) server.messaging.videoMode.get(me.uid));
		tap(v0, R.id.fragment_open);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("身份认证后才能设置!", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(1).performClick();
		assertFalse(checked(v0, R.id.checkbow_open));
		// Still 0 after the refused open, so the refusal changed nothing on the server.
		assertEquals(0, (int) server.messaging.videoMode.get(me.uid));
		v0.finish();

		// The push channel is started before verify so the approval can reach the running app.
		startPush(me);
		verify(me);
		tap(main, R.id.rl_verity_setting);
		verity = next(main, VeritySettingActivity.class);
		tap(verity, R.id.fragment_reinvisible);
		// Copied into a variable that is never reassigned so the lambda may capture it; verity
		// itself is reassigned.
		VeritySettingActivity v = verity;
		waitFor("verification on", () -> checked(v, R.id.checkbow_invisible));
		assertEquals(1, (int) server.messaging.validate.get(me.uid));
		verity.finish();
		tap(main, R.id.rl_verity_setting);
		verity = next(main, VeritySettingActivity.class);
		assertTrue(checked(verity, R.id.checkbow_invisible));
		assertFalse(checked(verity, R.id.checkbow_visible));
		verity.finish();

		// video chat, verified: it shows the server's mode (closed above); open, then closed again;
		// each reopening shows what the server keeps
		tap(main, R.id.rl_shipin_setting);
		VideoSettingActivity v1 = next(main, VideoSettingActivity.class);
		// Reflects the mode 0 stored through v0 earlier, not a screen default.
		assertTrue(checked(v1, R.id.checkbow_close));
		waitFor("tips", () -> ((TextView) v1.findViewById(R.id.tv_tishi)).getText().toString().startsWith("已关闭"));
		tap(v1, R.id.fragment_open);
		waitFor("video open", () -> checked(v1, R.id.checkbow_open));
		assertEquals(1, (int) server.messaging.videoMode.get(me.uid));
		v1.finish();
		tap(main, R.id.rl_shipin_setting);
		VideoSettingActivity v2 = next(main, VideoSettingActivity.class);
		assertTrue(checked(v2, R.id.checkbow_open));
		// Reopening after mode 1 must switch the tip text to the open wording.
		waitFor("tips", () -> ((TextView) v2.findViewById(R.id.tv_tishi)).getText().toString().startsWith("已开启"));
		tap(v2, R.id.fragment_close);
		waitFor("video closed", () -> checked(v2, R.id.checkbow_close));
		assertEquals(0, (int) server.messaging.videoMode.get(me.uid));
	}
}
