/*
 * Builds the parameter map for each client call to the server and hands it to
 * NetRequestQueueUtils.requestDateToServer, together with a context, an action string, a URL, a
 * callback and two boolean flags. The one exception is the video upload, which posts a multipart
 * request itself with AsyncHttpClient and handles the response inline. A single lazily created
 * instance holds no state of its own; beyond their arguments, the methods read the User singleton,
 * stored preferences, device data from Utils and static fields of MainActivity and
 * MyVideoActivity. Calls that need a server-readable secret put an RSA-made secretkey in the sent
 * map and its random key in a second map, passed as the fourth argument. A few inline callbacks
 * act on results: they store sensitive words, clear uploaded statistics, react to an area check or
 * retry a failed upload once.
 */
package com.dallano.findyou.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.mode.MsgType;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ChatCallBackBean;
import com.dallano.findyou.bean.IndexBean;
import com.dallano.findyou.bean.NearBeanCondition;
import com.dallano.findyou.bean.TanMuBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.WaitBean;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.db.DBHelperMtj;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.fragment.MyInformation;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.ChuanXiaoAreaActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.MyVideoActivity;
import com.dallano.findyou.ui.RegisterSecondActivity;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.FileEncrypt.FileCrypt;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Methods here only assemble maps and pick endpoints, so adding a call means choosing the action
 * string, URL, fourth argument and flags to match how the callback will read them. The fourth
 * argument of requestDateToServer varies by call: this instance, a second map holding the random
 * key or field name, or a request-specific object such as a bean, page number or refresh flag.
 */
public class RequestMethod {
	/**
	 * Created on the first getInstance call and never replaced, so all callers share the same
	 * object and the same monitor for the synchronized methods.
	 */
	private static RequestMethod instance;

	/**
	 * Private so that instances only come from getInstance.
	 */
	private RequestMethod() {

	}

