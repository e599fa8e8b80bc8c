/*
 * Shows a web page inside the BaseActivity frame, with title and address taken from the intent
 * under WebViewKeys.Title and WebViewKeys.Path. Back walks the page history before leaving. The
 * WebView is destroyed with the activity.
 */
package com.dallano.findyou.ui.issincere;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.ui.UserAgreeMent;

/**
 * 认证页里打开的网页（认证协议）：标题和地址来自 WebViewKeys.Title / WebViewKeys.Path。
 */
public class WebViewDisplay_AuthorActivity extends BaseActivity {

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		addContentView(webView);
		hideTabBar();
		setTopLeftViewListener();
		String title = getIntent().getStringExtra(WebViewKeys.Title);
		// An empty title leaves the frame's default title.
		if (!TextUtils.isEmpty(title)) {
			setTopMiddleTitle(title);
		}
		UserAgreeMent.setWebView(webView);
		// A plain WebViewClient keeps followed links inside this WebView instead of opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		String path = getIntent().getStringExtra(WebViewKeys.Path);
		// With no address the page stays blank.
		if (!TextUtils.isEmpty(path)) {
			webView.loadUrl(path);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			// Returning true consumes the back key, so the activity stays open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
			// Cleared so onKeyDown never reaches a destroyed WebView.
			webView = null;
		}
		super.onDestroy();
	}
}
