/*
 * The test logs in, opens the cancel screen from the account page and checks that it shows the
 * logged-in phone number. It asks for a texted code and reads that code from the stub server. A
 * wrong code must leave the account open and logged in. The right code must remove the account on
 * the server, log it out, and clear autologin and the mobile number in the local User. Closing the
 * success dialog leads to the login screen.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: cancel the account (ZhuXiaoActivity), from the account page (PasswordManager). */
public class CancelAccountTest extends AppTest {

	@Test
	public void cancelsAccountWithTextedCode() {
		Account account = server.addAccount("13800138301", "abc123");
		MyFragmentMain page = openPasswordManager(login("13800138301", "abc123"));
		tap(page, R.id.zhuxiao);
		ZhuXiaoActivity cancel = next(page, ZhuXiaoActivity.class);
		TextView result = cancel.findViewById(R.id.zhuxiaofailresult);
		assertEquals("13800138301", ((TextView) cancel.findViewById(R.id.phone)).getText().toString());
		tap(cancel, R.id.btn_get_code);
		waitFor("code texted", () -> result.getText().toString().equals("验证码已发送到手机 13800138301"));
		// The code is read only after the screen reports it was texted, so the server has already
		// generated it.
		String code = server.smsCode("13800138301");

		// mistake: a wrong code
		type(cancel, R.id.ed_code, code.equals("000000") ? "111111" : "000000");
		// The typed wrong code is "111111" when the real code happens to be "000000", and "000000"
		// otherwise, so it always differs.
		tap(cancel, R.id.btn_sure);
		waitFor("wrong code", () -> result.getText().toString().equals(cancel.getString(R.string.code_error)));
		assertFalse(account.cancelled);
		assertTrue(server.loggedIn(account));

		type(cancel, R.id.ed_code, code);
		tap(cancel, R.id.btn_sure);
		waitFor("exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("像像帐号关闭成功!", shadowOf(dialog).getMessage().toString());
		assertTrue(account.cancelled);
		assertNull(server.account("13800138301"));
		assertFalse(server.loggedIn(account));
		assertFalse(User.getInstance().getAutologin());
		// The local User keeps an empty mobile, not the cancelled number.
		assertEquals("", User.getInstance().getMobile());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForNext(cancel, LoginActivity.class);
	}
}
