package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.widget.dialog.JuBaoDialog;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.Members;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job: report a member (JuBaoDialog through OpenVideoControl.requestJuBaoMethod, from the member's profile). */
public class ReportTest extends AppTest {

	@Before
	public void freshProcess() throws Exception {
		new MeSwitchesTest().freshProcess();
	}

	/** the square's search, by the member's number: the profile opens */
	private static OtherPersonPhoto findMember(MainActivity main, Account other) {
		tap(main, R.id.iv_select);
		SearchActivity search = next(main, SearchActivity.class);
		type(search, R.id.edittext, other.cid);
		tap(search, R.id.btn_sure);
		return waitForNext(search, OtherPersonPhoto.class);
	}

	/** the profile's "more" menu, "report": the report dialog */
	private static JuBaoDialog openReport(OtherPersonPhoto profile) {
		tap(profile, R.id.more_iv);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_jubao).performClick();
		ShadowLooper.idleMainLooper();
		return (JuBaoDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void reportsAMemberWithTheChosenReason() {
		Account other = server.addAccount("13800138651", "abc123");
		Account me = server.addAccount("13800138652", "abc123");
		OtherPersonPhoto profile = findMember(MeSwitchesTest.verifiedMember(me), other);

		JuBaoDialog report = openReport(profile);
		// the reasons are the login's report list
		int[] buttons = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five, R.id.btn_six};
		for (int i = 0; i < buttons.length; i++) {
			Button b = report.findViewById(buttons[i]);
			assertEquals(i < server.reportReasons.size() ? View.VISIBLE : View.GONE, b.getVisibility());
			if (i < server.reportReasons.size()) assertEquals(server.reportReasons.get(i), b.getText().toString());
		}

		// mistake: a reason tapped, then the confirmation cancelled: nothing is sent
		report.findViewById(R.id.btn_two).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.money_public_cancelid).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(report.isShowing());
		assertTrue(server.members.reports.stream().noneMatch(r -> r.from == me.uid));

		report.findViewById(R.id.btn_two).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.money_public_trueid).performClick();
		waitForToast("举报已提交");
		assertFalse(report.isShowing());
		Members.Report r = server.members.reports.stream().filter(x -> x.from == me.uid).findFirst().get();
		assertEquals(other.uid, r.sid);
		assertEquals(server.reportReasons.get(1), r.reason);
	}
}
