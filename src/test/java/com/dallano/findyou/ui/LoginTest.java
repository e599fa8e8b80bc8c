/*
 * Logs in through LoginActivity against the stub server, once with the right password and once
 * with a wrong one. The checks cover both the app's User state and the server's session record.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Test;

/** Job: log in with phone and password (LoginActivity). */
public class LoginTest extends AppTest {

	@Test
	public void logsInWithPhoneAndPassword() {
		Account account = server.addAccount("13800138001", "abc123");
		login("13800138001", "abc123");
		// Autologin and the uid come from the User singleton the login fills, with the uid
		// matching the server's account as a string.
		assertTrue(User.getInstance().getAutologin());
		assertEquals(String.valueOf(account.uid), User.getInstance().getUid());
		assertTrue(server.loggedIn(account));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Account account = server.addAccount("13800138002", "abc123");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.user_name, "13800138002");
		type(login, R.id.user_name_passwords, "abc999");
		tap(login, R.id.register_checkbox);
		tap(login, R.id.login);
		waitForToast(login.getString(R.string.login_password_error));
		// No started activity is queued, so the refused login stays on the login screen.
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
		assertTrue(!server.loggedIn(account));
	}
}
