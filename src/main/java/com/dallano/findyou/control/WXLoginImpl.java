/*
 * Drives the WeChat OAuth sign-in. getIwxApi creates the SDK handle, login sends an authorization
 * request to the WeChat app, and getOpenId trades the returned code for tokens at the WeChat
 * access_token endpoint, reporting back through WxLoginResultInterface. saveData turns that reply
 * into four preference entries: expiry length, save time, openid and refresh token. isCheckStatus,
 * refreshToken and clearData then read or reset those entries. All state except the SDK handle
 * lives in preferences under the application context, and the class itself is a lazily built
 * singleton.
 */
package com.dallano.findyou.control;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetRequestQueueUtils;

import java.util.HashMap;

public class WXLoginImpl {
    public static final String REFRESH_TOKEN="refresh_token";//用于刷新access_token
    public static final String EXPIRES_IN="expires_in";//access_token接口调用凭证超时时间，单位（秒）
    public static final String OPENID="openid";//授权用户唯一标识
    /**
     * saveData stores it as Unix seconds, not milliseconds.
     */
    public static final String EXPIRES_TIME="expires_time";//授权时间

    private static WXLoginImpl wxLoginImpl;

    private WXLoginImpl(){

    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each building one.
     */
    public static WXLoginImpl getInstance(){
        if(wxLoginImpl==null){
            synchronized (WXLoginImpl.class){
                if(wxLoginImpl==null){
                    wxLoginImpl=new WXLoginImpl();
                }
            }
        }
        return wxLoginImpl;
    }

    /**
     * SDK handle; it stays null until getIwxApi runs, so login depends on getIwxApi having been
     * called first.
     */
    private IWXAPI api;

    public IWXAPI getIwxApi(){
        if(api==null) {
            // Built once with the application context, so the handle does not hold on to an
            // activity.
            this.api = WXAPIFactory.createWXAPI(MyApplication.getApplication(), "YOUR_WX_APP_ID", true);
        }
        return api;
    }

    public void login(){
        api.registerApp("YOUR_WX_APP_ID");
        // The app id is registered before the request is sent; the state string travels with the
        // request and comes back with the authorization result.
        SendAuth.Req req = new SendAuth.Req();
        req.scope="snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the authorization code with the app id, the grant type and the key held by User to the
     * access_token endpoint. The JSON reply goes unchanged to loginSuccess even when it carries an
     * errcode, and only transport failures reach loginFail. A null mInterface drops the result.
     */
    public void getOpenId(String code,WxLoginResultInterface mInterface){
        HashMap<String,String> map=new HashMap<>();
        map.put("appid","YOUR_WX_APP_ID");
        map.put("secret", User.getInstance().getWxKey());
        map.put("code",code);
        map.put("grant_type","authorization_code");
        NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), map, "https://api.weixin.qq.com/sns/oauth2/access_token", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if(mInterface!=null){
                    mInterface.loginSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mInterface!=null){
                    mInterface.loginFail();
                }
            }
        });
    }

    public interface WxLoginResultInterface{
        void loginSuccess(JSONObject response);
        void loginFail();
    }

    /**
     * Returns false and shows errmsg as a toast when the reply carries errcode. Otherwise it
     * stores expires_in, the current time in Unix seconds as EXPIRES_TIME, openid and
     * refresh_token, and returns true; that stored save time is what isCheckStatus measures from.
     */
    public boolean saveData(JSONObject response){
        MyLog.e("微信登录返回结果 = "+response);
        if(response.containsKey("errcode")){
            MyToast.makeText(MyApplication.getApplication(),response.getString("errmsg")).show();
           return false;
        }else{
            long expiresIn=response.getLong(EXPIRES_IN);
            String openId=response.getString(OPENID);
            String refreshToken=response.getString(REFRESH_TOKEN);
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(),EXPIRES_IN,expiresIn);
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(),EXPIRES_TIME,System.currentTimeMillis()/1000);
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(),OPENID,openId);
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(),REFRESH_TOKEN,refreshToken);
            return true;
        }
    }

    /**
     * Returns -1 when more than 15 days (15*24*3600 = 1,296,000 seconds) separate now from the
     * stored save time, else 1; Math.abs makes a save time in the future count the same way. With
     * no saved login, EXPIRES_TIME reads 0, so changeTime equals the current Unix time, far over
     * the limit, and the result is -1.
     */
    public  int isCheckStatus(){
        long expiresTime=(long) PreferencesUtils.getValueByKey(MyApplication.getApplication(),EXPIRES_TIME,0l);
        long expiresIn=(long) PreferencesUtils.getValueByKey(MyApplication.getApplication(),EXPIRES_IN,0l);
        long currentTime=System.currentTimeMillis()/1000;
        long changeTime=currentTime-expiresTime;
        // authorization is treated as expired after 15 days
        if(Math.abs(changeTime)>15*24*3600){
          return -1;
        }
        return 1;
    }

    /**
     * Writes zero and empty values rather than removing the keys; with EXPIRES_TIME at 0,
     * isCheckStatus then returns -1.
     */
    public void clearData(){
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),EXPIRES_IN,0l);
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),EXPIRES_TIME,0l);
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),OPENID,"");
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(),REFRESH_TOKEN,"");
    }

    /**
     * Asks the refresh_token endpoint for new tokens using the stored refresh token, which is
     * empty if none was saved. On a reply without errcode, openid is replaced only when non-empty,
     * and the refresh token is always overwritten. Replies with errcode and network errors leave
     * the stored values as they were. EXPIRES_TIME is not touched, so the 15-day window in
     * isCheckStatus keeps counting from the last saveData.
     */
    public void refreshToken(){
        HashMap<String,String> map=new HashMap<>();
        map.put("appid","YOUR_WX_APP_ID");
        String refreshToken=PreferencesUtils.getValueByKey(MyApplication.getApplication(),REFRESH_TOKEN,"");
        map.put(REFRESH_TOKEN,refreshToken);
        map.put("grant_type","refresh_token");
        NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), map, "https://api.weixin.qq.com/sns/oauth2/refresh_token", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if(!response.containsKey("errcode")){
                    String openId=response.getString(OPENID);
                    String newRefreshToken=response.getString(REFRESH_TOKEN);
                    if(!TextUtils.isEmpty(openId)) {
                        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), OPENID, openId);
                    }
                    PreferencesUtils.addConfigInfo(MyApplication.getApplication(),REFRESH_TOKEN,newRefreshToken);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

}
