/*
 * Walks account recovery from the login screen through its four screens. The ID number is checked,
 * a new phone number is confirmed with an SMS code, and a face video is recorded and previewed.
 * The submission must land as one recovery record on the stub server holding the uid, the new
 * number, the ID number and the uploaded video. A second test shows a malformed ID number refused
 * on the device, with no server check.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.ui.issincere.RecorderVideoActivity;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** Job: recover the account by ID card (ForgetAccountFrist … Four), from LoginActivity's "forgot account". */
public class RecoverAccountTest extends AppTest {

	/**
	 * stored on the account before the flow starts, so the server can match it to that account.
	 */
	private static final String IDCARD = "11010519491231002X";

	private static ForgetAccountFrist openFromLogin() {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.tv_forget_account);
		return next(login, ForgetAccountFrist.class);
	}

	/** the user waits a moment between steps (the screens drop taps that come too fast) */
	private static void pause() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// after the sleep, idling runs whatever the screen posted in the meantime.
		ShadowLooper.idleMainLooper();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void recoversAccountWithIdCardNewPhoneAndVideo() throws Exception {
		Account account = server.addAccount("13800138041", "abc123");
		account.idcard = IDCARD;
		String newMobile = "13800138042";

		ForgetAccountFrist first = openFromLogin();
		type(first, R.id.ed_card, IDCARD);
		pause();
		tap(first, R.id.btn_next);
		ForgetAccountTwo two = waitForNext(first, ForgetAccountTwo.class);

		type(two, R.id.ed_phone, newMobile);
		pause();
		tap(two, R.id.btn_get_code);
		waitFor("code sent", () -> text(two, R.id.fail_tishi).startsWith("验证码已发送到手机"));
		type(two, R.id.ed_code, server.smsCode(newMobile));
		// the phone keypad leaves a space after the number
		type(two, R.id.ed_phone, newMobile + " ");
		pause();
		tap(two, R.id.btn_next);
		ForgetAccountThree three = waitForNext(two, ForgetAccountThree.class);

		// the user taps "record", allows camera and microphone, and the recorder opens
		pause();
		tap(three, R.id.up_video_photo);
		Intent ask = shadowOf(three).getNextStartedActivity();
		String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		// the screen asks for camera and microphone together, in that order.
		assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked));
		shadowOf(three.getApplication()).grantPermissions(asked);
		int[] granted = new int[asked.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		// no real permission dialog runs, so the grant is handed straight to the screen under the
		// request code it last asked with.
		three.onRequestPermissionsResult(shadowOf(three).getLastRequestedPermission().requestCode, asked, granted);
		RecorderVideoActivity recorder = next(three, RecorderVideoActivity.class);

		// no camera on the JVM: the recorder view hands over its file as MovieRecorderView does when 5 s are up
		File video = new File(three.getCacheDir(), "recover.mp4");
		byte[] bytes = "face video of the account owner".getBytes("UTF-8");
		Files.write(video.toPath(), bytes);
		// this is the call the recorder view makes when recording ends; afterwards the recorder
		// must be finishing and the step screen must offer to change the video and show its play
		// button.
		recorder.onRecordFinish(video.getAbsolutePath(), 640, 480);
		ShadowLooper.idleMainLooper();
		assertTrue(recorder.isFinishing());
		assertEquals(three.getString(R.string.upload_change_video), ((Button) three.findViewById(R.id.up_video_photo)).getText().toString());
		assertEquals(View.VISIBLE, three.findViewById(R.id.play).getVisibility());

		// preview, then submit
		pause();
		tap(three, R.id.play);
		PlayVideoActivity preview = next(three, PlayVideoActivity.class);
		assertEquals(video.getAbsolutePath(), preview.getIntent().getStringExtra("path"));
		preview.finish();
		pause();
		tap(three, R.id.tab_top_right_button);
		ForgetAccountFour four = waitForNext(three, ForgetAccountFour.class);

		// the last screen names the new number that the result goes to.
		assertEquals("请" + newMobile + "手机注意查收！", text(four, R.id.tv_content));
		assertEquals(1, server.recoveries.size());
		StubServer.Recovery recovery = server.recoveries.get(0);
		assertEquals(account.uid, recovery.uid);
		assertEquals(newMobile, recovery.mobile);
		assertEquals(IDCARD, recovery.idcard);
		assertTrue(recovery.videoUrl, recovery.videoUrl.startsWith("https://app.example/upload/"));
		// the stored URL must serve back exactly the recorded bytes.
		try (InputStream in = new URL(recovery.videoUrl).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		pause();
		tap(four, R.id.btn_know);
		assertTrue(four.isFinishing());
		next(four, LoginActivity.class);
	}

	@Test
	public void invalidIdNumberIsRefusedOnTheDevice() {
		ForgetAccountFrist first = openFromLogin();
		long checks = ckIdCardRequests();
		// this number differs from IDCARD only in its last character, and the device check alone
		// refuses it.
		type(first, R.id.ed_card, "110105194912310021");
		pause();
		tap(first, R.id.btn_next);
		assertEquals(first.getString(R.string.reanb_card2), text(first, R.id.fail_tishi));
		assertNull(shadowOf(first).getNextStartedActivity());
		// an unchanged count of ckIdCard requests shows that nothing reached the server.
		assertEquals(checks, ckIdCardRequests());
	}

	/**
	 * counts the requests so far whose path ends in /ckIdCard/.
	 */
	private static long ckIdCardRequests() {
		return server.requests.stream().filter(r -> r.endsWith("/ckIdCard/")).count();
	}
}
