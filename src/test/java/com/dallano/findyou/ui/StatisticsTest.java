package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.db.DaoInstance;
import com.dallano.findyou.tj.StatService;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.utils.Utils;
import com.dallano.stubserver.StubServer;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Job: usage statistics (tj.StatService from every screen's onResume/onPause, DBHelperMtj, TONGJI):
 * a start row and a row per foreground session go into MTJ_BEAN and up to the server encrypted;
 * errcode 0 deletes them, a failed upload keeps them for the next one.
 */
public class StatisticsTest extends AppTest {

	@Test
	public void sessionsAreUploadedAndDeleted() {
		server.addAccount("13800138601", "abc123");
		started();
		int starts = rows(0).size();
		MainActivity main = login("13800138601", "abc123");
		waitFor("the start row", () -> rows(0).size() == starts + 1);
		waitFor("rows deleted after errcode 0", () -> localRows() == 0);
		int sessions = rows(1).size();

		// the user leaves the app for over 30 s: the session ends, and the next start sends it
		awayAndBack(main);
		waitFor("the session row", () -> rows(1).size() == sessions + 1 && rows(0).size() == starts + 2);
		JSONObject session = rows(1).get(sessions);
		assertTrue(session.getLongValue("endTimer") >= session.getLongValue("startTimer"));
		assertEquals(session.getLongValue("endTimer") - session.getLongValue("startTimer"), session.getLongValue("timers"), 1);
		assertEquals(Build.MODEL, session.getString("mobile_type"));
		assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), session.getString("mdate"));
		waitFor("rows deleted", () -> localRows() == 0);
	}

	@Test
	public void rowsStayWhenUploadFails() throws Exception {
		server.addAccount("13800138602", "abc123");
		started();
		int starts = rows(0).size();
		MainActivity main = login("13800138602", "abc123");
		waitFor("rows deleted after errcode 0", () -> rows(0).size() == starts + 1 && localRows() == 0);
		// the server can't be reached: the upload and its one retry fail, the rows stay
		server.close();
		try {
			awayAndBack(main);
			waitFor("session and start rows kept", () -> localRows() == 2);
			for (int i = 0; i < 50; i++) {
				Thread.sleep(20);
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
			}
			assertEquals(2, localRows());
		} finally {
			server = new StubServer(GetEncryptionKey.KEYERROR);
		}
		// next time the kept rows go up with the new ones, and are deleted
		awayAndBack(main);
		waitFor("kept rows sent", () -> rows(1).size() == 2 && rows(0).size() == 2);
		waitFor("rows deleted", () -> localRows() == 0);
	}

	/**
	 * what SplashActivity does after its checks: the agreement was accepted earlier (localverson), and
	 * MyApplication.init starts the app's own statistics (the rest of init starts Baidu's statistics
	 * SDK, whose device-id thread fails on the JVM, and installs the crash handler: CrashTest)
	 */
	private static void started() {
		MyApplication app = MyApplication.getMyApplication();
		PreferencesUtils.addConfigInfo(app, SplashActivity.LOCALVERSON, Utils.getVersion(app));
		StatService.initMtjService(app, User.getInstance().getUid());
	}

	/**
	 * the user leaves the app for over 30 s and comes back. StatService's first pause only keeps its
	 * time; on a device that is LoginActivity's when MainActivity opens, which Robolectric doesn't pause,
	 * so a short look away comes first.
	 */
	private static void awayAndBack(MainActivity main) {
		if (PreferencesUtils.getValueByKey(main, StatService.LASTONPAUSE, 0L) == 0L) leaveAndReturn(main, Duration.ofSeconds(1));
		leaveAndReturn(main, Duration.ofSeconds(31));
	}

	/** session rows (isrealTimer 1) or start rows (0) the server got */
	private static List<JSONObject> rows(int isrealTimer) {
		return server.background.statRows.stream().filter(r -> r.getIntValue("isrealTimer") == isrealTimer).collect(Collectors.toList());
	}

	private static long localRows() {
		return DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication()).getMtjBeanDao().count();
	}
}
