package com.dallano.findyou.model;

import com.alibaba.fastjson.JSONObject;
import com.dallano.findyou.bean.BaseBean;

/**
 * Result of the silent re-login (NetRequestQueueUtils.requestLogin).
 */
public interface LoginCallBack {

	/** logged in again and the user was saved: the caller replays its request. */
	void LoginSuccess(String tag, BaseBean baseBean, JSONObject result);

	/** the server refused the login (errcode != 0) or the account changed device. */
	void LoginMiddle(String tag, JSONObject result, BaseBean baseBean);

	void LoginFailed(String tag, Exception e);
}
