/*
 * Exposes native app actions to JavaScript running in a WebView: every @JavascriptInterface method
 * except stopVideo and startVideo forwards its arguments unchanged to the WebClickListener given
 * to setWebClickListener, and those with a return type hand the listener's value straight back to
 * the page. The object has no logic of its own, so what each call actually does lives in the
 * listener implementation. The listener must be set before page script calls any bridged method.
 * stopVideo and startVideo instead inject script into a given WebView on the UI thread, which
 * requires the constructor's context to be an Activity.
 */
package com.dallano.findyou.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavaScriptObject {
    /**
     * Only stopVideo and startVideo use this, casting it to Activity to reach runOnUiThread;
     * passing any other kind of Context makes those two calls throw ClassCastException.
     */
    Context mContxt;

    /**
     * Target of every forwarded call; it is read afresh on each call rather than cached, so
     * replacing it, through the setter or directly since it is public, takes effect on the next
     * bridge call.
     */
    public WebClickListener webClickListener;


    public JavaScriptObject(Context mContxt){
        this.mContxt=mContxt;
    }

    /**
     * Must run before the page calls in; until then every forwarding method dereferences a null
     * listener.
     */
    public void setWebClickListener(WebClickListener webClickListener){
        this.webClickListener=webClickListener;
    }
    /**
     * 前端调用登录
     */
    @JavascriptInterface
    public void goLogin(){
        // WebView invokes bridged methods on its own background thread, not the main thread, so
        // listener methods that touch views must post to the UI thread themselves.
        webClickListener.goLogin();
    }

    /**
     * 前端调用分享
     */
    @JavascriptInterface
    public void goShare(){
        // Zero-argument overload; a script call with five arguments reaches the five-string
        // overload instead, because the bridge matches methods by argument count.
        webClickListener.goShare();
    }

    /**
     * 分享页面
     */
    @JavascriptInterface
    public void goShareWithDetails(String json){
        // The JSON text is passed on as-is; parsing and validation are left to the listener.
        webClickListener.goShareWithDetails(json);
    }

    /**
     * 分享原生界面
     * @param title 标题
     * @param text 内容
     * @param image 图片地址
     * @param url 链接
     * @param thumImage 缩略图
     */
    @JavascriptInterface
    public void goShare(String title,String text,String image,String url,String thumImage){
        webClickListener.goShare(title, text, image, url, thumImage);
    }

    @JavascriptInterface
    public void loginToShare(){
        webClickListener.loginToShare();
    }
    /**
     * 获取用户uid
     */
    @JavascriptInterface
    public String getUid(){
       // The calling script waits for this call, and the listener's string becomes its return
       // value.
       return webClickListener.getUid();
    }

    /**
     * 跳转到他人首页
     */
    @JavascriptInterface
    public void goOtherPerson(String uid){
        webClickListener.goOtherPerson(uid);
    }

    /**
     * 调用系统电话
     */
    @JavascriptInterface
    public void callPhone(String phone){
        webClickListener.callPhone(phone);
    }
    /**
     * 微信支付
     */
    @JavascriptInterface
    public void payWX(String parame) {
        // The payment parameter string is forwarded untouched; its format is whatever the listener
        // expects.
        webClickListener.payWX(parame);
    }

    /**
     * 阿里支付
     */
    @JavascriptInterface
    public void payLipay(String parame){
        webClickListener.payLipay(parame);
    }
    /**
     *  获取手机类型
     */
    @JavascriptInterface
    public String getMobileType(){
        return webClickListener.getMobileType();
    }

    /**
     * 返回。原生标题栏
     */
    @JavascriptInterface
    public boolean goBack(){
        // The listener's boolean is handed back to the calling script as a JavaScript boolean.
        return webClickListener.goBack();
    }

    @JavascriptInterface
    public String getVersion() {
        return webClickListener.getVersion();
    }

    @JavascriptInterface
    public String getSystemVersion(){
        return webClickListener.getSystemVersion();
    }

    @JavascriptInterface
    public String getBrand(){
        return webClickListener.getBrand();
    }

    /**
     * 播放视频
     * @param videoId
     * @param videoUrl
     */
    @JavascriptInterface
    public void goPlayVideo(String videoId,String videoUrl) {
        // The goPlayVideo overloads take two, three and four strings; the page picks one by how
        // many arguments it passes, and each maps onto the listener overload with the same count,
        // in the same order.
        webClickListener.goPlayVideo(videoId, videoUrl);
    }

    /**
     * 播放视频
     * @param videoId
     * @param videoUrl
     */
    @JavascriptInterface
    public void goPlayVideo(String videoId,String videoUrl,String coverUrl,String title) {
        webClickListener.goPlayVideo(videoId, videoUrl,coverUrl,title);
    }

    /**
     * 跳转到微影短视频列表
     */
    @JavascriptInterface
    public void goVideos(){
        webClickListener.goVideos();
    }
    /**
     * 跳转到快影短视频
     */
    @JavascriptInterface
    public void goVideosKg(){
        webClickListener.goVideosKg();
    }

    /**
     * 播放视频
     * @param videoId
     * @param videoUrl
     */
    @JavascriptInterface
    public void goPlayVideo(String videoId,String videoUrl,String coverUrl) {
        webClickListener.goPlayVideo(videoId,videoUrl,coverUrl);
    }

    /**
     * 播放快影短视频
     * @param videoId
     * @param videoUrl
     * @param videoIcon
     */
    @JavascriptInterface
    public void goPlayVideoKg(String videoId,String videoUrl,String videoIcon,String videoBtn){
        webClickListener.goPlayVideoKg(videoId,videoUrl,videoIcon,videoBtn);
    }

    /**
     * 跳到聊天
     * @param uid
     */
    @JavascriptInterface
    public void goChat(String uid){
        webClickListener.goChat(uid);
    }
    /**
     * 是否需要缓存资源
     */
    @JavascriptInterface
    public void setCache(boolean isCache){
        // Only forwards the flag; nothing here changes the WebView's own cache settings.
        webClickListener.setCache(isCache);
    }
    /**
     * 跳到我的微影
     */
    @JavascriptInterface
    public void goMyVideos(){
        webClickListener.goMyVideos();
    }

    /**
     * 跳到我的快影
     */
    @JavascriptInterface
    public void goMyKVideos(){webClickListener.goMyKVideos();}
    /**提示语
     * @param content
     */
    @JavascriptInterface
    public void showToast(String content){webClickListener.showToast(content);}
    /**
     * 跳到作者资料页
     */
    @JavascriptInterface
    public void goAuthor(){
        webClickListener.goAuthor();
    }

    /**
     * 获取用户信用值
     * isSincere 0:无信用值 1：1级 2：2级 3：3级
     */
    @JavascriptInterface
    public String getIssincere() {
        return webClickListener.getIssincere();
    }

    /**
     * 是否让主界面左上角的账号在加载广告的时候不显示，在结束广告时，在播放广告的页面再次调用
     * @param isShow 是否显示
     */
    @JavascriptInterface
    public void setZDShow(boolean isShow){
        webClickListener.setZDShow(isShow);
    }

    /**
     * 下载文件
     */
    @JavascriptInterface
    public void downLoadFile(String url){
        // The URL is forwarded without any check here.
        webClickListener.downLoadFile(url);
    }

    /**
     *
     *用浏览器打开外链
     * @param url
     */
    @JavascriptInterface
    public void openBrowser(String url){
        webClickListener.openBrowser(url);
    }

    /**
     * 点击关闭按钮
     */
    @JavascriptInterface
    public void finishPage(){
        webClickListener.finishPage();
    }

    /**
     * 点击信用值广告活动
     * @param url
     */
    @JavascriptInterface
    public void clickAdsGo(String url){
        webClickListener.clickAdsGo(url);
    }

    /**
     * 打开一个app
     * @param packageName
     */
    @JavascriptInterface
    public void openPackage(String packageName){
        // Package and class names arrive exactly as the page sent them; lookup and launch happen
        // in the listener.
        webClickListener.openPackage(packageName);
    }

    /**
     * 打开一个app 的某个 Activity
     * @param packageName
     * @param className
     */
    @JavascriptInterface
    public void openPackageActivity(String packageName,String className){
        webClickListener.openPackageActivity(packageName,className);
    }

    /**
     * 暂停视频
     */
    @JavascriptInterface
    public void stopVideo(final WebView webView){
        ((Activity)mContxt).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted through runOnUiThread because WebView.loadUrl must be called on the UI
                // thread, while this bridge method runs on WebView's background thread. The
                // injected script pauses only the first video element in the page; if there is
                // none, myVideo is undefined and the script throws inside the page without
                // reaching native code.
                webView.loadUrl("javascript: var myVideo=document.getElementsByTagName(\"video\")[0];  myVideo.pause(); ");
            }
        });

    }

    /**
     * 播放视频
     * @param webView
     */
    @JavascriptInterface
    public void startVideo(final WebView webView){
        ((Activity)mContxt).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    // Resumes only when the first video's currentTime is above 0, so a video that
                    // was never started stays idle; for example, currentTime 12.5 after stopVideo
                    // makes it play again, while 0 leaves it untouched.
                    webView.loadUrl("javascript: var myVideo=document.getElementsByTagName(\"video\")[0];  if(myVideo.currentTime >0){myVideo.play();} ");

            }
        });

    }


    /**
     * Implemented by the hosting screen; its methods mirror the bridge one for one, so a new
     * page-callable action needs a method here, a forwarding method above and an implementation in
     * every listener class.
     */
    public interface WebClickListener{
        /**
         * 前端调用登录
         */
        public void goLogin();

        /**
         * 前端调用分享
         */
        public void goShare();

        /**
         * 分享页面
         */
        public void goShareWithDetails(String json);

        /**
         * 分享原生界面
         * @param title
         * @param text
         * @param image
         * @param url
         * @param thumUrl
         */
        public void goShare(String title,String text,String image,String url,String thumUrl);

        public void loginToShare();

        /**
         * 获取用户uid
         */
        public String getUid();

        /**
         * 跳转到他人首页
         */
        public void goOtherPerson(String uid);

        /**
         * 调用系统电话
         */
        public void callPhone(String phone);

        /**
         * 微信支付
         */
        public  void payWX(String parame);

        /**
         * 阿里支付
         */
        public void payLipay(String parame);

        /**
         *  获取手机类型
         */
        public String getMobileType();

        /**
         * 返回。原生标题栏
         */
        public boolean goBack();

        /**
         * Version strings returned here go back to the script unchanged; their format is up to the
         * implementation.
         */
        public String getVersion();

        public String getSystemVersion();

        public String getBrand();
        /**
         * 获取用户信用值
         * isSincere 0:无信用值 1：1级 2：2级 3：3级
         */
        public String getIssincere();

        /**
         * 播放视频
         *
         * @param videoId
         * @param videoUrl
         */
        public void goPlayVideo(String videoId, String videoUrl);

        /**
         * 播放视频
         *
         * @param videoId
         * @param videoUrl
         */
        public void goPlayVideo(String videoId, String videoUrl, String coverUrl,String userNick);

        /**
         * 跳转到微影短视频列表
         */
        public void goVideos();
        /**
         * 跳转到快影短视频
         */
        public void goVideosKg();

        /**
         * 播放快影短视频
         *
         * @param videoId
         * @param videoUrl
         * @param videoIcon
         */
        public void goPlayVideoKg(String videoId, String videoUrl, String videoIcon,String videoBtn);


        /**
         * 播放视频
         *
         * @param videoId
         * @param videoUrl
         */
        public void goPlayVideo(String videoId, String videoUrl, String coverUrl);

        /**
         * 跳到聊天
         *
         * @param uid
         */
        public void goChat(String uid);

        /**
         * 是否需要缓存资源
         */
        public void setCache(boolean isCache);

        /**
         * 跳到我的微影
         */
        public void goMyVideos();

        /**
         * 跳到我的快影
         */
        public void goMyKVideos();

        /**提示语
         * @param content
         */
        public void showToast(String content);

        /**
         * 跳到作者资料页
         */
        public void goAuthor();

        /**
         * 是否让主界面左上角的账号在加载广告的时候不显示，在结束广告时，在播放广告的页面再次调用
         * @param isShow 是否显示
         */
        public void setZDShow(boolean isShow);

        /**
         * 下载文件
         */
        public void downLoadFile(String url);

        /**
         *
         *用浏览器打开外链
         * @param url
         */
        public void openBrowser(String url);

        /**
         * 关闭当前页面
         */
        public void finishPage();

        /**
         * 点击信用值广告活动
         * @param url
         */
        public void clickAdsGo(String url);

        /**
         * 打开一个app
         * @param packageName
         */
        public void openPackage(String packageName);

        /**
         * 打开一个app 的某个 Activity
         * @param packageName
         * @param className
         */
        public void openPackageActivity(String packageName,String className);

    }

}
