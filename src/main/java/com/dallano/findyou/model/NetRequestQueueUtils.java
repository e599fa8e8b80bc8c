/*
 * Sends form POST requests through one shared Volley queue and routes each reply to a callback.
 * The main requestDateToServer adds version and mtype to the parameters, computes a "sign" value
 * over them, posts through JsonObjectPostRequest and parses the reply's "error" object into a
 * BaseBean. On a session call (islogin true), an errcode of 2 makes requestLogin log in again with
 * the saved account. After that login succeeds, the original request is sent again with islogin
 * false, so a second errcode 2 cannot start another login. The static requestQueue is created
 * lazily by instanceRequestQueue and torn down by clearRequestQueue, and the next request creates
 * a new one.
 */
package com.dallano.findyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.MoreDeviceExitDialog;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;

import java.util.HashMap;
import java.util.Map;

public class NetRequestQueueUtils {

	/**
	 * Null until instanceRequestQueue runs. Every sending method calls instanceRequestQueue before
	 * add, so a queue nulled by clearRequestQueue is rebuilt on the next request.
	 */
	public static RequestQueue requestQueue;

	private static NetRequestQueueUtils netRequestQueuueUtils;
	
	private NetRequestQueueUtils(){}

	/**
	 * Lazy singleton behind synchronized; the instance holds no fields of its own, since the queue
	 * is static.
	 */
	public static synchronized NetRequestQueueUtils getInstance() {
		if (null == netRequestQueuueUtils) {
			netRequestQueuueUtils = new NetRequestQueueUtils();
		}

		return netRequestQueuueUtils;
	}

