/*
 * Drives registration end to end on Robolectric against the stub server. A helper fills the first
 * step up to the texted code, and the two tests either finish both steps or enter a wrong code.
 * The code is read from the server's record of what it texted, so each test uses its own mobile
 * number to keep codes and accounts apart. The success path fills the second step's pickers and
 * work dialog, then checks the server's account, the logged-in User singleton and the stored
 * UserBean. The failure path checks that nothing moves on and no account exists.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job: register in two steps (RegisterFristActivity, texted code, RegisterSecondActivity) and land in MainActivity. */
public class RegisterTest extends AppTest {

	/** LoginActivity's "register" link opens the first step; there the code is asked for and texted */
	private static RegisterFristActivity firstStepWithCode(String mobile) {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.login_register);
		RegisterFristActivity first = next(login, RegisterFristActivity.class);
		type(first, R.id.user_name, mobile);
		type(first, R.id.user_name_password, "2x8k5m");
		tap(first, R.id.ll_security_code);
		// Waits for two things: the server holds a code, and the screen's hint reports it sent.
		// The caller can then read the code from the server without a null check.
		waitFor("the texted code", () -> server.smsCode(mobile) != null && text(first, R.id.user_name_tishi).startsWith("验证码已发送"));
		// The agreement box is ticked last; callers type the code and tap next right after this
		// returns.
		tap(first, R.id.register_checkbox);
		return first;
	}

	/**
	 * Reads any view's current text as a String; the cast fails if the id is not a TextView.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void registersInTwoStepsAndLandsLoggedIn() {
		String mobile = "13900139001";
		RegisterFristActivity first = firstStepWithCode(mobile);
		// The typed code is whatever the server recorded for this number, so the test never has to
		// know its value.
		type(first, R.id.et_security_code, server.smsCode(mobile));
		tap(first, R.id.register_first);
		RegisterSecondActivity second = waitForNext(first, RegisterSecondActivity.class);

		// the area comes from the location: the user lets the app locate the phone
		tap(second, R.id.relative_area);
		// Tapping the area row starts another activity; only that it started is checked, and then
		// the permission result is delivered straight to the second step.
		assertNotNull(shadowOf(second).getNextStartedActivity());
		String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
		shadowOf(second.getApplication()).grantPermissions(location);
		// The grant is set on the shadow application before the callback, so any permission check
		// inside the handler also sees it granted.
		second.onRequestPermissionsResult(111, location, new int[] {PackageManager.PERMISSION_GRANTED});
		// pick chooses by index in each row's list; the assertions below show the labels those
		// indexes give.
		pick(second.findViewById(R.id.relative_height), 2);
		pick(second.findViewById(R.id.relative_education), 1);
		pick(second.findViewById(R.id.relative_marry), 0);
		tap(second, R.id.workParent);
		Dialog work = ShadowDialog.getLatestDialog();
		((EditText) work.findViewById(R.id.edit_contact_item)).setText("教师");
		work.findViewById(R.id.button_ok).performClick();
		// Runs posted UI work so the dialog's text reaches register_work_val before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals("172cm", text(second, R.id.register_height_val));
		assertEquals("硕士", text(second, R.id.register_education_val));
		assertEquals("单身", text(second, R.id.register_marry_val));
		assertEquals("教师", text(second, R.id.register_work_val));
		tap(second, R.id.register_sencode_next);

		waitForNext(second, MainActivity.class);
		Account account = server.account(mobile);
		assertNotNull("the server made no account", account);
		// The server stores codes rather than labels: 172cm arrives as "172", the education pick
		// as "4" and the marry pick as "0", while vocation stays the typed text.
		assertEquals("2x8k5m", account.passwd);
		assertEquals("172", account.height);
		assertEquals("4", account.education);
		assertEquals("0", account.marry);
		assertEquals("教师", account.vocation);
		assertTrue(server.loggedIn(account));
		assertTrue(User.getInstance().getAutologin());
		// The User uid is the server's numeric uid as a string.
		assertEquals(String.valueOf(account.uid), User.getInstance().getUid());
		assertEquals(mobile, User.getInstance().getMobile());
		assertEquals("教师", ((UserBean) PreferencesUtils.getSerializationObject(second, UserBean.class)).getVocation());
		// Both step screens finish once MainActivity opens.
		assertTrue(second.isFinishing() && first.isFinishing());
	}

	@Test
	public void wrongCodeStaysOnTheFirstStep() {
		String mobile = "13900139002";
		RegisterFristActivity first = firstStepWithCode(mobile);
		String code = server.smsCode(mobile);
		// Picks a code sure to differ from the real one: 111111 if the server sent 000000,
		// otherwise 000000.
		type(first, R.id.et_security_code, code.equals("000000") ? "111111" : "000000");
		tap(first, R.id.register_first);
		// The check is done when a request whose path contains validmobile, in any case, was
		// recorded and the next button is clickable again.
		waitFor("the code check", () -> server.requests.stream().anyMatch(r -> r.toLowerCase().contains("validmobile")) && first.findViewById(R.id.register_first).isClickable());
		assertEquals(first.getString(R.string.code_error), text(first, R.id.user_name_tishi));
		// There is no next screen and no server account, so a wrong code stops registration before
		// the second step.
		assertNull(shadowOf(first).getNextStartedActivity());
		assertNull(server.account(mobile));
	}
}
