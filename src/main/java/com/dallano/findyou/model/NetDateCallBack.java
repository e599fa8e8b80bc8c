package com.dallano.findyou.model;

import com.alibaba.fastjson.JSONObject;
import com.dallano.findyou.bean.BaseBean;

import java.util.Map;

/**
 * Result of a request sent by NetRequestQueueUtils. tag is the request's action tag, map the sent
 * parameters (with sign), flag the caller's flag, obj the caller's extra object (obj[0]).
 */
public interface NetDateCallBack {

	/** errcode handled by the screen itself (0 and every code but the middle ones). */
	void callBackSuccess(String tag, JSONObject result, Map<String, String> map, boolean flag, BaseBean baseBean, Object... obj);

	/** errcode 999, -3, -4, 888, or a forced sign-out (result null, code 0). */
	void callBackMiddle(String tag, JSONObject result, int code, Map<String, String> map, boolean flag, Object... obj);

	/** transport error or an unreadable reply. */
	void callBackFailed(String tag, Exception e, Map<String, String> map, boolean flag, Object... obj);
}
