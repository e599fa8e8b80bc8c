/*
 * Volley calls getParams for the form body and getHeaders for each send, then runs
 * parseNetworkResponse on its worker thread before deliverResponse on the main thread. The request
 * keeps only the application context, and responses are never cached. sessionHeaders and
 * keepSession are package-private static helpers, so other requests in this package can send and
 * refresh the same session. Both read and write the session through the User singleton.
 */
package com.dallano.findyou.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dallano.common.MyLog;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST 请求: the params map goes as application/x-www-form-urlencoded (UTF-8) with the
 * session cookie and the device headers; the reply is a JSON object. A PHPSESSID cookie set by the
 * reply replaces the stored session.
 */
public class JsonObjectPostRequest extends Request<JSONObject> {

	private final Context context;
	private final Map<String, String> params;
	private final Response.Listener<JSONObject> listener;

	public JsonObjectPostRequest(Context context, String url, String tag, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		// The application context is kept, not the caller's, because the request outlives the
		// call.
		this.context = context.getApplicationContext();
		this.params = params;
		this.listener = listener;
		setTag(tag);
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The copy turns null values into empty strings so form encoding never meets a null; a
		// null params map sends an empty body.
		Map<String, String> form = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		return form;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return sessionHeaders(context);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The session is taken from the headers before the body is parsed, so a reply whose
			// body fails to parse still updates the cookie.
			keepSession(response);
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			JSONObject json = JSON.parseObject(text);
			// An empty or "null" body parses to null, which is reported as a ParseError like any
			// other bad body.
			if (json == null) {
				return Response.error(new ParseError(response));
			}
			return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/** Cookie: PHPSESSID=..., DEVICE: uuid, MARKET: channel (as the multipart uploads send them). */
	static Map<String, String> sessionHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		String session = User.getInstance().getSessionid();
		// With no stored session the Cookie header is left out rather than sent empty.
		if (!TextUtils.isEmpty(session)) {
			headers.put("Cookie", session);
		}
		String uuid = User.getInstance().getUUID();
		// DEVICE and MARKET are always present, sent as empty strings when unknown.
		headers.put("DEVICE", uuid == null ? "" : uuid);
		String channel = Utils.initChannel(context);
		headers.put("MARKET", channel == null ? "" : channel);
		return headers;
	}

	/** Stores a PHPSESSID cookie from the reply the way the login stores it: "PHPSESSID=<id>". */
	static void keepSession(NetworkResponse response) {
		// Responses may carry no header list at all; then there is nothing to read.
		if (response.allHeaders == null) {
			return;
		}
		for (Header header : response.allHeaders) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getName()) || header.getValue() == null) {
				continue;
			}
			// Example: the value "PHPSESSID=ab12; path=/" splits into "PHPSESSID=ab12" and
			// "path=/", and the first gives the cookie "PHPSESSID=ab12"; a bare "PHPSESSID=" is
			// ignored, and an unchanged id is not stored again.
			for (String part : header.getValue().split(";")) {
				String kv = part.trim();
				if (kv.startsWith("PHPSESSID=")) {
					String cookie = "PHPSESSID=" + kv.substring("PHPSESSID=".length());
					if (kv.length() > "PHPSESSID=".length() && !cookie.equals(User.getInstance().getSessionid())) {
						MyLog.d("xiangxiang", "session from reply " + cookie);
						// This changes the Cookie header of every request whose headers are built
						// after this point.
						User.getInstance().setSessionid(cookie);
					}
				}
			}
		}
	}
}
