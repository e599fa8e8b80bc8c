package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.fragment.CommentDialogFragment;
import com.dallano.findyou.widget.ninegridlayout.NineGridTestLayout;
import com.dallano.stubserver.Account;
import com.dallano.stubserver.Moment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Jobs of the moments tab (tab 2): the feed, posting, detail, tips, one member's moments, notifications. */
public class MomentsTest extends AppTest {

	// ---- steps ----

	/** every shown text under v */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v == null || v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
		}
		return out;
	}

	/** the shown view under v with id whose texts include text, or null */
	static View find(View v, int id, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id && (text == null || texts(v).contains(text))) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id, text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** the shown view under v showing exactly text, or null */
	static View withText(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = withText(g.getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** a user's tap on v, over half a second after the last (the app drops quicker taps) */
	static void pressAfterPause(View v) {
		assertNotNull(v);
		try {
			Thread.sleep(650);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** taps the button showing text in the latest dialog */
	static void choose(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View b = withText(d.getWindow().getDecorView(), text);
		assertNotNull("no '" + text + "' in the dialog: " + texts(d.getWindow().getDecorView()), b);
		pressAfterPause(b);
	}

	/** the feed page (0 friends, 1 mine) of the moments tab */
	static View page(int which) {
		return MainActivity.getDynamicFragment().views.get(which);
	}

	/** the row of page showing text */
	static View row(View page, String text) {
		View r = find(page, R.id.dynamic_item_id, text);
		assertNotNull("no moment '" + text + "' in " + texts(page), r);
		return r;
	}

	/** logs in, has the operator approve the identity verification (push type 2), opens the moments tab */
	static MainActivity verifiedOnMoments(Account a) {
		MainActivity main = login(a.mobile, a.passwd);
		startPush(a);
		verify(a);
		tap(main, R.id.rl_dynamic_tab);
		return main;
	}

	static Account member(String mobile) {
		Account a = server.addAccount(mobile, "abc123");
		a.age = "28";
		return a;
	}

	static void befriend(Account a, Account b) {
		a.friends.add(b.uid);
		b.friends.add(a.uid);
	}

	// ---- jobs ----

	/** The feed shows friends' moments (text, pictures, likes); hide a friend's, report one, delete my own. */
	@Test
	public void feed() {
		Account me = member("13800140001");
		Account ann = member("13800140002");
		Account bob = member("13800140003");
		Account cat = member("13800140004");
		befriend(me, ann);
		befriend(me, bob);
		Moment spring = server.moments.post(ann, "春天来了", "https://m.server.example/upload/a/1.jpg|https://m.server.example/upload/a/2.jpg");
		server.moments.like(cat, spring);
		server.moments.post(bob, "周末去爬山", "");
		Moment mine = server.moments.post(me, "我的第一条动态", "");
		server.moments.post(cat, "陌生人的动态", "");

		MainActivity main = verifiedOnMoments(me);
		waitFor("friends' moments", () -> texts(page(0)).contains("春天来了") && texts(page(0)).contains("周末去爬山"));
		View row = row(page(0), "春天来了");
		assertEquals(2, ((NineGridTestLayout) row.findViewById(R.id.nine_grid_layout)).getChildCount());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise)).getText().toString());
		assertFalse(texts(page(0)).contains("陌生人的动态"));

		// hide Bob's moments
		pressAfterPause(row(page(0), "周末去爬山").findViewById(R.id.iv_more));
		choose("不看对方动态");
		choose(main.getString(R.string.trues));
		waitFor("Bob hidden", () -> server.moments.hides(me.uid, bob.uid) && !texts(page(0)).contains("周末去爬山"));

		// report Ann's
		pressAfterPause(row(page(0), "春天来了").findViewById(R.id.iv_more));
		choose("举报此条动态");
		choose(server.reportReasons.get(1));
		pressAfterPause(ShadowDialog.getLatestDialog().findViewById(R.id.money_public_trueid));
		waitForToast("举报已提交");
		assertEquals(List.of(me.uid + ": " + server.reportReasons.get(1)), spring.reports);

		// delete my own, on the page "mine"
		tap(main, R.id.rl_cricle_two);
		waitFor("my moments", () -> texts(page(1)).contains("我的第一条动态"));
		pressAfterPause(row(page(1), "我的第一条动态").findViewById(R.id.iv_more));
		choose(main.getString(R.string.trues));
		waitFor("deleted", () -> mine.deleted && !texts(page(1)).contains("我的第一条动态"));
	}

	/** On a friend's moment like and comment (a sensitive word is refused); in my moment's detail reply to a comment and delete one. */
	@Test
	public void detailCommentsAndLikes() {
		Account me = member("13800140011");
		Account ann = member("13800140012");
		befriend(me, ann);
		server.moments.words.add("微信");
		Moment hers = server.moments.post(ann, "新买的花", "");
		Moment mine = server.moments.post(me, "我的小猫", "");
		Moment.Comment annSays = server.moments.comment(ann, mine, "好可爱");
		server.moments.comment(ann, mine, "在哪买的");

		MainActivity main = verifiedOnMoments(me);
		waitFor("friends' moments", () -> texts(page(0)).contains("新买的花"));
		pressAfterPause(row(page(0), "新买的花").findViewById(R.id.ll_praise));
		waitFor("liked", () -> hers.likes.contains(me.uid));
		// the count shows when the like animation (a second) ends
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		waitFor("like shown", () -> "1".equals(((TextView) row(page(0), "新买的花").findViewById(R.id.tv_praise)).getText().toString()));

		pressAfterPause(row(page(0), "新买的花").findViewById(R.id.iv_comment));
		CommentDialogFragment box = (CommentDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogFragment");
		assertNotNull(box);
		// mistake: a sensitive word
		((TextView) box.getView().findViewById(R.id.comment_edittext)).setText("加我微信");
		pressAfterPause(box.getView().findViewById(R.id.comment_send));
		assertEquals("内容中含有敏感词\"微信\"，请更改！", toast());
		assertTrue(hers.comments.isEmpty());
		((TextView) box.getView().findViewById(R.id.comment_edittext)).setText("真漂亮");
		pressAfterPause(box.getView().findViewById(R.id.comment_send));
		waitFor("comment stored", () -> hers.comments.size() == 1);
		assertEquals("真漂亮", hers.comments.get(0).content);
		assertEquals(me.uid, hers.comments.get(0).sid);
		waitFor("comment shown", () -> texts(row(page(0), "新买的花")).contains("真漂亮"));

		// my moment's detail, from the page "mine"
		tap(main, R.id.rl_cricle_two);
		waitFor("my moments", () -> texts(page(1)).contains("我的小猫"));
		pressAfterPause(row(page(1), "我的小猫").findViewById(R.id.iv_comment));
		DynamicDetailActivity detail = next(main, DynamicDetailActivity.class);
		View decor = detail.getWindow().getDecorView();
		waitFor("comments", () -> find(decor, R.id.ll_comment_content, "好可爱") != null && find(decor, R.id.ll_comment_content, "在哪买的") != null);
		pressAfterPause(find(decor, R.id.ll_comment_content, "好可爱"));
		type(detail, R.id.comment_edittext, "谢谢");
		tap(detail, R.id.comment_send);
		waitFor("reply stored", () -> mine.comments.stream().anyMatch(k -> k.type == 2 && k.commentid == annSays.id && "谢谢".equals(k.content)));
		waitFor("reply shown", () -> withText(decor, "回复：谢谢") != null);

		find(decor, R.id.ll_comment_content, "在哪买的").performLongClick();
		ShadowLooper.idleMainLooper();
		pressAfterPause(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_label2));
		waitFor("comment deleted", () -> mine.comments.stream().noneMatch(k -> "在哪买的".equals(k.content)));
		waitFor("comment gone", () -> find(decor, R.id.ll_comment_content, "在哪买的") == null);
	}

	/** in the open tip dialog, picks the amount labelled label and tips */
	static void tipWith(String label) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		pressAfterPause(withText(dialog, label));
		pressAfterPause(dialog.findViewById(R.id.btn_reward));
	}

	/** Tip beans on a friend's moment (too few beans opens recharge); the tips on my moments in the reward list. */
	@Test
	public void tipsAndRewardList() {
		Account me = member("13800140021");
		Account ann = member("13800140022");
		Account bob = member("13800140023");
		befriend(me, ann);
		befriend(me, bob);
		me.beans = 60;
		Moment hers = server.moments.post(ann, "我的新画", "");
		Moment more = server.moments.post(ann, "再来一幅", "");
		Moment mine = server.moments.post(me, "海边日落", "");
		bob.beans = 10;
		assertTrue(server.moments.tip(bob, mine, 10));

		MainActivity main = verifiedOnMoments(me);
		waitFor("friends' moments", () -> texts(page(0)).contains("我的新画"));
		pressAfterPause(row(page(0), "我的新画").findViewById(R.id.iv_reward));
		tipWith("50像豆");
		waitFor("tipped", () -> hers.reward == 50);
		assertEquals(20, me.beans);
		assertEquals(50, ann.beans);
		waitFor("tip shown", () -> texts(row(page(0), "我的新画")).contains("打赏了50像豆"));

		// too few beans: the app offers to buy some
		pressAfterPause(row(page(0), "再来一幅").findViewById(R.id.iv_reward));
		tipWith("50像豆");
		waitFor("too few beans", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你的像豆不足，无法打赏！"));
		assertEquals(0, more.reward);
		assertEquals(20, me.beans);
		choose("购买像豆");
		next(main, com.dallano.findyou.ui.wallet.RechargeActivity.class);

		// Bob's tip on my moment
		tap(main, R.id.fragment_top_hb);
		RewardListActivity list = next(main, RewardListActivity.class);
		waitFor("tips on my moments", () -> texts(list.getWindow().getDecorView()).contains("打赏了10像豆"));
		assertTrue(texts(list.getWindow().getDecorView()).contains("海边日落"));
		waitFor("the count in the title", () -> texts(list.getWindow().getDecorView()).contains("我的动态收到1次打赏"));
	}

	/** the row of a list screen's ListView showing text */
	static View listRow(android.app.Activity screen, String text) {
		ViewGroup list = screen.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		throw new AssertionError("no row '" + text + "' in " + texts(list));
	}

	/** Others' comments and likes on my moments show as notifications; one opens its moment. */
	@Test
	public void notifications() {
		Account me = member("13800140031");
		Account ann = member("13800140032");
		Account bob = member("13800140033");
		befriend(me, ann);
		befriend(me, bob);
		Moment mine = server.moments.post(me, "樱花开了", "");
		server.moments.comment(ann, mine, "真美啊");
		server.moments.like(bob, mine);

		MainActivity main = verifiedOnMoments(me);
		tap(main, R.id.rl_cricle_two);
		waitFor("news bar", () -> texts(page(1)).contains("2条新消息"));
		pressAfterPause(page(1).findViewById(R.id.tv_news));
		DynamicNewsActivity news = next(main, DynamicNewsActivity.class);
		waitFor("notifications", () -> texts(news.getWindow().getDecorView()).contains("真美啊"));
		android.widget.ListView rows = news.findViewById(R.id.listview);
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		pressAfterPause(listRow(news, "真美啊"));
		DynamicDetailActivity detail = next(news, DynamicDetailActivity.class);
		assertEquals(mine.did, detail.getIntent().getLongExtra("id", 0));
		waitFor("the moment", () -> texts(detail.getWindow().getDecorView()).contains("樱花开了") && texts(detail.getWindow().getDecorView()).contains("真美啊"));
	}

	/** A friend's moments (DynamicOtherActivity), from their profile opened in the feed. */
	@Test
	public void oneMembersMoments() {
		Account me = member("13800140041");
		Account ann = member("13800140042");
		befriend(me, ann);
		server.profiles.approve(ann);
		server.moments.post(ann, "第一次做蛋糕", "");
		server.moments.post(ann, "周末读书", "");

		MainActivity main = verifiedOnMoments(me);
		waitFor("friends' moments", () -> texts(page(0)).contains("周末读书"));
		pressAfterPause(row(page(0), "周末读书").findViewById(R.id.headIv));
		OtherPersonPhoto profile = next(main, OtherPersonPhoto.class);
		waitFor("moment count", () -> "2".equals(((TextView) profile.findViewById(R.id.tv_dynamic_num)).getText().toString()));
		tap(profile, R.id.ll_dynamic);
		DynamicOtherActivity zone = next(profile, DynamicOtherActivity.class);
		waitFor("her moments", () -> texts(zone.getWindow().getDecorView()).containsAll(List.of("第一次做蛋糕", "周末读书")));

		// she ends the friendship: her moments are closed to me
		ann.friends.remove(me.uid);
		me.friends.remove(ann.uid);
		zone.finish();
		tap(profile, R.id.ll_dynamic);
		DynamicOtherActivity closed = next(profile, DynamicOtherActivity.class);
		waitFor("refused", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(closed.getString(R.string.remove_friend_relation)));
	}

	/** a picture file as the gallery holds it */
	static java.io.File picture(String name, int w, int h) throws Exception {
		java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	static com.luck.picture.lib.entity.LocalMedia media(java.io.File f, String mime, int w, int h, long duration) {
		com.luck.picture.lib.entity.LocalMedia m = new com.luck.picture.lib.entity.LocalMedia();
		m.setRealPath(f.getAbsolutePath());
		m.setPath(f.getAbsolutePath());
		m.setMimeType(mime);
		m.setWidth(w);
		m.setHeight(h);
		m.setDuration(duration);
		return m;
	}

	/** opens the composer from the moments tab */
	static SendDynamicActivity compose(MainActivity main) {
		tap(main, R.id.fragment_top_camera);
		return next(main, SendDynamicActivity.class);
	}

	/** taps the composer's "+" tile and picks the source showing text */
	static void addMedia(SendDynamicActivity send, String source) {
		android.widget.GridView grid = send.findViewById(R.id.senddynamic_gridview);
		// the picker drops opens within 600 ms of the device clock's last one (or of its start):
		// the user takes a second
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		pressAfterPause(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.adapter_imageview));
		choose(source);
	}

	static void publish(SendDynamicActivity send) {
		pressAfterPause(send.getTopRightView());
		assertTrue(send.isFinishing());
	}

	/** Post text with two pictures and text with a video; each shows in "mine"; the daily quota stops the fourth post. */
	@Test
	public void postsPicturesAndVideo() throws Exception {
		Account me = member("13800140051");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
		// the phone's storage has room
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		MainActivity main = verifiedOnMoments(me);
		tap(main, R.id.rl_cricle_two);

		// text and two pictures from the gallery (PictureSelector hands back what was picked)
		SendDynamicActivity send = compose(main);
		type(send, R.id.senddynamic_edt, "新家的阳台");
		addMedia(send, "从相册选择");
		assertEquals(com.luck.picture.lib.basic.PictureSelectorSupporterActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
		java.io.File a = picture("a.png", 64, 48), b = picture("b.png", 32, 32);
		com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
				.onResult(new ArrayList<>(List.of(media(a, "image/png", 64, 48, 0), media(b, "image/png", 32, 32, 0))));
		ShadowLooper.idleMainLooper();
		publish(send);
		waitFor("posted", () -> server.moments.of(me.uid).size() == 1);
		Moment pics = server.moments.of(me.uid).get(0);
		assertEquals("新家的阳台", pics.content);
		String[] urls = pics.pics.split("\\|");
		assertEquals(2, urls.length);
		assertEquals("64_48", pics.psize);
		assertEquals(java.nio.file.Files.size(a.toPath()), server.upload(java.net.URI.create(urls[0]).getPath()).data.length);
		waitFor("shown in mine", () -> find(page(1), R.id.dynamic_item_id, "新家的阳台") != null
				&& ((NineGridTestLayout) row(page(1), "新家的阳台").findViewById(R.id.nine_grid_layout)).getChildCount() == 2);

		// text and a video from the camera (its result comes back to the composer)
		send = compose(main);
		type(send, R.id.senddynamic_edt, "海浪");
		addMedia(send, "拍摄视频");
		java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		java.nio.file.Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4});
		Intent camera = shadowOf(send).getNextStartedActivity();
		assertEquals(com.luck.picture.lib.basic.PictureSelectorTransparentActivity.class.getName(), camera.getComponent().getClassName());
		Intent shot = new Intent();
		shot.putParcelableArrayListExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION,
				new ArrayList<>(List.of(media(clip, "video/mp4", 720, 1280, 8000))));
		shadowOf(send).receiveResult(camera, android.app.Activity.RESULT_OK, shot);
		ShadowLooper.idleMainLooper();
		publish(send);
		waitFor("video posted", () -> server.moments.of(me.uid).size() == 2);
		Moment video = server.moments.of(me.uid).get(0);
		assertEquals(3, video.dtype);
		assertEquals(8, video.duration);
		assertEquals(16, server.upload(java.net.URI.create(video.pics).getPath()).data.length);
		waitFor("video shown in mine", () -> find(page(1), R.id.dynamic_item_id, "海浪") != null
				&& row(page(1), "海浪").findViewById(R.id.fr_video_image).getVisibility() == View.VISIBLE);

		// the third post of the day uses the quota up: the fourth is stopped
		send = compose(main);
		type(send, R.id.senddynamic_edt, "今天第三条");
		publish(send);
		waitFor("third posted", () -> server.moments.of(me.uid).size() == 3);
		tap(main, R.id.fragment_top_camera);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.send_max_count)));
		assertEquals(3, server.moments.of(me.uid).size());
	}

	/** The verification gate: an unverified member gets the verify-first dialog instead of the composer. */
	@Test
	public void postingNeedsVerification() {
		Account me = member("13800140052");
		MainActivity main = login(me.mobile, me.passwd);
		tap(main, R.id.rl_dynamic_tab);
		tap(main, R.id.fragment_top_camera);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("身份认证后才能发布动态"));
		assertTrue(server.moments.of(me.uid).isEmpty());
	}

	/** Logged out: the moments tab shows the newest moments of all (NOLOGINDYNAMIC). */
	@Test
	public void loggedOutFeed() {
		Account ann = member("13800140061");
		server.moments.post(ann, "大家好，我是新来的", "");
		// a fresh start on a phone where nobody logged in (the settings say so; the test process
		// still holds the last test's login in memory)
		User.getInstance().setAutologin(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(SplashActivity.ISCLICKASTERISK, -1);
		MainActivity main = open(MainActivity.class, intent);
		tap(main, R.id.rl_dynamic_tab);
		waitFor("public moments", () -> texts(page(0)).contains("大家好，我是新来的"));
		assertTrue(server.requests.stream().anyMatch(r -> r.endsWith("/V200/dynamic/noLogin/")));
	}

	/** a recycled picture grid that showed one picture fills its row again for several */
	@Test
	public void recycledPictureGridFillsItsRow() {
		LoginActivity screen = open(LoginActivity.class);
		android.widget.FrameLayout parent = new android.widget.FrameLayout(screen);
		NineGridTestLayout grid = new NineGridTestLayout(screen);
		parent.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		grid.setUrlList(List.of("https://m.app.example/a.jpg"), "800_600", "");
		layOut(parent);
		assertTrue(grid.getWidth() < 1080);
		grid.setUrlList(List.of("https://m.app.example/a.jpg", "https://m.app.example/b.jpg", "https://m.app.example/c.jpg"), "", "");
		layOut(parent);
		assertEquals(1080, grid.getWidth());
	}

	/** two layout passes of a 1080 px wide row: the grid sets its own size while laying out */
	private static void layOut(ViewGroup parent) {
		for (int pass = 0; pass < 2; pass++) {
			parent.requestLayout();
			parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			parent.layout(0, 0, 1080, parent.getMeasuredHeight());
		}
	}
}
