/*
 * Holds the current user's settings and account data in one process-wide instance, with values
 * kept in app preferences through PreferencesUtils. Many properties pair a setter, which updates
 * an in-memory field and writes the same preference key, with a getter that returns the field and
 * reloads it from preferences only while it holds its unset marker (empty text, zero, false or
 * -1). The other properties have no field and read or write preferences on every call. Values
 * survive restarts, but a cached getter does not see a value written to its key by other code
 * until its field is back at the unset marker. A few accessors transform data: region codes are
 * normalized before saving, WeChat keys are decrypted with a stored random key on read, and the
 * author record is stored as a serialized object.
 */
package com.dallano.findyou.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dallano.chatservice.WzznPush;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;

public class User {
    public static final String CDATA = "cdata";
    public static final String CDATALOCAL = "cdatalocal";
    public static final String CDESC = "cdesc";
    public static final String CDESCINFO = "cdescinfo";
    public static final String CDESCTIME = "cdesctime";
    public static final String ISSHARE = "isshare";
    public static final String ISSINCERE = "issincere";
    public static final String PUSHTEMP = "pushTemp";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static User user;
    /**
     * These four take WzznPush's values once, when User is initialized; reassigning either side
     * later does not update the other.
     */
    public static String GOPUSHURL = WzznPush.GOPUSHURL;
    public static String GOPUSHPORT = WzznPush.GOPUSHPORT;
    public static String KEY = WzznPush.KEY;
    public static String UN_POST_KEY = WzznPush.UN_POST_KEY;


    private User() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance; the instance is
     * never replaced, so all callers share one set of cached fields.
     */
    public static synchronized User getInstance() {
        if (user == null) {
            user = new User();
            System.out.println("-----------user = " + user);
        }
        return user;
    }

    /*
     * 0未婚省略显示单身 1已婚省略显示已婚 其他或没有选择显示不限
     */
    public String getMarryString(String marray) {
        // Comparing against the literal first means a null argument does not throw and falls
        // through to the last branch.
        if ("0".equals(marray)) {
            return "单身";
        } else if ("1".equals(marray)) {
            return "已婚";
        } else {
            return "不限";
        }

    }

    /*
     * 0未婚省略显示单身 1已婚省略显示已婚 其他或没有选择显示空
     */
    public String getMarryStringTwo(String marray) {
        // Same mapping as getMarryString, except that any other value, null included, yields an
        // empty string instead of the third label.
        if ("0".equals(marray)) {
            return "单身";
        } else if ("1".equals(marray)) {
            return "已婚";
        } else {
            return "";
        }
    }

    /**
     * Cached text form of the reward setting: "0" for true, "1" for false, empty for not loaded
     * yet.
     */
    String showRewardFlag;

    public boolean getShowRewardFlag() {
        if (TextUtils.isEmpty(showRewardFlag)) {
            // The preference is a boolean defaulting to true. Once loaded, the text is cached and
            // preferences are not read again in this process.
            if (PreferencesUtils.getValueByKey(MyApplication.getApplication(), "show_reward", true)) {
                showRewardFlag = "0";
            } else {
                showRewardFlag = "1";
            }
        }
        return "0".equals(showRewardFlag);
    }

