package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.JavaScriptObject;
import com.dallano.findyou.utils.Utils;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs: share the app or my page, about / agreements / H5 pages with the version check and the JS bridge, customer service. */
public class MePagesTest extends AppTest {

	/** the page a WebView of screen was asked to load */
	private static String loaded(UserAgreeMent screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** what the server serves at url, as the WebView would fetch it */
	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static long count(String path) {
		return server.requests.stream().filter(r -> r.endsWith(path)).count();
	}

	@Test
	public void aboutPagesAndVersionCheck() throws Exception {
		server.addAccount("13800138521", "abc123");
		Account other = server.addAccount("13800138524", "abc123");
		MainActivity main = login("13800138521", "abc123");
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.setting_about);
		MyFragmentMain about = next(main, MyFragmentMain.class);
		tap(about, R.id.yonhuxieyi);
		UserAgreeMent terms = next(about, UserAgreeMent.class);
		assertEquals("https://m.server.example/index/yonghuxieyi/", loaded(terms));
		assertTrue(fetch(loaded(terms)).contains("<h1>用户协议</h1>"));
		// the page's script calls goChat on the WebView's bridge thread: the unverified member is asked to verify first
		JavaScriptObject bridge = (JavaScriptObject) shadowOf((WebView) terms.findViewById(R.id.webview)).getJavascriptInterface("XiangXiang");
		Thread js = new Thread(() -> bridge.goChat(String.valueOf(other.uid)));
		js.start();
		js.join();
		// (found among the shown dialogs: the page's own loading dialog may come and go after it)
		Dialog[] verifyFirst = {null};
		waitFor("the verify-first dialog", () -> (verifyFirst[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
				&& d.findViewById(R.id.title) instanceof TextView
				&& "身份认证后才能和对方聊天".equals(((TextView) d.findViewById(R.id.title)).getText().toString())).findFirst().orElse(null)) != null);
		verifyFirst[0].dismiss();
		tap(about, R.id.renzhengxieyi);
		assertTrue(fetch(loaded(next(about, UserAgreeMent.class))).contains("<h1>真人认证协议</h1>"));
		tap(about, R.id.tv_yinsi_tiaokkuan);
		assertTrue(fetch(loaded(next(about, UserAgreeMent.class))).contains("<h1>隐私政策</h1>"));

		// the version the app runs: nothing to offer
		String version = Utils.getVersion(about);
		server.background.publishRelease(version, new byte[] {1, 2, 3}, "像像 " + version, "当前版本", false);
		Dialog before = ShadowDialog.getLatestDialog();
		long checks = count("/V200/index/up/");
		tap(about, R.id.version_id_view);
		waitFor("version check", () -> count("/V200/index/up/") == checks + 1);
		for (int i = 0; i < 50; i++) org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(before, ShadowDialog.getLatestDialog());

		// a newer one: the download is offered
		server.background.publishRelease(version + ".1", new byte[] {1, 2, 3, 4}, "发现新版本", "修复了一些问题", false);
		tap(about, R.id.version_id_view);
		waitFor("update offered", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("修复了一些问题", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
		offer.dismiss();
	}

	@Test
	public void sharesTheAppAndMyPage() throws Exception {
		Account account = server.addAccount("13800138522", "abc123");
		MainActivity main = login("13800138522", "abc123");
		WalletTest.verified(account);
		tap(main, R.id.rl_my_tab);

		// share the app (SharePage): WeChat is not installed
		tap(main, R.id.fenxiang_id);
		MyFragmentMain share = next(main, MyFragmentMain.class);
		tap(share, R.id.wx_friend);
		waitForToast(share.getString(R.string.no_install_weixin));
		// QQ: the QQ SDK hands back a cancel; these paths report no share (MESSAGESHARE)
		tap(share, R.id.qq_friend);
		assertTrue(PreferencesUtils.getValueByKey(share, "isshare", false));
		waitFor("QQ answered", () -> !InstanceUtils.getInstanceUtils().isshareing);
		assertEquals(0, server.wallet.purse(account).shares.size());

		// share my page: the share row opens it (UserAgreeMent type 11) with MY's share config
		waitFor("share config", () -> !PreferencesUtils.getValueByKey(main, "sharePraise", "").isEmpty());
		tap(main, R.id.ll_share);
		UserAgreeMent page = next(main, UserAgreeMent.class);
		assertEquals("https://m.server.example/zone/praisepage/" + account.cid + "?uid=" + account.uid, loaded(page));
		// the page, and the card the share hands out, answer
		assertTrue(fetch(loaded(page)).contains("像像号 " + account.cid));
		String card = JSON.parseObject(PreferencesUtils.getValueByKey(main, "sharePraise", "")).getString("shareurl");
		assertTrue(fetch(card).contains("像像号 " + account.cid));
		// the page's link calls the JS bridge: goOtherPerson opens that member's profile
		JavaScriptObject bridge = (JavaScriptObject) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("XiangXiang");
		bridge.goOtherPerson(String.valueOf(account.uid));
		Intent profile = shadowOf(page).getNextStartedActivity();
		assertEquals(OtherPersonPhoto.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(account.uid), profile.getStringExtra(OtherPersonPhoto.UID));
		// the page has the session; its link to another site opens in the browser, away from the bridge
		WebView web = page.findViewById(R.id.webview);
		assertEquals(User.getInstance().getSessionid(), shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
		assertEquals("https://elsewhere.example/page", shadowOf(page).getNextStartedActivity().getDataString());
		// a member's link to another site opens here with neither the session nor the bridge
		JSONObject link = new JSONObject();
		link.put("loader_url", "https://elsewhere.example/page");
		BaseActivity.goUserAgreeMent(main, 6, false, link.toString());
		WebView other = next(main, UserAgreeMent.class).findViewById(R.id.webview);
		assertNull(shadowOf(other).getLastAdditionalHttpHeaders().get("Cookie"));
		assertNull(shadowOf(other).getJavascriptInterface("XiangXiang"));
	}

	@Test
	public void customerService() {
		// the login screen: a long press copies the service contact
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.xx_service_qq).performLongClick();
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		String contact = login.getString(R.string.kefu_phonenum_all_two);
		assertEquals(contact, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制：" + contact, toast());

		// the complaint row hands the QQ chat link to the system
		server.addAccount("13800138523", "abc123");
		MainActivity main = login("13800138523", "abc123");
		tap(main, R.id.rl_my_tab);
		tap(main, R.id.rl_tousu);
		Intent qq = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000001&version=1", qq.getDataString());
	}
}
