/*
 * Keeps the signed-in user's local state in step with the server and with the app's screens.
 * saveUserInformation writes a login response into the User singleton, preferences and push
 * settings. removeStatus, removeDbDate and the smaller remove helpers reset preference paging
 * markers and empty database tables when the account changes or logs out. checkZiLiaoUpdate copies
 * a server OnLineBean's profile onto one of several cached bean types and reports a change code,
 * while reflectionBean picks a field-by-field copier between bean types. BaseActivity.stack is a
 * shared static Stack that pushActivity fills and the pop methods drain. The rest launch or
 * download banner APKs and read recording-length settings from preferences.
 */
package com.dallano.findyou.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.CustomBanner;
import com.dallano.findyou.bean.DynamicNewsBean;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicOtherBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.OnLineBeanVerity;
import com.dallano.findyou.bean.greenDao.RewardBean;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.bean.greenDao.ZanBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.control.UpdateApk;
import com.dallano.findyou.control.UpdateManager;
import com.dallano.findyou.control.WXLoginImpl;
import com.dallano.findyou.db.DBHelpAddFriendDraft;
import com.dallano.findyou.db.DBHelpChatDraft;
import com.dallano.findyou.db.DBHelpIZanBean;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.db.DBHelpVideoZanBean;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.db.DBHelperDynamicDraft;
import com.dallano.findyou.db.DBHelperDynamicOtherBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.db.DBHelperRewardBean;
import com.dallano.findyou.db.DBHelperZanBean;
import com.dallano.findyou.db.DaoInstance;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.mi.XMUtils;
import com.dallano.findyou.ui.ForgetPassWordTwo;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.MoreDeviceExitDialog;
import com.dallano.findyou.ui.MyVideoActivity;
import com.dallano.findyou.ui.RegisterSecondActivity;
import com.dallano.findyou.ui.ShieldActivity;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.ui.issincere.AuthorHead;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static and holds no state of its own; shared state lives in User, MyApplication,
 * PreferencesUtils, the DB helper classes and the static fields of BaseActivity.
 */
public class StaticMethodUtils {
	
	/**
	 * 保存登录返回的用户信息
	 *
	 * @return uuid 不相等且自动登录时返回 -1,否则返回 0
	 */
	public static int saveUserInformation(BaseActivity activity,JSONObject result,Map<String, String> params,String key){
		// myinfo stays null when the response has no "myinfo" object; later steps use that null to
		// skip the profile save and to reset vip and issincere to "0".
		JSONObject myinfo = null;
		try {
			// The uid is read from the nested myinfo object when it is present, otherwise from the
			// top level of the response.
			String uid = null;
			if(result.containsKey("myinfo")){
				myinfo = JSON.parseObject(result.getString("myinfo"));
				uid=myinfo.getString(User.UID);
			}else{
				uid=result.getString(User.UID);
			}
			// A non-null params means the mobile number and password were sent with this request;
			// their values are decrypted with key and stored only after the uid and uuid checks
			// below.
			if(params != null){
				
				// Passing true makes compareGopush compare and store User.KEY, not UN_POST_KEY,
				// and this runs before any account comparison.
				compareGopush(result, true);
				
				String mobile =JNCryptorUtils.getInstance().decryptData(params.get(User.MOBILE), activity.getApplicationContext(), key).trim();
				String passwd =JNCryptorUtils.getInstance().decryptData(params.get(User.PASSWD), activity.getApplicationContext(), key).trim();
				String localuid = User.getInstance().getUid();
				// A uid that differs from the stored one, or any call from RegisterSecondActivity,
				// adopts the new uid. Local data is wiped only when a previous uid existed, so a
				// first login on a clean install clears nothing.
				if(!(uid.equals(localuid)) || (activity instanceof RegisterSecondActivity)){
					User.getInstance().setUid(uid);
					if(!TextUtils.isEmpty(localuid)){ //清除本地的东西
						removeStatus();
					}
				}else{
					// Same uid: the stored UUID is compared with the server's "ouuid". When that
					// key is missing, netuuid stays "", so any stored UUID other than "" counts as
					// a mismatch.
					String localuuid = User.getInstance().getUUID();
					String netuuid = "";
					if(result.containsKey("ouuid")){
						netuuid = result.getString("ouuid");
						
					}
					MyLog.d("xiangxiang", "localuuid  = "+localuuid+" netuuid = "+netuuid);
					// On a mismatch, local data is wiped and ChatFriendEvent(-1) is posted to
					// EventBus. With auto-login on, the method stops with -1 before credentials,
					// token or flags are saved, though the finally block still starts the push
					// service.
					if(!netuuid.equals(localuuid)){
						MyLog.d("xiangxiang", "uuid 不相等,清除本地数据");
						removeStatus();
						EventBus.getDefault().post(new ChatFriendEvent(-1));
						if(User.getInstance().getAutologin()){
							MyLog.d("xiangxiang", "uuid 不相等,直接返回-1");
							return -1;
						}
					}else{
						MyLog.d("xiangxiang", "uuid 相等");
					}
				}
				// Reached only when the uid/uuid checks did not return early, so a -1 result
				// leaves the old mobile and password in place.
				User.getInstance().setMobile(mobile);
				User.getInstance().setPasswd(passwd);
			}
			// 通过myinfo
			if (myinfo !=null ) {
				WriteLogToFile.getInstance().writeFile("存储名片的信息 myinfo = "+myinfo.toString(), "http.txt");
				// Spaces are removed from face80 before comparing. A changed avatar also clears
				// the stored author bean, so verification data tied to the old picture is dropped.
				if(myinfo.containsKey("face80")){
					String sface = myinfo.getString("face80").replaceAll(" ", "");
					if(!User.getInstance().getFace().equals(sface)){
						User.getInstance().setFace(sface);
						//头像变了,本地存储的认证信息置为null
						MyLog.d("xiangxiang", "本地存储的认证信息置为null");
						User.getInstance().setAuthorBean(null);
					}
				}

				// The previously saved UserBean is loaded so optional fields missing from myinfo,
				// such as education or height, keep their old values. A failed read or an empty
				// store starts from a new bean.
				UserBean userBeanNew = null;
				try {
					userBeanNew = (UserBean) PreferencesUtils.getSerializationObject(MyApplication.getMyApplication().getApplicationContext(), UserBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (userBeanNew==null) {
					userBeanNew = new UserBean();
				}

				// cid, age, marry and sex are written without a containsKey check, so a missing
				// key stores null (fastjson getString returns null for absent keys).
				userBeanNew.setCid(myinfo.getString(UserBean.CID));
				userBeanNew.setAge(myinfo.getString(UserBean.AGE));

				if (myinfo.containsKey(UserBean.EDUCATION)) {
					userBeanNew.setEducation(myinfo.getString(UserBean.EDUCATION));
				}
				if (myinfo.containsKey(UserBean.HEIGHT)) {
					userBeanNew.setHeight(myinfo.getString(UserBean.HEIGHT));
				}
				userBeanNew.setMarry(myinfo.getString(UserBean.MARRY));
				if (myinfo.containsKey(UserBean.PLACE)) {
					userBeanNew.setPlace(myinfo.getString(UserBean.PLACE));
				}
				// Sex is written to both the saved UserBean and the User singleton, so both hold
				// the same value after login.
				String sex = myinfo.getString(UserBean.SEX);
				userBeanNew.setSex(sex);
				User.getInstance().setSex(sex);
				if (myinfo.containsKey(UserBean.VOCATION)) {
					userBeanNew.setVocation(myinfo.getString(UserBean.VOCATION));
				}
				// Unlike the other optional fields, a missing invite code is reset to "" rather
				// than kept from the previous save.
				if (myinfo.containsKey(UserBean.INVITECODE)) {
					userBeanNew.setInvitecode(myinfo.getString(UserBean.INVITECODE));
				}else {
					userBeanNew.setInvitecode("");
				}
				WriteLogToFile.getInstance().writeFile("存储名片的信息对象 = " + userBeanNew, "http.txt");
				MyLog.d("xiangxiang", "存储 userBeanNew = "+userBeanNew);
				
				// The bean is persisted before the vip and issincere fields are read, and those
				// two go to the User singleton, not into the bean.
				PreferencesUtils.saveSerializeObject(activity.getApplicationContext(), userBeanNew);
				MyLog.d("xiangxiang", "存储完毕 userBeanNew");
				
				
				if (myinfo.containsKey(User.VIP)) { //vip信息
					User.getInstance().setVip(myinfo.getString(User.VIP));
				}
				if (myinfo.containsKey(User.ISSINCERE)) {
					User.getInstance().setIssincere(myinfo.getString(User.ISSINCERE));
				}
				
			}else {
				// No myinfo in the response: vip and issincere fall back to "0", whereas
				// initExitLoginStatus sets issincere to "".
				User.getInstance().setVip("0");
				User.getInstance().setIssincere("0");
			}
			
			// The stored token defaults to "0", the same value removeStatus writes. After a wipe,
			// any real token from the server therefore counts as new: the app is logged out
			// through MyApplication.unlogin, the token is stored, and then activity.checkAVLogin
			// runs.
			if(result.containsKey(User.TOKEN)){
				String oldToken = PreferencesUtils.getValueByKey(MyApplication.getApplication(), User.TOKEN, "0");
				String newToken = result.getString(User.TOKEN);
				if(!newToken.equals(oldToken)){
					MyApplication.getMyApplication().unlogin();
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),User.TOKEN,newToken);
					activity.checkAVLogin();
				}else{
					// An unchanged token is written again with the same value; no logout or
					// re-check happens.
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),User.TOKEN,result.getString(User.TOKEN));
				}
			}
			
