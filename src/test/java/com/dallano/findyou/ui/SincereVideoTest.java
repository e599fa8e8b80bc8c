/*
 * Takes a demoted member from a refused profile edit to a sincere video waiting for review. The
 * photos page comes from MyPhotoTest. After the server demotes the account, saving a description
 * brings up a dialog whose button opens AuthorVideoActivity. A recording is simulated by writing
 * bytes to a cache file and passing its path to RecorderVideoActivity's finish callback. The
 * upload is checked by comparing the server's stored bytes with those written.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.ui.issincere.AuthorVideoActivity;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.ui.issincere.RecorderVideoActivity;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Job: a demoted member re-activates with a sincere video (the JQ dialog, AuthorVideoActivity, the upload to m.app.example). */
public class SincereVideoTest extends AppTest {

	@Test
	public void demotedMemberSendsVideoForReview() throws Exception {
		Account account = server.addAccount("13800138641", "abc123");
		MyPhotoManager photos = MyPhotoTest.openPhotos(account);
		// the operator demotes the member; the next change of the description is refused with the JQ dialog
		server.profiles.demote(account);
		tap(photos, R.id.rl_photo_desiption);
		ModifyPhotoDesActivity des = next(photos, ModifyPhotoDesActivity.class);
		type(des, R.id.comment_content, "周末常去跑步");
		tap(des, R.id.tab_top_right_button);
		// The latest dialog must be showing and contain btn_save, which picks out this dialog
		// among any shown earlier.
		waitFor("the JQ dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_save) != null);
		Dialog jq = ShadowDialog.getLatestDialog();
		assertEquals(des.getString(R.string.mobile_jihuo), ((TextView) jq.findViewById(R.id.btn_save)).getText().toString());
		// The refused edit leaves the server's description empty.
		assertEquals("", server.profiles.of(account).descrip);
		jq.findViewById(R.id.btn_save).performClick();
		AuthorVideoActivity video = next(des, AuthorVideoActivity.class);
		// The button text tracks the video state: upload_video before recording,
		// upload_change_video once a file is set, and mobile_jihuo_loading after a submit.
		waitFor("the video state", () -> video.getString(R.string.upload_video).equals(MyProfileTest.text(video, R.id.up_video_photo)));

		// mistake: submit before recording
		tap(video, R.id.tab_top_right_button);
		// Submitting without a file only shows a toast; the page stays as it was.
		assertEquals(video.getString(R.string.upload_video_two), toast());

		// the user records (camera and microphone allowed); no camera on the JVM: the recorder hands over its file as MovieRecorderView does
		shadowOf(video.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		tap(video, R.id.up_video_photo);
		RecorderVideoActivity recorder = next(video, RecorderVideoActivity.class);
		File file = new File(video.getCacheDir(), "sincere.mp4");
		byte[] bytes = "five seconds of the member".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);
		// Called with the file path and a 640 by 480 size, as the recorder would after recording.
		recorder.onRecordFinish(file.getAbsolutePath(), 640, 480);
		ShadowLooper.idleMainLooper();
		assertEquals(video.getString(R.string.upload_change_video), MyProfileTest.text(video, R.id.up_video_photo));

		tap(video, R.id.tab_top_right_button);
		waitFor("under review", () -> video.getString(R.string.mobile_jihuo_loading).equals(MyProfileTest.text(video, R.id.up_video_photo)));
		String url = server.profiles.of(account).sincereVideo;
		assertTrue(url, url.startsWith("https://m.app.example/upload/"));
		// The upload is looked up by the URL's path from /upload/ on, and must hold exactly the
		// bytes written.
		assertArrayEquals(bytes, server.upload(url.substring(url.indexOf("/upload/"))).data);
		// After submission the account's sincereFlag is still 0.
		assertEquals(0, server.profiles.of(account).sincereFlag);
	}
}
