/*
 * Shows one web page, passed in by URL, in a WebView with a progress bar, a title taken from the
 * page, and a tap-to-retry message when loading fails. start puts the URL into the Intent extra;
 * initView reads it back, sets up the WebView and its two clients, loads the page and posts a
 * 40-second timeout on the shared handler. onPageFinished cancels that timeout. The timeout, or an
 * error on a URL that ImageUtils.isNetPath accepts, ends in loadFail, which shows the retry text.
 * onDestroy removes both pending runnables before destroying the WebView.
 */
package com.dallano.findyou.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;

/**
 * 内容联盟网页详情
 */
public class BdAdvDetailActivity extends BaseActivity {

    /**
     * Intent extra key that start writes the page URL under and initView reads it back from.
     */
    public static final String URL = "url";

    WebView webView;
    Button tab_top_left_button;
    TextView nullTextview;
    ProgressBar pb;
    String url;


    /**
     * Returns without launching anything whenever Utils.isFastDoubleClick() is true.
     */
    public static void start (Context ctx,String url ) {
        if(com.dallano.findyou.utils.Utils.isFastDoubleClick()){
            return;
        }
        Intent intent = new Intent(ctx, BdAdvDetailActivity.class);
        intent.putExtra(URL, url);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.bd_adv_detail_layout, null);
        addContentView(view);
        initView();
    }

    private void initView() {
        // This url is reused for the first load, for every retry tap and for the title filter in
        // onReceivedTitle.
        url = getIntent().getStringExtra(URL);

        hideTabBar();
        tab_top_left_button = setTopLeftViewListener();
        nullTextview = (TextView) findViewById(R.id.null_textview);
        pb = (ProgressBar) findViewById(R.id.progressbar);
        // Starts the bar at 10 so it shows some progress before the first onProgressChanged call.
        pb.setProgress(10);
        nullTextview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry only reloads when a network is available. The retry text is cleared here
                // but stays visible until onPageFinished hides it.
                if (!Utils.isNetworkAvailable(getApplicationContext())) {
                    MyToast.makeText(getApplicationContext(), R.string.netstate_notavaible).show();
                    return;
                }
                nullTextview.setText("");
                webView.loadUrl(url);

            }
        });

        // The retry listener above reads the webView field only when tapped, so assigning it after
        // the listener is set up is fine.
        webView = (WebView) findViewById(R.id.web_view_detail);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(true);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        removeWebViewJavaBridge(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android 5后无法加载http图片 用此方法
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {

            // Loads every link in this same WebView and returns true, so the navigation is handled
            // here and not passed on elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page cancels the pending 40-second timeout and hides any retry text.
                handler.removeCallbacks(timeOut);
                nullTextview.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MyLog.d("打开内容联盟onPageStarted url= "+url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MyLog.d("打开内容联盟error = "+failingUrl);
                // Failure is shown only for URLs that isNetPath accepts, and only after a 200 ms
                // delay.
                if (ImageUtils.isNetPath(failingUrl)) {
                    handler.postDelayed(timeFail, 200L);
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                MyLog.e("progress " +newProgress);
                MyLog.d("xiangxiang","setWebChromeClient progress = "+newProgress);
                // Shows the bar again when a new load reports progress after an earlier one hid it
                // at 100.
                if (pb.getVisibility() == View.GONE) pb.setVisibility(View.VISIBLE);
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                TextView topMiddleTitle = getTopMiddleTitle();
                String newTitle = "";
                // Blank, about:blank, browser error-page titles and titles that contain the page
                // URL all leave the header empty.
                if (TextUtils.isEmpty(title) || title.contains("about:blank")
                        || title.contains("网页无法打开") || title.contains("找不到网页") || title.contains(url)) {//防止出现http或about:blank
                    newTitle = "";
                }else {
                    // The title may use the screen width minus the back button's width. For
                    // example, 1080 - 144 = 936 px, and the title is cut at its end with an
                    // ellipsis to fit that width.
                    int width = DisplayUtil.getScreenMetrics(BdAdvDetailActivity.this).x - tab_top_left_button.getWidth();
                    TextPaint paint = topMiddleTitle.getPaint();
                    newTitle = TextUtils.ellipsize(title, paint, width, TextUtils.TruncateAt.END).toString();
                }
                topMiddleTitle.setText(newTitle);
                super.onReceivedTitle(view, newTitle);
            }
        });

        webView.loadUrl(url);
        handler.removeCallbacks(timeOut);
        // Removing first keeps only one timeout pending. 40 * 1000 = 40000 ms.
        handler.postDelayed(timeOut, 40 * 1000);


    }


    /**
     * Both runnables end here. It cancels the timeout, shows the net_not text as a tap target for
     * retry, and hides the bar. Any exception is printed and swallowed.
     */
    private void loadFail() {
        try{
            MyLog.d("xiangxiang","loadFail");
            handler.removeCallbacks(timeOut);
            nullTextview.setVisibility(View.VISIBLE);
            nullTextview.setText(getResources().getString(R.string.net_not));
            pb.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Created while the activity is constructed, so the runnables posted to it run on the main
     * thread's looper.
     */
    Handler handler = new Handler();
    Runnable timeOut = new Runnable() {

        @Override
        public void run() {
            loadFail();
        }
    };

    Runnable timeFail = new Runnable() {

        @Override
        public void run() {
            loadFail();
        }
    };

    private void updateView() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the WebView's history first. Only when there is no history left
            // does the key reach the base class.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "url", the same key as the URL constant.
        outState.putString("url",url);
    }

    @Override
    public void onDestroy() {
        // Pending runnables are removed before the WebView is destroyed, so a late timeout cannot
        // touch views afterwards.
        handler.removeCallbacks(timeOut);
        handler.removeCallbacks(timeFail);
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
