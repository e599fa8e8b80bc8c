package com.dallano.findyou.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dallano.findyou.R;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(GetEncryptionKey.KEYERROR);
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	@Test
	public void eachTabOpensItsFragment() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(SplashActivity.ISCLICKASTERISK, -1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		int[] tabs = {R.id.rl_xiang_tab, R.id.rl_friend_tab, R.id.rl_dynamic_tab, R.id.rl_dating_tab, R.id.rl_my_tab};
		Fragment[] expected = {MainActivity.getSquareFrament(), MainActivity.getMessageFragment(), MainActivity.getDynamicFragment(), MainActivity.getDatingFragment(), MainActivity.getMyFragment()};
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			Fragment f = expected[i];
			assertTrue("tab " + i, f.isAdded() && !f.isHidden());
			assertNotNull(f.getView());
			assertTrue(f.getView().isShown());
		}
	}
}
