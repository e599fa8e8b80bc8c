package com.dallano.findyou.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.camera.CameraActivity;
import com.dallano.findyou.ui.issincere.AuthorHead;
import com.dallano.findyou.ui.issincere.AuthorIdcard;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.widget.cut.CutPhotoActivity;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Job: verification (AuthorIdcard, AuthorHead): ID card and liveness need the Megvii licence; the head photo goes up (UPFACE) and its review is pushed. */
public class VerificationTest extends AppTest {

	@Test
	public void idCardAndLivenessStopAtTheRefusedLicence() {
		server.addAccount("13800138631", "abc123");
		MainActivity main = login("13800138631", "abc123");
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.face_my);
		AuthorIdcard idcard = next(main, AuthorIdcard.class);
		// the licence stand-in refuses: the app says so and offers a retry or leaving
		waitFor("the licence answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联网授权失败！请检查网络是否正常", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the retry's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != refused && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(idcard.isFinishing());
		assertTrue(server.requests.stream().noneMatch(r -> r.contains("checkIdCard") || r.contains("compare")));
		assertEquals("0", User.getInstance().getIssincere());
	}

	@Test
	public void headPhotoIsUploadedAndShowsUnderReview() throws Exception {
		Account account = server.addAccount("13800138632", "abc123");
		MainActivity main = MeSwitchesTest.loginWithPush(account, "abc123");
		// the operator refused the head photo sent earlier: the verification goes back to that step
		server.profiles.refuseHead(account, "头像不清晰，请重新上传");
		waitFor("the refusal pushed", () -> User.getInstance().getCertFlag() == 2);
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.face_my);
		AuthorHead head = next(main, AuthorHead.class);

		// "upload a head photo", "take a photo": the camera hands its picture back, the crop screen gives it to AuthorHead
		shadowOf(head.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tap(head, R.id.up_photo);
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult camera = shadowOf(head).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		File picture = MyPhotoTest.photo(head, "camera_head.jpg");
		shadowOf(head).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra(CameraActivity.EXTRA_RESULT, picture.getAbsolutePath()));
		ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
		CutPhotoActivity cut = open(CutPhotoActivity.class, crop.intent);
		tap(cut, R.id.btn_sure);
		assertTrue(cut.isFinishing());
		// (the screens started for a result so far were handled above)
		while (shadowOf(head).getNextStartedActivity() != null) {
		}
		shadowOf(head).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());

		// uploaded: the photo card says it is under review
		MyPhotoManager photos = waitForNext(head, MyPhotoManager.class);
		assertTrue(head.isFinishing());
		waitFor("under review", () -> photos.getString(R.string.verify_two).equals(MyProfileTest.text(photos, R.id.shenhe_status)) && server.requests.stream().filter(r -> r.contains("/cert/index")).count() > 0);
		String headPath = server.profiles.of(account).headPath;
		assertEquals(4, server.profiles.of(account).certflag);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.upload(headPath.substring(headPath.indexOf("/upload/"))).data);
	}
}
