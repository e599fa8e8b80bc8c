/*
 * Sends the cert-info request for a screen. requestCertInfo makes a fresh random string, sends it
 * RSA-wrapped as secretkey, and keeps the plain value in the extra map so it comes back with the
 * result. Each NetDateCallBack result is passed unchanged to the matching method of listener.
 */
package com.dallano.findyou.net;

import com.alibaba.fastjson.JSONObject;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取认证信息 (CERTINFO) for the verification screen: tag Config.certInfoUrl + the screen's class
 * name, {random} as extra object (it decrypts realname and idcard), results to the screen's
 * onRequestSuccess / onRequestSuccessBasic / onRequestFailed.
 */
public class CertRequest {

	private static CertRequest instance;

	/**
	 * Lazily created single shared instance; synchronized so two threads cannot create two of
	 * them.
	 */
	public static synchronized CertRequest getInstance() {
		if (instance == null) {
			instance = new CertRequest();
		}
		return instance;
	}

	/**
	 * activity only supplies the context and the class name used in the tag; listener receives the
	 * results and may be the same screen.
	 */
	public void requestCertInfo(BaseActivity activity, final BaseActivity listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> extra = new HashMap<String, String>();
		// A new random value on each call. The secretkey and the extra entry must carry the same
		// value, since the extra one is used to decrypt the reply's fields.
		String random = RsaUtils.getInstance().createRandom();
		params.put("secretkey", RsaUtils.getInstance().createRsaSecret(activity.getApplicationContext(), random));
		extra.put("random", random);
		// Appending the class name gives each screen its own tag, which
		// RequestManager.cancelRequest can cancel separately.
		NetRequestQueueUtils.getInstance().requestDateToServer(activity.getApplicationContext(), true, params, extra,
				Config.certInfoUrl + activity.getLocalClassName(), Uris.CERTINFO, new NetDateCallBack() {

					@Override
					public void callBackSuccess(String tag, JSONObject result, Map<String, String> map, boolean flag, BaseBean baseBean, Object... obj) {
						listener.onRequestSuccess(tag, result, map, flag, baseBean, obj);
					}

					@Override
					public void callBackMiddle(String tag, JSONObject result, int code, Map<String, String> map, boolean flag, Object... obj) {
						listener.onRequestSuccessBasic(tag, result, code, map, flag, obj);
					}

					@Override
					public void callBackFailed(String tag, Exception e, Map<String, String> map, boolean flag, Object... obj) {
						listener.onRequestFailed(tag, e, map, flag, obj);
					}
				}, true);
	}
}