	/**
	 * Unlike getInstance this is not synchronized. Callers here pass the application context.
	 */
	public static RequestQueue instanceRequestQueue(Context context) {
		if (null == requestQueue) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	/**
	 * 向服务器传送请求
	 * 
	 * @param context
	 * @param islogin
	 * @param map
	 * @param obj
	 * @param httpUrl
	 * @param url
	 * @param mDateCallBack
	 * @param flag
	 */
	public void requestDateToServer(final Context context, final boolean islogin, final Map<String, String> map, final Object obj, final String httpUrl, final String url, final NetDateCallBack mDateCallBack, final boolean flag) {
		try {
			// Loads the keys before getCustomKey(1) is read for signing below.
			GetEncryptionKey.getInstance().load();
			instanceRequestQueue(context.getApplicationContext());
			final String tag = httpUrl;
			MyLog.d("xiangxiang", "request start time = " + Utils.getDateSecond()+tag);
			// version and mtype must be in the map before the sign is computed, because the sign
			// covers them. Any old sign is removed first, because a map sent again after relogin
			// still carries the sign from its first send and must not be signed into itself.
			map.put("version", Utils.getVersion(context));
			map.put("mtype", MyApplication.getMyApplication().getApplicationContext().getResources().getString(R.string.mtype));
			map.remove("sign");
			
			
			// For alert information, the sign is computed over obj plus version and mtype, not
			// over map. If obj is not a Map, the cast throws and the outer catch reports
			// callBackFailed.
			if (Uris.ACTION_ALERTINFORMATION.equals(tag)) {
				Map<String, String> params = new HashMap<String, String>((Map<String, String>) obj);
				params.put("version", Utils.getVersion(context));
				params.put("mtype", MyApplication.getMyApplication().getApplicationContext().getResources().getString(R.string.mtype));
				map.put("sign", DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(params)));
				params.clear();
			} else if (Uris.REGIST_ACTION.equals(tag) || tag.startsWith(Uris.SENDTEXT_ACTION) || tag.contains(Uris.COMMENT_ACTION) || tag.contains(Uris.CHECKIDCARD_ACTION) || tag.contains(Uris.COMPARE_ACTION) || tag.contains(Uris.UPFACE_ACTION) || tag.contains(Uris.UPDATEFACE_ACTION) || tag.contains(Uris.AGORASENDREPORT_ACTION)) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.putAll(map);
				map1.remove("vocation");
				map1.remove("content");
				MyLog.d("xiangxiang", "map1   "+map1.toString());
				map.put("sign", DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(map1)));
				map1.clear();
			}else{
				map.put("sign", DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(map)));
			}
			
			MyLog.e("xiangxiang","请求数据"+tag+"  map = " + map.toString());
			WriteLogToFile.getInstance().writeFile("请求数据"+tag+"  map = " + map.toString(), "http.txt");
			
			// Login and register set the "just_action" preference to true before the request is
			// queued.
			if (Uris.LOGIN_ACTION.equals(tag) || Uris.REGIST_ACTION.equals(tag)) {
				PreferencesUtils.addConfigInfo(context.getApplicationContext(), "just_action", true);
			}
			
			// url is where the form is posted; tag (httpUrl) names the request for matching,
			// cancelling and callbacks.
			JsonObjectPostRequest dataRequest = new JsonObjectPostRequest(context, url, tag, map, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						
						// Friend-list requests with type "0", and chat-window requests, log their
						// endtime parameter to a file when the reply arrives.
						if ("0".equals(map.get("type")) && tag.contains(Uris.ACTION_FRIENDLIST)) {
							String endTime = map.get("endtime");
							WriteLogToFile.getInstance().writeFile("好友列表请求结束 add "+map.get("add")+" nettype "+Utils.getNetwork(MyApplication.getApplication())+"  endtime = "+endTime, "zeliang_friend.txt");
						}else if (tag.contains(Uris.CHATWINDOW_ACTION)) {
							String endTime = map.get("endtime");
							WriteLogToFile.getInstance().writeFile("聊天窗口请求结束 nettype "+Utils.getNetwork(MyApplication.getApplication())+"  endtime = "+endTime, "zeliang_friend.txt");
						}
						
						// Any exception here (for example an unparseable "error" object) falls to
						// the catch below and becomes callBackFailed.
						BaseBean baseBean = JSON.parseObject(response.getString("error"), BaseBean.class);
						// errcode 2 is handled specially only when islogin is true. When islogin
						// is false, handleResult maps 2 to 0, so callBackSuccess is called.
						if (2 == baseBean.getErrcode()) {
							if (islogin) {
								// While the multi-device exit dialog is the base activity, the
								// reply is dropped and no callback fires.
								if(MyApplication.getMyApplication().getBaseActivity() instanceof MoreDeviceExitDialog)
								{
									return;
								}
								// Auto-login re-sends the original request under the same tag and
								// url after the login succeeds.
								if (User.getInstance().getAutologin()) { // 自动重新登录后重新发起上次的请求
									requestLogin(context, tag, Uris.LOGIN, new LoginCallBack() {

												@Override
												public void LoginSuccess(String tag, BaseBean baseBean,JSONObject result) {
													User.getInstance().setLogin(true);
													// islogin false here stops a second errcode 2 from
													// triggering relogin again.
													requestDateToServer(context, false, map, obj, tag, url, mDateCallBack,flag);
												}

												@Override
												public void LoginMiddle(String tag, JSONObject result, BaseBean baseBean) {
													try {
														if (MyApplication
																.getMyApplication()
																.getBaseActivity() instanceof MoreDeviceExitDialog) {
															return;
														}
														// The login reply was not a full success, so the
														// user is sent to login and the caller gets
														// callBackMiddle with a null response and code 0.
														MyApplication.getMyApplication().getBaseActivity().exitLoginActivity();
														
														if (mDateCallBack != null) {
															mDateCallBack.callBackMiddle(tag,null, 0, map, flag, obj);
														}

													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												@Override
												public void LoginFailed(String tag, Exception e) {
													if (mDateCallBack != null) {
														mDateCallBack.callBackFailed(tag, e, map, flag, obj);
													}
												}

											});
								} else {
									// Without auto-login the user is sent to the login screen, and
									// the caller gets code 0 with no response.
									MyApplication.getMyApplication().getBaseActivity().exitLoginActivity();
									//用户强制退出登录
									if (mDateCallBack != null) {
										mDateCallBack.callBackMiddle(tag, null, 0, map, flag, obj);
									}

								}
							} else {
								MyLog.d("xiangxiang", "request end end time = " + Utils.getDateSecond());
								if (mDateCallBack != null) {
									// Codes 999, -3, -4 and 888 go to callBackMiddle; every other
									// errcode counts as success.
									int code = handleResult(baseBean);
									if (code == 0) {
										mDateCallBack.callBackSuccess(tag, response, map, flag, baseBean, obj);
									} else {
										mDateCallBack.callBackMiddle(tag, response, code, map, flag, obj);
									}
								}
							}

						} else {
							MyLog.d("xiangxiang", "request end time = " + Utils.getDateSecond());
							if(mDateCallBack!=null){
								// Parses the same "error" string again, so baseBean1 holds the
								// same values as baseBean.
								BaseBean baseBean1 = JSON.parseObject(response.getString("error"), BaseBean.class);
								int code = handleResult(baseBean1);
								if (code == 0) {
									mDateCallBack.callBackSuccess(tag, response, map, flag, baseBean1, obj);
								} else {
									mDateCallBack.callBackMiddle(tag, response, code, map, flag, obj);
								}
							
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (mDateCallBack != null) {
							mDateCallBack.callBackFailed(tag, e, map, flag, obj);
						}
						
						
						
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (mDateCallBack != null) {
						mDateCallBack.callBackFailed(tag, error, map, flag, obj);
					}
					// The response error is written to http.txt only in debug builds.
					if (Uris.ISDEBUG) {
						WriteLogToFile.getInstance().writeFile(tag+" onErrorResponse = "+error.getMessage(), "http.txt");
					}
					error.printStackTrace();
				}

			});
			
			
			dataRequest.setTag(tag);
			// Text sends wait up to 60 s and all others 20 s. With 0 retries, one timeout ends the
			// request in onErrorResponse.
			if (tag.contains(Uris.SENDTEXT_ACTION)) {
				dataRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			} else {
				dataRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			}

			requestQueue.add(dataRequest);

		} catch (Exception e) {
			// Setup failures are reported under httpUrl with an empty VolleyError.
			e.printStackTrace();
			if (mDateCallBack != null) {
				mDateCallBack.callBackFailed(httpUrl, new VolleyError(), map, flag, obj);
			}
		}

	}

	/**
	 * Unsigned overload: url is both the address and the tag, and the caller's listeners get the
	 * raw result. Exceptions here are only printed, so no listener hears about them.
	 */
	public void requestDateToServer(final Context context, final Map<String, String> map, String url, Response.Listener<JSONObject> mListener, Response.ErrorListener mErrorListener) {
		try {

			instanceRequestQueue(context.getApplicationContext());
			final String tag = url;

			JsonObjectPostRequest dataRequest = new JsonObjectPostRequest(context, tag, tag, map, mListener, mErrorListener);

			dataRequest.setTag(tag);
			dataRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			requestQueue.add(dataRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes through only 999, -3, -4 and 888 and returns 0 for every other errcode. For example,
	 * errcode 2 gives 0 and errcode 5 gives 0, and callers treat 0 as success.
	 */
	public static int handleResult(BaseBean baseBean) {
		if (baseBean.getErrcode() == 999) {
			return 999;
		}
		if (baseBean.getErrcode() == -3) {
			return -3;
		}
		if (baseBean.getErrcode() == -4) {
			return -4;
		}
		if (baseBean.getErrcode() == 888) {
			return 888;
		}
		return 0;
	}

	/**
	 * 使用保存的账号重新登录
	 */
	public void requestLogin(final Context context, final String tag, final String loginUrl, final LoginCallBack loginCallBack) {
		// Uses the saved mobile and password. random both seeds the RSA secret sent to the server
		// and is later passed to saveUserInformation with the reply.
		final String mobile = User.getInstance().getMobile();
		final String passwd = User.getInstance().getPasswd();
		final String random = RsaUtils.getInstance().createRandom();
		final String secret = RsaUtils.getInstance().createRsaSecret(context, random);
		
		final String encryptMobile = JNCryptorUtils.getInstance().encryptData(mobile,context);
		final String encryptPasswd = JNCryptorUtils.getInstance().encryptData(passwd,context);
		final Map<String, String> loginMap = new HashMap<String, String>();
		loginMap.put(User.MOBILE, encryptMobile);
		loginMap.put(User.PASSWD, encryptPasswd);
		loginMap.put("marketid", Utils.initChannel(context));
		loginMap.put("version", Utils.getVersion(context));
		loginMap.put("mtype", MyApplication.getMyApplication().getApplicationContext().getResources().getString(R.string.mtype));
		loginMap.put("uuid", User.getInstance().getUUID());
		loginMap.put("imei", Utils.getDeviceId(context));
		loginMap.put("secretkey", secret);
		loginMap.put("manual", "0");
		// The sign is computed last so it covers every other field; sign is not yet in the map, so
		// it is not signed itself.
		loginMap.put("sign", DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(loginMap)));

		MyLog.d("xiangxiang", "requestLogin map = "+loginMap.toString());
		instanceRequestQueue(context.getApplicationContext());
		JsonObjectPostRequest loginRequest = new JsonObjectPostRequest(context, loginUrl, tag, loginMap, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				try {
					// errcode 0 saves the user data: a result of -1 from saveUserInformation gives
					// LoginMiddle, any other result gives LoginSuccess. A nonzero errcode gives
					// LoginMiddle. Only JSONException is caught and turned into LoginFailed.
					BaseBean baseBean = JSON.parseObject(result.getString("error"), BaseBean.class);
					if (baseBean.getErrcode() == 0) {
						// While the multi-device exit dialog is the base activity, a successful
						// login is ignored and no callback fires.
						if(MyApplication.getMyApplication().getBaseActivity() instanceof MoreDeviceExitDialog)
						{
							return;
						}
						int code = StaticMethodUtils.saveUserInformation(MyApplication.getMyApplication().getBaseActivity(), result, loginMap,random);
						if (code == -1) {
							if (loginCallBack != null) {
								loginCallBack.LoginMiddle(tag, result,baseBean);
							}
						} else {
							if (loginCallBack != null) {
								loginCallBack.LoginSuccess(tag, baseBean,result);
							}
						}
					} else {
						if (loginCallBack != null) {
							loginCallBack.LoginMiddle(tag,result, baseBean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loginCallBack != null) {
						loginCallBack.LoginFailed(tag, e);
					}
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure reaches the caller as an Exception wrapping the
				// VolleyError's cause.
				loginCallBack.LoginFailed(tag, new Exception(error.getCause()));
			}
		});

		// 每次请求 先取消当前的请求
		requestQueue.cancelAll(tag);
		// The tag is set after cancelAll, so the cancel above cannot remove this login request.
		loginRequest.setTag(tag);
		loginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(loginRequest);

	}

	/**
	 * 取消指定tag的请求
	 */
	public void requestQueueCancelAll(String tag) {
		// The queue may not exist yet, so the cancel is skipped when it is null.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * Clears the cache, stops the dispatchers and nulls the queue. Any later request calls
	 * instanceRequestQueue, which builds a fresh queue.
	 */
	public void clearRequestQueue() {
		if (requestQueue != null) {
			requestQueue.getCache().clear();
			requestQueue.stop();
			requestQueue = null;
		}
	}

}
