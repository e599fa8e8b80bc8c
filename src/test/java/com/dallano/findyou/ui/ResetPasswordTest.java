/*
 * Resets a password through the three forgot-password screens against the stub server. It then
 * checks the server's stored password, its session and the User singleton. The account is given an
 * ID card number first, because the second screen asks for it. The code is read from the server
 * once the hint reports it sent, and a wrong code is tried before the right one.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Test;

/** Job: reset the password in three steps (ForgetPassWordFrist, Two for an account with an ID card, Three). */
public class ResetPasswordTest extends AppTest {

	@Test
	public void resetsPasswordWithCodeAndIdCard() {
		Account account = server.addAccount("13800138101", "abc123");
		account.idcard = "110101199003074514";
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.user_name, "13800138101");
		tap(login, R.id.regist_wj);
		ForgetPassWordFrist first = next(login, ForgetPassWordFrist.class);
		TextView hint = first.findViewById(R.id.fail_tishi);
		tap(first, R.id.btn_get_code);
		waitFor("code texted", () -> hint.getText().toString().startsWith("验证码已发送到手机"));
		String code = server.smsCode("13800138101");
		assertNotNull(code);

		// mistake: a wrong code
		type(first, R.id.ed_code, code.equals("000000") ? "111111" : "000000");
		// The wrong code is sure to differ: 111111 if the real one is 000000, else 000000.
		tap(first, R.id.btn_next);
		// Refusal shows as the code_error text in the same hint view, and the screen stays open
		// for another try.
		waitFor("wrong code refused", () -> first.getString(R.string.code_error).equals(hint.getText().toString()));

		type(first, R.id.ed_code, code);
		// the phone keypad leaves a space after the number
		type(first, R.id.ed_phone, "13800138101 ");
		// Next still succeeds with the trailing space, so the number is accepted with it.
		tap(first, R.id.btn_next);
		ForgetPassWordTwo two = waitForNext(first, ForgetPassWordTwo.class);
		type(two, R.id.ed_card, "110101199003074514");
		tap(two, R.id.btn_next);
		ForgetPassWordThree three = waitForNext(two, ForgetPassWordThree.class);
		type(three, R.id.et_new_pass, "xyz789");
		type(three, R.id.et_new_pass_two, "xyz789");
		tap(three, R.id.btn_next);
		waitForNext(three, MainActivity.class);

		assertEquals("xyz789", account.passwd);
		assertTrue(server.loggedIn(account));
		assertEquals(String.valueOf(account.uid), User.getInstance().getUid());
		// Landing in MainActivity means the app logged in with the new password and kept it in
		// User.
		assertEquals("xyz789", User.getInstance().getPasswd());
	}
}
