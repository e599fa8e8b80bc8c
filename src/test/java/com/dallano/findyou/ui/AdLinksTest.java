package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dallano.findyou.adapter.AllMemberAdapter;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.fragment.ListDynamicView;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.fragment.VideosFragment;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.JavaScriptObject;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Job (part of the ad fallbacks): BaiduMobAdsControl.clickAdsGo routes each link form to its screen.
 * The links come from an H5 page's script through the page's bridge (XiangXiang.clickAdsGo), here the
 * user agreement page from About.
 */
public class AdLinksTest extends AppTest {

	@Test
	public void linksOpenTheirScreens() throws Exception {
		Account me = server.addAccount("13800138801", "abc123");
		me.issincere = "1";
		Account other = server.addAccount("13800138802", "abc123");
		MainActivity main = login("13800138801", "abc123");
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.setting_about);
		MyFragmentMain about = next(main, MyFragmentMain.class);
		tap(about, R.id.yonhuxieyi);
		UserAgreeMent page = next(about, UserAgreeMent.class);
		JavaScriptObject bridge = (JavaScriptObject) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("XiangXiang");
		assertNotNull("the page has no bridge", bridge);

		Intent web = link(page, bridge, "https://m.app.example/act/42", UserAgreeMent.class);
		assertEquals("6", web.getStringExtra(UserAgreeMent.TYPE));
		assertEquals("https://m.app.example/act/42", JSON.parseObject(web.getStringExtra("object")).getString("loader_url"));
		assertEquals(String.valueOf(other.uid), link(page, bridge, "goOtherPerson_" + other.uid, OtherPersonPhoto.class).getStringExtra(OtherPersonPhoto.UID));
		assertEquals(String.valueOf(other.uid), link(page, bridge, String.valueOf(other.uid), OtherPersonPhoto.class).getStringExtra(OtherPersonPhoto.UID));
		assertEquals(String.valueOf(other.uid), link(page, bridge, "goChat_" + other.uid, ChatActivity.class).getStringExtra(ChatActivity.UID));
		assertEquals(false, link(page, bridge, "goVideos", VideosActivity.class).getBooleanExtra("isk", true));
		Thread.sleep(1100);
		assertEquals(true, link(page, bridge, "goVideosKg", VideosActivity.class).getBooleanExtra("isk", false));
		// the list's own start helper opens the same screen
		Thread.sleep(1100);
		VideosFragment.startActivity(page, true);
		assertEquals(VideosActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// play links with one part fewer than their optional flag needs still open the player
		Utils.thLastClick = 0;
		assertEquals("v.mp4", link(page, bridge, "goPlayVideo_" + other.uid + "_v.mp4_1", PlayVideoActivity.class).getStringExtra("path"));
		Utils.thLastClick = 0;
		assertTrue(link(page, bridge, "goPlayVideoKg_" + other.uid + "_7_v.mp4_1", PlayVideoActivity.class).getBooleanExtra("iskg", false));

		// mistakes: a profile link without its uid, a form the app doesn't know: nothing opens
		bridge.clickAdsGo("goOtherPerson");
		bridge.clickAdsGo("goSomewhere_1");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/**
	 * The fallbacks: the operator turns toutiao and GDT feed ads on (a slot every 2 member rows on the
	 * square, every 3 moments in the feed); their SDK stand-ins report no ad, so the recommended list and the
	 * moments feed show their own members and moments, with no ad row.
	 */
	@Test
	public void listsShowTheirOwnContentWhenNoAdComes() {
		server.background.adSettings.put("index/index", "2|0|0|0|1|1");
		server.background.adSettings.put("dynamic/friend", "3|0|0|0|1|1");
		List<Long> women = new ArrayList<>();
		for (int i = 0; i < 4; i++) women.add(0, server.members.add("0", 22 + i, "3", "0", "11", "1101", "北京").account.uid);
		Account me = MomentsTest.member("13800138811");
		me.sex = "1";
		Account ann = MomentsTest.member("13800138812");
		MomentsTest.befriend(me, ann);
		List<String> moments = List.of("早安", "午饭", "散步", "晚安");
		for (String m : moments) server.moments.post(ann, m, "");

		MainActivity main = MomentsTest.verifiedOnMoments(me);
		ListDynamicView feed = (ListDynamicView) MomentsTest.page(0);
		waitFor("the moments", () -> feed.getUser().size() == 4);
		// the stand-ins answer no ad: the feed holds Ann's four moments, newest first, and nothing between them
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		List<String> shown = new ArrayList<>();
		for (DynamicBean d : feed.getUser()) shown.add(d.getUid() == ann.uid ? d.getContent() : "ad " + d.getUid());
		assertEquals(List.of("晚安", "散步", "午饭", "早安"), shown);
		assertEquals(4, feed.friendListview.getAdapter().getCount()
				- feed.friendListview.getHeaderViewsCount() - feed.friendListview.getFooterViewsCount());

		tap(main, R.id.rl_xiang_tab);
		IndexFragment index = MainActivity.getIndexFragment();
		AllMemberAdapter members = index.getOnLineMemberAdapter();
		waitFor("the members", () -> members != null && DiscoverySteps.uids(members, o -> ((XXDao) o).getUid()).equals(women));
		assertEquals("two rows of two", 2, members.getCount());
		// row 2 has the ad slot: it stays empty
		View row = members.getView(1, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.ads_layout).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.top_image_two).getVisibility());
	}

	/**
	 * Own ads: the operator places an own ad in the feed and turns own ads on there (a slot every 3
	 * moments); the feed shows it, a tap follows its link, and the click is kept for the statistics (TONGJI)
	 */
	@Test
	public void anOwnAdShowsAndItsTapIsCounted() {
		server.background.adSettings.put("dynamic/friend", "3|0|1|0|0|0");
		Account me = MomentsTest.member("13800138821");
		Account ann = MomentsTest.member("13800138822");
		MomentsTest.befriend(me, ann);
		String ad = server.background.placeAd("dynamic/friend", false, "像像活动", png(), "goOtherPerson_" + ann.uid).getString("id");
		for (String m : List.of("早安", "午饭", "散步", "晚安")) server.moments.post(ann, m, "");

		MainActivity main = MomentsTest.verifiedOnMoments(me);
		ListDynamicView feed = (ListDynamicView) MomentsTest.page(0);
		waitFor("the own ad in the feed", () -> feed.getUser().stream().anyMatch(d -> d.getAdsBean() != null && d.getAdsBean().isMyAds()));
		int at = 0;
		while (feed.getUser().get(at).getAdsBean() == null) at++;
		assertEquals(ad, feed.getUser().get(at).getAdsBean().getAdSelfBean().getId());
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) feed.friendListview.getAdapter()).getWrappedAdapter();
		rows.getView(at, null, feed.friendListview).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherPersonPhoto.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(ann.uid), profile.getStringExtra(OtherPersonPhoto.UID));
		List<com.dallano.findyou.bean.greenDao.AdvSelf> kept = com.dallano.findyou.db.DaoInstance.getInstance()
				.getDaoSession(main).getAdvSelfDao().loadAll();
		assertTrue(kept.stream().anyMatch(e -> e.getAid() == Long.parseLong(ad) && e.getIsclick() == 1));
	}

	/** the page's script calls the bridge with link; answers the screen the app opened */
	private static Intent link(UserAgreeMent page, JavaScriptObject bridge, String link, Class<?> expected) {
		bridge.clickAdsGo(link);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertNotNull(link + " opened nothing", intent);
		assertEquals(link, expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
