package com.dallano.findyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.util.TypedValue;
import android.os.SystemClock;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dallano.chatservice.WzznPush;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.LoginActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the stub server (ports 80/443 on the loopback, reached through the hosts
 * file), and the user's steps on a screen: type, tap, wait for the answer, read the toast, follow
 * the screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;
	private static final List<ActivityController<?>> screens = new ArrayList<>();
	/** when the last screen opened or the last tap was done */
	private static long lastStep;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(GetEncryptionKey.KEYERROR);
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	/**
	 * each test is a new app process: the last one's push and call-service connections are gone, the
	 * push service's start throttle begins anew, no user or open dialog is held in memory
	 */
	@Before
	public void newProcess() {
		WzznPush.closeSocket();
		WzznPush.startServiceTime = 0;
		com.netease.nimlib.AVChatClient.getInstance().logout();
		try {
			java.lang.reflect.Field user = User.class.getDeclaredField("user");
			user.setAccessible(true);
			user.set(null, null);
			// nor the dialogs the last one left open (InstanceUtils shows no second one while one shows)
			java.lang.reflect.Field utils = com.dallano.findyou.utils.InstanceUtils.class.getDeclaredField("instanceUtils");
			utils.setAccessible(true);
			utils.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		screens.add(controller);
		T activity = controller.setup().get();
		ShadowLooper.idleMainLooper();
		lastStep = System.currentTimeMillis();
		return activity;
	}

	/** closes the test's screens, so the next test finds none of them in the app's screen stack */
	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		screens.clear();
		ShadowLooper.idleMainLooper();
	}

	/** runs the main looper until the app's answer has come (requests run on other threads) */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + " (last toast: " + toast() + ", server saw: " + server.requests + ")");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** runs the main looper by bounded steps of time (animations and delayed posts) until done */
	protected static void settle(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + " (last toast: " + toast() + ", server saw: " + server.requests + ")");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * runs the push service the app asked for, as the system would, until it is subscribed; first waits
	 * for the first page of tab 0, whose answer makes the app store the push node and restart the push
	 */
	protected static void startPush(Account account) {
		settle("the push key of the first page", () -> !PreferencesUtils.getValueByKey(RuntimeEnvironment.getApplication(), User.UN_POST_KEY, "").isEmpty());
		Intent intent = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent() != null && WzznPush.class.getName().equals(i.getComponent().getClassName())) intent = i;
		}
		assertNotNull("the app started no push service", intent);
		Robolectric.buildService(WzznPush.class, intent).create().startCommand(0, 1);
		settle("push subscribed", () -> server.pushOnline(account));
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void tap(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("no view " + screen.getResources().getResourceEntryName(id), v);
		press(v);
	}

	protected static void press(View v) {
		assertNotNull(v);
		// a user taps over half a second after the screen opened or the last tap; the app drops quicker
		// taps (Utils.isFastDoubleClick)
		long wait = lastStep + 600 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		v.performClick();
		lastStep = System.currentTimeMillis();
		ShadowLooper.idleMainLooper();
	}

	/** taps a row that opens a wheel picker, taps the item steps below (above when negative) the current one, confirms */
	protected static void pick(View row, int steps) {
		press(row);
		Dialog picker = ShadowDialog.getLatestDialog();
		View wheel = picker.findViewById(R.id.wheelview);
		float y = wheel.getHeight() / 2f + steps * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, wheel.getResources().getDisplayMetrics());
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper();
		picker.findViewById(R.id.btnSubmit).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** logs in through LoginActivity as the user does; answers the MainActivity it opens */
	protected static MainActivity login(String mobile, String passwd) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.user_name, mobile);
		type(login, R.id.user_name_passwords, passwd);
		tap(login, R.id.register_checkbox);
		tap(login, R.id.login);
		return waitForNext(login, MainActivity.class);
	}

	/** the account page (PasswordManager), as the Me tab's password row opens it */
	protected static MyFragmentMain openPasswordManager(MainActivity main) {
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.setting_password);
		return next(main, MyFragmentMain.class);
	}

	/** the text of the latest toast (the app's MyToast puts it in its own view) */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		if (t.getView() != null) {
			TextView message = t.getView().findViewById(com.dallano.common.R.id.message);
			if (message != null) return message.getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** the screen the app asked to open from screen, started as the system would */
	protected static <T extends Activity> T next(Activity screen, Class<T> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no screen opened, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	/** waits until screen opens another one */
	protected static <T extends Activity> T waitForNext(Activity screen, Class<T> expected) {
		waitFor(expected.getSimpleName(), () -> shadowOf(screen).peekNextStartedActivity() != null);
		return next(screen, expected);
	}

	/** the user leaves the app from screen (home key), stays away for the given time, and comes back to it */
	protected static void leaveAndReturn(Activity screen, java.time.Duration away) {
		for (ActivityController<?> c : screens) {
			if (c.get() == screen) {
				c.pause().stop();
				ShadowLooper.idleMainLooper(away.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
				c.restart().resume();
				ShadowLooper.idleMainLooper();
				lastStep = System.currentTimeMillis();
				return;
			}
		}
		fail("not a screen of this test: " + screen);
	}

	/** true while a view under root that the user can see shows text */
	protected static boolean shows(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) return false;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** a small PNG picture, as a phone's camera or the operator's tools would upload it */
	protected static byte[] png() {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** the operator passes the account's verification; the app hears it by push (type 2) */
	protected static void verify(Account account) {
		server.profiles.approve(account);
		settle("verified", () -> "1".equals(User.getInstance().getIssincere()));
	}
}
