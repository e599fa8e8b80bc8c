package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Job: the version check (About's version row, UPLOAD), the APK download (FinalHttp, MD5) and the forced update (888). */
public class UpdateTest extends AppTest {

	/** each test has its own data directories; FileProvider keeps the first test's paths in a static cache */
	@Before
	public void forgetFileProviderPaths() throws Exception {
		java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		server.addAccount("13800138401", "abc123");
		server.background.publishRelease("1.1", apk("1.1"), "新版本1.1", "修复若干问题", false);
		MyFragmentMain about = openAbout(login("13800138401", "abc123"));
		tap(about, R.id.version_id_view);
		Dialog dialog = waitForDialog();
		assertEquals("新版本1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancle_tv).getVisibility());
		dialog.findViewById(R.id.down_btn).performClick();
		assertFalse(dialog.isShowing());
		Intent install = waitForInstall(about);
		File apk = new File(about.getExternalCacheDir(), Uris.LOCALAPKPATH + "findyou_1.1singauto.apk");
		assertTrue(apk.isFile());
		assertEquals(server.background.release.checkstr, com.dallano.findyou.utils.Utils.getFileMD5(apk));
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(about.getString(R.string.finish_download), toast());
	}

	@Test
	public void downloadResumesWhenNetworkReturns() throws Exception {
		server.addAccount("13800138403", "abc123");
		byte[] apk = apk("1.2");
		server.background.publishRelease("1.2", apk, "新版本1.2", "更稳定", false);
		MyFragmentMain about = openAbout(login("13800138403", "abc123"));
		tap(about, R.id.version_id_view);
		Dialog dialog = waitForDialog();
		// the download host can't be reached when the user taps: the download fails
		server.close();
		try {
			dialog.findViewById(R.id.down_btn).performClick();
			waitFor("download fails", () -> about.getString(R.string.fail_download).equals(toast()));
			assertNull(shadowOf(MyApplication.getMyApplication()).peekNextStartedActivity());
		} finally {
			server = new StubServer(GetEncryptionKey.KEYERROR);
		}
		server.background.publishRelease("1.2", apk, "新版本1.2", "更稳定", false);
		// the network comes back: ConnectionChangeReceiver starts the download again
		MyApplication.getMyApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForInstall(about);
		assertTrue(new File(about.getExternalCacheDir(), Uris.LOCALAPKPATH + "findyou_1.2singauto.apk").isFile());
		server.background.release = null;
	}

	@Test
	public void forcedUpdateRetriesAfterWrongMd5() throws Exception {
		server.addAccount("13800138402", "abc123");
		MyFragmentMain about = openAbout(login("13800138402", "abc123"));
		byte[] good = apk("2.0");
		server.background.publishRelease("2.0", good, "必须升级", "旧版本已停用", true);
		try {
			// mistake: the file on the download host is not the one published (its MD5 differs from checkstr)
			byte[] broken = good.clone();
			broken[0] ^= 1;
			server.background.replaceApk(broken);
			// 888 on any request: the version row's own
			tap(about, R.id.version_id_view);
			Dialog dialog = waitForDialog();
			assertEquals("必须升级", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(View.GONE, dialog.findViewById(R.id.cancle_tv).getVisibility());
			TextView content = dialog.findViewById(R.id.tv_content);
			dialog.findViewById(R.id.down_btn).performClick();
			waitFor("download fails", () -> "网络不给力,升级失败,请重试".equals(content.getText().toString()));
			assertEquals(about.getString(R.string.fail_download), toast());
			assertTrue(dialog.isShowing());
			assertFalse(new File(about.getExternalCacheDir(), Uris.LOCALAPKPATH + "findyou_2.0.apk").exists());
			assertNull(shadowOf(MyApplication.getMyApplication()).peekNextStartedActivity());

			// the operator puts the right file back; the dialog's button tries again
			server.background.replaceApk(good);
			dialog.findViewById(R.id.down_btn).performClick();
			waitForInstall(about);
			assertFalse(dialog.isShowing());
			assertTrue(new File(about.getExternalCacheDir(), Uris.LOCALAPKPATH + "findyou_2.0singauto.apk").isFile());
		} finally {
			server.background.release = null;
		}
	}

	private static byte[] apk(String version) {
		byte[] data = new byte[300_000];
		Arrays.fill(data, (byte) 7);
		byte[] head = ("PK findyou " + version).getBytes(StandardCharsets.UTF_8);
		System.arraycopy(head, 0, data, 0, head.length);
		return data;
	}

	/** the About page, as the Me tab's about row opens it */
	private static MyFragmentMain openAbout(MainActivity main) {
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.setting_about);
		return next(main, MyFragmentMain.class);
	}

	private static Dialog waitForDialog() {
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** the installer the app starts once the APK is checked */
	private static Intent waitForInstall(MyFragmentMain about) {
		waitFor("install", () -> shadowOf(MyApplication.getMyApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(MyApplication.getMyApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertNotNull(install.getData());
		ShadowLooper.idleMainLooper();
		assertTrue("the page closes for the install", about.isFinishing());
		return install;
	}
}
