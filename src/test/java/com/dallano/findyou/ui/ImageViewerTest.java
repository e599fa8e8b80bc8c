/*
 * Two viewer tests. The first feeds SendDynamicActivity three generated PNGs through
 * onActivityResult, opens the pager on the second one, pages through and deletes one. It then
 * hands the pager's result back with REQUEST_DEL_IMAGE so the editor's grid shrinks. The second
 * posts a two-picture moment with MomentsTest's helpers, presses the second grid cell, and checks
 * the browser's URL list, starting page and paging. picture writes each test image to the app's
 * external cache dir.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.dallano.common.widget.PinchImageViewPager;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.multimageselect.ImagePagerActivity;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.widget.ninegridlayout.NineGridTestLayout;
import androidx.viewpager.widget.ViewPager;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job: the image viewers. ImagePagerActivity (the kept copy, multimageselect) from the moment editor's picture grid. */
public class ImageViewerTest extends AppTest {

	@Test
	public void pagerDeletesOneAndHandsBackTheRest() throws Exception {
		Account account = server.addAccount("13800138701", "abc123");
		// The account is marked verified (issincere 1) before login.
		account.issincere = "1";
		MainActivity main = login("13800138701", "abc123");
		tap(main, R.id.rl_dynamic_tab);
		tap(main, R.id.fragment_top_camera);
		SendDynamicActivity send = next(main, SendDynamicActivity.class);
		// the album hands back three pictures (request 129)
		ArrayList<String> pics = new ArrayList<>();
		// Each colour gives its own file, so the three paths differ.
		for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE}) pics.add(picture(send, color));
		// Calls the result handler directly with request 129 and the album's select_result key, as
		// the album screen would return it.
		send.onActivityResult(129, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", pics));
		GridView grid = send.findViewById(R.id.senddynamic_gridview);
		// The grid keeps one extra tile for adding, so three pictures give four items.
		assertEquals("three pictures and the add tile", 4, grid.getAdapter().getCount());

		// tap the second picture: the viewer opens on it
		Thread.sleep(700);
		// getView with a null convertView builds the cell at position 1, the second picture.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.adapter_imageview).performClick();
		ImagePagerActivity pager = next(send, ImagePagerActivity.class);
		TextView title = pager.findViewById(R.id.page_tab_title);
		// The title shows the 1-based page over the count, so item 1 of 3 reads 2/3.
		assertEquals("2/3", title.getText().toString());
		PinchImageViewPager pages = pager.findViewById(R.id.pager);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());
		pages.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals("1/3", title.getText().toString());

		// delete the first: the dialog's first button
		tap(pager, R.id.page_tab_top_right_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's first button has view id 0, which is how it is found here.
		dialog.findViewById(0).performClick();
		// Once item 0 is removed, the pager shows the old second picture as 1 of 2.
		assertEquals("1/2", title.getText().toString());
		assertEquals(2, pages.getAdapter().getCount());

		// back hands the rest to the editor
		tap(pager, R.id.page_tab_top_left_button);
		assertTrue(pager.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		Intent result = shadowOf(pager).getResultIntent();
		// The result carries the two remaining paths in their order, the former second and third.
		assertEquals(pics.subList(1, 3), result.getStringArrayListExtra("select_result"));
		// Delivered to the editor the way the system would hand over the pager's result.
		send.onActivityResult(SendDynamicActivity.REQUEST_DEL_IMAGE, shadowOf(pager).getResultCode(), result);
		// Two pictures plus the add tile.
		assertEquals(3, grid.getAdapter().getCount());
		List<Object> shown = new ArrayList<>();
		// The first two grid items are the path strings themselves, so they compare equal to the
		// sublist.
		for (int i = 0; i < 2; i++) shown.add(grid.getAdapter().getItem(i));
		assertEquals(pics.subList(1, 3), shown);
	}

	/** BrowseActivity2 from the moments feed: a friend's moment of two pictures opens on the tapped one and pages to the other. */
	@Test
	public void browserPagesAMomentsPictures() {
		Account me = MomentsTest.member("13800138711");
		Account ann = MomentsTest.member("13800138712");
		MomentsTest.befriend(me, ann);
		// Two URLs joined by a pipe, the form the post takes and the one the test later splits to
		// compare against originUrls.
		String pics = "https://m.server.example/upload/b/1.jpg|https://m.server.example/upload/b/2.jpg";
		server.moments.post(ann, "两张照片", pics);
		MainActivity main = MomentsTest.verifiedOnMoments(me);
		waitFor("the moment", () -> MomentsTest.texts(MomentsTest.page(0)).contains("两张照片"));
		NineGridTestLayout grid = MomentsTest.row(MomentsTest.page(0), "两张照片").findViewById(R.id.nine_grid_layout);
		// One grid child per picture.
		assertEquals(2, grid.getChildCount());
		// the viewer drops opens within a second of the last
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// Presses index 1, the second picture.
		MomentsTest.pressAfterPause(grid.getChildAt(1));
		BrowseActivity2 browser = next(main, BrowseActivity2.class);
		// The browser receives the URLs in posted order under originUrls.
		assertEquals(java.util.Arrays.asList(pics.split("\\|")), browser.getIntent().getStringArrayListExtra("originUrls"));
		ViewPager pages = browser.findViewById(R.id.pager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals("opens on the tapped picture", 1, pages.getCurrentItem());
		pages.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, pages.getCurrentItem());
		pages.setCurrentItem(1);
		assertEquals(1, pages.getCurrentItem());
	}

	/** a photo in the phone's gallery */
	private static String picture(Activity screen, int color) throws Exception {
		// A 40 by 30 bitmap filled with one colour, saved as a lossless PNG at quality 100.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// The file name carries the colour in hex, so the three files do not collide.
		File f = new File(screen.getExternalCacheDir(), "DCIM_" + Integer.toHexString(color) + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}
}
