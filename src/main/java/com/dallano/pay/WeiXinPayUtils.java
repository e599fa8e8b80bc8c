package com.dallano.pay;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * Starts a WeChat payment through the open SDK. The result comes back to wxapi.WXPayEntryActivity,
 * not to the listener given here: the listener only hears the start, or a failure to start.
 */
public class WeiXinPayUtils {

	private static WeiXinPayUtils instance;
	private IWXAPI api;
	private PayResultListener payResultListener;

	public static synchronized WeiXinPayUtils getInstance() {
		if (instance == null) {
			instance = new WeiXinPayUtils();
		}
		return instance;
	}

	public void registerApp(Context context, String appId) {
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
		api.registerApp(appId);
	}

	public void startPay(Context context, WeiXinBean bean, PayResultListener listener) {
		payResultListener = listener;
		if (api == null) {
			registerApp(context, bean.getAppid());
		}
		if (!api.isWXAppInstalled()) {
			listener.payFailCallBack(new Exception("weixin not installed"));
			return;
		}
		PayReq req = new PayReq();
		req.appId = bean.getAppid();
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = TextUtils.isEmpty(bean.getNoncestr()) ? UUID.randomUUID().toString().replace("-", "") : bean.getNoncestr();
		req.timeStamp = TextUtils.isEmpty(bean.getTimestamp()) ? String.valueOf(System.currentTimeMillis() / 1000) : bean.getTimestamp();
		// Client-side app signature: MD5 of the parameters in key order plus "&key=", upper case.
		String signText = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + bean.getKey();
		req.sign = md5(signText).toUpperCase(Locale.US);
		listener.payStartCallBack();
		if (!api.sendReq(req)) {
			listener.payFailCallBack(new Exception("weixin sendReq failed"));
		}
	}

	/**
	 * The payment ended without success; the listener of that payment is dropped.
	 */
	public void setNUll() {
		payResultListener = null;
	}

	public void onDestory() {
		payResultListener = null;
		if (api != null) {
			api.detach();
			api = null;
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
