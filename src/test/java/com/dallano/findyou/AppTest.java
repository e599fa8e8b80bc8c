package com.dallano.findyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the stub server (ports 80/443 on the loopback, reached through the hosts
 * file), and the user's steps on a screen: type, tap, wait for the answer, read the toast, follow
 * the screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(GetEncryptionKey.KEYERROR);
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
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

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void tap(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("no view " + screen.getResources().getResourceEntryName(id), v);
		v.performClick();
		ShadowLooper.idleMainLooper();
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
}