			// These values are written together in one setMapKey call. Vip start and end are
			// included only with myinfo, "report" is always included (null when absent), and
			// exit/login/pushTemp are set to false/true/true; initExitLoginStatus later turns
			// pushTemp back to false.
			Map<String,Object> map = new HashMap<String, Object>();
			if(myinfo != null){
				map.put(User.VIPSTART, myinfo.getString(User.VIPSTART));
				map.put(User.VIPEND,myinfo.getString(User.VIPEND));
			}
			map.put("report", result.getString("report"));
			
			map.put("exit", false);
			map.put(User.LOGIN, true);
			map.put("pushTemp", true);

			PreferencesUtils.setMapKey(MyApplication.getMyApplication().getApplicationContext(), map);
			// loginsuccesstime gets the current time from Utils; initExitLoginStatus resets it to
			// 0L on logout.
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "loginsuccesstime", Utils.getCurrentDatemills());
			User.getInstance().setAutologin(true);
			// The session id is stored as a ready name=value pair: a server value "abc" becomes
			// "PHPSESSID=abc".
			if(result.containsKey(User.SESSIONID)){
				User.getInstance().setSessionid("PHPSESSID="+result.getString(User.SESSIONID));
			}

			// getIntValue yields 0 for a missing key, so share info is saved only when "isshare"
			// is exactly 1 and "isshareinfo" is present; otherwise the previously saved share info
			// stays.
			if (result.getIntValue("isshare") == 1) {// 是否允许分享
				if (result.containsKey("isshareinfo")) {
					JSONObject isshareinfojson = result.getJSONObject("isshareinfo");
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "isshareinfo", isshareinfojson.toString());
				}
			}
			
			// Written even when absent, in which case the red packet count becomes 0.
			int redpacket = result.getIntValue("redpackets");

			User.getInstance().setRedpackets(redpacket);
			
			if (result.containsKey("phonebill")) {
				int phonebill = result.getIntValue("phonebill");
				User.getInstance().setPhonebill(phonebill);
			}
			
			if(result.containsKey("quality")){
				int qua=result.getIntValue("quality");
				User.getInstance().setQuality(qua);
			}
			
			if(result.containsKey("video")){
				int video=result.getIntValue("video");
				User.getInstance().setVideoMode(video);
			}
			
			// A missing or zero dvideo_times leaves the stored value alone, so getRecordTimes
			// keeps its previous setting or its default of 30.
			if(result.containsKey("dvideo_times")){
				int dvideo_times=result.getIntValue("dvideo_times");
				if (dvideo_times!=0) {
					StaticMethodUtils.setRecordTimes(dvideo_times);
				}
			}
			
			// Same rule for the minimum length: 0 or absent keeps the stored value, which
			// getMinRecordTimes later multiplies by 1000.
			if (result.containsKey("dvideo_mtimes")) {
				int dvideo_mtimes=result.getIntValue("dvideo_mtimes");
				if (dvideo_mtimes!=0) {
					StaticMethodUtils.setMinRecordTimes(dvideo_mtimes);
				}
			}
			if (result.containsKey("isRotationMobile")) {
				String isRotationMobile = result.getString("isRotationMobile");
				MyApplication.getMyApplication().setIsRotationMobile(isRotationMobile);
			}
			// This stores the top-level invite code as an int preference, separate from the string
			// invite code kept inside the UserBean above.
			if (result.containsKey(UserBean.INVITECODE)) {
				int invitecode = result.getIntValue(UserBean.INVITECODE);
				PreferencesUtils.addConfigInfo(activity.getApplicationContext(), UserBean.INVITECODE,invitecode);
			}
			if (result.containsKey(User.ISLOCATION)) {
				String islocation = result.getString(User.ISLOCATION);
				User.getInstance().setIslocation(islocation);
			}
			if (result.containsKey(User.LOCATIONHINT)) {
				String locationhint = result.getString(User.LOCATIONHINT);
				User.getInstance().setLocationhint(locationhint);
			}
			
			if (result.containsKey("isanchor")) {
				int isanchor = result.getIntValue("isanchor");
				User.getInstance().setIsanchor(isanchor);
			}
			
			// The three keys are stored together only when wxkey is non-empty; an empty or missing
			// wxkey keeps whatever values were stored before.
			if (result.containsKey("wxkey")) {
				String wxkey = result.getString("wxkey");
				if(!TextUtils.isEmpty(wxkey)){
					String wxpaykey=result.getString("wxpaykey");
					String nonceStr=result.getString("nonceStr");
					User.getInstance().setWxKey(wxkey);
					User.getInstance().setWxPayKey(wxpaykey);
					User.getInstance().setWxRandomKey(nonceStr);
				}
			}
			
			
			// The whole response is handed over so the ad controller can read its own fields from
			// it.
			BaiduMobAdsControl.praseAdvOpen(result);
			
			//小米push设置账号
			XMUtils.setUserAccount(activity.getApplicationContext());
			
		} catch (Exception e) {
			// Any exception in the body is only printed and the method still returns 0, so a
			// partly applied response looks the same to callers as a full one.
			e.printStackTrace();
		}finally {
			// finally runs on every path, including the early -1 return and any exception, so the
			// push service is always started after this method.
			BaseActivity.initPushService();
		}
		// 0 means the response was accepted; -1 is returned only from the uuid-mismatch branch
		// with auto-login on.
		return 0;
	}
	
	public static void compareGopush(JSONObject result,boolean todone){
		try {
			String localgopushurl = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), User.GOPUSHURL, "");
			String localgopushport = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), User.GOPUSHPORT, "");
			String localkey = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), User.KEY, "");
			String localunpostkey = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), User.UN_POST_KEY, "");
			String netgopushurl = result.getString(User.GOPUSHURL);
			String netgopushport = result.getString(User.GOPUSHPORT);
			if (todone) {
				String netkey = result.getString(User.KEY);
				// Any difference among the three values closes the current socket first and then
				// writes all three new values, so the socket is never left open against a replaced
				// address or key.
				if(!(localgopushurl.equals(netgopushurl) && localgopushport.equals(netgopushport) && localkey.equals(netkey))){
					BaseActivity.closeSocket();
					
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.GOPUSHURL,netgopushurl);
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.GOPUSHPORT,netgopushport);
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.KEY,netkey);
				}
			}else {
				// Only the un-post key is read in this branch; the stored User.KEY is neither
				// compared nor changed.
				String netunpostkey = result.getString(User.UN_POST_KEY);
				if(!(localgopushurl.equals(netgopushurl) && localgopushport.equals(netgopushport) && localunpostkey.equals(netunpostkey))){
					BaseActivity.closeSocket();
					
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.GOPUSHURL,netgopushurl);
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.GOPUSHPORT,netgopushport);
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.UN_POST_KEY,netunpostkey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Wipes everything tied to the current account. In-memory User and MyApplication fields are
	 * reset first, then preference keys, then removeDbDate empties the tables, and the push
	 * account is unset last. A single try covers it all, so a failure stops the remaining steps.
	 */
	public static void removeStatus() {
		try {
			MyLog.e("xiangxiang","清除本地数据start");
			WriteLogToFile.getInstance().writeFile("清除本地数据start", "http.txt");
			User.getInstance().setVsearch("0");
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "isshare", false);
			User.getInstance().setAuthorBean(null);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "content", "");
			
			// "0" is also the default saveUserInformation uses when it reads the token, so after
			// this reset a login with any real token is treated as a new token.
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.TOKEN, "0");
			MyApplication.getMyApplication().setChatFriendRefreshOne(0);
			MyApplication.getMyApplication().setChatFriendRefreshTwo(0);
			MyApplication.getMyApplication().setChatFriendRefreshThree(0);
			MyApplication.getMyApplication().setDynamicRefreshOne(0);
			MyApplication.getMyApplication().setDynamicRefreshTwo(0);
			MyApplication.getMyApplication().setMyPhotoManagerIsUpdate(false);
			InstanceUtils.getInstanceUtils().setOldcid("");
			User.getInstance().setAlipayaccountName("null");
			User.getInstance().setAlipayaccount("null");
			//状态置为0
			User.getInstance().setUserstatus(0);
			
			User.getInstance().setRinfo("");
			User.setBeans(0);
			DynamicFragment.setDynamicNewsCnt(0);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "endtime",0L);
			MyApplication.getMyApplication().getFaceMap().clear();
			// The rcnt counter is restored to 3 rather than cleared.
			PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt", 3);
			// cdata is copied to cdatalocal only when it is non-zero; cdata itself is not reset
			// here.
			int cdata = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "cdata", 0);
			if(cdata != 0){
				PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "cdatalocal", cdata);
			}
			
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "changphonenum", "");
			PreferencesUtils.addConfigInfo(MyApplication.getApplication(), ForgetPassWordTwo.LOCALFORGETPASSCARD, "");//删除验证状态
			
			// The local video status becomes 1 while the shared status becomes 0; these are two
			// separate static fields of VideosActivity.
			VideosActivity.setVideostatusLocal(1);
			VideosActivity.setVideostatus(0);
			MyVideoActivity.clearAllCach();
			AuthorHead.restoreData();//重置认证信息

			PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "isoptenfriendsharetime",0);
			WXLoginImpl.getInstance().clearData();
			// Database rows are cleared after the preference resets; removeDbDate has its own try,
			// so a table failure does not stop the log line and push-account step that follow.
			removeDbDate();
			MyLog.e("xiangxiang","清除本地数据end");
			WriteLogToFile.getInstance().writeFile("清除本地数据end", "http.txt");
			// The dynamic fragment exists only after the main screen has built it, hence the null
			// check before turning its red-packet display off.
			if(MainActivity.getDynamicFragment() != null)
				MainActivity.getDynamicFragment().makeHongbao(false);
			
			//清除小米push的账号
			XMUtils.unsetUserAccount(MyApplication.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters only for failures: one try wraps every step, so an exception in any call skips
	 * all later deletions. removeChatMsgListStatus catches its own errors, so its failures do not
	 * stop the rest.
	 */
	public static void removeDbDate() {
		try {
			MyLog.d("xiangxiang", "清除本地好友 好友验证 通知 动态 的本地数据 start");
			// Type 3 is not a named case, so both friend paging marker sets are reset.
			removeFriendPre(3);
			// true also resets the black-list chat time markers, unlike removeFriendBlackData.
			removeFriendBlackPre(true);
			removeFriendVerityPre();
			DBHelperOnlineBean.deleteALlData();
			removeChatMsgListStatus();
			DBHelpAddFriendDraft.deleteALlData();

			// Resets the zan paging preferences and passes true through to
			// DBHelperZanBean.deleteAllData.
			removeZanData(true);
			DBHelpIZanBean.deleteALlData();
			DBHelpVideoZanBean.deleteALlData();
			// The no-argument overload resets both dynamic marker sets and clears both dynamic
			// tables.
			removeDynamicBean();
			DBHelperDynamicDraft.deleteAll();
			DBHelperDynamicBean.delSendDynamicDraft();
			//清除动态请求时间
			DBHelperDynamicBean.clearDynamicDetailTime();
			DBHelperRewardBean.deleteAll();
			MyLog.d("xiangxiang", "清除本地好友 好友验证 通知 动态 的本地数据 end");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除好友置空
	 * type == 1 新绑 type == 2 正式好友
	 * 其他 全部
	 */
	public static void removeFriendPre(int type){
		// Resets the paging markers (load-finished flag and start/end times) of one friend list. 1
		// and 2 pick one set each; any other value, such as the 3 passed by removeDbDate and
		// onDbUpdate, resets both.
		if(type == 1){
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "xbfriendsLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "xbfriendstarttime",0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "xbfriendendtime",0l);
		}else if(type == 2){
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendstarttime",0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendendtime",0l);
			
		}else{
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "xbfriendsLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "xbfriendstarttime",0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "xbfriendendtime",0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendstarttime",0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendendtime",0l);
		}
	}
	
	/**
	 * Pairs the type-2 markers with deleteFriendBlacks(0), while removeFriendBlackData pairs the
	 * black-list markers with deleteFriendBlacks(1).
	 */
	public static void removeFriendData() {
		removeFriendPre(2);
		DBHelperOnlineBean.deleteFriendBlacks(0);
	}
	
	/**
	 * Resets the type-1 markers and deletes the matching rows through
	 * DBHelperOnlineBean.deleteXbFriend.
	 */
	public static void removeXbFriendData(){
		removeFriendPre(1);
		DBHelperOnlineBean.deleteXbFriend();
	}
	
	public static void removeFriendBlackData() {
		// false keeps the black-list chat time markers, so only the list paging is reset.
		removeFriendBlackPre(false);
		DBHelperOnlineBean.deleteFriendBlacks(1);
	}
	/**
	 * 重置黑名单加载状态,deleteChat 为 true 时同时重置聊天时间
	 */
	public static void removeFriendBlackPre(boolean deleteChat){
		// The load-finished flag and start/end times are always reset; the two chat time keys are
		// reset only when deleteChat is true.
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsBlackLoadFinish", false);
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendblackendtime", 0l);
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendblackstarttime", 0l);
		if(deleteChat){
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendBlackChatTime", 0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendbhtime", 0l);
			
		}
	}
	
	/**
	 * Verify paging markers are always reset; stored verify rows are deleted only when clearAll is
	 * true.
	 */
	public static void removeMessageVerityListStatus(boolean clearAll) {
		removeFriendVerityPre();
		if(clearAll){
			DBHelperOnlineBean.deleteAllFriendsVerity();
		}
	}
	
	public static void removeFriendVerityPre(){
		// These three keys are this list's paging markers: a load-finished flag plus end and start
		// times, all cleared together.
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsVerifyLoadFinish", false);
		
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendverityendtime", 0l);
		
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendveritystarttime", 0l);
	}
	
	
	
	/**
	 * Clears the chat messages, relative records and chat drafts tables. Its own try means a
	 * failure is printed and the remaining deletes in this method are skipped, while its callers
	 * carry on.
	 */
	public static void removeChatMsgListStatus(){
		try {
			DBHelpMessageBean.deleteAllChat();
			DBHelpRelativeRecode.deleteAllRelativeRecode();
			DBHelpChatDraft.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Preferences are reset before rows are deleted; clear is passed straight to
	 * DBHelperZanBean.deleteAllData.
	 */
	public static void removeZanData(boolean clear){
		removeZanPre();
		DBHelperZanBean.deleteAllData(clear);
	}

	public static void removeZanPre() {
		// The zan count is reset along with the paging markers, so the count starts again from 0.
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "zannum", 0);
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "zanloadfinish", false);
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "zanstarttime", 0L);
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "zanendtime", 0L);
	}
	
	/**
	 * Used by removeDbDate: resets both marker sets (type 3) and clears both dynamic tables with
	 * true.
	 */
	public static void removeDynamicBean(){
		removeDynamicPre(3);
		DBHelperDynamicBean.clearAll(true);
		DBHelperDynamicOtherBean.clearAll(true);
	}
	
	/**
	 * clearAll picks which marker set is reset: true resets the "My" markers (type 2), false the
	 * "Other" markers (type 1). The same flag is then passed to DBHelperDynamicBean.deleteDynamic.
	 */
	public static void removeDynamicBean(boolean clearAll){
		if(clearAll){
			removeDynamicPre(2);
		}else{
			removeDynamicPre(1);
		}
		DBHelperDynamicBean.deleteDynamic(clearAll);
	}
	
	public static void removeDynamicPre(int type){
		
		// 1 resets the "Other" dynamic markers, 2 the "My" markers, and any other value, as with
		// the 3 from removeDynamicBean() and onDbUpdate, resets both.
		if(type == 1){
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherendtime", 0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherstarttime", 0l);
		}else if(type == 2){
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyendtime", 0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMystarttime", 0l);
		}else{
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherendtime", 0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherstarttime", 0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyLoadFinish", false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyendtime", 0l);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMystarttime", 0l);
		}
	}

	/**
	 * 退出时初始化状态:取消通知,停止定位等
	 *
	 */
	public static void initExitStatus(){
		// Used when the app exits rather than on logout: it clears notifications, drops the shared
		// executor reference, marks the user as exited, stops location updates and destroys the
		// toast. System.gc is only a request to the runtime.
		try {
			MyApplication.getMyApplication().cancelNotification();
			MyApplication.getMyApplication().cancelNotificationPhoto();
			//执行清除操作
			XMUtils.clearNotification();
			InstanceUtils.getInstanceUtils().setExecutors(null);
			User.getInstance().setExit(true);
			BMapUtil.getInstance().stopLocation();
			MyToast.destoryToast();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出登录后初始化状态
	 *
	 */
	public static void initExitLoginStatus(){
		// Resets the login flags and the per-login preferences that saveUserInformation set. Push
		// account unsetting runs last so notifications are cleared before it; all steps share one
		// try, so an exception skips the rest.
		try {
			//退出登录后的状态
			User.getInstance().setLogin(false);
			User.getInstance().setAutologin(false);
			User.getInstance().setVsearch("0");
			// Reverses the pushTemp=true and loginsuccesstime values written by
			// saveUserInformation.
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),"pushTemp",false);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "loginsuccesstime", 0L);
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "inneedsign", false);
			// issincere becomes "" here, whereas a login response without myinfo sets it to "0".
			User.getInstance().setIssincere("");
			User.getInstance().setVip("0");
			User.getInstance().setHidden(0);
			User.getInstance().setVerityStatus(0);
			User.getInstance().setVideoMode(0);
			User.getInstance().setFace("");
			MyApplication.getMyApplication().setMyPhotoManagerPao(0);
			MyApplication.getMyApplication().setChatFriendPaoOne(0);
			MyApplication.getMyApplication().setChatFriendPaoTwo(0);
			MyApplication.getMyApplication().setChatFriendPaoThree(0);
			MyApplication.getMyApplication().cancelNotification();
			MyApplication.getMyApplication().cancelNotificationPhoto();
			MyApplication.getMyApplication().getFaceMap().clear();
			//清除通知
			XMUtils.clearNotification();
			//退出登录后取消
			XMUtils.unsetUserAccount(MyApplication.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets only preference paging markers for friends, verifications, zan and dynamics; unlike
	 * removeDbDate it deletes no rows and leaves the black list markers alone.
	 */
	public static void onDbUpdate(){
		MyLog.d("xiangxiang", "-----onDbUpdate----");
		int friendtype = 3;//全部处理
		removeFriendPre(friendtype);
		removeFriendVerityPre();
		removeZanPre();
		removeDynamicPre(3);
		
	}
	
	/**
	 * 退出时清除主界面的缓存
	 *
	 */
	public static void clearMainCacheByExit(){
		// Each main-screen fragment is destroyed only if MainActivity still holds it. The shared
		// fragment list is then emptied and set to null, the swipe-back stack and InstanceUtils
		// singleton are dropped, and the current tab goes back to 0.
		try {

			if(MainActivity.getSquareFrament() != null)
				MainActivity.getSquareFrament().destory();
			if(MainActivity.getMessageFragment() != null)
				MainActivity.getMessageFragment().destory();
			if(MainActivity.getDynamicFragment() != null)
				MainActivity.getDynamicFragment().destory();
			if (MainActivity.getDatingFragment()!=null) {
				MainActivity.getDatingFragment().destory();
			}
			if(MainActivity.getMyFragment() != null)
				MainActivity.getMyFragment().destory();

			// After this block BaseActivity.fragments is null, so any later reader of that field
			// has to handle null.
			if (BaseActivity.fragments != null) {
				for (Fragment fragment : BaseActivity.fragments) {
				}
				BaseActivity.fragments.clear();
				BaseActivity.fragments = null;
			}

			//这里清除侧滑的栈
			SwipeBackHelper.onDestroyAll();
			InstanceUtils.setInstanceUtilsNUll();
			MyApplication.getMyApplication().setCurrentTab(0);
			
			PreferencesUtils.addConfigInfo(MyApplication.getApplication().getApplicationContext(), "sharePraise", "");
			
			// Clearing the DAO session drops its cached entities, so later queries read rows from
			// the database again.
			DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searches the shared stack by simple class name and returns the first match, or null when
	 * there is none or the match is not a BaseActivity (the cast failure is caught). Stack
	 * iterates from the first pushed element, so with two instances of one screen the older one is
	 * returned.
	 */
	public static BaseActivity getActivityFromStack(String name){
		BaseActivity baseActivity = null;
		try {
			if(BaseActivity.stack != null){
				Iterator<Activity> it = BaseActivity.stack.iterator();
				while (it.hasNext()) {
					Activity activity = it.next();
					if (activity.getClass().getSimpleName().equals(name)) {
						baseActivity = (BaseActivity)activity;
						break;
					}
				}
				
			}
			
			// If the stack is null, the size call here throws, the catch prints it, and null is
			// still returned.
			System.out.println("getActivityFromStack = "+baseActivity+" BaseActivity.stack = "+BaseActivity.stack.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseActivity;
	}
	
	//退出activity
	public static void popActivity(Activity activity) {
		// Only finishes the activity; it does not remove it from BaseActivity.stack, so callers
		// that iterate the stack remove entries themselves.
		try {
			MyLog.d("xiangxiang", "activity = "+activity);
			MyLog.d("xiangxiang", "activity.isFinishing() = "+activity.isFinishing());
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//添加activity
	public static void pushActivity(Activity a) {
		// The stack is created on demand because popAllActivities sets it back to null.
		try {
			if (BaseActivity.stack == null)
				BaseActivity.stack = new Stack<Activity>();
			BaseActivity.stack.push(a);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	//退出所有activity
	public static void popAllActivities(){
		// Finishes every activity and removes it through the iterator, which avoids a concurrent
		// modification error, then nulls the stack so the next pushActivity starts a new one.
		try {
			MyLog.e("xiangxiang", "popAllActivities");
			if(BaseActivity.stack!=null){
				Iterator<Activity> it = BaseActivity.stack.iterator();
				while (it.hasNext()) {
					Activity activity = it.next() ;
					popActivity(activity) ;
					it.remove();
				}
				
				BaseActivity.stack = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//退出除主界面、多设备退出提示和屏蔽界面之外的activity
	public static void popOtherActivities(){
		// Keeps MainActivity, MoreDeviceExitDialog and ShieldActivity on the stack; every other
		// activity is removed through the iterator first and then finished. When the stack is null
		// the size call throws, the catch prints it and nothing is popped.
		try {
			MyLog.d("xiangxiang", "stack.size = "+BaseActivity.stack.size());
			Iterator<Activity> it = BaseActivity.stack.iterator();
			while(it.hasNext()){
				Activity activity = it.next();
				if (!(activity instanceof MainActivity) && !(activity instanceof MoreDeviceExitDialog) && !(activity instanceof ShieldActivity)) {
					it.remove();
					popActivity(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回0 表示完全一样
	 *isCheck = true 表示 对比
	 */
	public static int checkZiLiaoUpdate(Object object,OnLineBean netOnLineBean,boolean isCheck){
		// Null input gives 0, the same as "nothing changed". The result is the code of the last
		// field that was copied, not a count: for an OnLineBean whose only differences are age and
		// place it is 6. With isCheck false every guarded field is copied and the last branch's
		// code is returned.
		if(object == null || netOnLineBean == null)
		{
			MyLog.d("xiangxiang", "object = "+object+" netOnLineBean = "+netOnLineBean);
			return 0;
		}
		int isUpdate = 0;
		String bean = "";
		try {
			// Each branch assigns its own codes, so the number identifies a field only within one
			// bean type; callers can rely only on zero versus non-zero across types.
			if (object instanceof OnLineBean) {
				
				OnLineBean onLineBean = (OnLineBean)object;
				bean = "OnLineBean";
				if(!isCheck || (!netOnLineBean.getSex().equals(onLineBean.getSex()))){
					isUpdate = 1;
					onLineBean.setSex(netOnLineBean.getSex());
				}
				MyLog.d("xiangxiang", "age = "+netOnLineBean.getAge());
				if(!isCheck || (netOnLineBean.getAge() != onLineBean.getAge())){
					isUpdate = 2;
					onLineBean.setAge(netOnLineBean.getAge());
				}
				if(!isCheck || !netOnLineBean.getEducation().equals(onLineBean.getEducation())){
					isUpdate = 3;
					onLineBean.setEducation(netOnLineBean.getEducation());
				}
				if(!isCheck || !netOnLineBean.getVocation().equals(onLineBean.getVocation())){
					isUpdate = 4;
					onLineBean.setVocation(netOnLineBean.getVocation());
				}
				
				MyLog.d("xiangxiang", "net height = "+netOnLineBean.getHeight());
				MyLog.d("xiangxiang", "local height = "+onLineBean.getHeight());
				if(!isCheck || !netOnLineBean.getHeight().equals(onLineBean.getHeight())){
					isUpdate = 5;
					onLineBean.setHeight(netOnLineBean.getHeight());
				}
				
				if(!isCheck || !netOnLineBean.getPlace().equals(onLineBean.getPlace()))
				{
					isUpdate = 6;
					onLineBean.setPlace(netOnLineBean.getPlace());
					
				}
				if(!isCheck || onLineBean.getIsvisible() != netOnLineBean.getIsvisible())
				{
					isUpdate = 7;
					onLineBean.setIsvisible(netOnLineBean.getIsvisible());
				}
				
				// Marital status is compared only when checking and the local value is non-empty.
				// In every other case it is copied silently without a code, e.g. local "" and
				// server "1" under isCheck copies "1" and leaves the result unchanged.
				if(isCheck && !TextUtils.isEmpty(onLineBean.getMarry())){
					if(!onLineBean.getMarry().equals(netOnLineBean.getMarry())){
						isUpdate = 8;
						onLineBean.setMarry(netOnLineBean.getMarry());
					}
				}else{
					onLineBean.setMarry(netOnLineBean.getMarry());
				}
				MyLog.d("xiangxiang", "net lat = "+netOnLineBean.getLat()+" old lat = "+onLineBean.getLat());
				if(!isCheck || (onLineBean.getLat() != netOnLineBean.getLat()))
				{
					isUpdate = 9;
					onLineBean.setLat(netOnLineBean.getLat());
				}
				MyLog.d("xiangxiang", "net lng = "+netOnLineBean.getLng() + " old lng = "+onLineBean.getLng());
				if(!isCheck || (onLineBean.getLng() != netOnLineBean.getLng()))
				{
					isUpdate = 10;
					onLineBean.setLng(netOnLineBean.getLng());
				}
				
				
				// The face test ignores isCheck and runs in both modes. faceWithoutJpg cuts the
				// server URL at ".jpg", and the local face counts as unchanged if it contains that
				// prefix: server "p/a.jpg" gives "p/a", which local "p/a_80.jpg" contains. An
				// empty server face never overwrites.
				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				
				MyLog.d("xiangxiang", "net face = "+netFace);
				MyLog.d("xiangxiang", "local face = "+onLineBean.getFace());
				if(!TextUtils.isEmpty(netOnLineBean.getFace())){
					if(!(onLineBean.getFace().contains(netFace)))
					{
						isUpdate = 11;
						String newPath = netOnLineBean.getFace();
						MyLog.d("xiangxiang", "newPath face = "+newPath);
						onLineBean.setFace(newPath);
					}
				}
				
				if(!isCheck || (!onLineBean.getDescrip().equals(netOnLineBean.getDescrip()))){
					isUpdate = 13;
					onLineBean.setDescrip(netOnLineBean.getDescrip());
				}
				if(!isCheck || (onLineBean.getIssincere() != netOnLineBean.getIssincere())){
					isUpdate = 14;
					onLineBean.setIssincere(netOnLineBean.getIssincere());
				}
				
				if(!isCheck || (onLineBean.getIsnormal() != netOnLineBean.getIsnormal())){
					isUpdate = 15;
					onLineBean.setIsnormal(netOnLineBean.getIsnormal());
				}
				if(!isCheck || onLineBean.getFstyle() != netOnLineBean.getFstyle()){
					isUpdate = 16;
					onLineBean.setFstyle(netOnLineBean.getFstyle());
				}
				if(!isCheck || onLineBean.getPraise() != netOnLineBean.getPraise()){
					onLineBean.setPraise(netOnLineBean.getPraise());
					isUpdate = 17;
				}
				
				if(!isCheck || onLineBean.getHidden() != netOnLineBean.getHidden()){
					onLineBean.setHidden(netOnLineBean.getHidden());
					isUpdate = 18;
				}
				if(!isCheck || onLineBean.getIschat() != netOnLineBean.getIschat()){
					onLineBean.setIschat(netOnLineBean.getIschat());
					isUpdate = 19;
				}
				if(!isCheck || onLineBean.getVideo() != netOnLineBean.getVideo()){
					onLineBean.setVideo(netOnLineBean.getVideo());
					isUpdate = 20;
				}
				
			}else if (object instanceof OnLineBeanVerity) {
				// Same field checks as the OnLineBean branch but with different codes. ischat is
				// never copied here; instead it only decides whether isadd is cleared.
				OnLineBeanVerity onLineBean = (OnLineBeanVerity)object;
				bean = "OnLineBeanVerity";
				if(!isCheck || (!netOnLineBean.getSex().equals(onLineBean.getSex()))){
					isUpdate = 1;
					onLineBean.setSex(netOnLineBean.getSex());
				}
				MyLog.d("xiangxiang", "age = "+netOnLineBean.getAge());
				if(!isCheck || netOnLineBean.getAge() != onLineBean.getAge()){
					onLineBean.setAge(netOnLineBean.getAge());
					isUpdate = 2;
				}
				if(!isCheck || !netOnLineBean.getEducation().equals(onLineBean.getEducation()))
				{
					onLineBean.setEducation(netOnLineBean.getEducation());
					isUpdate = 3;
				}
				if(!isCheck || !netOnLineBean.getVocation().equals(onLineBean.getVocation())){
					onLineBean.setVocation(netOnLineBean.getVocation());
					isUpdate = 4;
				}
				
				MyLog.d("xiangxiang", "net height = "+netOnLineBean.getHeight());
				MyLog.d("xiangxiang", "local height = "+onLineBean.getHeight());
				if(!isCheck || !netOnLineBean.getHeight().equals(onLineBean.getHeight())){
					onLineBean.setHeight(netOnLineBean.getHeight());
					isUpdate = 5;
				}
				
				if(!isCheck || !netOnLineBean.getPlace().equals(onLineBean.getPlace())){
					onLineBean.setPlace(netOnLineBean.getPlace());
					isUpdate = 6;
				}
				if(!isCheck || onLineBean.getIsvisible() != netOnLineBean.getIsvisible()){
					onLineBean.setIsvisible(netOnLineBean.getIsvisible());
					isUpdate = 7;
				}
				
				if(isCheck && !TextUtils.isEmpty(onLineBean.getMarry())){
					if(!onLineBean.getMarry().equals(netOnLineBean.getMarry())){
						onLineBean.setMarry(netOnLineBean.getMarry());
						isUpdate = 8;
					}
				}else{
					onLineBean.setMarry(netOnLineBean.getMarry());
				}
				
				if(!isCheck || (onLineBean.getLat() != netOnLineBean.getLat()))
				{
					onLineBean.setLat(netOnLineBean.getLat());
					isUpdate = 9;
				}
				if(!isCheck || (onLineBean.getLng() != netOnLineBean.getLng()))
				{
					onLineBean.setLng(netOnLineBean.getLng());
					isUpdate = 10;
				}

				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				
				MyLog.d("xiangxiang", "net face = "+netFace);
				MyLog.d("xiangxiang", "local face = "+onLineBean.getFace());
				// Unlike the other branches, an empty local face is always replaced with the
				// server face, even when that server face is itself empty.
				if(TextUtils.isEmpty((onLineBean.getFace())) || (!TextUtils.isEmpty(netOnLineBean.getFace()) && !(onLineBean.getFace().contains(netFace))))
				{
					isUpdate = 11;
					String newPath = netOnLineBean.getFace();
					MyLog.d("xiangxiang", "newPath face = "+newPath);
					onLineBean.setFace(newPath);
				}
				if(!isCheck || !onLineBean.getDescrip().equals(netOnLineBean.getDescrip())){
					onLineBean.setDescrip(netOnLineBean.getDescrip());
					isUpdate = 13;
				}
				if(!isCheck || onLineBean.getIssincere() != netOnLineBean.getIssincere()){
					onLineBean.setIssincere(netOnLineBean.getIssincere());
					isUpdate = 14;
				}
				
				if(!isCheck || (onLineBean.getIsnormal() != netOnLineBean.getIsnormal())){
					isUpdate = 15;
					onLineBean.setIsnormal(netOnLineBean.getIsnormal());
				}
				if(!isCheck || onLineBean.getFstyle() != netOnLineBean.getFstyle()){
					isUpdate = 16;
					onLineBean.setFstyle(netOnLineBean.getFstyle());
				}
				if(!isCheck || onLineBean.getHidden() != netOnLineBean.getHidden()){
					onLineBean.setHidden(netOnLineBean.getHidden());
					isUpdate = 12;
				}
				
				// Runs whatever isCheck is: a local isadd of 1 becomes 0 as soon as the server
				// reports ischat as 1.
				if(onLineBean.getIsadd() == 1 && netOnLineBean.getIschat() == 1){
					//返回的条目可以聊天时,把 isadd 置为0
					onLineBean.setIsadd(0);
					isUpdate = 13;
				}
				if(!isCheck || onLineBean.getPraise() != netOnLineBean.getPraise()){
					onLineBean.setPraise(netOnLineBean.getPraise());
					isUpdate = 14;
				}
				if(!isCheck || onLineBean.getVideo() != netOnLineBean.getVideo()){
					onLineBean.setVideo(netOnLineBean.getVideo());
					isUpdate = 15;
				}
				
				
			}else if (object instanceof ZanBean) {
				// Same checks as OnLineBean except video, which this branch does not copy.
				ZanBean onLineBean = (ZanBean)object;
				bean = "ZanBean";
				if(!isCheck || (!netOnLineBean.getSex().equals(onLineBean.getSex()))){
					isUpdate = 1;
					onLineBean.setSex(netOnLineBean.getSex());
				}
				MyLog.d("xiangxiang", "age = "+netOnLineBean.getAge());
				if(!isCheck || (netOnLineBean.getAge() != onLineBean.getAge())){
					isUpdate = 2;
					onLineBean.setAge(netOnLineBean.getAge());
				}
				if(!isCheck || !netOnLineBean.getEducation().equals(onLineBean.getEducation())){
					isUpdate = 3;
					onLineBean.setEducation(netOnLineBean.getEducation());
				}
				if(!isCheck || !netOnLineBean.getVocation().equals(onLineBean.getVocation())){
					isUpdate = 4;
					onLineBean.setVocation(netOnLineBean.getVocation());
				}
				
				MyLog.d("xiangxiang", "net height = "+netOnLineBean.getHeight());
				MyLog.d("xiangxiang", "local height = "+onLineBean.getHeight());
				if(!isCheck || !netOnLineBean.getHeight().equals(onLineBean.getHeight())){
					isUpdate = 5;
					onLineBean.setHeight(netOnLineBean.getHeight());
				}
				
				if(!isCheck || !netOnLineBean.getPlace().equals(onLineBean.getPlace()))
				{
					isUpdate = 6;
					onLineBean.setPlace(netOnLineBean.getPlace());
					
				}
				if(!isCheck || onLineBean.getIsvisible() != netOnLineBean.getIsvisible())
				{
					onLineBean.setIsvisible(netOnLineBean.getIsvisible());
					isUpdate = 7;
				}
				
				if(isCheck && !TextUtils.isEmpty(onLineBean.getMarry())){
					if(!onLineBean.getMarry().equals(netOnLineBean.getMarry())){
						onLineBean.setMarry(netOnLineBean.getMarry());
						isUpdate = 8;
					}
				}else {
					onLineBean.setMarry(netOnLineBean.getMarry());
				}
				
				if(!isCheck || (onLineBean.getLat() != netOnLineBean.getLat()))
				{
					onLineBean.setLat(netOnLineBean.getLat());
					isUpdate = 9;
				}
				if(!isCheck || (onLineBean.getLng() != netOnLineBean.getLng()))
				{
					onLineBean.setLng(netOnLineBean.getLng());
					isUpdate = 10;
				}
				
				
				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				
				MyLog.d("xiangxiang", "net face = "+netFace);
				MyLog.d("xiangxiang", "local face = "+onLineBean.getFace());
				if(!TextUtils.isEmpty(netOnLineBean.getFace())){
					if(!(onLineBean.getFace().contains(netFace)))
					{
						isUpdate = 11;
						String newPath = netOnLineBean.getFace();
						MyLog.d("xiangxiang", "newPath face = "+newPath);
						onLineBean.setFace(newPath);
						
						
					}
				}
				
				if(!isCheck || (!onLineBean.getDescrip().equals(netOnLineBean.getDescrip()))){
					onLineBean.setDescrip(netOnLineBean.getDescrip());
					isUpdate = 13;
				}
				if(!isCheck || (onLineBean.getIssincere() != netOnLineBean.getIssincere())){
					onLineBean.setIssincere(netOnLineBean.getIssincere());
					isUpdate = 14;
				}
				
				if(!isCheck || (onLineBean.getIsnormal() != netOnLineBean.getIsnormal())){
					isUpdate = 15;
					onLineBean.setIsnormal(netOnLineBean.getIsnormal());
				}
				
				if(!isCheck || onLineBean.getFstyle() != netOnLineBean.getFstyle()){
					isUpdate = 16;
					onLineBean.setFstyle(netOnLineBean.getFstyle());
				}
				if(!isCheck || onLineBean.getHidden() != netOnLineBean.getHidden()){
					onLineBean.setHidden(netOnLineBean.getHidden());
					isUpdate = 17;
				}
				
				if(!isCheck || onLineBean.getIschat() != netOnLineBean.getIschat()){
					onLineBean.setIschat(netOnLineBean.getIschat());
					isUpdate = 18;
				}
				if(!isCheck || onLineBean.getPraise() != netOnLineBean.getPraise()){
					onLineBean.setPraise(netOnLineBean.getPraise());
					isUpdate = 19;
				}
			}else if (object instanceof XXDao) {
				// Only location, ischat, hidden, face and video are synced for this type; hidden
				// and face both report code 4.
				XXDao onLineBean = (XXDao)object;
				bean = "XXDao";

				if(!isCheck || (onLineBean.getLat() != netOnLineBean.getLat()))
				{
					onLineBean.setLat(netOnLineBean.getLat());
					isUpdate = 1;
				}
				if(!isCheck || (onLineBean.getLng() != netOnLineBean.getLng()))
				{
					onLineBean.setLng(netOnLineBean.getLng());
					isUpdate = 2;
				}
				
				
				if(!isCheck || (onLineBean.getIschat() != netOnLineBean.getIschat())){
					onLineBean.setIschat(netOnLineBean.getIschat());
					isUpdate = 3;
				}
				
				if(!isCheck || (onLineBean.getHidden() != netOnLineBean.getHidden())){
					onLineBean.setHidden(netOnLineBean.getHidden());
					isUpdate = 4;
				}
				
				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				MyLog.d("xiangxiang", "net face = "+netFace);
				MyLog.d("xiangxiang", "local face = "+onLineBean.getFace());
				if(!TextUtils.isEmpty(netOnLineBean.getFace())){
					if(!(onLineBean.getFace().contains(netFace)))
					{
						isUpdate = 4;
						String newPath = netOnLineBean.getFace();
						onLineBean.setFace(newPath);
						MyLog.d("xiangxiang", "newPath face = "+newPath);
					}
				}
				
				if(!isCheck || onLineBean.getVideo() != netOnLineBean.getVideo()){
					onLineBean.setVideo(netOnLineBean.getVideo());
					isUpdate = 5;
				}
				
			}else if (object instanceof DynamicBean) {
				// The face is checked first. Marital status uses the null-safe TextUtils.equals,
				// and the title is taken from the server descrip only when ugroup is 1.
				DynamicBean onLineBean = (DynamicBean)object;
				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				MyLog.d("xiangxiang", "net face = "+netFace);
				MyLog.d("xiangxiang", "local face = "+onLineBean.getFace());
				if(!TextUtils.isEmpty(netOnLineBean.getFace())){
					if(!(onLineBean.getFace().contains(netFace)))
					{
						isUpdate = 1;
						String newPath = netOnLineBean.getFace();
						
						onLineBean.setFace(newPath);
						MyLog.d("xiangxiang", "newPath face = "+newPath);
					}
				}
				
				if(!isCheck || (!netOnLineBean.getSex().equals(onLineBean.getSex()))){
					isUpdate = 2;
					onLineBean.setSex(netOnLineBean.getSex());
				}
				MyLog.d("xiangxiang", "age = "+netOnLineBean.getAge());
				if(!isCheck || (netOnLineBean.getAge() != onLineBean.getAge())){
					isUpdate = 3;
					onLineBean.setAge(netOnLineBean.getAge());
				}
				if(!isCheck || !TextUtils.equals(netOnLineBean.getMarry(), onLineBean.getMarry())){
					isUpdate = 4;
					onLineBean.setMarry(netOnLineBean.getMarry());
				}
				if(netOnLineBean.getUgroup() == 1){ //只有官方推荐动态才更新标题
					if(!isCheck || !TextUtils.equals(netOnLineBean.getDescrip(), onLineBean.getTitle())){
						isUpdate = 5;
						onLineBean.setTitle(netOnLineBean.getDescrip());
					}
					
				}
				if(!isCheck || (onLineBean.getHidden() != netOnLineBean.getHidden())){
					onLineBean.setHidden(netOnLineBean.getHidden());
					isUpdate = 6;
				}
				
				if(!isCheck || (onLineBean.getIschat() != netOnLineBean.getIschat())){
					onLineBean.setIschat(netOnLineBean.getIschat());
					isUpdate = 7;
				}
			}else if (object instanceof CommentBean) {
				// Sex is copied when not checking, or when hidden has just been copied in this
				// call (code 2), or when a non-empty local sex differs, but never when the server
				// sex is empty. Example: isCheck, hidden changed, local sex "" → server sex copied
				// if non-empty.
				CommentBean onLineBean = (CommentBean)object;
				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				MyLog.d("xiangxiang", "net face = "+netFace);
				MyLog.d("xiangxiang", "local face = "+onLineBean.getFace());
				if(!TextUtils.isEmpty(netOnLineBean.getFace()) && !(onLineBean.getFace().contains(netFace)))
				{
					isUpdate = 1;
					String newPath = netOnLineBean.getFace();
					onLineBean.setFace(newPath);
					MyLog.d("xiangxiang", "newPath face = "+newPath);
				}
				
				if(!isCheck || (onLineBean.getHidden() != netOnLineBean.getHidden())){
					onLineBean.setHidden(netOnLineBean.getHidden());
					isUpdate = 2;
				}
				if((!isCheck || isUpdate == 2 || (!TextUtils.isEmpty(onLineBean.getSex()) && !onLineBean.getSex().equals(netOnLineBean.getSex())))
						&& !TextUtils.isEmpty(netOnLineBean.getSex()))
				{
					isUpdate = 3;
					onLineBean.setSex(netOnLineBean.getSex());
				}
				
				if(!isCheck || (onLineBean.getIschat() != netOnLineBean.getIschat())){
					onLineBean.setIschat(netOnLineBean.getIschat());
					isUpdate = 4;
				}
				
			}else if (object instanceof DynamicZan) {
				// Same rules as the CommentBean branch, applied to a DynamicZan.
				DynamicZan onLineBean = (DynamicZan)object;
				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				if(!TextUtils.isEmpty(netOnLineBean.getFace()) && !(onLineBean.getFace().contains(netFace)))
				{
					isUpdate = 1;
					String newPath = netOnLineBean.getFace();
					onLineBean.setFace(newPath);
					MyLog.d("xiangxiang", "newPath face = "+newPath);
				}
				
				if(!isCheck || (onLineBean.getHidden() != netOnLineBean.getHidden())){
					onLineBean.setHidden(netOnLineBean.getHidden());
					isUpdate = 2;
				}
				if((!isCheck || isUpdate == 2 || (!TextUtils.isEmpty(onLineBean.getSex()) && !onLineBean.getSex().equals(netOnLineBean.getSex())))
						&& !TextUtils.isEmpty(netOnLineBean.getSex()))
				{
					isUpdate = 3;
					onLineBean.setSex(netOnLineBean.getSex());
				}
				
				if(!isCheck || (onLineBean.getIschat() != netOnLineBean.getIschat())){
					onLineBean.setIschat(netOnLineBean.getIschat());
					isUpdate = 4;
				}
			}else if (object instanceof MarryBean.VUser) {
				// Age is stored as a string here and compared by parsing it; a non-numeric local
				// age throws, and the catch returns the code reached so far.
				MarryBean.VUser user = (MarryBean.VUser)object;
				String newFaceStr= netOnLineBean.getFace();
				String netFace = faceWithoutJpg(newFaceStr);
				if(!TextUtils.isEmpty(netOnLineBean.getFace()) && !(user.getFace().contains(netFace)))
				{
					isUpdate = 1;
					String newPath = netOnLineBean.getFace();
					user.setFace(newPath);
					MyLog.d("xiangxiang", "newPath face = "+newPath);
				}
				
				if(!isCheck || (user.getHidden() != netOnLineBean.getHidden())){
					user.setHidden(netOnLineBean.getHidden());
					isUpdate = 2;
				}
				if((!isCheck || (!TextUtils.isEmpty(user.getSex()) && !user.getSex().equals(netOnLineBean.getSex())))
						&& !TextUtils.isEmpty(netOnLineBean.getSex()))
				{
					isUpdate = 3;
					user.setSex(netOnLineBean.getSex());
				}
				
				if(!isCheck || (user.getIschat() != netOnLineBean.getIschat())){
					user.setIschat(netOnLineBean.getIschat());
					isUpdate = 4;
				}
				if(!isCheck || netOnLineBean.getAge() != Integer.parseInt(user.getAge())){
					user.setAge(netOnLineBean.getAge()+"");
					isUpdate = 5;
				}
				if(!isCheck || !user.getPlace().equals(netOnLineBean.getPlace()))
				{
					user.setPlace(netOnLineBean.getPlace());
					isUpdate = 6;
					
				}
			}else if (object instanceof DynamicNewsBean) {
				// The face is compared by exact equality, with no ".jpg" trimming, and the change
				// is applied whatever isCheck is.
				DynamicNewsBean user = (DynamicNewsBean)object;
				String newFaceStr= netOnLineBean.getFace();
				if(!(netOnLineBean.getFace().equals(user.getFace())))
				{
					isUpdate = 1;
					user.setFace(newFaceStr);
				}
				
				if(!isCheck || (user.getHidden() != netOnLineBean.getHidden())){
					user.setHidden(netOnLineBean.getHidden());
					isUpdate = 2;
				}
				if((!isCheck || (!TextUtils.isEmpty(user.getSex()) && !user.getSex().equals(netOnLineBean.getSex())))
						&& !TextUtils.isEmpty(netOnLineBean.getSex()))
				{
					isUpdate = 3;
					user.setSex(netOnLineBean.getSex());
				}
				
				if(!isCheck || (user.getIschat() != netOnLineBean.getIschat())){
					user.setIschat(netOnLineBean.getIschat());
					isUpdate = 4;
				}
			}else if(object instanceof RewardBean){
				// Every field is compared regardless of isCheck; age is compared as the string
				// form of the server int, e.g. 25 becomes "25".
				RewardBean onLineBean = (RewardBean)object;
				if(onLineBean.getIschat() != netOnLineBean.getIschat()){
					isUpdate = 1;
					onLineBean.setIschat(netOnLineBean.getIschat());
				}
				if(onLineBean.getHidden() != netOnLineBean.getHidden()){
					isUpdate = 2;
					onLineBean.setHidden(netOnLineBean.getHidden());
				}
				if(!onLineBean.getSex().equals(netOnLineBean.getSex())){
					isUpdate = 3;
					onLineBean.setSex(netOnLineBean.getSex());
				}
				if(!onLineBean.getFace().equals(netOnLineBean.getFace())){
					isUpdate = 4;
					onLineBean.setFace(netOnLineBean.getFace());
				}
				if(!onLineBean.getAge().equals(netOnLineBean.getAge()+"")){
					isUpdate = 5;
					onLineBean.setAge(netOnLineBean.getAge()+"");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Fields already copied before the exception stay copied, and the code reached so far
			// is returned.
			return isUpdate;
		}
		MyLog.d("xiangxiang", "isCkeck = "+isCheck+" bean = "+bean+"  isUpdate = "+isUpdate);
		return isUpdate;
	}
	
	
	
	/**
	 * Fills bean from a server JSON object. kind is read only when iszanv2 is false and the key
	 * exists; atime and video are read only when present. Other ints default to 0 and strings to
	 * null when absent, and an exception stops filling at that field while earlier fields stay
	 * set.
	 */
	public static void parseChatterinfo(OnLineBean bean,JSONObject ob,boolean iszanv2) {
		try {
			bean.setCid(ob.getIntValue("cid"));
			bean.setUgroup(ob.getIntValue("ugroup"));
			bean.setFace(ob.getString("face"));
			bean.setSex(ob.getString("sex"));
			bean.setAge(ob.getIntValue("age"));
			bean.setPlace(ob.getString("place"));
			bean.setHeight(ob.getString("height"));
			bean.setVocation(ob.getString("vocation"));
			bean.setEducation(ob.getString("education"));
			bean.setMarry(ob.getString("marry"));
			bean.setDescrip(ob.getString("descrip"));
			if (!iszanv2) {
				if (ob.containsKey("kind")) {
					bean.setKind(ob.getIntValue("kind"));
				}
			}
			if (ob.containsKey("atime")) {
				bean.setAtime(ob.getLong("atime"));
			}
			bean.setLat(ob.getFloat("lat"));
			bean.setLng(ob.getFloat("lng"));
			bean.setIssincere(ob.getIntValue("issincere"));
			bean.setIsnormal(ob.getIntValue("isnormal"));
			bean.setFstyle(ob.getIntValue("fstyle"));
			if (ob.containsKey("video")) { //视频
				bean.setVideo(ob.getIntValue("video"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies field by field into the caller's instance and returns that same instance. This
	 * mapping includes ischat, isvip, newcert and video but not atime, isnormal or fstyle.
	 */
	public static OnLineBean getOnlineBeanByXXDao(XXDao bean, OnLineBean  object){
		MyLog.d("xiangxiang", "getOnlineBeanByXXDao start time = "+System.currentTimeMillis());
		object.setUid(bean.getUid());
		object.setCid(bean.getCid());
		object.setFace(bean.getFace());
		object.setDescrip(bean.getDescrip());
		object.setSex(bean.getSex());
		object.setHeight(bean.getHeight());
		object.setAge(bean.getAge());
		object.setPlace(bean.getPlace());
		object.setVocation(bean.getVocation());
		object.setEducation(bean.getEducation());
		object.setMarry(bean.getMarry());
		object.setIssincere(bean.getIssincere());
		object.setIsvisible(bean.getIsvisible());
		object.setIschat(bean.getIschat());
		object.setIsvip(bean.getIsvip());
		object.setLat(bean.getLat());
		object.setLng(bean.getLng());
		object.setHidden(bean.getHidden());
		object.setNewcert(bean.getNewcert());
		object.setPraise(bean.getPraise());

		object.setVideo(bean.getVideo());
		MyLog.d("xiangxiang", "getOnlineBeanByXXDao end time = "+System.currentTimeMillis());
		return object;
	}
	
	
	/**
	 * Same pattern for a verification entry: atime, isnormal and fstyle are copied, while ischat
	 * and video are not.
	 */
	public static OnLineBean getOnlineBeanByVerity(OnLineBeanVerity bean, OnLineBean  object){
		MyLog.d("xiangxiang", "getOnlineBeanByXXDao start time = "+System.currentTimeMillis());
		object.setUid(bean.getUid());
		object.setCid(bean.getCid());
		object.setFace(bean.getFace());
		object.setDescrip(bean.getDescrip());
		object.setSex(bean.getSex());
		object.setHeight(bean.getHeight());
		object.setAge(bean.getAge());
		object.setPlace(bean.getPlace());
		object.setVocation(bean.getVocation());
		object.setEducation(bean.getEducation());
		object.setMarry(bean.getMarry());
		object.setIssincere(bean.getIssincere());
		object.setIsvisible(bean.getIsvisible());
		object.setIsvip(bean.getIsvip());
		object.setLat(bean.getLat());
		object.setLng(bean.getLng());
		object.setHidden(bean.getHidden());
		object.setAtime(bean.getAtime());
		object.setIsnormal(bean.getIsnormal());
		object.setFstyle(bean.getFstyle());
		object.setPraise(bean.getPraise());

		MyLog.d("xiangxiang", "getOnlineBeanByXXDao end time = "+System.currentTimeMillis());
		return object;
	}
	
	
	/**
	 * Same pattern for a zan entry: ischat, atime, isnormal and fstyle are copied, while isvip and
	 * video are not.
	 */
	public static OnLineBean getOnlineBeanByZanBean(ZanBean bean, OnLineBean  object){
		MyLog.d("xiangxiang", "getOnlineBeanByXXDao start time = "+System.currentTimeMillis());
		object.setUid(bean.getUid());
		object.setCid(bean.getCid());
		object.setFace(bean.getFace());
		object.setDescrip(bean.getDescrip());
		object.setSex(bean.getSex());
		object.setHeight(bean.getHeight());
		object.setAge(bean.getAge());
		object.setPlace(bean.getPlace());
		object.setVocation(bean.getVocation());
		object.setEducation(bean.getEducation());
		object.setMarry(bean.getMarry());
		object.setIssincere(bean.getIssincere());
		object.setIsvisible(bean.getIsvisible());
		object.setLat(bean.getLat());
		object.setLng(bean.getLng());
		object.setHidden(bean.getHidden());
		object.setAtime(bean.getAtime());
		object.setIsnormal(bean.getIsnormal());
		object.setFstyle(bean.getFstyle());
		object.setIschat(bean.getIschat());
		object.setPraise(bean.getPraise());

		MyLog.d("xiangxiang", "getOnlineBeanByXXDao end time = "+System.currentTimeMillis());
		return object;
	}
	
	/**
	 * The target also takes the source's id, so the returned DynamicBean carries the same id as
	 * the DynamicOtherBean.
	 */
	public static DynamicBean getDynamicBeanByDynamicOtherBean(DynamicOtherBean bean,DynamicBean dynamicBean){
		dynamicBean.setId(bean.getId());
		dynamicBean.setUid(bean.getUid());
		dynamicBean.setSendtime(bean.getSendtime());
		dynamicBean.setAtime(bean.getAtime());
		dynamicBean.setFace(bean.getFace());
		dynamicBean.setSex(bean.getSex());
		dynamicBean.setIschat(bean.getIschat());
		dynamicBean.setHidden(bean.getHidden());
		dynamicBean.setAge(bean.getAge());
		dynamicBean.setMarry(bean.getMarry());
		dynamicBean.setContent(bean.getContent());
		dynamicBean.setPics(bean.getPics());
		dynamicBean.setPraise(bean.getPraise());
		dynamicBean.setIspraise(bean.getIspraise());
		dynamicBean.setCmts(bean.getCmts());
		dynamicBean.setPlace(bean.getPlace());
		dynamicBean.setPsize(bean.getPsize());
		dynamicBean.setDtype(bean.getDtype());
		return dynamicBean;
	}
	
	/**
	 * 把 source 的数据复制到 object 中
	 * @param source 传入的实例
	 * @param object 被填充并返回的实例
	 * @return object
	 */
	public static Object reflectionBean(Object source, Object object){
		
		// Dispatches on the runtime types with instanceof and uses no reflection. A pair that
		// matches none of the four mappings returns object unchanged, with nothing copied.
		if (source instanceof XXDao && object instanceof OnLineBean) {
			return getOnlineBeanByXXDao((XXDao)source, (OnLineBean)object);
		}else if (source instanceof OnLineBeanVerity && object instanceof OnLineBean) {
			return getOnlineBeanByVerity((OnLineBeanVerity)source, (OnLineBean)object);
		}else if (source instanceof ZanBean && object instanceof OnLineBean) {
			return getOnlineBeanByZanBean((ZanBean)source, (OnLineBean)object);
		}else if(source instanceof DynamicOtherBean && object instanceof DynamicBean){
			return getDynamicBeanByDynamicOtherBean((DynamicOtherBean)source, (DynamicBean)object);
		}else {
			return object;
		}
	}
	
	//下载apk
	public static void downApk(final BaseActivity context, final CustomBanner customBanner, boolean isApkExit) {
		try {
			final String packageNme = customBanner.getPackageName();
			if (isApkExit) {
				StatService.onEvent(context, "open_banner_id", "pass", 1);
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageNme,Utils.getMainActivityByPackageName(context, packageNme)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				context.startActivity(intent);
			} else {
				if (TextUtils.isEmpty(customBanner.getUrl())) {
					MyLog.d("xiangxiang", "url null");
					return;
				}
				String apkName = customBanner.getUrl().substring(customBanner.getUrl().lastIndexOf("/")+1);
				File file = new File(UpdateApk.root, apkName);
				String localFileMd5 = Utils.getFileMD5(file);
				long taskId;
				int status = 0;
				// status stays 0 when no download id is recorded for this package name, which
				// leads to the download path.
				if (MyApplication.getMyApplication().downloads.size()>0) {
					Long id = MyApplication.getMyApplication().downloads.get(customBanner.getPackageName());
					if (id!=null) {
						taskId = id;
						status = Utils.queryStatus(context,taskId);
					}else {
						status = 0;
					}
				}
				// The MD5 check comes first, so a complete file with the right hash installs even
				// while a download entry still reports one of the in-progress statuses.
				if (file.exists() && localFileMd5 != null && localFileMd5.equals(customBanner.getMd5())) {
					// 通过Intent安装APK文件
					Intent intent = new Intent(Intent.ACTION_VIEW);
					UpdateManager.setIntent(context, intent, file);
					context.startActivity(intent);
				} else if(status == 2 ||status == 3||status == 4){
					MyToast.makeText(context, "文件正在下载中，请耐心等待！").show();
				} else{
					if (customBanner.getTag()==1) {
						downLoader(context, customBanner);
					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示");
						builder.setMessage(""+customBanner.getDescrip())
						.setCancelable(false)
						.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										downLoader(context, customBanner);
									}
								})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The face url up to ".jpg", or the whole url when it has no ".jpg" (an empty face). */
	private static String faceWithoutJpg(String face) {
		// A null face throws here; inside checkZiLiaoUpdate that lands in its catch and returns
		// the code reached so far.
		int end = face.indexOf(".jpg");
		return end < 0 ? face : face.substring(0, end);
	}

	/**
	 * No network shows a toast and returns. Otherwise the root directory is created if needed and
	 * any existing file with the same name is deleted, so a file that failed the MD5 check in
	 * downApk is not reused. The download starts only when SDK_INT is above 8.
	 */
	public static void downLoader(final BaseActivity context, final CustomBanner customBanner) {
		if (!Utils.isNetworkAvailable(context)) {
			MyToast.makeText(context,context.getString(R.string.netstate_notavaible)).show();
			return;
		}
		if (!new File(UpdateApk.root).exists()) {
			new File(UpdateApk.root).mkdirs();
		}
		String apkName = customBanner.getUrl().substring(customBanner.getUrl().lastIndexOf("/") + 1);
		File file = new File(UpdateApk.root, apkName);
		file.delete();
		StatService.onEvent(context, "download_banner_id", "pass", 1);
		if (Build.VERSION.SDK_INT>8) {
			UpdateApk update = new UpdateApk(context);
			update.downNewFile(customBanner);
		}
	}
	
	
	/**
	 * 调用属性的get方法
	 */
	private static Object invokeGetMethod(Object owner, String fieldName, Object[] args) throws Exception {
		// The first letter of the field is capitalised to build the getter name, e.g. "age"
		// becomes "getAge". getDeclaredMethod finds only methods declared on the owner's own
		// runtime class, not inherited ones, and args is not used.
		String name = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		Class<?> ownerClass = Class.forName(owner.getClass().getName());
		Method method = ownerClass.getDeclaredMethod("get" + name);
		return method.invoke(owner);
	}
	
	/**
	 * 调用属性的set方法
	 */
	@SuppressWarnings("unchecked")
	private static Object invokeSetMethod(Object owner, String fieldName, Object[] args) throws Exception {
		// The setter's parameter type is the type of the field with the same name, so that field
		// must be declared on the owner's exact class and the setter must take that type; args are
		// passed to the setter.
		String name = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		Class ownerClass = Class.forName(owner.getClass().getName());
		Class[] argsClass = new Class[1];
		argsClass[0] = ownerClass.getDeclaredField(fieldName).getType();
		Method method = ownerClass.getDeclaredMethod("set" + name, argsClass);
		return method.invoke(owner, args);
	}
	/**
	 * 获得当前类的属性
	 * @param owner
	 * @param name
	 * @return
	 */
	public static Object getClassValue(Object owner,String name){
		// Scans the public methods, including inherited ones, and invokes every method whose name
		// starts with "get" until a name matches. Methods that need arguments throw and are
		// skipped. A null value is skipped too, so a null property returns null just like a
		// missing one.
		if (owner==null) {
			return null;
		}
		try {
			Method[] methods = owner.getClass().getMethods();
			int length = methods.length;
			for (int j = 0; j < length; j++) {
				if (!methods[j].getName().startsWith("get")) {
					continue;
				}
				Object value;
				try {
					value = methods[j].invoke(owner);
				} catch (Exception e) {
					continue;
				}
				if (null == value) {
					continue;
				}
				// Matching ignores case against the full method name or the name without "get", so
				// "uid" matches getUid. "sid" also matches getId, because "SID" is mapped to "ID".
				if (methods[j].getName().toUpperCase().equals(name.toUpperCase()) 
						||methods[j].getName().substring(3).toUpperCase().equals(name.toUpperCase())
						||(name.toUpperCase().equals("SID")&&(methods[j].getName().toUpperCase().equals("ID")||methods[j].getName().substring(3).toUpperCase().equals("ID")))) {
					return value;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static int getDynamicRecordTimes(){
		// Default 30, capped at 120, then one is added: nothing stored gives 31, and a stored 150
		// gives 121.
		int time = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "video_maxtimes", 30);
		if(time > 120){
			time = 120;
		}
		time++;
		return time;
	}

	public static void setDynamicRecordTimes(int val){
		// The raw value is stored; the 120 cap is applied only when it is read back.
		PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "video_maxtimes", val);
	}

	public static int getRecordTimes(){
		// Same clamp on the key that saveUserInformation writes from "dvideo_times": default 30
		// gives 31, and 200 gives 121.
		int time = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "dvideo_times", 30);
		if(time > 120){
			time = 120;
		}
		time++;
		return time;
	}


	public static void setRecordTimes(int val){
		// Called by saveUserInformation only with non-zero values; the 120 cap applies only on
		// read.
		PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "dvideo_times", val);
	}

	public static int getMinRecordTimes(){
		// Default 1 and no cap; the stored value is multiplied by 1000, so 3 returns 3000.
		int time = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "dvideo_mtimes", 1);
		return time*1000;
	}

	public static void setMinRecordTimes(int val){
		// Called by saveUserInformation only with non-zero values, so a stored 0 never comes from
		// a login response.
		PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "dvideo_mtimes", val);
	}
}
