package com.dallano.findyou.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Behind the signature check the app runs: MainActivity as SplashActivity starts it, and its five tabs. */
public class MainTabsTest extends AppTest {

	@Test
	public void eachTabOpensItsFragment() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(SplashActivity.ISCLICKASTERISK, -1);
		MainActivity main = open(MainActivity.class, intent);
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