    public void setShowRewardFlag(boolean showRewardFlag) {
        // The boolean is saved as-is while the cache keeps its text form. For example, false saves
        // false under show_reward and caches "1", which getShowRewardFlag turns back into false.
        String tag = showRewardFlag ? "0" : "1";
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "show_reward", showRewardFlag);
        this.showRewardFlag = tag;
    }

    String uid;
    private String vip;
    private int certflag;
    private int hidden;

    public static String LOGIN = "login";

    public static String PASSWD = "passwd";

    public String passwd;

    public static String MOBILE = "mobile";

    public String mobile;

    public String getPasswd() {
        // An empty or null field means not loaded. The reload uses an empty default, so if the
        // stored value is empty, preferences are read again on every call.
        if (TextUtils.isEmpty(passwd)) {
            passwd = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(), PASSWD, "");
        }
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), PASSWD,
                passwd);
    }

    public String getMobile() {
        if (TextUtils.isEmpty(mobile)) {
            mobile = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(), MOBILE, "");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), MOBILE,
                mobile);
    }

    public static String HIDDEN = "hidden";

    public int getHidden() {
        // Unlike the cached getters, this reads preferences on every call and overwrites the
        // field, so the value kept by setHidden is never returned from memory alone.
        hidden = PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(), HIDDEN,
                0);
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), HIDDEN,
                hidden);
    }


    public static final String VSEARCH = "vsearch";

    /**
     * 视频功能开启
     */
    public int getVideoMode() {
        // Returns 1 when the key was never set.
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                "videomode", 1);
    }

    public void setVideoMode(int videomode) {
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "videomode", videomode);
    }

    /**
     * 红包功能是否开启
     */
    public int getRedpackets() {
        // Defaults to 0, while getVideoMode and getPhonebill default to 1. None of these three has
        // a cached field, so each call reads preferences.
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                "redpackets", 0);
    }

    public void setRedpackets(int redpackets) {
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "redpackets", redpackets);
    }

    public static final String PHONEBILL = "phonebill";

    public int getPhonebill() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                "phonebill", 1);
    }

    public void setPhonebill(int redpackets) {
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "phonebill", redpackets);
    }

    /**
     * 显示视频内容
     */
    public String getVideoInfo() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                "videoinfo", "");
    }

    public void setVideoInfo(String videoInfo) {
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "videoinfo", videoInfo);
    }

    /**
     * 验证状态
     */
    public int getVerityStatus() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                "verityStatus", 0);
    }

    public void setVerityStatus(int verityStatus) {
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "verityStatus", verityStatus);
    }

    public static String LAT = "lat";
    public float lat;

    public float getLat() {
        // Zero means not loaded, so a real coordinate of exactly 0 is reread from preferences on
        // each call; a missing key also yields 0.
        if (0.0f == lat || 0 == lat) {
            lat = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(), LAT,
                    0.0f);

        }
        return lat;
    }

    public void setLat(float lat) {
        // Cache and preferences are updated together, so getLat returns the new value immediately
        // and after a restart.
        this.lat = lat;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), LAT, lat);
    }


    public String getCityCode() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(), "cityCode", "");
    }

    /**
     * Normalizes a region code before saving it; null or empty input stores an empty string.
     */
    public void setCityCode(String lat) {
        if (!TextUtils.isEmpty(lat)) {
            // Codes with these two-digit prefixes keep their first two digits plus everything from
            // the fifth character on, then get "00" appended: "110105" becomes "11" + "05" + "00"
            // = "110500". This branch needs at least four characters, or substring throws.
            if (lat.startsWith("11") || lat.startsWith("12") || lat.startsWith("31") || lat.startsWith("50") || lat.startsWith("81") || lat.startsWith("82")) {
                //直辖市的处理
                lat = lat.substring(0, 2) + lat.substring(4) + "00";
            } else {
                //支持省级定位的城市保持原样
                if (!lat.equals("90") && !lat.startsWith("419") && !lat.startsWith("429") && !lat.startsWith("469") && !lat.startsWith("659")) {
                    // Other codes keep their first four digits plus "00", so "440305" becomes
                    // "440300". Exactly "90" and codes starting with 419, 429, 469 or 659 are
                    // saved unchanged. Fewer than four characters here throws
                    // StringIndexOutOfBoundsException.
                    lat = lat.substring(0, 4) + "00";
                }

            }
        } else {
            lat = "";
        }
        // getCityCode later returns this normalized value, not the text that was passed in.
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), "cityCode", lat);
    }

    public static String LNG = "lng";
    public float lng;

    public float getLng() {
        // Same zero-means-not-loaded rule as getLat.
        if (0.0f == lng || 0 == lng) {
            lng = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(), LNG,
                    0.0f);
        }
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), LNG, lng);
    }

    public static String SESSIONID = "sessionid";
    /**
     * Starts empty, so the first getSessionid call loads from preferences.
     */
    public String sessionid = "";


    public String sex;

    public String getSex() {
        // Reads and writes the preference slot named by UserBean.SEX, not a key declared in this
        // class.
        if (TextUtils.isEmpty(sex)) {
            sex = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(), UserBean.SEX, "");
        }
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), UserBean.SEX, sex);
    }

    public boolean isLogin() {
        // No cached field: the login flag is read from preferences on every call and defaults to
        // false.
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(), LOGIN,
                false);
    }

    public void setLogin(boolean login) {
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), LOGIN,
                login);
    }

    public static final String EXIT = "exit";

    public void setExit(boolean exit) {
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), EXIT,
                exit);
    }

    public boolean getExit() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(), EXIT,
                false);
    }

    boolean autologin;
    public final static String AUTOLOGIN = "autologin";

    public void setAutologin(boolean autologin) {
        this.autologin = autologin;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), AUTOLOGIN,
                autologin);
    }

    public boolean getAutologin() {
        // Only a false cache triggers a reload. Once true has been seen, it stays true in memory
        // until setAutologin(false) runs.
        if (!autologin) {

            autologin = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    AUTOLOGIN, false);
        }
        return autologin;
    }

    public static String UID = "uid";


    public String getUid() {
        if (TextUtils.isEmpty(uid)) {
            uid = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), UID, "");
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), UID, uid);
    }


    public void setVip(String vip) {
        this.vip = vip;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(), VIP, vip);

    }

    public static String VIP = "vip";

    public String getVip() {
        if (TextUtils.isEmpty(vip)) {

            // Defaults to "0" when the key is missing. The emptiness check means a stored empty
            // string causes a fresh read on every call.
            vip = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), VIP, "0");
        }

        return vip;
    }

    public static String VIPSTART = "vipstart";

    public static String VIPEND = "vipend";

    String issincere = "";

    public String getIssincere() {
        if (TextUtils.isEmpty(issincere)) {
            // The field starts as "", so the first call reads preferences; the default is "0".
            issincere = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "issincere", "0");
        }
        return issincere;
    }

    public void setIssincere(String setIssincere) {
        this.issincere = setIssincere;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "issincere", setIssincere);
    }

    public int getIssincereSuccess() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                "issinceresuccess", 0);
    }

    public void setIssincereSuccess(int issincereSuccess) {
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "issinceresuccess", issincereSuccess);
    }

    public static String CERTFLAG = "certflag";


    public int getCertFlag() {
        // Zero counts as not loaded, so a stored 0 or a missing key is reread on every call.
        if (certflag == 0) {
            certflag = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    CERTFLAG, 0);
        }
        return certflag;
    }

    public void setCertFlag(int certflag) {
        this.certflag = certflag;
        PreferencesUtils.addConfigInfo(
                MyApplication.getMyApplication().getApplicationContext(),
                CERTFLAG, certflag);
    }

    public String getSessionid() {
        if (TextUtils.isEmpty(sessionid)) {

            sessionid = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    SESSIONID, "");
        }
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), SESSIONID, sessionid);
    }

    public static String UUID = "uuid";
    public static String CHANNLE = "channle";

    String vsearch;

    public String getVsearch() {
        if (TextUtils.isEmpty(vsearch)) {
            vsearch = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    VSEARCH, "");
        }
        return vsearch;
    }

    public void setVsearch(String vsearch) {
        this.vsearch = vsearch;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), VSEARCH, vsearch);
    }

    public String getUUID(Context context) {
        // Lookup order is preferences, then the value WriteLogToFile reads from its file, then a
        // newly created id.
        String uuid = PreferencesUtils.getValueByKey(context, UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = WriteLogToFile.getInstance().readFileToSystem();
            // Whatever the file gave, even an empty value, is saved to preferences before the
            // emptiness test.
            PreferencesUtils.addConfigInfo(context, UUID,
                    uuid);
            if (TextUtils.isEmpty(uuid)) {
                // A new id is created only when both sources are empty. It is then written to
                // preferences and to the file, so later calls find it in preferences first.
                uuid = WriteLogToFile.getInstance().createUUId();
                PreferencesUtils.addConfigInfo(context, UUID,
                        uuid);
                WriteLogToFile.getInstance().writeFileToSystem(uuid);
            }
        }
        return uuid;
    }

    public String getUUID() {
        // Unlike getUUID(Context), this ignores the stored uuid and returns Utils.getDeviceId for
        // the application.
        return Utils.getDeviceId(MyApplication.getApplication());
    }

    public static String TOKEN = "token";

    public static String beans = "beans";

    /**
     * Static, unlike most accessors here, so it can be called without getInstance; the value is a
     * float defaulting to 0.
     */
    public static float getBeans() {
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),
                beans, 0f);
    }

    public static void setBeans(float beansCount) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), beans,
                beansCount);
    }

    public static String ALIPAYACCOUNTNAME = "alipayaccountname";

    public String getAlipayaccount() {
        // The default is the four-letter text "null", not a null reference, so a missing account
        // comes back as that text.
        return PreferencesUtils.getValueByKey(
                MyApplication.getApplication(), ALIPAYACCOUNT, "null");
    }

    /**
     * 绑定的支付宝账号
     */
    public static String ALIPAYACCOUNT = "alipayaccount";

    public void setAlipayaccount(String alipayaccount) {

        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
                ALIPAYACCOUNT, alipayaccount);
    }

    public String getAlipayaccountName() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                ALIPAYACCOUNTNAME, "null");
    }

    public void setAlipayaccountName(String alipayaccountName) {

        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                        .getApplicationContext(), ALIPAYACCOUNTNAME,
                alipayaccountName);
    }


    private String face80;

    public static String FACE80 = "face80";

    public String getFace() {
        if (TextUtils.isEmpty(face80)) {
            face80 = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    FACE80, "");
        }
        return face80;
    }

    public void setFace(String face80) {
        this.face80 = face80;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), FACE80, face80);
    }


    int userstatus = -1;
    public static final String USERSTATUS = "userstatus";

    public int getUserstatus() {
        // -1 marks the cache as not loaded; a missing key yields 0. Once loaded, preferences are
        // not read again.
        if (userstatus == -1) {
            userstatus = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    USERSTATUS, 0);
        }
        return userstatus;
    }

    public void setUserstatus(int phystatus) {
        // Writes only when the value differs from the cache. Before the first getUserstatus the
        // cache is -1, so any other value is written then.
        if (this.userstatus != phystatus) {
            this.userstatus = phystatus;
            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                    .getApplicationContext(), USERSTATUS, phystatus);
        }
    }

    public static final String RINFO = "rinfo";

    public String getRinfo() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(), RINFO,
                "");
    }

    public void setRinfo(String rinfo) {

        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), RINFO, rinfo);
    }

    public static final String RESTRICT = "restrict";

    public int getRestrict() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                RESTRICT, 0);
    }

    public void setRestrict(int restrict) {

        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), RESTRICT, restrict);
    }


    public static final String DYNAMICINFO = "dynamicinfo";

    public String getDynamicinfo() {
        return PreferencesUtils.getValueByKey(
                MyApplication.getMyApplication().getApplicationContext(),
                DYNAMICINFO, "");
    }

    public void setDynamicinfo(String rinfo) {

        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), DYNAMICINFO, rinfo);
    }

    public static final String WVERSION = "wversion";
    private int wversion;

    public int getWversion() {
        // Zero means not loaded. A missing key yields -1, which is nonzero and stays cached, so
        // later calls skip preferences; a stored 0 is reread on every call.
        if (wversion == 0) {
            wversion = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    WVERSION, -1);
        }
        return wversion;
    }

    public void setWversion(int wversion) {
        this.wversion = wversion;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), WVERSION, wversion);
    }

    public static final String WORDS = "words";
    private String words;

    public String getWords() {
        if (TextUtils.isEmpty(words)) {
            words = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    WORDS, "");
        }
        return words;
    }

    public void setWords(String words) {
        this.words = words;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), WORDS, words);
    }

    public static final String QUALITY = "quality";
    int quality;

    public int getQuality() {
        // A missing key yields 80. Zero counts as not loaded, so a stored 0 is reread on each call
        // and returned as 0.
        if (quality == 0) {
            quality = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(),
                    QUALITY, 80);
        }
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), QUALITY, quality);
    }

    public static final String IMAGEKEY = "imagekey";
    String imageKey;

    public String getImageKey() {
        if (TextUtils.isEmpty(imageKey)) {
            imageKey = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(), IMAGEKEY,

                    "");
        }
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
                .getApplicationContext(), IMAGEKEY, imageKey);
    }

    public static final String IMAGETIME = "imagetime";
    String imageTime;

    public String getImageTime() {
        if (TextUtils.isEmpty(imageTime)) {
            imageTime = PreferencesUtils.getValueByKey(
                    MyApplication.getMyApplication().getApplicationContext(), IMAGETIME,

                    "");
        }
        return imageTime;
    }

    public void setImageTime(String imageTime) {
        // Only the cached field changes; this class never writes IMAGETIME, so getImageTime falls
        // back to whatever is stored there whenever this field is empty.
        this.imageTime = imageTime;
    }


    /**
     * 指定的手机上不显示视频效果
     */
    String novideoeffectmobile = null;

    public String getNovideoeffectmobile() {
        if (TextUtils.isEmpty(novideoeffectmobile)) {
            // Falls back to a built-in model name when nothing is stored. The list is kept as
            // names joined by "|".
            novideoeffectmobile = PreferencesUtils.getValueByKey(
                    MyApplication.getApplication(), "novideoeffectmobile", "SM-G3518");  //设置默认的一个不跳转视频效果的手机连接
        }
        return novideoeffectmobile;
    }

    public void setNovideoeffectmobile(String novideoeffectmobile) {
        String temp = getNovideoeffectmobile();
        // contains is a substring test on the whole joined text, so a name already present, or one
        // that is part of a longer stored name, is skipped; a null argument throws
        // NullPointerException. Otherwise the name goes in front: adding "B" to "A" stores "B|A".
        if (!temp.contains(novideoeffectmobile)) {
            this.novideoeffectmobile = novideoeffectmobile + "|" + temp;
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
                    "novideoeffectmobile", this.novideoeffectmobile);
        }
    }


    public static String ISLOCATION = "islocation";
    String islocation = "";

    public void setIslocation(String islocation) {
        this.islocation = islocation;
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
                ISLOCATION, islocation);
    }

    public String getIslocation() {
        if (TextUtils.isEmpty(islocation)) {
            islocation = PreferencesUtils.getValueByKey(MyApplication.getApplication(),
                    ISLOCATION, "");
        }
        return islocation;
    }

    public static String LOCATIONHINT = "locationhint";

    public void setLocationhint(String locationhint) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
                LOCATIONHINT, locationhint);
    }

    public String getLocationhint() {
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),
                LOCATIONHINT, "");
    }


    public static String FIND_ADVTYPE = "advtype";//广告的类型
    int find_advtype = -1;

    public void setFind_advtype(int advtype) {
        this.find_advtype = advtype;
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), FIND_ADVTYPE, advtype);
    }

    public int getFind_advtype() {

        // -1 marks the cache as not loaded; a missing key yields 0.
        if (find_advtype == -1) {
            find_advtype = PreferencesUtils.getValueByKey(MyApplication.getApplication(),
                    FIND_ADVTYPE, 0);
        }
        return find_advtype;
    }


    public void setWxKey(String wxKey) {

        // Stored exactly as passed, with no encryption here, while getWxKey decrypts on read.
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "wxkey", wxKey);

    }

    public String getWxKey() {

        // The stored text is passed to decryptData together with the key saved by setWxRandomKey,
        // so the result depends on both preference values.
        String key = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "wxkey", "");
        String randomKey = getWxRandomKey();

        return JNCryptorUtils.getInstance().decryptData(key, MyApplication.getApplication(), randomKey);
    }

    /**
     * 微信支付相关
     */
    public void setWxPayKey(String payKey) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "wxpaykey", payKey);

    }

    public String getWxPayKey() {
        String key = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "wxpaykey", "");
        String randomKey = getWxRandomKey();

        // Same decryption path as getWxKey, applied to the "wxpaykey" value with the same random
        // key.
        return JNCryptorUtils.getInstance().decryptData(key, MyApplication.getApplication(), randomKey);
    }


    public void setWxRandomKey(String randomKey) {
        // getWxKey and getWxPayKey both read this same key name when decrypting.
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "wxrandomke", randomKey);
    }


    public String getWxRandomKey() {
        String key = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "wxrandomke", "");
        return key;
    }


    /**
     * 是不是主播
     */
    public void setIsanchor(int isanchor) {

        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "isanchor", isanchor);
    }

    public int getIsanchor() {


        return PreferencesUtils.getValueByKey(MyApplication.getApplication(),
                "isanchor", 0);
    }


    AuthorBean authorBean;

    /**
     * Both author accessors are synchronized on this instance, so a load and a replacement cannot
     * interleave.
     */
    public synchronized AuthorBean getAuthorBean() {
        // The first call after start loads the serialized record from preferences.
        if (authorBean == null) {
            authorBean = (AuthorBean) PreferencesUtils.getSerializationObject(MyApplication.getApplication(), AuthorBean.class);
        }
        if (authorBean == null) {
            // If nothing was stored, a placeholder marked with setNull(true) is cached and
            // returned. Callers therefore never get null, and later calls reuse the placeholder
            // without reading storage until setAuthorBean runs.
            authorBean = new AuthorBean();
            authorBean.setNull(true);
        }
        return authorBean;
    }

    public synchronized void setAuthorBean(AuthorBean auth) {
        if (auth == null) {
            // Clearing drops the cache and writes an empty string under
            // AuthorBean.class.toString(). The next getAuthorBean tries to deserialize again and
            // falls back to a fresh placeholder if that yields null.
            authorBean = null;
            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), AuthorBean.class.toString(), "");
        } else {
            // Marks the record as real before it is serialized and cached. The cache holds the
            // caller's own instance, so later changes the caller makes to that object show through
            // getAuthorBean.
            auth.setNull(false);
            PreferencesUtils.saveSerializeObject(MyApplication.getApplication(), auth);
            authorBean = auth;
        }

    }

}
