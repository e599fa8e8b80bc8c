package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job: edit my profile card (Me tab "my info": MyFragmentMain type 1, MyInformation). */
public class MyProfileTest extends AppTest {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** the Me tab's "my info" row opens the card; it shows once GETINFORMATION has answered */
	private static MyFragmentMain openCard(MainActivity main, String job) {
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.myziliao_relative);
		MyFragmentMain card = next(main, MyFragmentMain.class);
		waitFor("the card", () -> job.equals(text(card, R.id.work_content)));
		return card;
	}

	/** the job row's edit dialog: types the text and taps OK; answers the dialog's hint line */
	private static TextView editJob(MyFragmentMain card, String job) {
		tap(card, R.id.relative_work);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_contact_item)).setText(job);
		edit.findViewById(R.id.button_ok).performClick();
		ShadowLooper.idleMainLooper();
		return edit.findViewById(R.id.text_zhuceinfo);
	}

	@Test
	public void changesJobEducationMarriageAndHeight() {
		Account account = server.addAccount("13800138601", "abc123");
		account.height = "170";
		account.education = "3";
		account.marry = "0";
		account.vocation = "教师";
		MainActivity main = login("13800138601", "abc123");
		MyFragmentMain card = openCard(main, "教师");
		assertEquals("170cm", text(card, R.id.height_content));
		assertEquals("本科", text(card, R.id.education_content));
		assertEquals("单身", text(card, R.id.marry_content));

		// mistake: a job of emoji only; the dialog says so and nothing is sent
		TextView hint = editJob(card, "\uD83D\uDE00\uD83D\uDE00");
		assertEquals(card.getString(R.string.emoj_name), hint.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
		assertEquals("教师", account.vocation);

		// a job the server refuses (a contact number in it): the old job is shown again
		editJob(card, "qq123456");
		waitForToast("职业中禁含敏感词");
		assertEquals("教师", text(card, R.id.work_content));
		assertEquals("教师", account.vocation);

		editJob(card, "工程师");
		waitFor("job saved", () -> "工程师".equals(account.vocation) && "工程师".equals(text(card, R.id.work_content)));
		pick(card.findViewById(R.id.relative_height), 2);
		waitFor("height saved", () -> "172cm".equals(text(card, R.id.height_content)));
		pick(card.findViewById(R.id.relative_education), 1);
		waitFor("education saved", () -> "硕士".equals(text(card, R.id.education_content)));
		pick(card.findViewById(R.id.relative_marry), 1);
		waitFor("marriage saved", () -> "已婚".equals(text(card, R.id.marry_content)));
		assertEquals("172", account.height);
		assertEquals("4", account.education);
		assertEquals("1", account.marry);

		// reopened, the card shows what the server kept
		card.finish();
		MyFragmentMain again = openCard(main, "工程师");
		assertEquals("172cm", text(again, R.id.height_content));
		assertEquals("硕士", text(again, R.id.education_content));
		assertEquals("已婚", text(again, R.id.marry_content));
		assertTrue(again.getMyInformation().isVisible());
	}

	/** no job given yet: the job row shows the placeholder, not a blank */
	@Test
	public void showsPlaceholderForMissingJob() {
		Account account = server.addAccount("13800138609", "abc123");
		account.education = "3";
		MainActivity main = login("13800138609", "abc123");
		openCard(main, "未填写");
	}
}
