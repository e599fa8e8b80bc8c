package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.log.CrashHandler;
import com.dallano.findyou.model.Uris;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

/**
 * Job: crash capture (CrashHandler, installed by the start): an uncaught exception on the main thread
 * writes XiangXiang/log/log.txt and sets an alarm that restarts MainActivity; a crash within 10 s of
 * the start or an UnsatisfiedLinkError ends the process without a restart. The process end is caught
 * here (System.exit is refused, killProcess is Robolectric's), so the test JVM goes on.
 */
public class CrashTest extends AppTest {
	private Thread.UncaughtExceptionHandler jvmHandler;
	private SecurityManager jvmSecurity;
	/** the status System.exit was called with, or null */
	private Integer exitStatus;

	@Before
	public void catchProcessEnd() {
		jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		jvmSecurity = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// only the test's crashes (on the main thread) count; any exit is refused
				if (Thread.currentThread() == Looper.getMainLooper().getThread()) exitStatus = status;
				throw new SecurityException("the app ended its process (" + status + ")");
			}
		});
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void restoreJvm() {
		System.setSecurityManager(jvmSecurity);
		Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
	}

	@Test
	public void crashWritesLogAndRestarts() throws Exception {
		server.addAccount("13800138501", "abc123");
		started();
		MainActivity main = login("13800138501", "abc123");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		crash(new IllegalStateException("boom on the main thread"));
		assertTrue(log().contains("boom on the main thread"));
		assertNull(exitStatus);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertNotNull("no restart alarm", alarm);
		assertEquals(AlarmManager.RTC, alarm.getType());
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(MyApplication.getMyApplication().getCurrentTab(), restart.getIntExtra("tab", -1));
		assertNotNull(main);
	}

	@Test
	public void quickOrNativeCrashEndsWithoutRestart() throws Exception {
		server.addAccount("13800138502", "abc123");
		started();
		login("13800138502", "abc123");
		// a crash within 10 s of the start: a restart would crash again
		crash(new NullPointerException("at start"));
		assertEquals(Integer.valueOf(0), exitStatus);
		assertTrue(log().contains("at start"));
		assertNull(alarms().getNextScheduledAlarm());

		// later, a native library that can't be loaded: a restart would fail the same way
		exitStatus = null;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		crash(new UnsatisfiedLinkError("no libxxstr in java.library.path"));
		assertEquals(Integer.valueOf(0), exitStatus);
		assertTrue(log().contains("no libxxstr"));
		assertTrue("the earlier report is kept", log().contains("at start"));
		assertNull(alarms().getNextScheduledAlarm());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * what SplashActivity's MyApplication.init does first once the user has agreed: installs the crash
	 * handler (the rest of init starts Baidu's statistics SDK, whose device-id thread fails on the JVM)
	 */
	private static void started() {
		new CrashHandler(MyApplication.getMyApplication());
	}

	/** the runtime hands an exception that left the main thread's loop to the thread's handler */
	private static void crash(Throwable ex) {
		Thread main = Looper.getMainLooper().getThread();
		main.getUncaughtExceptionHandler().uncaughtException(main, ex);
	}

	private static String log() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), Uris.LOCALLOG + "log.txt");
		assertTrue("no " + f, f.isFile());
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) MyApplication.getMyApplication().getSystemService(Context.ALARM_SERVICE));
	}
}
