/*
 * Collects feed ads for the square (index) list, the nearby-people list, the dynamics list and a
 * video queue, and hands them out wrapped as list items. The ads come from the app's own server
 * JSON and from two SDKs. praseAdvOpen stores, for each place, an insertion line and on/off
 * switches in preferences, and the refresh and parse methods read those switches before they load
 * anything. Own ads are put at the front of the shared lists, SDK callbacks append to the end, and
 * getAd or getAdsXXDao turn entries into beans. Every refresh method returns early while
 * isNoCanShow reports fewer than 72 hours since the stored install time.
 */
package com.dallano.findyou.control;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AdSelfBean;
import com.dallano.findyou.bean.AdsBean;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.AdvSelf;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.db.DBHelperAdvSelf;
import com.dallano.findyou.db.DBHelperMtj;
import com.dallano.findyou.interfaces.AdsLoadListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MyKVideoActivity;
import com.dallano.findyou.ui.MyVideoActivity;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.ui.issincere.AuthorVideoActivity;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.ui.wallet.SignInActivity;
import com.dallano.findyou.utils.IdCheckUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaiduMobAdsControl {
    public static final String ADS_ID = "YOUR_BAIDU_ADS_ID";
    public static final String ADS_ID_NEAR = "YOUR_BAIDU_ADS_ID_NEAR";//附近列表广告的ID
    public static final String ADS_ID_DYNAMIC = "YOUR_BAIDU_ADS_ID_DYNAMIC";
    /**
     * Prefix for the uids of ad rows. Joined with the clock it parses to a negative number: "-" +
     * "1234" becomes -1234.
     */
    public static final String ADS_UID = "-";
    public static final String ADS_ID_VIDEO = "YOUR_BAIDU_ADS_ID_VIDEO";//视频相亲的ID


    /**
     * Preference key holding a time in milliseconds; isNoCanShow compares it with
     * System.currentTimeMillis.
     */
    public static final String APK_INSTALL_TIME="apk_install_time";


    /**
     * Context for both SDKs and the Activity that downloading TT ads are bound to, so it must be
     * non-null before any load method runs.
     */
    BaseActivity baseActivity;
    public static final String TOUTIAOAPPID = "YOUR_TOUTIAO_APP_ID";
    public static final String GDTAPPID = "YOUR_GDT_APP_ID";

    /**
     * Distinct codes from 1 to 6, one per kind of ad entry: own ads, the three TT image layouts,
     * video and GDT.
     */
    public static final int ITEM_VIEW_TYPE_SELF_AD = 1;//自有广告
    public static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 2; // 组图广告类型
    public static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 3; // 小图广告类型
    public static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 4; // 大图广告类型
    public static final int ITEM_VIEW_TYPE_VIDEO = 5; // 视频广告
    public static final int ITEM_VIEW_TYPE_GDT = 6;//广点通广告


    public static final int DOWNLOAD_APP_CONFIRM_ONLY_MOBILE = 1;
    public static final int DOWNLOAD_APP_CONFIRM_ALWAYS = 2;
    public static final int DOWNLOAD_APP_CONFIRM_NEVER = 3;
    public static final int DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP = 4;

    /**
     * 首页信息流广告线
     */
    public static int getZoneline(){
        // Falls back to 11 when the server has never sent a square line; the nearby and dynamic
        // lines fall back to 10.
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"zoneline",11);
    }

    public static void setZoneline(int zoneline) {
        // Writes under the same key the getter reads, so the next getZoneline call returns the new
        // value.
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"zoneline",zoneline);
    }

    /**
     * 动态信息流广告线
     * @return
     */
    public static int getDynamicline() {
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"dynamicline",10);
    }

    public static void setDynamicline(int dynamicline) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"dynamicline",dynamicline);
    }

    /**
     * 附近的人信息流广告线
     * @return
     */
    public static int getNearbyline() {
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"nearbyline",10);
    }

    public static void setNearbyline(int nearbyline) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"nearbyline",nearbyline);
    }

    /**
     * 首页百度广告开关  0关闭  1开启
     * @return
     */
    public static int getIsopenbaiduindex(){
        // Stored under the key isopenbaiduzone; like every switch here it reads 0, meaning off,
        // until praseAdvOpen has saved a value.
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenbaiduzone",0);
    }
    public static void setIsopenbaiduindex(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenbaiduzone",isopen);
    }

    public static void setIsopenttadvindex(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenttadv",isopen);
    }
    public static int getIsopenttadvindex(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenttadv",0);
    }
    public static void setIsopengdtadvindex(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopengdtadv",isopen);
    }
    public static int getIsopengdtadvindex(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopengdtadv",0);
    }
    public static void setIsopenselfadvindex(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenselfadv",isopen);
    }
    public static int getIsopenselfadvindex(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenselfadv",0);
    }
    /**
     * 附近的人百度广告开关  0关闭  1开启
     * @return
     */
    public static int getIsopenbaidunearby(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenbaidunearby",0);
    }
    public static void setIsopenbaidunearby(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenbaidunearby",isopen);
    }

    public static int getIsopenttnearby(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenttnearby",0);
    }
    public static void setIsopenttnearby(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenttnearby",isopen);
    }
    public static int getIsopengdtnearby(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopengdtnearby",0);
    }
    public static void setIsopengdtnearby(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopengdtnearby",isopen);
    }
    public static int getIsopenselfnearby(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenselfnearby",0);
    }
    public static void setIsopenselfnearby(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenselfnearby",isopen);
    }
    /**
     * 动态百度广告开关  0关闭  1开启
     * @return
     */
    public static int getIsopenbaidudynamic(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenbaidudynamic",0);
    }
    public static void setIsopenbaidudynamic(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenbaidudynamic",isopen);
    }

    public static void setIsopenttdynamicadv(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenttdynamicadv",isopen);
    }
    public static int getIsopenttdynamicadv(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenttdynamicadv",0);
    }
    public static void setIsopengdtdynamicadv(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopengdtdynamicadv",isopen);
    }
    public static int getIsopengdtdynamicadv(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopengdtdynamicadv",0);
    }

    public static void setIsopenselfdynamicadv(int isopen) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isopenselfdynamicadv",isopen);
    }
    public static int getIsopenselfdynamicadv(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),"isopenselfdynamicadv",0);
    }

    /**
     * Returns the live list itself, so callers see entries appended later by SDK callbacks.
     */
    public List<AdsBean> getAdsListNear() {
        return adsListNear;
    }

    //存放请求回来的广告
    List<AdsBean> adsListNear = new ArrayList<>();

    public List<AdsBean> getAdsListIndex() {
        return adsListIndex;
    }

    //存放请求回来的广告
    List<AdsBean> adsListIndex = new ArrayList<>();

    public List<AdsBean> getAdsListDynamic() {
        return adsListDynamic;
    }

    //存放请求回来的广告
    List<AdsBean> adsListDynamic = new ArrayList<>();


    //存放视频相亲的AdsBean
    List<AdsBean> adsListVideo =new ArrayList<>();


    /**
     * Created once by initTouTiaoSdk and reused by all three TT loaders; it stays null when
     * creation fails.
     */
    TTAdNative mTTAdNative;

    boolean isback;
    int isopendynamicadv;
    int isopennearby;

    /**
     * 广场广告
     */
    public void refreshAdsIndex(AdsLoadListener listener) {
        if(isNoCanShow()){
            return;
        }
        loadTTListAdIndex(listener);
        loadGdtListAd(1,listener);
        if(0==getIsopenbaiduindex()){
            MyLog.e("xiangxiang","请求像像广场百度广告关闭状态");
            return;
        }
        MyLog.e("xiangxiang","请求像像广场百度广告");
    }

    /**
     * Turns a JSON array of own ads into square entries. An entry missing id or imgs, or holding
     * the text "null" there, is skipped. Any parse error is caught and printed, and adsListIndex
     * keeps whatever was added before the error.
     */
    public void refreshMYAdsIndex(String datas){
        try {
            if(isNoCanShow()){
                return ;
            }
            if(TextUtils.isEmpty(datas)){
                return;
            }
            if(0==getIsopenselfadvindex()){
                return;
            }
            // Parses to JSONArray and re-serialises before binding, so the text must be a JSON
            // array; an object or other text throws and is caught below.
            JSONArray mainData = JSONArray.parseArray(datas);
            datas = mainData.toString();
            List<AdSelfBean> adSelfBeans = JSON.parseArray(datas, AdSelfBean.class);
            if(adSelfBeans!=null && adSelfBeans.size()>0){
                // Walks backwards and inserts each entry at index 0, so the final order matches
                // the JSON. With [A, B], B goes in first and A then lands in front of it, giving
                // [A, B, ...earlier entries].
                for (int i = adSelfBeans.size()-1; i>=0; i--) {
                    AdSelfBean adSelfBean = adSelfBeans.get(i);
                    if(isNull(adSelfBean.getId()) || isNull(adSelfBean.getImgs())){
                        continue;
                    }
                    AdsBean adsBean = new AdsBean();
                    adsBean.setMyAds(true);
                    adsBean.setAdSelfBean(adSelfBean);
                    adsListIndex.add(0,adsBean);
                    // imgs holds several image paths split on "|". Each one is preloaded so the
                    // cell can show it without waiting, for example "a.jpg|b.jpg" preloads two
                    // images.
                    String[] alogs = adSelfBean.getImgs().split("\\|");
                    for (int j = 0; j < alogs.length; j++) {
                        String alog = alogs[j];
                        ImageTools.displayImagePreload(ImageTools.getSizePath(alog,-1,-1));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public XXDao xxDaoIndexHead;
    /**
     * Builds the single own ad shown at the head of the square list from the first array element
     * only.
     */
    public void praseAdsIndexHead(String datas){
        try {
            // Cleared first so that empty input, a closed switch or a bad element leaves no stale
            // head from an earlier call.
            xxDaoIndexHead = null;
            if(TextUtils.isEmpty(datas)){
                return;
            }
            if(0==getIsopenselfadvindex()){
                return;
            }
            JSONArray mainData = JSONArray.parseArray(datas);
            if(mainData.size()==0){
                return;
            }
            datas = mainData.getJSONObject(0).toString();
            AdSelfBean adSelfBean = JSON.parseObject(datas, AdSelfBean.class);
            if(isNull(adSelfBean.getId()) || isNull(adSelfBean.getImgs())){
                return;
            }
            AdsBean adsBean = new AdsBean();
            adsBean.setMyAds(true);
            adsBean.setAdSelfBean(adSelfBean);
            xxDaoIndexHead = new XXDao();
            // The uid is "-" followed by the current milliseconds, giving a negative long that
            // differs between calls made in different milliseconds.
            xxDaoIndexHead.setUid(Long.parseLong(ADS_UID+System.currentTimeMillis()));
            xxDaoIndexHead.setAdsBean(adsBean);
            String[] alogs = adSelfBean.getImgs().split("\\|");
            for (int j = 0; j < alogs.length; j++) {
                String alog = alogs[j];
                ImageTools.displayImagePreload(ImageTools.getSizePath(alog,-1,-1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 动态广告
     */
    public void refreshAdsDynamic(AdsLoadListener listener) {
        if(isNoCanShow()){
            return;
        }
        loadTTListAdDynamic(listener);
        loadGdtListAd(3,listener);
        if(0==getIsopenbaidudynamic()){
            MyLog.e("xiangxiang","请求动态百度广告关闭状态");
            return;
        }

        MyLog.e("xiangxiang","请求动态百度广告");
        WriteLogToFile.getInstance().writeFile("请求动态百度广告","http.txt");
    }

    /**
     * Like refreshMYAdsIndex but for dynamics: an entry needs id and logo rather than imgs, and
     * only the logo is preloaded.
     */
    public void refreshMyAdsDynamic(String datas){
        try {
            if(isNoCanShow()){
                return;
            }
            if(TextUtils.isEmpty(datas)){
                return;
            }
            if(0==getIsopenselfdynamicadv()){
                return;
            }
            JSONArray mainData = JSONArray.parseArray(datas);
            datas = mainData.toString();
            List<AdSelfBean> adSelfBeans = JSON.parseArray(datas, AdSelfBean.class);
            if(adSelfBeans!=null && adSelfBeans.size()>0){
                // Reverse walk with insert at 0 keeps the JSON order at the front of
                // adsListDynamic, ahead of SDK ads already queued.
                for (int i = adSelfBeans.size()-1; i>=0; i--) {
                    AdSelfBean adSelfBean = adSelfBeans.get(i);
                    if(isNull(adSelfBean.getId()) || isNull(adSelfBean.getLogo())){
                        continue;
                    }
                    AdsBean adsBean = new AdsBean();
                    adsBean.setMyAds(true);
                    adsBean.setAdSelfBean(adSelfBean);
                    adsListDynamic.add(0,adsBean);
                    ImageTools.displayImagePreload(ImageTools.getSizePath(adSelfBean.getLogo(),-1,-1));
                }
            }
            MyLog.d("xiangxiang","获取动态自有广告数量 = "+adsListDynamic.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public DynamicBean onLineBeanDynamicHead;
    /**
     * Builds the dynamic-list head ad from the first array element. Like the square head it
     * requires id and imgs and resets the field first.
     */
    public void praseAdsDynamicHead(String datas){
        try {
            onLineBeanDynamicHead = null;
            if(TextUtils.isEmpty(datas)){
                return;
            }
            if(0==getIsopenselfdynamicadv()){
                return;
            }
            JSONArray mainData = JSONArray.parseArray(datas);
            if(mainData.size()==0){
                return;
            }
            datas = mainData.getJSONObject(0).toString();
            AdSelfBean adSelfBean = JSON.parseObject(datas, AdSelfBean.class);
            if(isNull(adSelfBean.getId()) || isNull(adSelfBean.getImgs())){
                return;
            }
            AdsBean adsBean = new AdsBean();
            adsBean.setMyAds(true);
            adsBean.setAdSelfBean(adSelfBean);
            onLineBeanDynamicHead = new DynamicBean();
            onLineBeanDynamicHead.setUid(Long.parseLong(ADS_UID+System.currentTimeMillis()));
            onLineBeanDynamicHead.setAdsBean(adsBean);
            // The largest possible ordering time, so any comparison by ordertime ranks this head
            // at or above every other dynamic.
            onLineBeanDynamicHead.setOrdertime(Long.MAX_VALUE);
            String[] alogs = adSelfBean.getImgs().split("\\|");
            for (int j = 0; j < alogs.length; j++) {
                String alog = alogs[j];
                ImageTools.displayImagePreload(ImageTools.getSizePath(alog,-1,-1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 附近的人
     *
     * @param listener
     */
    public void refreshAdsNear(AdsLoadListener listener) {
        if(isNoCanShow()){
            return;
        }
        loadTTListAdNear(listener);
        loadGdtListAd(2,listener);
        if(0==getIsopenbaidunearby()){
            MyLog.e("xiangxiang","请求附近的人百度广告关闭状态");
            return;
        }

        MyLog.e("xiangxiang","请求附近的人百度广告");
    }

    /**
     * Own ads for the nearby list. Each needs id, content, logo and title, because all four are
     * checked. This parser does not consult isNoCanShow, so it can fill adsListNear even inside
     * the 72-hour window.
     */
    public void praseMYAdsNear(String datas){
        try {
            if(TextUtils.isEmpty(datas)){
                return;
            }
            if(0==getIsopenselfnearby()){
                return;
            }
            JSONArray mainData = JSONArray.parseArray(datas);
            datas = mainData.toString();
            List<AdSelfBean> adSelfBeans = JSON.parseArray(datas, AdSelfBean.class);
            if(adSelfBeans!=null && adSelfBeans.size()>0){
                for (int i = adSelfBeans.size()-1; i>=0; i--) {
                    AdSelfBean adSelfBean = adSelfBeans.get(i);
                    if(isNull(adSelfBean.getId())|| isNull(adSelfBean.getContent())
                            || isNull(adSelfBean.getLogo())
                            || isNull(adSelfBean.getTitle())
                    ){
                        continue;
                    }
                    AdsBean adsBean = new AdsBean();
                    adsBean.setMyAds(true);
                    adsBean.setAdSelfBean(adSelfBean);
                    adsListNear.add(0,adsBean);
                    // Preloads through the one-argument getSizePath, unlike the other parsers
                    // which pass -1, -1.
                    ImageTools.displayImagePreload(ImageTools.getSizePath(adSelfBean.getLogo()));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public OnLineBean onLineBeanNearHead;
    /**
     * Head ad for the nearby list from the first element; it needs id and imgs and resets the
     * field before parsing.
     */
    public void praseAdsNearHead(String datas){
        try {
            onLineBeanNearHead = null;
            if(TextUtils.isEmpty(datas)){
                return;
            }
            if(0==getIsopenselfnearby()){
                return;
            }
            JSONArray mainData = JSONArray.parseArray(datas);
            if(mainData.size()==0){
                return;
            }
            datas = mainData.getJSONObject(0).toString();
            AdSelfBean adSelfBean = JSON.parseObject(datas, AdSelfBean.class);
            if(isNull(adSelfBean.getId()) || isNull(adSelfBean.getImgs())){
                return;
            }
            AdsBean adsBean = new AdsBean();
            adsBean.setMyAds(true);
            adsBean.setAdSelfBean(adSelfBean);
            onLineBeanNearHead = new OnLineBean();
            onLineBeanNearHead.setUid(Long.parseLong(ADS_UID+System.currentTimeMillis()));
            onLineBeanNearHead.setAdsBean(adsBean);
            String[] alogs = adSelfBean.getImgs().split("\\|");
            for (int j = 0; j < alogs.length; j++) {
                String alog = alogs[j];
                ImageTools.displayImagePreload(ImageTools.getSizePath(alog,-1,-1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fills the video queue without checking any switch or isNoCanShow; the only filters are id
     * and imgs, and order is kept by the reverse walk with insert at 0.
     */
    public void praseMYAdsVideo(String datas){
        try {
            if(TextUtils.isEmpty(datas)){
                return;
            }
            JSONArray mainData = JSONArray.parseArray(datas);
            datas = mainData.toString();
            List<AdSelfBean> adSelfBeans = JSON.parseArray(datas, AdSelfBean.class);
            if(adSelfBeans!=null && adSelfBeans.size()>0){
                for (int i = adSelfBeans.size()-1; i>=0; i--) {
                    AdSelfBean adSelfBean = adSelfBeans.get(i);
                    if(isNull(adSelfBean.getId()) || isNull(adSelfBean.getImgs())){
                        continue;
                    }
                    AdsBean adsBean = new AdsBean();
                    adsBean.setMyAds(true);
                    adsBean.setAdSelfBean(adSelfBean);
                    adsListVideo.add(0,adsBean);
                    String[] alogs = adSelfBean.getImgs().split("\\|");
                    for (int j = 0; j < alogs.length; j++) {
                        String alog = alogs[j];
                        ImageTools.displayImagePreload(ImageTools.getSizePath(alog,-1,-1));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 解析广告数据
     *
     */
    public static void praseAdvOpen(JSONObject jsonObject){
        try {
            if(jsonObject.containsKey("alladv")){
                JSONObject alladv = jsonObject.getJSONObject("alladv");
                //开关信息
                if(alladv.containsKey("advnew")){
                    JSONObject advnew = alladv.getJSONObject("advnew");
                    // fastjson's getString returns null for a missing key, and the private
                    // praseAdvOpen then returns without changing that place's stored values.
                    String index_index = advnew.getString("index/index");
                    String index_nearby = advnew.getString("index/nearby");
                    String dynamic_friend = advnew.getString("dynamic/friend");
                    String open_userinfo = advnew.getString("zone/userinfo");
                    String open_dynamicfriends = advnew.getString("dynamic/zone");

                    praseAdvOpen(1,index_index);
                    praseAdvOpen(2,index_nearby);
                    praseAdvOpen(3,dynamic_friend);
                    PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"banneropenopp",open_userinfo);
                    PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"banneropendoa",open_dynamicfriends);

                }
                //内容信息
                if(alladv.containsKey("advs")){
                    JSONObject advs = alladv.getJSONObject("advs");
                    // Both zone/userinfo and dynamic/zone must be present here; if either is
                    // missing the null object throws and is caught below.
                    JSONObject oppuserinfo = advs.getJSONObject("zone/userinfo");
                    JSONArray normal0 = oppuserinfo.getJSONArray("normal");
                    if(normal0.size()>0){
                        JSONObject jsonObject1 = normal0.getJSONObject(0);
                        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"banneroppcontent",jsonObject1.toString());
                    }
                    JSONObject doadynamic = advs.getJSONObject("dynamic/zone");
                    JSONArray normal1 = doadynamic.getJSONArray("normal");
                    if(normal1.size()>0){
                        JSONObject jsonObject1 = normal1.getJSONObject(0);
                        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"bannerdoacontent",jsonObject1.toString());
                    }

                }

            }
            // Stored on the User singleton; the key name comes from User.FIND_ADVTYPE.
            if(jsonObject.containsKey(User.FIND_ADVTYPE)){
                int find_advtype = jsonObject.getIntValue(User.FIND_ADVTYPE);
                User.getInstance().setFind_advtype(find_advtype);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 保存各位置的广告线和自有、百度、头条、广点通广告开关
     * @param advFrom 1广场 2 附近列表 3动态
     */
    private static void praseAdvOpen(int advFrom,String datas) {
        try {
            if(TextUtils.isEmpty(datas)){
                return;
            }
            String[] arr = datas.split("\\|");
            int line = Integer.parseInt(arr[0]);
            int isselfAdv = Integer.parseInt(arr[2]);
            int isbaiduAdv = Integer.parseInt(arr[3]);
            int isttAdv = Integer.parseInt(arr[4]);
            int isgdtAdv = Integer.parseInt(arr[5]);

            if(advFrom==1){
                // Each value is written only when it differs from the stored one, which avoids
                // needless preference writes; advFrom values other than 1 to 3 store nothing.
                if(getZoneline()!=line){
                    setZoneline(line);
                }
                if(getIsopenbaiduindex()!=isbaiduAdv){
                    setIsopenbaiduindex(isbaiduAdv);
                }
                if(getIsopenttadvindex()!=isttAdv){
                    setIsopenttadvindex(isttAdv);
                }
                if(getIsopengdtadvindex()!=isgdtAdv){
                    setIsopengdtadvindex(isgdtAdv);
                }
                if(getIsopenselfadvindex()!=isselfAdv){
                    setIsopenselfadvindex(isselfAdv);
                }
            }else if(advFrom==2){
                if(getNearbyline()!=line){
                    setNearbyline(line);
                }
                if(getIsopenbaidunearby()!=isbaiduAdv){
                    setIsopenbaidunearby(isbaiduAdv);
                }

                if(getIsopenttnearby()!=isttAdv){
                    setIsopenttnearby(isttAdv);
                }
                if(getIsopengdtnearby()!=isgdtAdv){
                    setIsopengdtnearby(isgdtAdv);
                }
                if(getIsopenselfnearby()!=isselfAdv){
                    setIsopenselfnearby(isselfAdv);
                }
            }else if(advFrom==3){
                if(getDynamicline()!=line){
                    setDynamicline(line);
                }
                if(getIsopenbaidudynamic()!=isbaiduAdv){
                    setIsopenbaidudynamic(isbaiduAdv);
                }
                if(getIsopenttdynamicadv()!=isttAdv){
                    setIsopenttdynamicadv(isttAdv);
                }
                if(getIsopengdtdynamicadv()!=isgdtAdv){
                    setIsopengdtdynamicadv(isgdtAdv);
                }
                if(getIsopenselfdynamicadv()!=isselfAdv){
                    setIsopenselfdynamicadv(isselfAdv);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取广告实体类bean
     * @param clazz
     * @return
     */
    public Object getAd(Class clazz){

        if (clazz.getSimpleName().equals(DynamicBean.class.getSimpleName())) {//动态
            if (adsListDynamic.size() > 0) {
                //获取第一个广告
                AdsBean adsBean = adsListDynamic.get(0);
                DynamicBean bn = new DynamicBean();
                // Negative uid from "-" + milliseconds; sendtime is set to now so the item carries
                // a current time.
                bn.setUid(Long.parseLong(ADS_UID + System.currentTimeMillis()));
                bn.setSendtime(System.currentTimeMillis());
                bn.setAdsBean(adsBean);
                adsListDynamic.remove(0);
                return bn;
            }

        } else if (clazz.getSimpleName().equals(OnLineBean.class.getSimpleName())) {//附近的人
            if (adsListNear.size() > 0) {
                //获取第一个广告
                AdsBean adsBean = adsListNear.get(0);
                OnLineBean onLineBean = new OnLineBean();
                onLineBean.setUid(Long.parseLong(ADS_UID + System.currentTimeMillis()));
                onLineBean.setAdsBean(adsBean);
                adsListNear.remove(0);
                return onLineBean;
            }

        }  else if (clazz.getSimpleName().equals(MarryBean.VUser.class.getSimpleName())) {//视频相亲
            if (adsListVideo.size() > 0) {
                //获取第一个广告
                AdsBean adsBean = adsListVideo.get(0);
                MarryBean.VUser vuser = new MarryBean.VUser();
                // VUser keeps the uid as text, so the "-" prefix stays a string here and is not
                // parsed.
                vuser.setUid(ADS_UID + System.currentTimeMillis());
                vuser.setAdsBean(adsBean);
                adsListVideo.remove(0);
                return vuser;
            }

        }
        return null;
    }
    /**
     * Picks the square ad for a 1-based slot without consuming it. Slots within the list map
     * directly. Past the end the index wraps, and an own ad found there is replaced by the next
     * non-own ad after it, or by nothing if none follows. With [own, own, tt, gdt] and position 6,
     * the index is 5, which wraps to 1; that is own, so the scan returns tt at 2.
     */
    public XXDao getAdsXXDao(int position){
        if(adsListIndex.size()==0){
            return null;
        }
        XXDao xxDao =null;
        position = position - 1;

        if(position<adsListIndex.size()){
            AdsBean adsBean = adsListIndex.get(position);
            xxDao = new XXDao();
            // The uid adds a "1" after the minus sign: "-" + "1" + "1234" parses to -11234.
            xxDao.setUid(Long.parseLong(ADS_UID + "1" + System.currentTimeMillis()));
            xxDao.setAdsBean(adsBean);
        } else {
            position = position %adsListIndex.size();
            AdsBean  adsBean = adsListIndex.get(position);
            if(adsBean.isMyAds()){
                //向后找第一个非自有广告，找不到则不返回
                AdsBean adsBean1 = null;
                for (int i = position+1; i < adsListIndex.size(); i++) {
                    if(!adsListIndex.get(i).isMyAds()){
                        adsBean1 = adsListIndex.get(i);
                        break;
                    }
                }
                adsBean = adsBean1;
            }
            if(adsBean!=null){
                xxDao = new XXDao();
                xxDao.setUid(Long.parseLong(ADS_UID + "1" + System.currentTimeMillis()));
                xxDao.setAdsBean(adsBean);
            }
        }
        return xxDao;
    }
    /**
     * advpath may list several targets split on "|". count picks one and restarts at 0 once it
     * reaches the count of targets, so "a|b" with count 2 opens "a". The click is then recorded
     * with is_click 1 after navigation has run.
     */
    public static void clickAds(BaseActivity baseActivity, AdSelfBean adSelf, int count,int atype){
        try{
            String advpath = adSelf.getAdvpath();
            String[] alogs = advpath.split("\\|");
            if(count>=alogs.length){
                count = 0;
            }
            advpath = alogs[count].trim();
            String id = adSelf.getId();
            clickAdsGo(baseActivity,advpath);
            advTongJi(id,1,atype);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Routes a click target by its form: a web address, a bare number (a user id) or a go...
     * command whose parameters follow "_". The checks run in order and the first match wins. That
     * is why goVideosKg is tested before goVideos and goPlayVideoKg before goPlayVideo, since each
     * short form is a prefix of the long one.
     */
    public static void clickAdsGo(BaseActivity baseActivity,String advpath){
        try{
            if(TextUtils.isEmpty(advpath)){
                return;
            }
            advpath = advpath.trim();
            if(ImageUtils.isNetPath(advpath)){
                // Web targets are passed on as JSON of the form {"loader_url": path}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("loader_url",advpath);
                BaseActivity.goUserAgreeMent(baseActivity,6,false,jsonObject.toString());
            } else if(advpath.startsWith("goOtherPerson")){
                // "goOtherPerson_42" opens user 42; a target with no "_" throws and is caught
                // below.
                String uid = advpath.split("_")[1];
                baseActivity.goOtherPersonPhoto(uid,5);
            } else if(IdCheckUtil.isNumeric(advpath)){
                baseActivity.goOtherPersonPhoto(advpath,5);
            } else if(advpath.startsWith("goVideosKg")){
                VideosActivity.startActivity(baseActivity,true);
            } else if(advpath.startsWith("goVideos")){
                VideosActivity.startActivity(baseActivity,false);
            } else if(advpath.startsWith("goChat")){
                // Chat opens only when checkLoginAuthor passes; the uid comes after the first "_"
                // as in goChat_42.
                if(BaseActivity.checkLoginAuthor(baseActivity)){
                    String uid = advpath.split("_")[1];
                    baseActivity.goChatActivity(uid);
                }
            }else if(advpath.startsWith("goPlayVideoKg")){
                // goPlayVideoKg_lon_lat_uid needs at least four parts; shorter commands do
                // nothing.
                String[] alogs = advpath.split("_");
                if(alogs.length>=4){
                    String lon = alogs[1];
                    String lat = alogs[2];
                    String y_uid = alogs[3];
                    String flag = "";
                    if(alogs.length>5){
                        flag = alogs[4]+"_"+alogs[5];
                    }
                    PlayVideoActivity.startKG(baseActivity,lon,lat,y_uid);
                }
            }else if(advpath.startsWith("goPlayVideo")){
                // goPlayVideo_lon_lat needs three parts. A flag is passed only with more than four
                // parts: "goPlayVideo_1.5_2.5_x_y" splits into five parts and passes flag "x_y".
                String[] alogs = advpath.split("_");
                if(alogs.length>=3){
                    String lon = alogs[1];
                    String lat = alogs[2];
                    String flag = "";
                    if(alogs.length>4){
                        flag = alogs[3]+"_"+alogs[4];
                    }
                    PlayVideoActivity.start(baseActivity,lon,lat,flag);
                }
            }else if(advpath.startsWith("goMyVideos")){
                MyVideoActivity.startActivity(baseActivity);
            } else if(advpath.startsWith("goMyKVideos")){
                MyKVideoActivity.startActivity(baseActivity);
            } else if(advpath.startsWith("goAuthorVideo")){
                AuthorVideoActivity.startCheck(baseActivity);
            }else if(advpath.startsWith("goSigninCashing")){
                SignInActivity.start(baseActivity);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /***************头条广告 start*************/

    private void initTouTiaoSdk(){
        try {
            if (mTTAdNative==null) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity.getApplicationContext());
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
            MyApplication.getMyApplication().initAds();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests three TT feed ads for the square list when its TT switch is on. Results are
     * appended to adsListIndex after any own ads, and listener.onLoad runs once after the whole
     * batch is added.
     */
    public void loadTTListAdIndex(final AdsLoadListener listener){
        if(0==getIsopenttadvindex()){
            MyLog.d("广场头条的广告关闭状态");
            return;
        }
        MyLog.d("请求广场头条的广告");
        initTouTiaoSdk();
        if(mTTAdNative==null){
            MyLog.d("请求动态头条 mTTAdNative==null");
            return;
        }
        // Asks for 640x320 images and, only for the square list, a 640x320 express view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_INDEX_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(640,320)
                .setAdCount(3)
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                MyLog.d("返回广场头条广告 onError = "+s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list==null || list.isEmpty()) {
                    MyLog.e("没有请求到广场头条信息流广告");
                    return;
                }
                MyLog.d("返回广场头条广告的数量 = "+list.size());
                for (TTFeedAd ttFeedAd : list) {
                    //设置下载类广告所用的Activity
                    ttFeedAd.setActivityForDownloadApp(baseActivity);
                    AdsBean adsBean = new AdsBean();
                    adsBean.setTtFeedAd(ttFeedAd);
                    adsBean.setMyAds(false);
                    adsListIndex.add(adsBean);
                    MyLog.d("xiangxiang","title = "+ttFeedAd.getTitle()+" Description = "+ttFeedAd.getDescription()+" ImageMode = "+ttFeedAd.getImageMode());
                }
                if (listener!=null) {
                    listener.onLoad();
                }

            }
        });
    }

    /**
     * Same request as the square loader, but without an express size and appending to adsListNear.
     */
    public void loadTTListAdNear(final AdsLoadListener listener){
        if(0==getIsopenttnearby()){
            MyLog.d("附近的人头条的广告关闭状态");
            return;
        }
        MyLog.d("请求附近的人头条的广告");
        initTouTiaoSdk();
        if(mTTAdNative==null){
            MyLog.d("请求动态头条 mTTAdNative==null");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_NEAR_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                MyLog.d("返回附近的人头条广告 onError = "+s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list==null || list.isEmpty()) {
                    MyLog.e("没有请求到附近的人头条信息流广告");
                    return;
                }
                MyLog.d("返回附近的人头条广告的数量 = "+list.size());

                // Debug builds only: gathers one line per ad and writes them all to adv.txt after
                // the listener has been told.
                StringBuffer content = null;
                if(Uris.ISDEBUG){
                    content = new StringBuffer();
                }
                String infox = null;
                for (TTFeedAd ttFeedAd : list) {
                    //设置下载类广告所用的Activity
                    ttFeedAd.setActivityForDownloadApp(baseActivity);
                    AdsBean adsBean = new AdsBean();
                    adsBean.setTtFeedAd(ttFeedAd);
                    adsBean.setMyAds(false);
                    adsListNear.add(adsBean);
                    infox = "title = "+ttFeedAd.getTitle()+" Description = "+ttFeedAd.getDescription()+" ImageMode = "+ttFeedAd.getImageMode();
                    MyLog.d("xiangxiang",infox);
                    if(content!=null){
                        content.append(infox);
                        content.append("\r\n");
                    }
                }
                if (listener!=null) {
                    listener.onLoad();
                }
                if(content!=null){
                    WriteLogToFile.getInstance().writeFile(content.toString(),"adv.txt");
                }

            }
        });
    }



    /**
     * Same request as the near loader, appending to adsListDynamic when the dynamic TT switch is
     * on.
     */
    public void loadTTListAdDynamic(final AdsLoadListener listener){
        //请求信息流广告
        if(0==getIsopenttdynamicadv()){
            MyLog.d("动态头条的广告关闭状态");
            return;
        }
        MyLog.d("请求动态头条的广告");

        initTouTiaoSdk();

        if(mTTAdNative==null){
            MyLog.d("请求动态头条 mTTAdNative==null");
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_DYNAMIC_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                MyLog.d("返回动态头条广告 onError = "+s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list==null || list.isEmpty()) {
                    MyLog.e("没有请求到动态头条信息流广告");
                    return;
                }
                MyLog.d("返回动态头条广告的数量 = "+list.size());

                for (TTFeedAd ttFeedAd : list) {
                    //设置下载类广告所用的Activity
                    ttFeedAd.setActivityForDownloadApp(baseActivity);
                    AdsBean adsBean = new AdsBean();
                    adsBean.setTtFeedAd(ttFeedAd);
                    adsBean.setMyAds(false);
                    adsListDynamic.add(adsBean);
                    MyLog.d("xiangxiang","title = "+ttFeedAd.getTitle()+" Description = "+ttFeedAd.getDescription()+" ImageMode = "+ttFeedAd.getImageMode());
                }
                if (listener!=null) {
                    listener.onLoad();
                }

            }
        });
    }

    /***************头条广告 end*************/

    /***************广点通广告 start*************/

    private void loadGdtListAd(final int from,final AdsLoadListener listener){
        if(from ==1 && 0==getIsopengdtadvindex()){
            MyLog.d("广场广点通的广告关闭状态");
            return;
        }
        if(from ==2 && 0==getIsopengdtnearby()){
            MyLog.d("附近的人列表广点通的广告关闭状态");
            return;
        }
        if(from ==3 && 0==getIsopengdtdynamicadv()){
            MyLog.d("动态广点通的广告关闭状态");
            return;
        }
        String adpid = null;
        if(from ==1){
            MyLog.d("xiangxiang","请求广场广点通的广告");
            adpid = "YOUR_GDT_INDEX_POS_ID";
        } else if(from==2){
            MyLog.d("xiangxiang","请求:附近的人列表广点通的广告");
            adpid = "YOUR_GDT_NEAR_POS_ID";
        } else {
            MyLog.d("xiangxiang","请求动态广点通的广告");
            adpid = "YOUR_GDT_DYNAMIC_POS_ID";
        }

        if(from==3){
            // The unified path adds only to adsListDynamic; a null or empty result returns without
            // calling the listener.
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(baseActivity, adpid, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADData) {
                    if(nativeUnifiedADData==null || nativeUnifiedADData.size()==0){
                        return;
                    }
                    for (NativeUnifiedADData unifiedADData : nativeUnifiedADData) {
                        AdsBean adsBean = new AdsBean();
                        adsBean.setNativeUnifiedADData(unifiedADData);
                        adsBean.setMyAds(false);
                        adsListDynamic.add(adsBean);
                        MyLog.d("动态广点通的广告 title = "+unifiedADData.getTitle() +" des = "+unifiedADData.getDesc() +" patternType = "+unifiedADData.getAdPatternType()
                        +" width = "+unifiedADData.getPictureWidth()+" height = "+unifiedADData.getPictureHeight());
                    }
                    if (listener!=null) {
                        listener.onLoad();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    MyLog.d("xiangxiang","广点通信息流 onNoAD from = "+from);
                }
            });
            nativeUnifiedAD.loadData(3);
        } else {
            ADSize adSize =  new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            // Express views are queued as soon as they load, before onRenderSuccess or
            // onRenderFail reports rendering.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(baseActivity,adSize,adpid, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    MyLog.d("xiangxiang","广点通信息流 onNoAD from = "+from);
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    if(list==null || list.size()==0){
                        return;
                    }
                    MyLog.d("xiangxiang","广点通 信息流 size ="+list.size() +" from = "+from);
                    for (NativeExpressADView nativeExpressADView : list) {
                        AdsBean adsBean = new AdsBean();
                        adsBean.setNativeExpressADView(nativeExpressADView);
                        adsBean.setMyAds(false);
                        if(from ==1){
                            adsListIndex.add(adsBean);
                        } else if(from ==2){
                            adsListNear.add(adsBean);
                        } else if(from ==3){
                            adsListDynamic.add(adsBean);
                        }
                    }
                    if (listener!=null) {
                        listener.onLoad();
                    }
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {

                }


                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    MyLog.d("xiangxiang","广点通信息流 onADClicked");
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    MyLog.d("xiangxiang","广点通信息流 onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    MyLog.d("xiangxiang","广点通信息流 onRenderSuccess");

                }
            });
            nativeExpressAD.loadAD(3);
        }
    }
    /***************广点通广告 end*************/

    //广告刚刚刷新的标志
    private static boolean isAdsRefresh;
    /**
     * Static, so the one-second window is shared by every instance.
     */
    private static long isAdsRefreshTime;
    public static void setIsAdsRefresh(){
        // Call right before a refresh; the flag stays set until advTongJi records an event.
        isAdsRefresh =true;
        isAdsRefreshTime = System.currentTimeMillis();
    }
    /**
     * Records one own-ad impression (is_click 0) or click (1) in two local databases. Impressions
     * within 1000 ms of setIsAdsRefresh are dropped without clearing the flag, so every impression
     * in that second is dropped. The first recorded event clears it. id must parse as a long;
     * otherwise the exception is caught and nothing is stored.
     */
    public static void advTongJi(String id,int is_click,int atype){
        try {
            if(TextUtils.isEmpty(id)){
                return;
            }
            if(is_click==0 && isAdsRefresh && Math.abs(System.currentTimeMillis()- isAdsRefreshTime)<1000){
                return;
            }
            isAdsRefresh =false;
            AdvSelf selfAdv = new AdvSelf();
            selfAdv.setAid(Long.parseLong(id));
            // Logged-out users are recorded with uid 0.
            if(User.getInstance().getAutologin()){
                selfAdv.setUid(Long.parseLong(User.getInstance().getUid()));
            } else {
                selfAdv.setUid(0L);
            }
            selfAdv.setEndtime(Utils.getCurrentDatemills());
            selfAdv.setIsclick(is_click);
            selfAdv.setAtype(atype);
            // Defaults to 2 unless the user is logged in with issincere "1" and a non-empty sex.
            int sex = 2;
            if(User.getInstance().getAutologin() && "1".equals(User.getInstance().getIssincere())){
                if(!TextUtils.isEmpty(User.getInstance().getSex())){
                    sex = Integer.parseInt(User.getInstance().getSex());
                }
            }
            selfAdv.setSex(sex);
            DBHelperAdvSelf.insert(MyApplication.getApplication(),selfAdv);
            DBHelperMtj.upAdvsData(MyApplication.getApplication(),selfAdv);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True for null, for empty text and for the literal text "null", so all three count as absent
     * when own ads are filtered.
     */
    private boolean isNull(String string){
        if("null".equals(string)){
            return true;
        }
        if(TextUtils.isEmpty(string)){
            return true;
        }
        return false;
    }
    public BaiduMobAdsControl(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Empties the square, nearby and dynamic queues; the video queue and the head fields are left
     * as they are.
     */
    public void destoryAds(){
        try {
            adsListDynamic.clear();
            adsListIndex.clear();
            adsListNear.clear();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void removeDeleteItem(){
    }

    /**
     * True while the current time is within 72 hours (259,200,000 ms) of the stored install time
     * on either side. With no stored time the default 0 makes the gap huge, so it returns false
     * and ads can load.
     */
    public static boolean isNoCanShow(){
        long apktime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),APK_INSTALL_TIME,0L);
        return Math.abs(System.currentTimeMillis()-apktime)<(72*60*60*1000);
    }
}