	/**
	 * Lazy creation: the first call builds the instance and later calls return that same object.
	 */
	public static RequestMethod getInstance() {
		if (instance == null) {
			instance = new RequestMethod();
		}
		return instance;
	}
	/**
	 * Login request: credentials, ad slot size, channel and device identifiers go in one map, and
	 * the random key that the RSA secret was made from goes in a second map. The boolean inneed
	 * argument is passed straight through as the last argument of requestDateToServer; it is
	 * independent of the "inneed" request parameter, which depends on isScale instead.
	 */
	public void logMethod(NetDateCallBack netDateCallBack, String account, String pwd, boolean isScale,boolean activate,boolean inneed, int manual, Context context,String secret,String randomKey,String adWidth,String adHeight) {

		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> params1 = new HashMap<String, String>();
		params.put(User.MOBILE, account);
		params.put(User.PASSWD, pwd);
		params.put("adwidth", adWidth);
		params.put("adheight", adHeight);
		// The channel id comes from Utils.initChannel using the caller's context, while the
		// request itself is queued with the application context.
		params.put("marketid", Utils.initChannel(context));
		params.put("manual", manual + "");
		params.put("uuid", User.getInstance().getUUID());
		params.put("imei", Utils.getDeviceId(context));
		params.put("android_id", Utils.getAndroidId(context));
		params.put("imeis", Utils.getDeviceIdDouble(context));
		// The activate key is only present when the flag is set; the server sees no key at all
		// rather than "0" otherwise.
		if (activate) {
			params.put("activate", "1");
		}
		// When isScale is false the request also carries inneed=1 and the phone model; when true
		// neither key is sent.
		if (!isScale) {
			params.put("inneed", "1");
			params.put("mobiletype", Utils.getMobileType());	
		}
		// An empty or null secret leaves secretkey out of the map entirely, so a login without a
		// secret is still sent.
		if (!TextUtils.isEmpty(secret)) {
			params.put("secretkey", secret);
		}
		
		// The random key is kept out of the sent parameters and travels in the second map passed
		// as the fourth argument.
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, params1, Uris.LOGIN_ACTION, Uris.LOGIN, netDateCallBack, inneed);
	}

	/**
	 * Sends the mobile, the SMS code and the RSA secret; this instance is the fourth argument, so
	 * no random-key map accompanies the request.
	 */
	public void verityCodeNext(NetDateCallBack netDateCallBack, String mobile, String validCode,String randomKey,String secret) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(User.MOBILE, mobile);
		params.put("code", validCode);
		params.put("secretkey", secret);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.VALIDCODE_ACTION, Uris.VALIDCODE, netDateCallBack, true);
	}

	/**
	 * Identity-card check: the card number and secret are sent, with the matching random key in
	 * the second map.
	 */
	public void vailCard(NetDateCallBack netDateCallBack, String mobile, String idCard, String randomKey,String secret) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(User.MOBILE, mobile);
		params.put("idcardnum", idCard);
		params.put("secretkey", secret);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false,params,params1, Uris.VAILCARD_ACTION, Uris.VAILCARD, netDateCallBack,true);
	}

	/**
	 * Password reset sends the new password under newpwd with the secret, and the random key in
	 * the second map.
	 */
	public void resetPwd(NetDateCallBack netDateCallBack, String mobile, String password,String randomKey,String secret) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(User.MOBILE, mobile);
		params.put("newpwd", password);
		params.put("secretkey", secret);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params,params1, Uris.RESTPWD_ACTION, Uris.RESTPWD, netDateCallBack, true);
	}

	/**
	 * Unlike the methods that receive secret and randomKey from the caller, this one makes its own
	 * random key, wraps it into the RSA secret and also encrypts the mobile number before sending.
	 * The random key itself is only used to make the secret here and is not passed to
	 * requestDateToServer.
	 */
	public void getCode(NetDateCallBack netDateCallBack, int mttyp, String mobile) {
        String randomKey = RsaUtils.getInstance().createRandom();
        String secret = RsaUtils.getInstance().createRsaSecret(MyApplication.getApplication(), randomKey);
        String encryMobile = JNCryptorUtils.getInstance().encryptData(mobile, MyApplication.getApplication());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(User.MOBILE, encryMobile);
		params.put("secretkey", secret);
		// mttyp is sent as its decimal string under mttype, for example 2 becomes "2".
		params.put("mttype", String.valueOf(mttyp));
		params.put("devicenb", Utils.getDeviceId(MyApplication.getApplication()));
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.GAINCODE_ACTION, Uris.GAINCODE, netDateCallBack, true);
	}

	/**
	 * Friend request to user id with an optional greeting; the caller's tag object is passed
	 * through as the fourth argument.
	 */
	public void toFriend(NetDateCallBack netDateCallBack,long id, String hiMsg,Object tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", id + "");
		// A null greeting omits content, while an empty string is still sent as an empty content
		// value.
		if (hiMsg != null) {
			params.put("content", hiMsg);
		}
		// Appending the id gives each target user its own action string, for example id 42 yields
		// the action prefix followed by "42".
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, tag, Uris.ACTION_ADDFRIEND + id, Uris.ADDFRIEND, netDateCallBack, false);
	}

	/**
	 * 注销
	 * 
	 * @param netDateCallBack
	 * @param code
	 */
	public void zhuXiao(NetDateCallBack netDateCallBack, String code) {
		// Only the code is sent; the second flag is true and the final flag is true for this call.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.ACTION_ZHUXIAO, Uris.ZHUXIAO, netDateCallBack, true);
	}

	/**
	 * Loads a page of member listings for IndexFragment, choosing between the server's saved
	 * search and explicit filter fields. The int ok goes through as the fourth argument and the
	 * fragment itself is the callback.
	 */
	public void getXXData(final IndexFragment indexFragment, boolean isChangeCondition, IndexBean indexBean, int page, int ok) {
		HashMap<String, String> params = new HashMap<String, String>();
		// When the filter is unchanged and the user auto-logs in, only ischange=0 and the stored
		// vsearch are sent; any other case falls to the explicit filter branch.
		if (!isChangeCondition&&User.getInstance().getAutologin()) {
			params.put("ischange", "0");
			params.put("vsearch", User.getInstance().getVsearch());
			if (!User.getInstance().getAutologin()) {
				params.put("islogin", "0");
			} else {
				params.put("islogin", "1");
			}
		} else {
			// These values from indexBean are first put unconditionally, then province, city,
			// education and marry may be overwritten by the preference checks below.
			params.put("sex", indexBean.getSex() + "");
			params.put("minage", indexBean.getMinage() + "");
			params.put("maxage", indexBean.getMaxage() + "");
			params.put("province", indexBean.getProvince() + "");
			params.put("city", indexBean.getCity() + "");
			params.put("education", indexBean.getEducation() + "");
			params.put("marry", indexBean.getMarray() + "");
			// The "suearchstr" preference holds digits marking which optional filters are on,
			// defaulting to "0". Containing "1" keeps province and city, "3" keeps education, "4"
			// keeps marry; otherwise neutral values are sent. For example "13" keeps province,
			// city and education and sends marry as "2"; the default "0" sends province 0, city 0,
			// education 0 and marry 2.
			String aiqing = PreferencesUtils
					.getValueByKey(indexFragment.getMainActivity(), "suearchstr", "0");
			if (aiqing != null) {
				if (aiqing.contains("1")) {
					params.put("province",
							indexBean.getProvince() + "");
					params.put("city", indexBean.getCity() + "");
				} else {
					params.put("province", "0");
					params.put("city", "0");
				}
				if (aiqing.contains("3")) {
					params.put("education", indexBean.getEducation() + "");
				} else {
					params.put("education", "0");
				}
				if (aiqing.contains("4")) {
					params.put("marry", indexBean.getMarray() + "");
				} else {
					params.put("marry", "2");
				}
			}
			// Without auto-login the search is sent as a fresh one (ischange 0, vsearch 0, islogin
			// 0); with it, ischange 1 plus the stored vsearch lets the server relate it to the
			// saved search.
			if (!User.getInstance().getAutologin()) {
				params.put("ischange", "0");
				params.put("vsearch", 0 + "");
				params.put("islogin", "0");
			} else {
				params.put("ischange", "1");
				params.put("vsearch", User.getInstance().getVsearch());
				params.put("islogin", "1");
			}
		}
		// Page and coordinates are added in both branches; note that lo carries longitude and la
		// carries latitude.
		params.put("page", page + "");
		params.put("lo", User.getInstance().getLng() + "");
		params.put("la", User.getInstance().getLat() + "");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, ok, Uris.ACTION_ALLMEMBER, Uris.ALLMEMBER, indexFragment, false);
		// The log lines are written after the request is queued, and record the flag, login state
		// and full parameter map to allmember.txt.
		WriteLogToFile.getInstance().writeFile("isChangeCondition = " + isChangeCondition +"  islogin = "+User.getInstance().isLogin(),"allmember.txt");
		WriteLogToFile.getInstance().writeFile("map  = " + params.toString(),"allmember.txt");
		// Reads the fragment's public imgw field only for console output.
		System.out.println("ischange = " + params.get("ischange") + "  imgw = "
				+ indexFragment.imgw);
		System.out.println( "----------------" + indexBean.toString());
	}

	// 注册第一步
	public void registerFrist(NetDateCallBack netDateCallBack, String mobile, String code,String secret) {
		// Registration step one checks the mobile with its code and secret; this instance is the
		// fourth argument.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(User.MOBILE, mobile);
		params.put("secretkey", secret);
		params.put("code", code);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.ISVALIDMOBILEACTION, Uris.ISVALIDMOBILE, netDateCallBack, true);
	}

	// 注册第二步
	public void registerSecond(RegisterSecondActivity registerSeconActivity, String phone, String pwd, String validate, String province, String city, String height, String education, String marry, String job,String secret,String randomKey) {
		// Registration step two sends location, credentials, profile fields and device
		// identifiers, with the activity acting as both context and callback.
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> params1 = new HashMap<String, String>();
		// A zero coordinate is sent as "0" instead of the "0.0" that string concatenation of a
		// double would give; any other value is sent as concatenated, for example 31.2 becomes
		// "31.2".
		if (User.getInstance().getLat() == 0.0) {
			params.put("lat",  "0");
		}else {
			params.put("lat",User.getInstance().getLat() + "");
		}
		if (User.getInstance().getLng() == 0.0) {
			params.put("lng",  "0");
		}else {
			params.put("lng",User.getInstance().getLng() + "");
		}
		// Only the RSA secret goes in the sent map; its random key is put in the second map
		// further down.
		params.put("secretkey",secret);
		params.put(User.MOBILE, phone);
		params.put(User.PASSWD, pwd);
		params.put("code", validate);
		params.put("province", province);
		params.put("city", city);
		params.put(UserBean.HEIGHT, height);
		params.put(UserBean.EDUCATION, education);
		params.put(UserBean.VOCATION, job);
		params.put(UserBean.MARRY, marry);
		
		params.put("uuid", User.getInstance().getUUID());
		// Channel and device identifiers are read with the activity as context, matching what the
		// login call sends.
		params.put("marketid", Utils.initChannel(registerSeconActivity));
		
		params.put("imeis", Utils.getDeviceIdDouble(registerSeconActivity));
		params.put("imei", Utils.getDeviceId(registerSeconActivity));
		// The "inneedsign" preference defaults to false, so unless it has been set true the
		// request also carries inneed=1 with system version, phone model and brand.
		if (!PreferencesUtils.getValueByKey(registerSeconActivity.getApplicationContext(), "inneedsign", false)) {
			params.put("inneed", "1");
			params.put("system", Utils.getSystemVersion());
			params.put("mobiletype", Utils.getMobileType());
			params.put("brand", Utils.getBrand());
		}
	
		params1.put("random", randomKey);
		// The activity itself is passed as the context here, not its application context as most
		// other methods do.
		NetRequestQueueUtils.getInstance().requestDateToServer(registerSeconActivity, false, params,params1, Uris.REGIST_ACTION, Uris.REGIST, registerSeconActivity, true);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param context
	 * @param myInformation
	 */
	public void getMyInformation(Context context ,MyInformation myInformation) {
		// No parameters are sent; Boolean false is the fourth argument and the MyInformation
		// instance receives the result.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(context.getApplicationContext(),  true, params,Boolean.valueOf(false), Uris.ACTION_GETINFORMATION, Uris.GETINFORMATION, myInformation, true);
		
	}

	/**
	 * 保存个人信息
	 * 
	 * @param netDateCallBack
	 * @param field
	 * @param value
	 */
	public void saveMyInformation(Context context ,NetDateCallBack netDateCallBack, String field, String value) {
		// The field name goes into both maps, so the second map tells the callback which field the
		// request changed, while the value is only in the sent map.
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> params1 = new HashMap<String, String>();
		// An empty field name skips all three puts, so the request is sent with two empty maps.
		if (!"".equals(field)) {
			params.put("field", field);
			params1.put("field", field);
			params.put("value", value);
		}
		NetRequestQueueUtils.getInstance().requestDateToServer(context.getApplicationContext(), true, params,params1, Uris.ACTION_ALERTINFORMATION, Uris.ALERTINFORMATION, netDateCallBack, true);
	}

	/**
	 * 好友列表
	 */
	public void getMyFriends(BaseActivity baseActivity, NetDateCallBack myFriends, int gotop, int add, long endime) {
		// Only gotop 1 is logged to log_friend.txt, together with the network type and end time.
		if (gotop == 1) {
			WriteLogToFile.getInstance().writeFile("好友列表请求开始--- add " + add + " nettype " + Utils.getNetwork(MyApplication.getApplication())+"  endtime = " + endime,"log_friend.txt");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// gotop is translated to the server's type code: 0 sends "1", 1 sends "0", 2 sends "2",
		// and any other value sends no type key.
		if (gotop == 0) {
			params.put("type","1");
		}else if (gotop == 1) {
			params.put("type","0");
		}else if (gotop == 2) {
			params.put("type", "2");
		}
		params.put("add", add + "");
		params.put("endtime", endime + "");
		MyLog.d("AppLog", "endtime = " + endime);
		// The message fragment's isClickTab flag is read now and passed as the fourth argument;
		// the current time in milliseconds is appended so each call gets a distinct action string.
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params,
				MainActivity.getMessageFragment().isClickTab, Uris.ACTION_FRIENDLIST + System.currentTimeMillis(), Uris.FRIENDLIST, myFriends, true);

		// Reset after queuing: the flag value was already captured for this request, so only later
		// requests see false unless the tab sets it again.
		MainActivity.getMessageFragment().isClickTab = false;
	}


	public void getAddFriends(BaseActivity baseActivity, NetDateCallBack xinMsgBack, int add, long endime) {
		// Friend-verification list: paging keys add and endtime, with the same isClickTab capture
		// and reset as getMyFriends but a fixed action string.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("add", add + "");
		params.put("endtime", endime + "");
		MyLog.d("AppLog", "endtime = " + endime);
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params,
				MainActivity.getMessageFragment().isClickTab, Uris.ACTION_FRIENDVERITYLIST, Uris.FRIENDVERITYLIST,
				xinMsgBack, true);
		//重置请求刷新标记位
		MainActivity.getMessageFragment().isClickTab =false;                           

	}

	/**
	 * Nearby search built from NearBeanCondition; the int isRefresh is passed as the fourth
	 * argument.
	 */
	public void getNearPerson(BaseActivity baseActivity, NetDateCallBack netDateCallBack, int nearbyPage,
			NearBeanCondition nearCondition, int isRefresh) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sex", nearCondition.getSex() + "");
		params.put("page", nearbyPage + "");
		params.put("lat", nearCondition.getLat() + "");
		params.put("lng", nearCondition.getLng() + "");
		params.put("minage", nearCondition.getMinage() + "");
		params.put("maxage", nearCondition.getMaxage() + "");
		params.put("marry", nearCondition.getMarray() + "");
		// The "nearsearch" preference defaults to "1"; when the stored string lacks "1", education
		// is left out entirely rather than sent as a neutral value as getXXData does.
		Object object = PreferencesUtils.getValueByKey(
				baseActivity.getApplicationContext(), "nearsearch", "1");
		if (((String) object).contains("1")) {
			params.put("education", nearCondition.getEducation() + "");
		}
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params,isRefresh, Uris.NEARBY_ACTION, Uris.NEARBY, netDateCallBack, true);
	}

	/**
	 * 退出登录
	 */
	public void exitLoginStatus() {
		// Logout notice with empty parameters, the application as context and no callback, so
		// nothing handles the result.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), false, params, RequestMethod.this, Uris.ACTION_EXITAPP, Uris.EXITAPP, null, false);
	}

	/**
	 * 修改密码
	 * 
	 * @param netDateCallBack
	 */
	public void alertPwd(Context context, NetDateCallBack netDateCallBack,
			String pwd,String secret,String randomKey) {
		// New password plus secret in the sent map, random key in the second map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("newpwd", pwd);
		params.put("secretkey",secret);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(context.getApplicationContext(), true, params,params1, Uris.ACTION_ALERTPASSWORD, Uris.ALERTPASSWORD, netDateCallBack, true);
	}
	
	
	/**
	 * 获取订单
	 * @param netDateCallBack
	 * @param roomType
	 * @param isWeixin
	 * @param gearId
	 */
	public void  getOrder(NetDateCallBack netDateCallBack, int roomType,int isWeixin,int gearId) {
		// Order request: room type and payment type are sent as strings.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rtype", String.valueOf(roomType));
		params.put("ptype", String.valueOf(isWeixin));
		// Only payment type 2 carries the beans amount, taken from gearId; other types send rtype
		// and ptype alone.
		if (isWeixin == 2) {
			params.put("beans", String.valueOf(gearId));
		}
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.PAY_ACTION, Uris.PAY, netDateCallBack, false);
	}

	/**
	 * 检测支付结果
	 * @param netDateCallBack
	 */
	public void checkPayState(NetDateCallBack netDateCallBack,String secret,String randomKey) {
		// Payment status check authenticated by the secret, with the random key in the second map.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("secretkey", secret);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,params1, Uris.CHECKPAYSTATE_ACTION, Uris.CHECKPAYSTATE, netDateCallBack, false);
	}
	//获取他人电话号码
	public void getOtherPersonPhone(NetDateCallBack netDateCallBack,String sid,int id) {
		// The action string is suffixed with sid, so each looked-up user has its own action.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.ACTION_LOOKPHOTO+sid, Uris.LOOKPHOTO, netDateCallBack, false);
	}
	
	/**
	 * 通过cid拿到对方身份信息
	 */
	public void checkUid(NetDateCallBack netDateCallBack,String cid,int id) {
		// Sends cid to look up the matching user; the action string is fixed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.CHECKUID_ACTION, Uris.CHECKUID, netDateCallBack, false);
	}
	
	
	/**
	 * 上传经纬度
	 * @param context
	 * @param lat
	 * @param lng
	 */
	public void postLatLgt(final Context context,String lat,String lng) {
		// Both coordinates must be non-empty or nothing is sent.
		if (TextUtils.isEmpty(lng)||TextUtils.isEmpty(lat)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", lat);
		params.put("lng", lng);
		
		// The first two characters of the stored city code are the province code, for example
		// "4401" gives province "44" and city "4401" with coor "1". A province code of "90" sends
		// an empty city. With no city code, province, city and coor are all "0".
		String cityCode = User.getInstance().getCityCode();
		// A city code shorter than two characters makes substring throw; the catch prints the
		// trace and the request still goes out with only lat and lng.
		try {
			if (!TextUtils.isEmpty(cityCode)) {
				String provinceCode = cityCode.substring(0, 2);
				String cityCodes = cityCode;
				if ("90".equals(provinceCode)) {
					cityCodes = "";
				}
				params.put("province", provinceCode);
				params.put("city", cityCodes);
				params.put("coor", "1");
			}else {
				params.put("province", "0");
				params.put("city", "0");
				params.put("coor", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An inline callback handles the result here instead of a caller-supplied one; middle and
		// failure results are ignored.
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.LAGLGT_ACTION, Uris.LAGLGT, new NetDateCallBack() {
			
			@Override
			public void callBackSuccess(String url, JSONObject responseObj,
					Map<String, String> actionMap, boolean isRun,
					BaseBean baseBean, Object... delData) {
				// The check only runs when the lat value in the returned action map is not "0".
				// Errcode 4 opens ChuanXiaoAreaActivity with the server's errinfo; any other
				// errcode stores false under ISCHUANXIAOAREA.
				if (!"0".equals(actionMap.get("lat"))) {
					if (baseBean.getErrcode() == 4) {
						ChuanXiaoAreaActivity.start(context, baseBean.getErrinfo());
					}else {
						PreferencesUtils.addConfigInfo(MyApplication.getApplication(), ChuanXiaoAreaActivity.ISCHUANXIAOAREA, false);
					}
				}
			}

			@Override
			public void callBackMiddle(String url, JSONObject responseObj,
					int statusCode, Map<String, String> actionMap,
					boolean isRun, Object... delData) {
				
			}

			@Override
			public void callBackFailed(String url, Exception error,
					Map<String, String> actionMap, boolean isRun,
					Object... delData) {
				
			}
		}, false);
	}
	/**
	 * 添加星标  和取消星标
	 * 
	 * @param netDateCallBack
	 * @param curr
	 *            uid:被标注的用户id
	 * @param clickFlag
	 *            true添加星，false取消星
	 */
	public void setAsterisk(NetDateCallBack netDateCallBack, OnLineBean curr,
			boolean clickFlag) {
		// The user id is sent as sid and logged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", curr.getUid() + "");
		MyLog.d("AppLog","setAsterisk uid = "+curr.getUid());
		// The type sent depends on both the click and the current kind: adding with kind 1 sends
		// "1", adding otherwise sends "0", and removing reverses this, so removing with kind 1
		// sends "0".
		if (clickFlag) {//添加
			if (1 == curr.getKind()) {
				params.put("type", "1");
			}else {
				params.put("type", "0");
			}
		}else {//取消
			if (1 == curr.getKind()) {
				params.put("type", "0");
			}else {
				params.put("type", "1");
			}
		}
 
		// Both branches send the same request and pass curr as the fourth argument; only the final
		// flag differs, false when adding and true when removing.
		if (clickFlag) {
			NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, curr, Uris.SETASTERISK_ACTION+curr.getUid(), Uris.SETASTERISK, netDateCallBack,false);
		}else {
			NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, curr, Uris.SETASTERISK_ACTION+curr.getUid(), Uris.SETASTERISK, netDateCallBack, true);
		}
	}
	
	/**
	 * 删除好友
	 * 
	 * @param netDateCallBack
	 * @param uid
	 */
	public void delChatter(Context context,NetDateCallBack netDateCallBack, long uid) {
		// Without a network the user sees a toast and no request is queued.
		if (!Utils.isNetworkAvailable(context)) {
			MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", uid + "");
		MyLog.d("AppLog","del uid = "+uid);
		NetRequestQueueUtils.getInstance().requestDateToServer(context.getApplicationContext(), true, params, RequestMethod.this, Uris.DELETEFRIENDLIST_ACTION+uid, Uris.DELETEFRIENDLIST, netDateCallBack, false);
	}

	
	/**
	 * 删除动态评论
	 * 
	 * @param netDateCallBack
	 * @param uid
	 * @param did
	 * @param commentId
	 */
	public void delPl(Context context,NetDateCallBack netDateCallBack, long uid,long did,long commentId) {
		// Deletes a comment identified by user, post and comment id; the action is suffixed with
		// the user id only, so deletions for the same user share an action string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", uid + "");
		params.put("did", did + "");
		params.put("commentid", commentId + "");
		MyLog.d("AppLog","del uid = "+uid);
		NetRequestQueueUtils.getInstance().requestDateToServer(context.getApplicationContext(), true, params, RequestMethod.this, Uris.DELETEPL_ACTION+uid, Uris.DELETEPL, netDateCallBack, false);
	}

	
	/**
	 * 删除所有黑名单
	 * 
	 * @param netDateCallBack
	 */
	public void delBlack(Context context, NetDateCallBack netDateCallBack) {
		// Same network guard as delChatter; the request itself carries no parameters.
		if (!Utils.isNetworkAvailable(context)) {
			MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(context.getApplicationContext(), true, params, RequestMethod.this,Uris.DELALLBH_ACTION, Uris.DELALLBH, netDateCallBack,false);
	}
	
	
	/**
	 * 发送消息接口 
	 * @param netDateCallBack
	 * @param uid  消息发送给谁的主键id
	 * @param content 内容
	 * @param ctype  发送的消息内容格式
	 */
	public void sendMessage(NetDateCallBack netDateCallBack, Long uid,String content, int ctype) {
		// The Long uid is concatenated into chatterid, so a null uid is sent as the text "null".
		Map<String, String> params = new HashMap<String, String>();
		params.put("chatterid", uid + "");
		params.put("content", content);
		params.put("ctype", ctype + "");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.SENDTEXT_ACTION, Uris.SENDTEXT, netDateCallBack, false);
	}

	
	/**
	 * 修改手机号码
	 * 
	 * @param netDateCallBack
	 * @param mobile
	 * @param type  为1时带上验证码
	 */
	public void changePhone(NetDateCallBack netDateCallBack, String mobile,
			int type,String code,String randomKey,String secret) {
		// Mobile change: type is always sent, code only when type is 1, and the random key for the
		// secret goes in the second map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("type", type + "");
		if (type == 1) {
			params.put("code", code + "");
		}
		params.put("secretkey",secret);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, params1, Uris.CHANGEMOBILE_ACTION, Uris.CHANGEMOBILE, netDateCallBack, true);
	}

	
	/**
	 * 写信打招呼
	 * @param netDateCallBack
	 * @param uid
	 * @param string
	 */
	public void sayHello(NetDateCallBack netDateCallBack, Long uid,String string) {
		// Greeting request posted to the chat window endpoint with the current time as sendtime
		// and Boolean false as the fourth argument.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", uid + "");
		params.put("type", string);
		params.put("sendtime", Utils.getCurrentDatemills()+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, false, Uris.CHATWINDOW_ACTION, Uris.CHATWINDOW, netDateCallBack, false);
	}

	/**
	 * 发送举报
	 * @param netDateCallBack
	 * @param id
	 * @param str
	 */
	public void sendReport(NetDateCallBack netDateCallBack, String id,
			String str) {
		// Report with reason and target id; the action string is shared with sendDynamicReport,
		// which posts to a different URL.
		Map<String, String> params = new HashMap<String, String>();
		params.put("reason", str);
		params.put("sid", id);
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.ACTION_COMPOLINT, Uris.COMPOLINT, netDateCallBack, true);
	}

	/**
	 * 获取实名认证信息和身份证
	 * @param netDateCallBack
	 */
	public void getCertInfo(final BaseActivity baseActivity,
			NetDateCallBack netDateCallBack) {
		// Makes its own random key and RSA secret like getCode; the random key still goes in the
		// second map. Appending the activity's local class name gives each calling screen a
		// distinct action string.
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> params1 = new HashMap<String, String>();
		String randomKey = RsaUtils.getInstance().createRandom();
        String secret = RsaUtils.getInstance().createRsaSecret(baseActivity.getApplicationContext(), randomKey);
        params.put("secretkey", secret);
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params,params1, Uris.ACTION_CERTINFO+baseActivity.getLocalClassName(), Uris.CERTINFO, netDateCallBack, true);
	}

	/**
	 * 上传身份证新版
	 * @param filePath
	 * @param netDateCallBack
	 */
	public void sendCardPathNew(String filePath,
			NetDateCallBack netDateCallBack) {
		// The image is encoded by FileCrypt.getImageCode and the MD5 of the same file is sent as
		// checkstr, so the server can verify the content. A fresh random key and secret are made
		// per upload.
		HashMap<String, String> params = new HashMap<String, String>();
		String imgCode = FileCrypt.getImageCode(filePath);
		params.put("content", imgCode);
		String fileMd5 = Utils.getFileMD5(new File(filePath));
		params.put("checkstr", fileMd5);
		
		String randomKey = RsaUtils.getInstance().createRandom();
        String secret = RsaUtils.getInstance().createRsaSecret(MyApplication.getApplication(), randomKey);
        params.put("secretkey", secret);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params,params1, Uris.CHECKIDCARD_ACTION, Uris.CHECKIDCARD, netDateCallBack, false);
	}

	
	public void sendLiveness(String filePath,String delta,
			NetDateCallBack netDateCallBack) {
		// Liveness upload sends the image, its MD5 and the delta string, without any secret.
		HashMap<String, String> params = new HashMap<String, String>();
		String imgCode = FileCrypt.getImageCode(filePath);
		params.put("content", imgCode);
		String fileMd5 = Utils.getFileMD5(new File(filePath));
		params.put("checkstr", fileMd5);
		params.put("delta", delta);
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params, RequestMethod.this, Uris.COMPARE_ACTION, Uris.COMPARE, netDateCallBack, false);
	}
	
	
	

	/**
	 * 上传头像
	 * @param localImagePath
	 * @param netDateCallBack
	 */
	public void sendHead(String localImagePath,
			NetDateCallBack netDateCallBack) {
		// Same payload as changeHead (encoded image plus MD5); the two differ only in action and
		// URL.
		HashMap<String, String> params = new HashMap<String, String>();
		String imgCode = FileCrypt.getImageCode(localImagePath);
		params.put("content", imgCode);
		String fileMd5 = Utils.getFileMD5(new File(localImagePath));
		params.put("checkstr", fileMd5);
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(),  true, params, RequestMethod.this,Uris.UPFACE_ACTION, Uris.UPFACE, netDateCallBack, false);
	}

	/**
	 * 更换头像
	 * @param localImagePath
	 * @param netDateCallBack
	 */
	public void changeHead(String localImagePath,
			NetDateCallBack netDateCallBack) {
		// Replaces an existing photo; the payload matches sendHead.
		HashMap<String, String> params = new HashMap<String, String>();
		String imgCode = FileCrypt.getImageCode(localImagePath);
		params.put("content", imgCode);
		String fileMd5 = Utils.getFileMD5(new File(localImagePath));
		params.put("checkstr", fileMd5);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(),  true, params, RequestMethod.this,Uris.UPDATEFACE_ACTION, Uris.UPDATEFACE, netDateCallBack, false);
	}
	/**
	 * 获取通知
	 * @param netDateCallBack
	 */
	public void getNotification(NetDateCallBack netDateCallBack) {
		// No parameters; Boolean false is the fourth argument.
		Map<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,Boolean.valueOf(false), Uris.ACTION_NOTICE, Uris.NOTICE, netDateCallBack, true);
	}
	
	/**
	 * 删除通知
	 * @param netDateCallBack
	 * @param uid
	 */
	public void delNotification(NetDateCallBack netDateCallBack,int uid) {
		// The int id is sent under the key id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", uid+"");
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.ACTION_DELNOTIFICATION, Uris.DELNOTIFICATION, netDateCallBack, true);
	}

	/**
	 * 发送消息给后台-获取消息列表
	 * 
	 * @param chatActivity
	 * @param chatterid
	 *            要聊天的人的UID
	 * @param page
	 * @param m_time
	 */
	public void sendRequest(ChatActivity chatActivity, String chatterid,
			int page, long m_time,boolean sendMessage,boolean isOnResume) {
		// Logs the start of the chat window request, then fetches messages for one chatter up to
		// m_time.
		WriteLogToFile.getInstance().writeFile("聊天窗口请求开始---- nettype " + Utils.getNetwork(MyApplication.getApplication())+"  endtime = " + m_time,"log_friend.txt");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", chatterid);
		params.put("endtime", m_time + "");
		// The ChatCallBackBean rides along as the fourth argument and describes how the result
		// should be applied: page number, whether this is an onResume load, no scrolling, no page
		// handling and the screen button flag set.
		ChatCallBackBean chatCallBackBean = new ChatCallBackBean();
		chatCallBackBean.setPage(page);
		
		chatCallBackBean.setOnresume(isOnResume);
		chatCallBackBean.setIsscrool(false);
		chatCallBackBean.setDealPage(false);
		chatCallBackBean.setIsscreenButton(true);
		// The activity is both context and callback, the action is suffixed with the chatter id,
		// and the sendMessage flag becomes the final argument.
		NetRequestQueueUtils.getInstance().requestDateToServer(chatActivity, true, params, chatCallBackBean, Uris.CHATWINDOW_ACTION+chatterid, Uris.CHATWINDOW, chatActivity, sendMessage);
	}
	
	/**
	 * 历史消息
	 * @param chatActivity
	 * @param chatterid
	 * @param page
	 * @param m_time
	 * @param add
	 */
	public void sendHirstyRequest(ChatActivity chatActivity, String chatterid,
			int page, long m_time,String add) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", chatterid);
		params.put("endtime", m_time + "");
		MyLog.d("AppLog", "xsendHirstyRequest  endtime   "+m_time);
		params.put("add", add);
		ChatCallBackBean chatCallBackBean = new ChatCallBackBean();
		// add "1" marks loading newer messages, which sets page handling, no scrolling and the
		// screen button; any other value loads older history with scrolling on and page handling
		// off.
		if ("1".equals(add)) {
			chatCallBackBean.setDealPage(true);
			chatCallBackBean.setIsscrool(false);//是否粘底操作
	        chatCallBackBean.setIsscreenButton(true);
		}else {
			chatCallBackBean.setDealPage(false);
			chatCallBackBean.setIsscrool(true);
	        chatCallBackBean.setIsscreenButton(false);
		}
        chatCallBackBean.setPage(page);
        NetRequestQueueUtils.getInstance().requestDateToServer(chatActivity, true, params, chatCallBackBean, Uris.HISTORYLIST_ACTION+chatterid, Uris.HISTORYLIST, chatActivity, true);
	}


	/**
	 * 组装单条消息参数，不发出请求
	 * @param context
	 * @param msgContent
	 * @param chatterId
	 */
	synchronized public void sendSignleMessage(Context context,String msgContent, String chatterId) {
		// Puts chatter id, content, sendtime "0" and an empty endtime into a local map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("chatterid", chatterId);
		params.put("content", msgContent);
		params.put("sendtime", "0");
		params.put("endtime", "");
	}
	
	/**
	 * 发送消息给后台
	 * 
	 * @param baseActivity
	 * @param chatBean
	 *            要发送的消息
	 * @param m_chatterId
	 *            要给谁发信息
	 * @param ctype
	 *            内容格式
	 * @param endtime
	 */
	synchronized public void sendMessage(ChatActivity baseActivity, ChatBean chatBean,
			String m_chatterId, int ctype, long endtime) {
		// Synchronized on the shared instance, so it cannot run at the same time as the other
		// synchronized send and video methods.
		Map<String, String> params = new HashMap<String, String>();
		params.put("chatterid", m_chatterId);
		// The content is converted with toString and trimmed, so leading and trailing whitespace
		// is never sent; the send time comes from the message bean.
		params.put("content", chatBean.getMessageBean().getContent().toString().trim());
		params.put("ctype", ctype + "");
		params.put("sendtime", chatBean.getMessageBean().getSendtime()+"");
		params.put("endtime", endtime+"");
		System.out.println("endtimer=  "+endtime);
		// The chat bean is the fourth argument and the activity is both context and callback; the
		// action is suffixed with the chatter id.
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity, true, params, chatBean, Uris.SENDTEXT_ACTION+m_chatterId, Uris.SENDTEXT, baseActivity, false);
	}
	
	synchronized public void sendMessageNew(Context baseActivity, TextNormalRequest callBack, ChatBean chatBean,
			String m_chatterId, int ctype, long endtime) {
		// Same parameters as sendMessage, but the context and the TextNormalRequest callback are
		// separate objects, so a caller other than ChatActivity can send.
		Map<String, String> params = new HashMap<String, String>();
		params.put("chatterid", m_chatterId);
		params.put("content", chatBean.getMessageBean().getContent().toString().trim());
		params.put("ctype", ctype + "");
		params.put("sendtime", chatBean.getMessageBean().getSendtime()+"");
		params.put("endtime", endtime+"");
		System.out.println("endtimer=  "+endtime);
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity, true, params, chatBean, Uris.SENDTEXT_ACTION+m_chatterId, Uris.SENDTEXT, callBack, false);
	}
	
	
	/**
	 * 视频开始接口
	 * @param netDateCallBack
	 * @param sid  主键用户id
	 * @param type
	 */
	synchronized public void videoIndex(NetDateCallBack netDateCallBack, String sid,int type,long sendtime,long endtime) {
		// Start of a video call: type, send time and end time; an empty string is the fourth
		// argument and the action is suffixed with sid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("type", type + "");
		params.put("endtime", endtime + "");
		params.put("sendtime", sendtime +"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,"", Uris.VIDEOINDEX_ACTION+sid, Uris.VIDEOINDEX, netDateCallBack, true);
	}

	
	/**
	 * 同意接口
	 * @param baseActivity
	 * @param sid
	 */
	synchronized public void videoAgree(BaseActivity baseActivity, String sid,long sendtime,long endtime) {
		// Accept a video call; the activity is the callback and its application context is used
		// for the request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("sendtime", sendtime + "");
		params.put("endtime", endtime + "");
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params, "", Uris.VIDEOINDEX_AGREE_ACTION+sid, Uris.VIDEOINDEX_AGREE, baseActivity, false);
	}
	//拒绝
	synchronized public void videoRefure(AVChatActivity baseActivity, String sid,String cid,long sendtime) {
		// The refusal is logged to video.txt before the request is built.
		WriteLogToFile.getInstance().writeFile("videoRefure","video.txt");
		Map<String, String> params = new HashMap<String, String>();
		// sid is preferred; cid is only sent when sid is empty or null. The action still appends
		// sid, so a null sid gives the suffix "null".
		if (!TextUtils.isEmpty(sid)) {
			params.put("sid", sid);
		}else {
			params.put("cid", cid);
		}
		params.put("sendtime", sendtime + "");
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params, "", Uris.VIDEOINDEX_REFURE_ACTION+sid, Uris.VIDEOINDEX_REFURE, baseActivity, false);
	}
	//开始
	synchronized public void videoStart(AVChatActivity baseActivity, String sid,String chatId) {
		// Logs to video.txt, then reports the call start with a fixed ch of "1" and the chat id;
		// VIDEOINDEX_START serves as both the action prefix and the URL.
		WriteLogToFile.getInstance().writeFile("videoStart","video.txt");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("ch", "1");
		params.put("chatid", chatId);
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params, "", Uris.VIDEOINDEX_START+sid, Uris.VIDEOINDEX_START, baseActivity, false);
	}
	//心跳
	synchronized public void videoHeart(AVChatActivity baseActivity, String sid, int count,String chatId) {
		// Heartbeat during a call reports count and chat id for this sid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("count", count + "");
		params.put("chatid", chatId);
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params, "", Uris.VIDEOINDEX_HEART_ACTION+sid, Uris.VIDEOINDEX_HEART, baseActivity, false);
	}
	//关闭
	synchronized public void videoClose(AVChatActivity baseActivity, String sid,boolean isInvite,String flag, int call_times,int speak_times,String cid,String chatId) {
		// Logs the close to video.txt before building the request.
		WriteLogToFile.getInstance().writeFile("videoClose","video.txt");
		Map<String, String> params = new HashMap<String, String>();
		// For an invited call type is "1" and sid is used unless empty, in which case cid is sent;
		// otherwise type is "0" and sid is sent even if empty.
		if (isInvite) {
			params.put("type", "1" );
			if (!TextUtils.isEmpty(sid)) {
				params.put("sid", sid);
			}else {
				params.put("cid", cid);
			}
		}else {
			params.put("type", "0" );
			params.put("sid", sid);
		}
		// Call duration goes under duration and the speaking count under count; flag is sent as
		// given, so a null flag is stored as a null value.
		params.put("duration", call_times +"");
		params.put("flag", flag);
		params.put("count", speak_times+"");
		params.put("chatid", chatId);
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity.getApplicationContext(), true, params, "", Uris.VIDEOINDEX_CLOSE_ACTION+sid, Uris.VIDEOINDEX_CLOSE, baseActivity, false);
	}
	
	
	/**
	 * 删除一条消息
	 * @param baseActivity
	 * @param netDateCallBack
	 * @param obj
	 * @param chatterid
	 */
	public void deleteMessage(Context baseActivity, NetDateCallBack netDateCallBack,
			ChatBean obj, String chatterid) {
		// The message id comes from the bean, is sent with the chatter id, and suffixes the
		// action; the bean itself is the fourth argument.
		Map<String, String> params = new HashMap<String, String>();
		long msgid = obj.getMessageBean().getMsgid();
		params.put("msgid", "" + msgid);
		params.put("chatterid", chatterid);
		NetRequestQueueUtils.getInstance().requestDateToServer(baseActivity, true, params,obj, Uris.DELETE_MESSAGE_ACTION+msgid, Uris.DELETE_MESSAGE, netDateCallBack, false);
	}
	
	public  void updateVersion(final BaseActivity base, NetDateCallBack netDateCallBack) {
		// Version check with empty parameters; the activity is passed as the fourth argument while
		// the result goes to the separate callback.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(base.getApplicationContext(), false, params, base,Uris.UPLOAD_ACTION, Uris.UPLOAD, netDateCallBack, false);
	}


	/**
	 * 隐身服务设置
	 * @param netDateCallBack
	 * @param type
	 */
	public void sethidden(NetDateCallBack netDateCallBack,int type) {
		// Hide setting: type is sent as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.ISHIDDEN_ACTION, Uris.HIDDEN, netDateCallBack, true);
	}

	/**
	 * 设置验证类型
	 * @param netDateCallBack
	 * @param type
	 */
	public void setVerityStatus(NetDateCallBack netDateCallBack,int type) {
		// The verification type is sent under the key validate, not type.
		Map<String, String> params = new HashMap<String, String>();
		params.put("validate", type+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.VERITYSETING_ACTION, Uris.VERITYSETING, netDateCallBack, true);
	}

	/**
	 * 设置视频聊天模式
	 * @param netDateCallBack
	 * @param type
	 */
	public void setShiPinMode(NetDateCallBack netDateCallBack,int type) {
		// Video chat mode is set with type on the VIDEOSET URL.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.VIDEOSET_ACTION, Uris.VIDEOSET, netDateCallBack, true);
	}
	//获取视频聊天设置信息
	public void getShiPinTishi(NetDateCallBack netDateCallBack) {
		// Reads the video settings from the same VIDEOSET URL with empty parameters, a different
		// action and the second flag false.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.VIDEOSETINFO_ACTION, Uris.VIDEOSET, netDateCallBack, false);
	}

	/**
	 * 获取钱包记录列表
	 * @param netDateCallBack
	 * @param bid
	 * @param mode 0钱包，1星豆，2提现
	 */
	public void getWalletDetail(NetDateCallBack netDateCallBack,int bid,int mode) {
		// mode selects the list: 0 wallet, 1 beans, 2 cashing; any other mode sends nothing. The
		// bid is always sent as the paging key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", bid + "");
		if (mode ==0) {
			NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.WALLETLIST_ACTION, Uris.WALLETLIST, netDateCallBack, true);
		}else if(mode ==1){
			NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.XDOULIST_ACTION, Uris.XDOULIST, netDateCallBack, true);
		}else if(mode ==2){
			NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.CASHINGLIST_ACTION, Uris.CASHINGLIST, netDateCallBack, true);
		}
	}
	
	public void clearWalletDetail(NetDateCallBack netDateCallBack) {
		// Each clear call sends empty parameters to its own endpoint with the final flag true.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.WALLETLIST_CLEAR_ACTION, Uris.WALLETLIST_CLEAR, netDateCallBack, true);
	}
	public void clearXingbeanDetail(NetDateCallBack netDateCallBack) {
		// Clears the beans list the same way clearWalletDetail clears the wallet list.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.XDOULIST_ACTION_CLEAR, Uris.XDOULIST_CLEAR, netDateCallBack, true);
	}
	
	public void clearWalletCashDetail(NetDateCallBack netDateCallBack) {
		// Clears the cashing list, again with empty parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.CASHINGLIST_ACTION_CLEAR, Uris.CASHINGLIST_CLEAR, netDateCallBack, true);
	}
	/**
	 * 获取可以提现的信息
	 * @param netDateCallBack
	 */
	public void getCashing(NetDateCallBack netDateCallBack,String secret,String randomKey) {
		// Only the secret is sent; its random key is in the second map.
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randomKey);
		params.put("secretkey",secret);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,params1, Uris.CASHING_ACTION, Uris.CASHING, netDateCallBack, true);
	}
	/**
	 * 发送提现信息   accountid：提现渠道，accountname：提现账号名，cashing：提现金额，secretkey：密钥
	 * @param netDateCallBack
	 */
	public void sendCashing(NetDateCallBack netDateCallBack,String accountId,String accountName,String cashing,String secret,String randomKey) {
		// Cashing request with account id, account name and amount, all as strings, plus the
		// secret; the random key is in the second map.
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> params1 = new HashMap<String, String>();
		params.put("accountid", accountId);
		params.put("accountname", accountName);
		params.put("cashing", cashing);
		params.put("secretkey",secret);
		params1.put("random", randomKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,params1, Uris.SENDCASHING_ACTION, Uris.SENDCASHING, netDateCallBack, true);
	}
	
	//视频聊天中通知对方
	public void sendIosnotification(NetDateCallBack netDateCallBack,String sid) {
		// Notifies the other party during a video call; only sid is sent and the second flag is
		// false.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.VIDEO_IOS_ACTION, Uris.VIDEO_IOS, netDateCallBack, false);
	}
	
	//视频聊天中报错误信息
	public void sendVidoeErrorLog(NetDateCallBack netDateCallBack,int code,String videoError) {
		// Reports a video error code and text; the int code is sent as its decimal string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code+"");
		params.put("info", videoError);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.VIDEO_ERROR_ACTION, Uris.VIDEO_ERROR, netDateCallBack, false);
	}
	/**
	 * 获取头像地址
	 * @param netDateCallBack
	 * @param cid
	 */
	public void getFace(NetDateCallBack netDateCallBack,String cid) {
		// Fetches a photo address for cid with the final flag false.
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,RequestMethod.this, Uris.GETFACE_ACTION, Uris.GETFACE, netDateCallBack, false);
	}
	
	//测试事例
	public void testase(String msg,NetDateCallBack netDateCallBack) {
		// Sends name to a fixed URL written here instead of a Uris constant, reusing the GETFACE
		// action string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", msg);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,RequestMethod.this, Uris.GETFACE_ACTION, "http://test.server.example/V150/user/aesDecryptor",netDateCallBack, false);
				
	}

	public void overtimer(String sid,
			NetDateCallBack netDateCallBack, int type, int flag, int overtimeFlag,long sendtime) {
		// With an empty sid, the int overtimeFlag is sent under cid, for example 7 becomes cid
		// "7"; otherwise sid is sent and overtimeFlag is not.
		Map<String, String> params = new HashMap<String, String>();
		if (TextUtils.isEmpty(sid)) {
			params.put("cid", overtimeFlag + "");
		}else {
			params.put("sid", sid);
		}
		params.put("type", type + "");
		params.put("sendtime", sendtime + "");
		params.put("flag", flag+"");
	    NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,RequestMethod.this,Uris.OVERTIMER_ACTION, Uris.OVERTIMER, netDateCallBack, false);
	}
	
	//查询分享内容
	public void getShareContent(String sid,
			NetDateCallBack netDateCallBack) {
		// Share content lookup for one sid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,RequestMethod.this, Uris.SHAREINFO_ACTION, Uris.SHAREINFO, netDateCallBack, true);
	}
	//红包活动
	public void getRedPacketActivitysContent(NetDateCallBack netDateCallBack) {
		// Red packet activity content with empty parameters and the second flag false.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params,RequestMethod.this, Uris.REDINDEX_ACTION, Uris.REDINDEX, netDateCallBack, true);
	}
	
	//////////////////////////---点赞---
	
	public void praise(long sid,NetDateCallBack actionPraise) {
		// Like for one user; the action string is fixed, not suffixed per user.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.PRAISE_ACTION, Uris.PRAISE, actionPraise, false);
	}
	
	public void getZanList(BaseActivity activity, NetDateCallBack myPariseFragment,int add,long time) {
		
		// Like list paging with add and endtime; this instance is the fourth argument, yet the
		// message fragment's isClickTab is still reset afterwards.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("add", add + "");
		params.put("endtime", time + "");
		MyLog.d("AppLog", "endtime = " + time);
		NetRequestQueueUtils.getInstance().requestDateToServer(activity.getApplicationContext(), true, params, RequestMethod.this, Uris.PARISELIST_ACTION, Uris.PARISELIST, myPariseFragment, true);
		MainActivity.getMessageFragment().isClickTab = false;
	}
	
	/**
	 * 清空所有信息
	 * @param activity
	 * @param clearInfo
	 * @param string
	 */
	public void postDelall(BaseActivity activity, NetDateCallBack clearInfo,	String string) {
		// Clears all items for the given sid.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("sid", string);
		NetRequestQueueUtils.getInstance().requestDateToServer(activity.getApplicationContext(), true, params, RequestMethod.this, Uris.DELALL_ACTION, Uris.DELALL, clearInfo, true);
		
	}

	/**
	 * 获取未读点赞数
	 */
	public void getPraiseNum(NetDateCallBack netDateCallBack) {
		// Unread like count with empty parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, this, Uris.MY_ACTION, Uris.MY, netDateCallBack, false);
	}

	//动态列表接口
	public void getDynamicFriendList(BaseActivity activity, NetDateCallBack dynamicManager, int add,long time) {
		// Friend post list with paging and current coordinates; the post fragment's isClickTab is
		// passed as the fourth argument but not reset here, and the millisecond suffix makes each
		// action distinct.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("add", add + "");
		params.put("endtime", time + "");

		params.put("la", User.getInstance().getLat()+"");
		params.put("lo", User.getInstance().getLng()+"");
		
		NetRequestQueueUtils.getInstance().requestDateToServer(activity.getApplicationContext(), true, params, MainActivity.getDynamicFragment().isClickTab, Uris.DYNAMICFRIEND_ACTION+System.currentTimeMillis(), Uris.DYNAMICFRIEND, dynamicManager, true);
	}
	
	//动态我的
	public void getDynamicMyList(BaseActivity activity,NetDateCallBack netDateCallBack , int add,long time) {
		// Own post list with the same isClickTab argument and millisecond suffix as
		// getDynamicFriendList, without coordinates.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("add", add + "");
		params.put("endtime", time + "");
		NetRequestQueueUtils.getInstance().requestDateToServer(activity.getApplicationContext(), true, params, MainActivity.getDynamicFragment().isClickTab, Uris.DYNAMICMY_ACTION+System.currentTimeMillis(), Uris.DYNAMICMY, netDateCallBack, true);
	}

	
	/**
	 * 发送评论接口
	 * @param dynamicActor
	 * @param c---已知信息
	 * @param content---填写的评论内容
	 * @param lastComment
	 */
	public void sendComment(NetDateCallBack dynamicActor,DynamicBean c, String content,CommentBean lastComment) {
		// A comment is type "1" with an empty commentid, which is what separates it from a reply
		// in sendReply.
		HashMap<String, String> params = new HashMap<String, String>();
		// 动态发送者ID
		params.put("sid", c.getUid()+"");
		// 动态序列号
		params.put("did", c.getId()+"");
		// 类型：1，评论, commentid为空, 2,回复, commentid不为空
		params.put("type", "1");
		// 评论信息
		params.put("content", content);
		params.put("commentid", "");
		
		// One timestamp is used for both sendtime and the action suffix, so the action identifies
		// this particular send; lastComment is the fourth argument.
		String nowTime = System.currentTimeMillis()+"";
		params.put("sendtime", nowTime);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, lastComment, Uris.COMMENT_ACTION+nowTime, Uris.COMMENT, dynamicActor,true);
	}
	
	/**
	 * 发送点赞
	 * @param dynamicActor
	 * @param c
	 */
	public void sendDynamicZan(NetDateCallBack dynamicActor, DynamicBean c) {
		// A like on a post is type "0" with empty content and commentid.
		HashMap<String, String> params = new HashMap<String, String>();
		// 动态发送者ID
		params.put("sid", c.getUid()+"");
		// 动态序列号
		params.put("did", c.getId()+"");
		params.put("type", "0");
		params.put("content", "");
		// dtype is chosen in order: service 1 gives "2", otherwise state 1 gives "1", otherwise
		// "0"; a post with both service 1 and state 1 therefore sends "2".
		if (c.getService() == 1) {
			params.put("dtype", "2");
		}else if (c.getState() == 1) {
			params.put("dtype", "1");
		}else {
			params.put("dtype", "0");
		}
		params.put("commentid", "");
		params.put("sendtime", System.currentTimeMillis()+"");
		// The action combines post id and user id, for example post 5 by user 9 gives the suffix
		// "5_9", so repeated likes on the same post share one action.
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, c, Uris.COMMENT_ACTION+c.getId()+"_"+c.getUid(), Uris.COMMENT, dynamicActor,false);
	}
	
	/**
	 * 回复信息
	 * @param dynamicActor
	 * @param content
	 * @param sid
	 * @param commentId
	 * @param did
	 * @param commentBean
	 */
	public void sendReply(NetDateCallBack dynamicActor,String content,long sid,long commentId,long did,CommentBean commentBean) {
		// A reply is type "2" and carries the id of the comment being answered.
		HashMap<String, String> params = new HashMap<String, String>();
		// 动态发送者ID
		params.put("sid", sid+"");
		// 动态序列号
		params.put("did", did+"");
		// 类型：2,回复
		params.put("type", "2");
		// 评论信息
		params.put("content", content);
		params.put("commentid", commentId+"");
		// The timestamp string serves as sendtime and as the action suffix; commentBean is the
		// fourth argument.
		String nowTime = System.currentTimeMillis()+"";
		params.put("sendtime", nowTime+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, commentBean, Uris.COMMENT_ACTION+nowTime, Uris.COMMENT, dynamicActor, true);
	}
	
	/**
	 * 查询新动态消息
	 * @param actionDynamic
	 * @param time 动态最后时间
	 */
	public void getDynamicNews(NetDateCallBack actionDynamic,long time) {
		// New post messages since time, which also suffixes the action.
		HashMap<String, String> params = new HashMap<String, String>();
		// 最后一次动态时间
		params.put("endtime", time+"");
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.NEWMSG_ACTION+time, Uris.NEWMSG, actionDynamic, true);
	}
	
	/**
	 * 动态详情
	 * @param dynamicActor
	 * @param didLong  动态id
	 * @param sidLong  动态用户uid
	 */
	public void getDynamicDetail(NetDateCallBack dynamicActor,boolean isNotify,long didLong,long sidLong,int type,long startTime,long endTime,int status) {
		// Post detail by post id and author id.
		HashMap<String, String> params = new HashMap<String, String>();
		// 动态序列号
		params.put("did", didLong+"");
		// 动态发送者ID 
		params.put("sid", sidLong+"");
		// Only type 3 adds a type key, sent as "1"; other types send none.
		if (type == 3) {
			params.put("type", "1");
		}
		// Notification-driven loads add a time window and status; note the key startTime is
		// camel-case while endtime is not.
		if (isNotify) {
			params.put("endtime", endTime+"");
			params.put("startTime", startTime+"");
			params.put("status", status+"");
		}
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.DYNAMICINFO_ACTION, Uris.DYNAMICINFO, dynamicActor, true);
	}

	/**
	 * 动态详情  分步拿出评论列表
	 * @param dynamicActor
	 * @param didLong
	 */
	public void getComments(NetDateCallBack dynamicActor, long didLong,long topTime,long nextTime) {
		// Paged comments: topTime is sent as endtime and nextTime as nexttime.
		HashMap<String, String> params = new HashMap<String, String>();
		// 动态序列号
		params.put("did", didLong+"");
		
		params.put("endtime", topTime+"");
		params.put("nexttime", nextTime+"");
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.COMMENTLIST_ACTION, Uris.COMMENTLIST, dynamicActor, true);
	}
	
	/**
	 * 删除动态
	 */
	public void delDyanmic(NetDateCallBack dynamicActor, DynamicBean c ,long sidLong) {
		// The post id comes from the bean and suffixes the action; the author id comes from
		// sidLong.
		HashMap<String, String> params = new HashMap<String, String>();
		// 动态序列号
		long did = c.getId();
		params.put("did", did+"");
		// 动态发送者ID 
		params.put("sid", sidLong+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.DELDYANMIC_ACTION+did, Uris.DELDYANMIC, dynamicActor, false);
	}
	
	/**
	 * 获取用户动态列表
	 * @param dynamicMy
	 */
	public void getDyanmicZone(NetDateCallBack dynamicMy,long sid,int add,long endTime) {
		// A user's post list, paged by endtime and add.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("endtime", endTime+"");
		params.put("add", add+"");
		// 动态发送者ID 
		params.put("sid", sid+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.DYANMICZONE_ACTION, Uris.DYANMICZONE, dynamicMy, true);

	}
	
	/**
	 * 设置动态隐藏
	 */
	public void setDyanmicHidden(NetDateCallBack zoneFragment, long did,int flag) {
		// The did argument is sent under sid and suffixes the action, with flag selecting the
		// hidden state.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("flag", flag+"");
		params.put("sid", did+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.DYANMICHIDDEN_ACTION+did, Uris.DYANMICHIDDEN, zoneFragment, true);
	}

	public void sendDynamicReport(NetDateCallBack zoneFragment,
			DynamicBean c,String str) {
		// Report on a post: reason, author and post id, using the report action with the post
		// report URL.
		Map<String, String> params = new HashMap<String, String>();
		params.put("reason", str);
		params.put("sid", c.getUid()+"");
		params.put("did", c.getId()+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.ACTION_COMPOLINT, Uris.DYNAMICSENDREPORT, zoneFragment, true);
	}

	/**
	 * 得到屏蔽字
	 */
	public void getSensitiveWord(final BaseActivity baseActivity) {
		
		// Sensitive words request with an inline callback that forwards to the activity and also
		// updates User.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, this, Uris.KEYWORDS_ACTION, Uris.KEYWORDS, new NetDateCallBack() {
			
			@Override
			public void callBackSuccess(String url, JSONObject responseObj,
					Map<String, String> actionMap, boolean isRun,
					BaseBean baseBean, Object... delData) {
				// Success and middle results go to the activity only when one was given; a null
				// activity still lets the words be stored.
				if (baseActivity != null) {
					baseActivity.callBackSuccess(url, responseObj, actionMap, isRun, baseBean, delData);
				}
				// Only errcode 0 updates User, storing the word list version and the word string
				// from the response; failures are ignored.
				if (baseBean.getErrcode()==0) {
					int wversion = responseObj.getIntValue("wversion");
					String words = responseObj.getString("words");
					User.getInstance().setWversion(wversion);
					User.getInstance().setWords(words);
				}
			}

			@Override
			public void callBackMiddle(String url, JSONObject responseObj,
					int statusCode, Map<String, String> actionMap,
					boolean isRun, Object... delData) {
				if (baseActivity != null) {
					baseActivity.callBackMiddle(url, responseObj, statusCode, actionMap, isRun, delData);
				}
			}

			@Override
			public void callBackFailed(String url, Exception error,
					Map<String, String> actionMap, boolean isRun,
					Object... delData) {
				
			}
		}, false);
	}

	
	/**
	 * The request is queued one second later on the view's message queue, so mMainLayout must not
	 * be null.
	 */
	public void getZansByDids(final NetDateCallBack dynamicManager,final String string, View mMainLayout) {
		mMainLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("dids", string);
				// Inside run, this refers to the Runnable, so the Runnable rather than this
				// instance is the fourth argument.
				NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, this, Uris.GETDPRAISES_ACTION, Uris.GETDPRAISES, dynamicManager, false);
			}
		}, 1000);
		
	}
	
	/**
	 * 动态的广告点击
	 * @param dynamicActor
	 * @param adId
	 * @param type
	 */
	public void postAd(NetDateCallBack dynamicActor, String adId,String type) {
		// Ad click report with ad id and type; the second flag is false.
		Map<String, String> params = new HashMap<String, String>();
		params.put("adid", adId);
		params.put("type", type);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.POSTAD_ACTION, Uris.POSTAD, dynamicActor, false);
	}

	/**
	 * Ads for the post list at the current coordinates; the millisecond suffix makes each action
	 * distinct.
	 */
	public void getDynamicAdvert(BaseActivity activity,NetDateCallBack netDateCallBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("la", User.getInstance().getLat()+"");
		params.put("lo", User.getInstance().getLng()+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(activity.getApplicationContext(), false, params,RequestMethod.this, Uris.NOLOGINDYNAMIC_ACTION+System.currentTimeMillis(), Uris.NOLOGINDYNAMIC, netDateCallBack, true);
		
	}

	/**
	 * The activity only supplies the context; tanMuBean is the fourth argument so the callback can
	 * relate the result to the sent message.
	 */
	public void sendTanMu(final AVChatActivity activity,
			NetDateCallBack netDateCallBack, String cid, String content,TanMuBean tanMuBean) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("msg", content);
		NetRequestQueueUtils.getInstance().requestDateToServer(activity.getApplicationContext(), true, params, tanMuBean , Uris.SENDDYNAMIC_ACTION, Uris.SENDDYNAMIC, netDateCallBack, true);
	}

	/**
	 * 释放手机号
	 * @param netDateCallBack
	 */
	public void relsePhone(NetDateCallBack netDateCallBack, String phoneNum,String randormKey,String secretKey) {
		// Releases a phone number: mobile and secret are sent, the random key is in the second
		// map.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(User.MOBILE, phoneNum);
		params.put("secretkey", secretKey);
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("random", randormKey);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, params1,Uris.RELEASEPHONE_ACTION, Uris.RELEASEPHONE, netDateCallBack, true);
	}
	
	/**
	 * 没登录时获取广告动态
	 */
	public void getAdvDynamic(NetDateCallBack netDateCallBack) {
		// Ads for users who are not logged in, using current coordinates and the second flag
		// false.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("la", User.getInstance().getLat()+"");
		params.put("lo", User.getInstance().getLng()+"");
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params,RequestMethod.this, Uris.GETADVDANAMIC_ACTION, Uris.GETADVDANAMIC, netDateCallBack, false);
	}

	/**
	 * 上传统计数据
	 * @param mtj  统计数据与广告数据以|分隔
	 */
	public void uploadStartDate(final String mtj, final Context context, final boolean flag, final NetDateCallBack netDateCallBack) {
		// The retry flag is set equal to flag, so only uploads that clear stored statistics on
		// success are retried on failure.
		uploadStartDate(mtj, context, flag, flag, netDateCallBack);
	}

	/**
	 * canRetry is true at most on the first attempt; the retry call passes false, so each upload
	 * is tried no more than twice.
	 */
	private void uploadStartDate(final String mtj, final Context context, final boolean flag, final boolean canRetry, final NetDateCallBack netDateCallBack) {
		try {
			// split takes a regular expression, so the bar is escaped. "a|b" gives data "a" and
			// adv "b"; "a" or "a|" gives adv ""; "a|b|c" has three pieces, so adv stays "". A
			// string of only "|" splits to an empty array, and the index throws into the catch
			// below.
			String[] dateArray = mtj.split("\\|");
			String data = dateArray[0];
			String adv = "";
			if (dateArray.length==2) {
				adv = dateArray[1];
			}
			// Nothing is sent when both parts are empty, including an empty input string.
			if (TextUtils.isEmpty(data)&&TextUtils.isEmpty(adv)) {
				return;
			}
			MyLog.d("AppLog", "上传原数据 = "+mtj);
			Map<String, String> params = new HashMap<String, String>();
			// A new random key is made on each attempt, and both parts are encrypted with it
			// before the RSA secret is made from it; the key itself is not passed to
			// requestDateToServer.
			String randomKey = RsaUtils.getInstance().createRandom();
            String secret = RsaUtils.getInstance().createRsaSecret(context, randomKey);
			String encryptedData = JNCryptorUtils.getInstance().encryptData(data, context,randomKey);
			String encryAdv = JNCryptorUtils.getInstance().encryptData(adv, context,randomKey);
			params.put("data", encryptedData);
			params.put("adv", encryAdv);
			params.put("secretkey", secret);
			params.put("uuid", User.getInstance().getUUID());
			params.put("brand", Build.BRAND);
			params.put("android_id", Utils.getAndroidId(context));
			
			params.put("imeis", Utils.getDeviceIdDouble(context));
			// The URL is written here instead of taken from Uris, and the action is suffixed with
			// the current time.
			String url = "http://m.server.example/V200/index/updata/";
			
			NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this,Uris.TONGJI_ACTION+System.currentTimeMillis(), url, new NetDateCallBack() {
				
				@Override
				public void callBackSuccess(String url, JSONObject responseObj,
						Map<String, String> actionMap, boolean isRun,
						BaseBean baseBean, Object... delData) {
					// Stored statistics are deleted only on errcode 0 and only when flag is set;
					// the caller's callback is told either way.
					if (baseBean.getErrcode() == 0) {
						if (flag) {
							DBHelperMtj.deleteAll(context.getApplicationContext());
						}
					}
					if (netDateCallBack != null) {
						netDateCallBack.callBackSuccess(url, responseObj, actionMap, isRun, baseBean, delData);
					}
				}
				
				@Override
				public void callBackMiddle(String url, JSONObject responseObj,
						int statusCode, Map<String, String> actionMap,
						boolean isRun, Object... delData) {
					if (netDateCallBack != null) {
						netDateCallBack.callBackMiddle(url, responseObj, statusCode, actionMap, isRun, delData);
					}
				}
				
				@Override
				public void callBackFailed(String url, Exception error,
						Map<String, String> actionMap, boolean isRun,
						Object... delData) {
					// 失败时重试一次
					if (canRetry) {
						if (Utils.isNetworkAvailable(context)) {
							uploadStartDate(mtj,context, flag, false, netDateCallBack);
						}
					}
					if (netDateCallBack != null) {
						netDateCallBack.callBackFailed(url, error, actionMap, isRun, delData);
					}
				}
			}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新视频计时
	 * @param context
	 * @param sid
	 * @param did
	 */
	public void uploadVideoDuration(final Context context,final String sid,final String did,final int duration,final boolean isNeedRepeat) {
		// Sends the watched duration for a post to a fixed URL; success and middle results are
		// ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("duration", String.valueOf(duration));
		// 动态发送者ID 
		params.put("sid", sid);
		params.put("did", did);
		String url = "http://m.server.example/v220/dynamic/duration/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params,  RequestMethod.this, Uris.VIDEODURATION_ACTION, url, new NetDateCallBack() {
			
			@Override
			public void callBackSuccess(String url, JSONObject responseObj,
					Map<String, String> actionMap, boolean isRun,
					BaseBean baseBean, Object... delData) {
			}
			
			@Override
			public void callBackMiddle(String url, JSONObject responseObj,
					int statusCode, Map<String, String> actionMap,
					boolean isRun, Object... delData) {
			}
			
			@Override
			public void callBackFailed(String url, Exception error,
					Map<String, String> actionMap, boolean isRun,
					Object... delData) {
				// A failed upload is retried once with isNeedRepeat false, without checking the
				// network first.
				if (isNeedRepeat) {
					uploadVideoDuration(context,sid,did,duration,false);
					
				}
			}
		}, true);
	}


	/**
	 * 会员打赏
	 * @param netDateCallBack
	 */
	public void reward(NetDateCallBack netDateCallBack, String sid,String did,String beans) {
		// Reward on a post: the bean amount goes under reward, and the send time is the current
		// millisecond time.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("did", did);
		params.put("sid", sid);
		params.put("reward", beans);
		params.put("sendtime", System.currentTimeMillis()+"");
		String url = "http://m.server.example/v210/dynamic/reward/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.REWARD_ACTION, url, netDateCallBack, true);
	}

	public void rewardList(NetDateCallBack netDateCallBack, String add,String endtime) {
		// Reward list paging, with add and endtime passed as strings.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("add", add);
		params.put("endtime", endtime);
		String url = "http://m.server.example/v210/dynamic/rewardList/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.REWARDLIST_ACTION, url, netDateCallBack, true);
		
	}
	//公开婚恋
	public void marryList(NetDateCallBack netDateCallBack, String page,String sex) {
		// Public marriage list by page and sex, with the second flag false.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page",page);
		params.put("sex",sex);
		String url = "http://m.server.example/v210/marry/index";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.MARRYLIST_ACTION, url, netDateCallBack, true);
	}

	//k列表
	public void kVideoList(NetDateCallBack netDateCallBack, String page,String sex) {
		// K video list, built the same way as marryList on its own URL.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page",page);
		params.put("sex",sex);
		String url = "http://m.server.example/v210/video/kvideoList";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.KVIDEOLIST_ACTION, url, netDateCallBack, true);
	}

	//我的发布信息接口
	public void myMarryList(NetDateCallBack netDateCallBack,boolean needSecret) {
		// No parameters; the needSecret flag is passed as the fourth argument.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://m.server.example/v210/marry/my";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, needSecret, Uris.MY_MARRYLIST_ACTION, url, netDateCallBack, true);
	}
	
	public void myKList(NetDateCallBack apiCallback) {
		// No parameters and a null fourth argument.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://m.server.example/v210/video/myKvideo";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, null, Uris.MYKLIST_ACTION, url, apiCallback, true);
	}
	//商家发布接口
	public void sendMarryVideo(final MyVideoActivity baseActivity, final File file,
			final long time) {
		// Any failure before the post is issued lands in the catch at the end, which clears the
		// uploading flag and reports failure code 100.
		try {

			// Debug builds log the file and timestamp to http.txt and the log.
			if (Uris.ISDEBUG) {
				WriteLogToFile.getInstance().writeFile(
						"sendMarryVideo  " + file + " time = "
								+ time,"http.txt");
				MyLog.e("AppLog", "sendMarryVideo  "+ file+" time = "+time);
			}
			// allParam holds the string fields used only for signing; the video file is not part
			// of it.
			Map<String, String> allParam = new HashMap<String, String>();
            // The same MD5 is placed in both the signed map and the sent params, so the sign
            // covers the checkstr that is actually sent.
            String videoMd5 = Utils.getFileMD5(file);
            allParam.put("version", Utils.getVersion(MyApplication.getApplication()));
            allParam.put("mtype", MyApplication.getMyApplication()
    				.getApplicationContext().getResources().getString(R.string.mtype));
            allParam.put("timestamp", time + "");
            allParam.put("checkstr",videoMd5);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("video", file);
		     params.put("version", Utils.getVersion(MyApplication.getApplication()));
		     params.put("mtype", MyApplication.getMyApplication()
	                    .getApplicationContext().getResources().getString(R.string.mtype));
		     // Here the timestamp is put as a long, while allParam holds its string form, which is
		     // what gets signed.
		     params.put("timestamp", time );
		     params.put("checkstr",videoMd5);
		     // The sign is computed over the sorted string of allParam with the custom key from
		     // GetEncryptionKey.
		     String sortString = DesEncrypt.sortString(allParam);
		     params.put("sign",DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), sortString));
		     // 120000 milliseconds gives the upload two minutes.
		     client.setTimeout(120000);
		     
			// The stored session id is sent as the Cookie header; an unset value gives an empty
			// header.
			client.addHeader(
					"Cookie",
					PreferencesUtils.getValueByKey(
							MyApplication.getApplication(),
							User.SESSIONID, ""));
			// Set before posting and cleared in success, failure and the catch.
			MyVideoActivity.isUploading = true;
			client.post("https://m.server.example/v210/marry/releaseMvideo",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								MyVideoActivity.isUploading = false;
								// The body is decoded with the platform default charset before
								// JSON parsing.
								String responseString = new String(responseBody);
								if (Uris.ISDEBUG) {
									WriteLogToFile.getInstance().writeFile(
											"sendMarryVideo onSuccess = "
													+ responseString,"http.txt");
									MyLog.e("AppLog", "sendMarryVideo onSuccess"+ responseString);
								}
								JSONObject responseObj = JSON
										.parseObject(responseString);
								MyVideoActivity.checkMystatus(responseObj,"");
								// The error object in the response becomes a BaseBean, and
								// handleResult maps it to ret; any parse failure falls into the
								// catch and reports failure code 100.
								BaseBean baseBean = JSON.parseObject(
										responseObj.getString("error"),
										BaseBean.class);
								int ret = NetRequestQueueUtils.handleResult(baseBean);
								if (ret == 0) {
									// Errcode 2 triggers a fresh login, and on success the same
									// file and timestamp are uploaded again by calling this
									// method; a failed login does nothing further.
									if (baseBean.getErrcode() == 2) {
										// 登录失效，重新登录后再次上传
										NetRequestQueueUtils.getInstance().requestLogin(MyApplication.getApplication(),Uris.LOGIN_ACTION, Uris.LOGIN,new LoginCallBack() {
	
																		@Override
																		public void LoginMiddle(
																				String url,
																				JSONObject responseObj,
																				BaseBean baseBean) {
	
																		}
	
																		@Override
																		public void LoginFailed(
																				String url,
																				Exception error) {
	
																		}
	
																		@Override
																		public void LoginSuccess(
																				String url,
																				BaseBean baseBean,
																				JSONObject responseObj) {
																			sendMarryVideo(
																					baseActivity,
																					file, time);
						
																		}
						
																	});
									} else {
										// Any other errcode with ret 0 goes to the activity
										// together with the full response.
										baseActivity.handSendVideo(
												baseBean.getErrcode(),
												responseObj);
									}
								} else {
									// A nonzero ret goes to the activity's middle-result handler.
									baseActivity.handleMiddleResult(
											responseObj, ret);
								}

							} catch (Exception e) {
								e.printStackTrace();
								baseActivity.sendFail(100);
							}

						}

						@Override
						public void onStart() {
							// called before request is started

							super.onStart();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A transport failure clears the flag, reports code 100 and logs the
							// error with the timestamp to http.txt.
							MyVideoActivity.isUploading = false;
							baseActivity.sendFail(100);
							error.printStackTrace();

							
							WriteLogToFile.getInstance().writeFile(
									"sendMarryVideo onFailure = "
											+ error.getMessage() + " time = "
											+ time,"http.txt");
							
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {

						}

					});
		} catch (Exception e) {
			// RequestParams.put with a file throws FileNotFoundException when the file is missing,
			// which shows a toast before the common failure handling.
			if (e instanceof FileNotFoundException) {
				MyToast.makeText(MyApplication.getApplication(), "视频不存在，请重新上传").show();
			}
			MyVideoActivity.isUploading = false;
			baseActivity.sendFail(100);
			e.printStackTrace();
			
		}
	
	}

	//拿公开婚恋视频
	public void getVideoItem(NetDateCallBack handler,String userId, boolean isNeedDialog) {
		// The action is suffixed with the user id, and the caller chooses the final flag.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		String url = "http://m.server.example/v210/marry/video";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.VIDEOITEM_ACTION+userId, url, handler, isNeedDialog);
	}
	
	
	//拿K视频详情
	public void getVideoKGItem(NetDateCallBack handler,String ksid, boolean isNeedDialog) {
		// The K video id is sent under id and suffixes the action.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", ksid);
		String url = "http://m.server.example/v210/video/videoInfo";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.VIDEOINFO_ACTION+ksid, url, handler, isNeedDialog);
	}
	
	public void praiseVideo(NetDateCallBack netDateCallBack,String vid){
		// Like on a video, action suffixed with the video id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", vid);
		String url = "http://m.server.example/v210/video/praise";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,  RequestMethod.this, Uris.VIDEOPRAISE_ACTION+vid,url, netDateCallBack, false);
		
	}
	
	public void getSincereVideo(NetDateCallBack netDateCallBack){
		// No parameters; posts to a fixed URL with the final flag true.
		HashMap<String, String> params = new HashMap<String,String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(),true, params, RequestMethod.this, Uris.GETSINCEREVIDEO_ACTION,"http://m.server.example/v220/cert/getSincereVideo/",netDateCallBack, true);
		
	}
	

	public void authorCard(NetDateCallBack netDateCallBack,String idcard, String secretkey){
		// Card check with the caller's secret; no random-key map is passed.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("idcard",idcard);
		params.put("secretkey",secretkey);
		String url = "http://m.server.example/v220/cert/ckIdCard/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(),false, params, RequestMethod.this, Uris.CKIDCARD_ACTION,url,netDateCallBack, true);
		
	}
	
	public void verifyCode(NetDateCallBack netDateCallBack,String idcard, String phoneNum,String code, String secretKey){
		// Verifies mobile, card and code with the caller's secret.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put(User.MOBILE, phoneNum);
		params.put("idcard",idcard);
		params.put("code",code);
		
		params.put("secretkey",secretKey);
		String url = "http://m.server.example/v220/cert/ckCode/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(),false, params, RequestMethod.this, Uris.CKCODE_ACTION,url,netDateCallBack, true);
		
	}
	
	
	/**
	 * 创建房间
	 * @param netDateCallBack
	 */
	public void createRoom(NetDateCallBack netDateCallBack) {
		// Room creation with empty parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://m.server.example/V230/matchmaker/build/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.BUILD_ACTION, url, netDateCallBack, true);
		
	}
	/**
	 * 打开房间
	 * @param netDateCallBack
	 */
	public void openRoom(NetDateCallBack netDateCallBack,String roomid) {
		// Opens the given room, final flag false.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomid", roomid);
		String url = "http://m.server.example/V230/matchmaker/openroom/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,  RequestMethod.this, Uris.AGORAOPENROOM_ACTION, url, netDateCallBack, false);
		
	}
	/**
	 * 退出房间
	 * @param netDateCallBack
	 */
	public void leaveRoom(NetDateCallBack netDateCallBack,String roomid,int duration,boolean isHost) {
		// duration is sent as whole seconds or units as given; type is "1" for the host and "2"
		// for everyone else, and uid is the current user.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomid", roomid);
		params.put("duration", String.valueOf(duration));
		if (isHost) {
			params.put("type", "1");//房主
		}else {
			params.put("type", "2");//非房主
		}
		params.put("uid", User.getInstance().getUid());
		String url = "http://m.server.example/V230/matchmaker/leaveroom/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params,  RequestMethod.this, Uris.AGORALEAVEROOM_ACTION, url, netDateCallBack, false);
		
	}
	/**
	 * 申请连线
	 * @param netDateCallBack
	 */
	public void joinRoom(NetDateCallBack netDateCallBack,String uid) {
		// Request to connect with the given uid.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.JOINROOM_ACTION, Uris.JOINROOM, netDateCallBack, false);
		
	}
	/**
	 * 拿房间列表
	 * @param netDateCallBack
	 */
	public void getRooms(NetDateCallBack netDateCallBack,int page) {
		// The second argument follows the auto-login state, so logged-out users can still fetch
		// rooms; the millisecond suffix makes each action distinct.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		String url = "http://m.server.example/V230/matchmaker/index/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), User.getInstance().getAutologin(), params, RequestMethod.this, Uris.MATCHMAKERINDEX_ACTION+System.currentTimeMillis(), url, netDateCallBack, false);
		
	}
	
	/**
	 * 申请视频
	 * @param netDateCallBack
	 */
	public void sendVideo(NetDateCallBack netDateCallBack,WaitBean map) {
		// The target's uid from WaitBean is sent as sid with its room id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", String.valueOf(map.getUid()));
		params.put("roomid", map.getRoomid());
		String url = "http://m.server.example/V230/matchmaker/sendvideo/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.AGORASENDVIDEO_ACTION, url, netDateCallBack, false);
		
	}
	
	public void startVideo(NetDateCallBack netDateCallBack,String roomId,String sid){
		// Unlike videoStart, ch comes from the mtype string resource, not a fixed "1".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid",sid);
		params.put("ch", MyApplication.getApplication().getString(R.string.mtype));
		params.put("roomid",roomId);
		String url = "http://m.server.example/V230/matchmaker/startVideo/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.AGORASTARTVIDEO_ACTION,url,netDateCallBack, false);
		
	}
	
	//心跳
	public void videoHeartAgora(NetDateCallBack netDateCallBack,String uid,String roomId,int duration,boolean isSet){
		// uid is only sent when the user auto-logs in; isSet adds count and type "1", otherwise
		// type is "0" with no count. The second flag is false.
		HashMap<String, String> params = new HashMap<String, String>();
		if (User.getInstance().getAutologin()) {
			params.put("uid",uid);
		}
		params.put("roomid",roomId);
		if (isSet) {
			params.put("count", ""+duration);
			params.put("type", "1");
		}else {
			params.put("type", "0");
		}
		String url = "http://m.server.example/V230/matchmaker/heart/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false,params, RequestMethod.this, Uris.AGORAVIDEOHEART_ACTION,url, netDateCallBack, false);
		
	}
	/**
	 * 心跳检测房间（房主聊天状态）---直播间
	 * @param netDateCallBack
	 * @param roomId
	 */
	public void videoBroadcasterHeartAgora(NetDateCallBack netDateCallBack,String roomId) {
		// Room heartbeat: only the room id is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomid",roomId);
		
		String url = "http://m.server.example/V230/matchmaker/heartroom/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.AGORAHEARTROOM_ACTION, url, netDateCallBack, false);
	}
	public void closeVideo(NetDateCallBack netDateCallBack,boolean isSet,String sid,String roomId,int mTime,int giftValue){
		// isSet selects type "1" or "0"; the gift value is sent under flag and mTime under
		// duration.
		HashMap<String, String> params = new HashMap<String, String>();
		
		if (isSet) {
			params.put("type","1");
		}else {
			params.put("type","0");
		}
		
		params.put("sid",sid);
		params.put("duration", ""+mTime);
		params.put("flag",String.valueOf(giftValue));
		params.put("roomid",roomId);
		
		String url = "http://m.server.example/V230/matchmaker/closeVideo/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true,params, RequestMethod.this, Uris.AGORACLOSEVIDEO_ACTION,url, netDateCallBack, false);
		
	}
	/**
	 * 相亲大会上传举报信息
	 */
	public void sendDatingReport(NetDateCallBack netDateCallBack,String sid, String reason,String filePath,boolean isImg) {
		// The report image is encoded with FileCrypt and checked by its MD5, like the other image
		// uploads.
		Map<String, String> params = new HashMap<String, String>();
		
		String imgCode = FileCrypt.getImageCode(filePath);
		params.put("content", imgCode);
		String fileMd5 = Utils.getFileMD5(new File(filePath));
		params.put("checkstr", fileMd5);
		params.put("reason", reason);
		params.put("sid", sid);
		params.put("reason", reason);
		String url = "http://m.server.example/V230/matchmaker/sendReport/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.AGORASENDREPORT_ACTION, url, netDateCallBack,true);
	}
	
	/**
	 * 获取token
	 * @param netDateCallBack
	 */
	public void getToken(NetDateCallBack netDateCallBack) {
		// Token request with empty parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://m.server.example/V230/matchmaker/getToken/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.AGORAGETTOKEN_ACTION, url, netDateCallBack, false);
	}
	
	
	public void getBdAdvContent(NetDateCallBack netDateCallBack) {
		// Ad content request with empty parameters and the second flag false.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://m.server.example/v230/adv/getAdvcontent/";
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.GETADVCONTENT_ACTION, url, netDateCallBack, false);
		}
	   
	/**
	 * 消息分享
	 */
	public void messageShare() {
		// atime is the current time in whole seconds, milliseconds divided by 1000 and cast to
		// int; no callback is given.
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("atime", String.valueOf((int)(System.currentTimeMillis()/1000)));
		String url = "http://m.server.example/v230/message/share/";
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.MESSAGESHARE_ACTION, url, null, false);
	}
	
	/**
	 * 签到信息
	 */
	
	public void getSignInfo(NetDateCallBack callback) {
			// Sign-in info with empty parameters and the second flag false.
			HashMap<String, String> params = new HashMap<String, String>();
			String url = "http://m.server.example/v230/Phonebill/index/";
				
			NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.SIGNINFO_ACTION, url, callback, true);
				}
		
	public void qianDao(NetDateCallBack callback) {
				// Sign-in action with empty parameters and the second flag true.
				HashMap<String, String> params = new HashMap<String, String>();
				String url = "http://m.server.example/v230/Phonebill/phonecheck/";
					
				NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.QIANDAO_ACTION, url, callback, true);
					}
			
	public void tiXian(NetDateCallBack callback, String openid,String secretkey) {
				// Cashing out sends openid and the caller's secretkey, without a random-key map.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("openid", openid);
				params.put("secretkey", secretkey);
				String url = "http://m.server.example/v230/Phonebill/phonecashing/";
					
				NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), true, params, RequestMethod.this, Uris.PHONECASHING_ACTION, url, callback, true);
					}
			
			
    


	public void putDeviceInfo(NetDateCallBack callback, String oaid, String aaid, String vaid){
		// Sends the three advertising ids together with the same channel and device identifiers
		// used at login.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oaid",oaid);
		params.put("aaid", aaid);
		params.put("vaid",vaid);
		params.put("marketid",Utils.initChannel(MyApplication.getApplication()));
		
		params.put("uuid", User.getInstance().getUUID());
		params.put("imei", Utils.getDeviceId(MyApplication.getApplication()));
		params.put("android_id", Utils.getAndroidId(MyApplication.getApplication()));
		params.put("imeis", Utils.getDeviceIdDouble(MyApplication.getApplication()));
		params.put("mobiletype", Utils.getMobileType());
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getMyApplication().getApplicationContext(), false, params, RequestMethod.this, Uris.DEVICEINFO_ACTION, Uris.DEVICEINFO, callback, false);
	}


    /**
	 * 发送单条消息给后台
	 * 
	 * @param baseActivity
	 * @param sid
	 * @param content
	 */
	public void sendSignleMessage(final NetDateCallBack baseActivity, String sid,String content) {

		// Single message: the sender's uid from User, the target sid and content; the fourth
		// argument is null.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", User.getInstance().getUid());
		params.put("sid", sid);
		params.put("content", content);
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params, null, Uris.SENDMSG_ACTION, Uris.SENDMSG, baseActivity, true);
	}

	
	public void getOnLines(NetDateCallBack baseActivity,long endtime) {
		// Online user list up to endtime.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("endtime", String.valueOf(endtime));
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params, null, Uris.USERLIST_ACTION, Uris.USERLIST, baseActivity, true);
	}
	
	public void getLoveList(NetDateCallBack baseActivity) {
		// Love list with empty parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params, null, Uris.LOVELIST_ACTION, Uris.LOVELIST, baseActivity, true);		
	}
	
	//房间创建人操作观众连麦
	public void getMicrophone(NetDateCallBack callback,String sid,int flag) {
		// The audience member's id is sent under uid, with flag selecting the operation.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", sid);
		params.put("flag", String.valueOf(flag));
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params, null, Uris.MICROPHONE_ACTION, Uris.MICROPHONE, callback, true);		
	}

    //直播房间消息提交
	public void sendGroupMsg(NetDateCallBack callback,String roomid,String content ,MsgType flag) {
		// content is only sent for MsgType.SAY; every message sends the sender uid, room id and
		// the numeric flag from getType.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", User.getInstance().getUid());
		params.put("roomid", roomid);
		if (flag == MsgType.SAY) {
			params.put("content", content);
		}
		params.put("flag", String.valueOf(flag.getType()));
		
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params, null, Uris.GROUPSEND_ACTION, Uris.GROUPSEND, callback, true);		
	}

    //礼物打赏记录
	public void getBeans(NetDateCallBack callback) {
		// Gift record for the current user's uid, final flag false.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", User.getInstance().getUid());
		NetRequestQueueUtils.getInstance().requestDateToServer(MyApplication.getApplication(), true, params, null, Uris.GETBEAN_ACTION, Uris.GETBEAN, callback, false);		
	}
}
