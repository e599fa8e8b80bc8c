package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dallano.chatservice.WzznPush;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/** Jobs: log out (PasswordManager), and the forced sign-outs: shielded, signed in elsewhere, session expired. */
public class SignOutTest extends AppTest {

	private static long count(String path) {
		return server.requests.stream().filter(r -> r.endsWith(path)).count();
	}

	@Test
	public void logsOut() {
		Account account = server.addAccount("13800138401", "abc123");
		MyFragmentMain page = openPasswordManager(login("13800138401", "abc123"));

		// mistake: the user backs out of the exit dialog and stays logged in
		tap(page, R.id.exit_app);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(page.getString(R.string.do_exit_content), ((TextView) dialog.findViewById(R.id.public_vew)).getText().toString());
		dialog.findViewById(R.id.public_dialog_button_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(User.getInstance().getAutologin());
		assertTrue(server.loggedIn(account));

		long logouts = count("/V200/index/logout/");
		tap(page, R.id.exit_app);
		ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_button_ok).performClick();
		// the app starts over at SplashActivity (its signature check is where tests stop)
		assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		assertFalse(User.getInstance().getAutologin());
		waitFor("session ended", () -> !server.loggedIn(account));
		assertEquals(logouts + 1, count("/V200/index/logout/"));
	}

	@Test
	public void shieldedAccountIsSignedOut() {
		Account account = server.addAccount("13800138402", "abc123");
		MainActivity main = login("13800138402", "abc123");
		startPush(account);
		long logouts = count("/V200/index/logout/");
		server.shield(account);
		ShieldActivity shield = waitForNext(main, ShieldActivity.class);
		assertEquals(shield.getString(R.string.jinggao_tishi), ((TextView) shield.findViewById(R.id.tv_titlet)).getText().toString());
		assertFalse(User.getInstance().getAutologin());
		waitFor("logout sent", () -> count("/V200/index/logout/") == logouts + 1);
		assertFalse(server.loggedIn(account));

		tap(shield, R.id.button_three);
		LoginActivity login = next(shield, LoginActivity.class);
		// logging in again: the server answers 4 (shielded)
		type(login, R.id.user_name, "13800138402");
		type(login, R.id.user_name_passwords, "abc123");
		tap(login, R.id.register_checkbox);
		tap(login, R.id.login);
		waitForNext(login, ShieldActivity.class);
		assertTrue(login.isFinishing());
		assertFalse(server.loggedIn(account));
	}

	@Test
	public void signInElsewhereSignsOut() {
		Account account = server.addAccount("13800138403", "abc123");
		MainActivity main = login("13800138403", "abc123");
		startPush(account);
		server.loginElsewhere(account, "other-device-uuid");
		MoreDeviceExitDialog exit = waitForNext(main, MoreDeviceExitDialog.class);
		assertTrue(((TextView) exit.findViewById(R.id.content)).getText().toString().contains("在另一台设备上登录"));
		assertFalse(User.getInstance().getAutologin());
		assertEquals("other-device-uuid", account.uuid);
		tap(exit, R.id.public_dialog_button_ok);
		assertTrue(exit.isFinishing());
		assertFalse(User.getInstance().getAutologin());
	}

	@Test
	public void expiredSessionLogsInAgainAndReplays() {
		Account account = server.addAccount("13800138404", "abc123");
		MyFragmentMain page = openPasswordManager(login("13800138404", "abc123"));
		tap(page, R.id.ll_modified_password);
		ChangePassWord change = next(page, ChangePassWord.class);
		server.expireSessions();
		int from = server.requests.size();
		type(change, R.id.et_old_pass, "abc123");
		type(change, R.id.et_new_pass, "xyz789");
		type(change, R.id.et_new_pass_two, "xyz789");
		tap(change, R.id.btn_change);
		waitForToast(change.getString(R.string.password_save_success));
		assertEquals("xyz789", account.passwd);
		// the refused request, the silent login with the stored credentials, the replay
		List<String> seen = server.requests.subList(from, server.requests.size()).stream()
				.filter(r -> r.endsWith("/V200/user/updatepwd/") || r.endsWith("/V200/index/mlogin/")).collect(Collectors.toList());
		assertEquals("" + seen, 3, seen.size());
		assertTrue(seen.get(1).endsWith("/V200/index/mlogin/"));
		assertTrue(server.loggedIn(account));
		assertTrue(User.getInstance().getAutologin());
	}
}
