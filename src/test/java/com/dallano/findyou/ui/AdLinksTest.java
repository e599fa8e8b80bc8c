package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.utils.JavaScriptObject;
import com.dallano.stubserver.Account;

import org.junit.Test;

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

		// mistakes: a profile link without its uid, a form the app doesn't know: nothing opens
		bridge.clickAdsGo("goOtherPerson");
		bridge.clickAdsGo("goSomewhere_1");
		assertNull(shadowOf(page).getNextStartedActivity());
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
