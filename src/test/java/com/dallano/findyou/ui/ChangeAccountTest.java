/*
 * Each test logs in, opens the account page and goes to one change screen. changesPassword first
 * tries a 4-character new password and expects the screen's error with the server password
 * unchanged. It then saves a 6-character one, which must reach both the server account and the
 * local User. changesPhone asks for a code for the new number, reads it from the stub server and
 * submits it. It then checks that the account has moved to the new number on the server and in
 * User.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Test;

/** Jobs: change the password (ChangePassWord) and the phone (ChangePhone), from the account page (PasswordManager). */
public class ChangeAccountTest extends AppTest {

	@Test
	public void changesPassword() {
		Account account = server.addAccount("13800138201", "abc123");
		MyFragmentMain page = openPasswordManager(login("13800138201", "abc123"));
		tap(page, R.id.ll_modified_password);
		ChangePassWord change = next(page, ChangePassWord.class);
		TextView fail = change.findViewById(R.id.chang_fail);
		// The old password is correct, so only the length of the new one can cause the rejection.
		type(change, R.id.et_old_pass, "abc123");

		// mistake: a new password under 6 characters
		type(change, R.id.et_new_pass, "xy78");
		type(change, R.id.et_new_pass_two, "xy78");
		tap(change, R.id.btn_change);
		// The error is checked right after the tap, with no wait.
		assertEquals(change.getString(R.string.plase_right_password_xiaoyuliu), fail.getText().toString());
		assertEquals("abc123", account.passwd);

		type(change, R.id.et_new_pass, "xyz789");
		type(change, R.id.et_new_pass_two, "xyz789");
		tap(change, R.id.btn_change);
		waitForToast(change.getString(R.string.password_save_success));
		// The screen closes itself after saving.
		assertTrue(change.isFinishing());
		assertEquals("xyz789", account.passwd);
		assertEquals("xyz789", User.getInstance().getPasswd());
	}

	@Test
	public void changesPhone() {
		Account account = server.addAccount("13800138202", "abc123");
		MyFragmentMain page = openPasswordManager(login("13800138202", "abc123"));
		tap(page, R.id.ll_modified_phone);
		ChangePhone change = next(page, ChangePhone.class);
		TextView hint = change.findViewById(R.id.fail_tishi);
		type(change, R.id.change_phone, "13800138203");
		tap(change, R.id.btn_get_code);
		waitFor("code texted", () -> hint.getText().toString().startsWith("验证码已发送到手机"));
		// The code is the one the server texted to the new number, not the old one.
		type(change, R.id.ed_code, server.smsCode("13800138203"));
		tap(change, R.id.btn_sure);
		waitForToast(change.getString(R.string.change_success));
		assertTrue(change.isFinishing());
		assertEquals("13800138203", account.mobile);
		// After the change, the old number finds no account.
		assertNull(server.account("13800138202"));
		assertEquals("13800138203", User.getInstance().getMobile());
	}
}
