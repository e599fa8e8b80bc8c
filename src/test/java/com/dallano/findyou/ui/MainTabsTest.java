/*
 * Checks MainActivity's five tabs and its exit dialog. MainActivity is opened directly with the
 * ISCLICKASTERISK extra set to -1. The tab test clicks each tab and checks that its fragment is
 * added, not hidden, and shown. The exit test opens the dialog with the back key and confirms it
 * twice, once with the box left as it is and once with it unticked. It checks what the "pushTemp"
 * preference stores each time.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallano.findyou.AppTest;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Behind the signature check the app runs: MainActivity as SplashActivity starts it, and its five tabs. */
public class MainTabsTest extends AppTest {

	@Test
	public void eachTabOpensItsFragment() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(SplashActivity.ISCLICKASTERISK, -1);
		MainActivity main = open(MainActivity.class, intent);
		int[] tabs = {R.id.rl_xiang_tab, R.id.rl_friend_tab, R.id.rl_dynamic_tab, R.id.rl_dating_tab, R.id.rl_my_tab};
		// The fragment references come from MainActivity's static getters before any click; each
		// is then compared to the fragment its tab is expected to show.
		Fragment[] expected = {MainActivity.getSquareFrament(), MainActivity.getMessageFragment(), MainActivity.getDynamicFragment(), MainActivity.getDatingFragment(), MainActivity.getMyFragment()};
		// The tabs are walked from last to first, so each click moves away from a tab another
		// click just showed, and the loop ends on tab 0.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			Fragment f = expected[i];
			assertTrue("tab " + i, f.isAdded() && !f.isHidden());
			assertNotNull(f.getView());
			assertTrue(f.getView().isShown());
		}
	}

	/** back on tab 0 opens the exit dialog; the "keep receiving messages" box saves what it shows */
	@Test
	public void exitDialogSavesTheBoxAsShown() {
		server.addAccount("13800000019", "abc123");
		MainActivity main = login("13800000019", "abc123");
		CheckBox box = exit(main);
		// The first exit dialog after login shows the box ticked.
		assertTrue("the box shows ticked", box.isChecked());
		confirm(box);
		assertTrue(main.isFinishing());
		// The default read here is false, so true proves the confirm saved the ticked box.
		assertTrue(PreferencesUtils.getValueByKey(main, "pushTemp", false));

		Intent intent = new Intent(main, MainActivity.class);
		intent.putExtra(SplashActivity.ISCLICKASTERISK, -1);
		// The first MainActivity is finishing, so a new one is opened with the same extra to show
		// the dialog again.
		main = open(MainActivity.class, intent);
		box = exit(main);
		box.performClick();
		assertFalse(box.isChecked());
		confirm(box);
		// The default is true here, so false proves the unticked box was saved.
		assertFalse(PreferencesUtils.getValueByKey(main, "pushTemp", true));
	}

	private static CheckBox exit(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup row = dialog.findViewById(R.id.receiveNewMsg);
		// The label is the row's second child; this asserts that the box returned below belongs to
		// that row.
		assertEquals("退出后仍接收新消息", ((TextView) row.getChildAt(1)).getText().toString());
		return dialog.findViewById(R.id.checkExit);
	}

	private static void confirm(CheckBox box) {
		// The OK button is found from the box's root view, which is the dialog's window.
		box.getRootView().findViewById(R.id.public_dialog_button_ok).performClick();
		ShadowLooper.idleMainLooper();
	}
}
