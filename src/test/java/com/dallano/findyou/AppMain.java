/*
 * Runs the app's launcher activity in Robolectric from a plain main method and prints its visible
 * view tree. main runs JUnit on this class, so the Robolectric runner sets up the Android
 * environment. launch starts a StubServer for the whole run and resolves the launcher activity
 * from the package manager. It then builds the activity through its start lifecycle, drains the
 * main looper and dumps the decor view.
 */
package com.dallano.findyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the stub server, then the manifest's LAUNCHER activity (SplashActivity) with MyApplication
 * inside Robolectric, printing what the user sees. The signature check in SplashActivity stays in
 * force: it ends the process with "非法签名，请注意！". Not a test by name (surefire skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {
	public static void main(String[] args) {
		// Failures are printed with their traces and lead to exit code 1.
		Result r = new JUnitCore().run(AppMain.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// try-with-resources closes the server when launch ends, even on failure.
		try (StubServer server = new StubServer(GetEncryptionKey.KEYERROR)) {
			System.out.println("Stub server on http://m.server.example:" + server.httpPort() + " and https://m.server.example:" + server.httpsPort());
			Context ctx = RuntimeEnvironment.getApplication();
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("Starting " + cls.getName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs the posts queued during startup, so the dump shows the screen after them.
			ShadowLooper.idleMainLooper();
			dump(activity.getWindow().getDecorView(), "");
		}
	}

	private static void dump(View v, String indent) {
		// Views that are not visible are skipped together with their whole subtrees.
		if (v.getVisibility() != View.VISIBLE) return;
		// TextViews, buttons and edit fields among them, add their text in quotes.
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
		}
	}
}
