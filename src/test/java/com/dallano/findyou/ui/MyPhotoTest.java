package com.dallano.findyou.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.camera.CameraActivity;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.ui.wallet.RechargeActivity;
import com.dallano.findyou.widget.cut.CutPhotoActivity;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.stubserver.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.YearMonth;

/** Job: my photo card (MyPhotoManager): a new avatar (CutPhotoActivity, UPDATEFACE) and the self-description (ModifyPhotoDesActivity). */
public class MyPhotoTest extends AppTest {
	/** the main screen of the test's login */
	static MainActivity main;

	@Before
	public void freshProcess() throws Exception {
		new MeSwitchesTest().freshProcess();
	}

	/** a verified member taps the face on the Me tab: the photo card opens and loads the cert info */
	static MyPhotoManager openPhotos(Account account) {
		main = MeSwitchesTest.verifiedMember(account);
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.face_my);
		MyPhotoManager photos = next(main, MyPhotoManager.class);
		waitFor("cert info", () -> "已通过认证".equals(MyProfileTest.text(photos, R.id.shenhe_status)));
		return photos;
	}

	/** a photo as the camera would leave it */
	static File photo(Activity screen, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 80));
		File file = new File(screen.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** "change avatar", confirm, "take a photo": the camera hands its picture back, the crop screen opens and is confirmed */
	private static CutPhotoActivity changeAvatar(MyPhotoManager photos, File picture) {
		shadowOf(photos.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tap(photos, R.id.tab_top_right_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.money_public_trueid).performClick();
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra(CameraActivity.EXTRA_RESULT, picture.getAbsolutePath()));
		ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(CutPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
		CutPhotoActivity cut = open(CutPhotoActivity.class, crop.intent);
		tap(cut, R.id.btn_sure);
		return cut;
	}

	@Test
	public void changesAvatarAndDescription() throws Exception {
		Account account = server.addAccount("13800138621", "abc123");
		MyPhotoManager photos = openPhotos(account);

		tap(photos, R.id.rl_photo_desiption);
		ModifyPhotoDesActivity des = next(photos, ModifyPhotoDesActivity.class);
		type(des, R.id.comment_content, "喜欢爬山和摄影");
		tap(des, R.id.tab_top_right_button);
		waitFor("description saved", des::isFinishing);
		assertEquals("喜欢爬山和摄影", server.profiles.of(account).descrip);

		File picture = photo(photos, "camera_face.jpg");
		CutPhotoActivity cut = changeAvatar(photos, picture);
		waitFor("avatar uploaded", cut::isFinishing);
		String newFace = server.profiles.of(account).newFace;
		assertTrue(newFace, newFace.startsWith("https://m.server.example/upload/"));
		// the cropped picture (written over the camera's file) is what the server got
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.upload(newFace.substring(newFace.indexOf("/upload/"))).data);
		shadowOf(photos).receiveResult(cut.getIntent(), shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		assertEquals(photos.getString(R.string.verify_four), MyProfileTest.text(photos, R.id.shenhe_status));
		assertEquals(newFace, User.getInstance().getAuthorBean().getPath());

		// the operator approves the new face (push type 6): it becomes the member's face
		server.profiles.reviewFace(account, true);
		waitFor("new face approved", () -> photos.getString(R.string.verify_one).equals(MyProfileTest.text(photos, R.id.shenhe_status)));
		assertEquals(newFace, User.getInstance().getFace());
		assertEquals(newFace, account.face);

		// reopened, the card shows the description the server kept
		photos.finish();
		tap(main, R.id.face_my);
		MyPhotoManager again = next(main, MyPhotoManager.class);
		waitFor("cert info again", () -> "喜欢爬山和摄影".equals(MyProfileTest.text(again, R.id.my_photo_value_des)));
		assertEquals(again.getString(R.string.verify_one), MyProfileTest.text(again, R.id.shenhe_status));
	}

	@Test
	public void paidChangeWithoutBeansOpensRecharge() throws Exception {
		Account account = server.addAccount("13800138622", "abc123");
		// this month's free change was used before, and a bean is left
		server.profiles.of(account).freeChangeMonth = YearMonth.now().toString();
		account.beans = 1;
		MyPhotoManager photos = openPhotos(account);
		// the bean is spent elsewhere while the card is open
		account.beans = 0;
		CutPhotoActivity cut = changeAvatar(photos, photo(photos, "camera_paid.jpg"));
		// the picker closed when the camera was chosen; the next bottom dialog is the server's answer
		waitFor("the recharge offer", () -> ShadowDialog.getLatestDialog() instanceof ButtonToTopDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(server.requests.stream().anyMatch(r -> r.endsWith("/v220/cert/updateFace/")));
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(cut).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cut.isFinishing());
		assertEquals("", server.profiles.of(account).newFace);
		assertEquals(0, account.beans);
	}
}
