/*
 * A LinearLayout that wraps a WebView showing the page at a BdAdvBean's URL, with a progress bar
 * and a tap-to-retry error text. init must come first: it stores the Handler used for delayed
 * callbacks and looks up the child views. showContent then sets up the WebView once, loads the URL
 * and starts a 40 second timeout. A finished page cancels that timeout, while the timeout or a
 * network error shows the error text through loadFail. close destroys the WebView and removes
 * pending callbacks.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BdAdvBean;
import com.dallano.findyou.ui.BdAdvDetailActivity;
import com.dallano.findyou.ui.UserAgreeMent;
import com.dallano.findyou.utils.Utils;

public class BdAdvListView extends LinearLayout {

    WebView webView;
    BdAdvBean bdAdvBean;
    /**
     * Set in onPageStarted despite its name, so it holds the time the latest load started.
     * shouldOverrideUrlLoading uses it to tell early redirects from later navigations.
     */
    long fristPageFinishedTime;
    Handler handler;
    /**
     * Makes showContent run only once, and tells close whether there is anything to tear down.
     */
    boolean isShow;
    TextView nullTextview;
    ProgressBar pb;

    public BdAdvListView(Context context) {
        super(context);
    }

    public BdAdvListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before showContent. The child views must already exist, because initView finds them by
     * id.
     */
    public void init(Handler handler, BdAdvBean bdAdvBean){
        this.handler = handler;
        this.bdAdvBean = bdAdvBean;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        nullTextview =(TextView)findViewById(R.id.null_textview);
        webView = (WebView)findViewById(R.id.webview_adv);
        pb = (ProgressBar)findViewById(R.id.progressbar);
        // Retry tap: it does nothing but show a toast when offline; otherwise it clears the error
        // text and reloads the bean's URL.
        nullTextview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkAvailable(getContext())) {
                    MyToast.makeText(getContext(), R.string.netstate_notavaible).show();
                    return;
                }
                nullTextview.setText("");
                webView.loadUrl(bdAdvBean.getUrl());
            }
        });
    }

    public void showContent(){
        if(isShow){
            return;
        }
        // A null bean returns before isShow is set, so a later call can still show content.
        if(bdAdvBean==null){
            return;
        }
        MyLog.e("显示内容联盟 "+bdAdvBean.getTitle()+" "+bdAdvBean.getUrl());
        isShow = true;
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(true);
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setDomStorageEnabled(true);//增加对html5的支持
        localWebSettings.setAllowContentAccess(true);
        BaseActivity.removeWebViewJavaBridge(webView);
        if (Build.VERSION.SDK_INT >= 21){
            // On API 21 and above, this lets a secure page load insecure subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // Within 600 ms of a page start, the navigation is left to the WebView. After that
                // it opens in BdAdvDetailActivity, unless the URL is the bean URL plus "&chk=1".
                // For example, with a start at t=1000, a request at t=1400 (400 ms) loads in
                // place, while one at t=1700 (700 ms) opens the detail screen.
                if((System.currentTimeMillis()-fristPageFinishedTime)>600){
                    if(url.equals(bdAdvBean.getUrl()+"&chk=1")){
                        return super.shouldOverrideUrlLoading(view,url);
                    }
                    BdAdvDetailActivity.start(getContext(),url);
                    // Returning true stops this WebView from loading the URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                MyLog.d("打开内容联盟onPageFinished title= "+bdAdvBean.getTitle()+" url = "+url);
                // Cancelling the timeout keeps a page that loaded from later being covered by the
                // error text.
                handler.removeCallbacks(timeOut);
                nullTextview.setVisibility(GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MyLog.d("打开内容联盟onPageStarted title = "+bdAdvBean.getTitle()+" url = "+url);
                fristPageFinishedTime = System.currentTimeMillis();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MyLog.d("打开内容联盟error = "+failingUrl);
                // Only failures of network paths show the error view, 200 ms after the failure.
                if(ImageUtils.isNetPath(failingUrl)){
                    handler.postDelayed(timeFail,200);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error; it never proceeds.
                handler.cancel();// 拒绝无效的证书
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // 获取加载进度
            @Override
            public void onProgressChanged(WebView view, int progress) {
                MyLog.e("progress "+progress);
                MyLog.d("xiangxiang", "setWebChromeClient progress = "+progress);
                // The bar reappears on any progress update below 100 and hides once progress
                // reaches 100.
                if (pb.getVisibility() == GONE){
                    pb.setVisibility(VISIBLE);
                }
                pb.setProgress(progress);
                if (progress == 100) {
                    pb.setVisibility(GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(bdAdvBean.getUrl());
        // Removing first leaves only one pending timeout even if scheduling is repeated; it fires
        // after 40000 ms, that is 40 seconds.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut,40000);
    }

    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            MyLog.d("打开网页超时 title = "+bdAdvBean.getTitle());
            loadFail();
        }
    };
    Runnable timeFail = new Runnable() {
        @Override
        public void run() {
            loadFail();
        }
    };



    /**
     * Cancels the pending timeout so it cannot fire a second time. Any exception is caught and
     * printed so it does not escape the handler callback.
     */
    private void loadFail() {
        try {
            MyLog.d("xiangxiang", "loadFail");
            handler.removeCallbacks(timeOut);
            nullTextview.setVisibility(VISIBLE);
            nullTextview.setText(getContext().getResources().getString(R.string.net_not));
            pb.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only acts after showContent has run. Both runnables are removed so neither touches the views
     * after the WebView is destroyed.
     */
    public void close(){
        if(isShow){
            UserAgreeMent.destroyWeb(webView);
            handler.removeCallbacks(timeOut);
            handler.removeCallbacks(timeFail);
        }
    }

}
