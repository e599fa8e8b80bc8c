/*
 * Uploads and submits certification data for an AuthorBean. Face photo, card photo and video
 * uploads each end in UploadCallBack. On errcode 0 it passes the server reply to the matching
 * page's static save method. Otherwise it marks that item with status 4, saves the bean through
 * PrefStore and shows a toast. Name and ID number submissions send the reply to the live
 * AuthorThree when it shows the same bean, or to AuthorThree's static handler otherwise.
 * onCertSuccess and onCertFailed find the page through the activity stack.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dallano.common.PrefStore;
import com.dallano.common.ToastUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.log.AppLog;
import com.dallano.findyou.model.MultipartRequest;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证资料（AuthorActivity 三页）的上传和提交：人脸照片走 UPFACE，认证视频 multipart 传到 UPSINCEREVIDEO，
 * 身份证照片走 CHECKIDCARD，姓名/身份证号走 ALERTINFORMATION（field realname / idcard）。
 * 上传成功由各页的 saveNetPath*Static 把服务器地址写进 AuthorBean；失败时把该项状态置 4（上传失败，不能提交）。
 * requester 是发起请求的界面或应用（为空时用应用），只用来取 Context。
 */
public class AuthorDataManager {

	/**
	 * Upload kinds; UploadCallBack picks the save method and status setter from them, treating any
	 * value other than 1 or 2 as the card.
	 */
	static final int TYPE_FACE = 1;
	static final int TYPE_VIDEO = 2;
	static final int TYPE_CARD = 3;
	/**
	 * Written to the item's status when its upload fails.
	 */
	static final int STATUS_UPLOAD_FAILED = 4;

	private static AuthorDataManager instance;

	/**
	 * Created on first use; synchronized so two threads calling it first still get one instance.
	 */
	public static synchronized AuthorDataManager getInstance() {
		if (instance == null) {
			instance = new AuthorDataManager();
		}
		return instance;
	}

	private static Context context(Context requester) {
		// Callbacks keep only the application context, never the requesting activity.
		return requester != null ? requester.getApplicationContext() : MyApplication.getMyApplication().getApplicationContext();
	}

	public void uploadFace(Context requester, AuthorBean bean, String path) {
		RequestMethod.getInstance().sendHead(path, new UploadCallBack(context(requester), bean, TYPE_FACE));
	}

	public void uploadCardPath(Context requester, AuthorBean bean, String path) {
		RequestMethod.getInstance().sendCardPathNew(path, new UploadCallBack(context(requester), bean, TYPE_CARD));
	}

	/**
	 * 和降权视频同样的 multipart 字段：path(文件), version, mtype, checkstr(md5), sign
	 */
	public void uploadVideo(Context requester, final AuthorBean bean, String path) {
		final Context context = context(requester);
		final UploadCallBack callBack = new UploadCallBack(context, bean, TYPE_VIDEO);
		try {
			// The key must be loaded before getCustomKey is read for the signature below.
			GetEncryptionKey.getInstance().load();
			File file = new File(path);
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", Utils.getVersion(context));
			params.put("mtype", context.getResources().getString(R.string.mtype));
			params.put("checkstr", Utils.getFileMD5(file));
			// The signature covers the sorted params present at this point, so any param added
			// later would be outside it.
			params.put("sign", DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(params)));
			MultipartRequest request = new MultipartRequest(Uris.UPSINCEREVIDEO, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error counts as a failed video upload, with the default video
					// error toast.
					callBack.failed(null);
				}
			}, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = JSON.parseObject(response);
						// The reply's "error" object becomes the BaseBean whose errcode decides
						// success in UploadCallBack.
						BaseBean base = JSON.parseObject(json.getString("error"), BaseBean.class);
						// 这个接口把视频地址放在 video 里，AuthorSecond.saveNetPathStatic 读的是 path
						if (!json.containsKey("path")) {
							json.put("path", json.getString("video"));
						}
						callBack.callBackSuccess(Uris.UPSINCEREVIDEO, json, null, false, base);
					} catch (Exception e) {
						// An unreadable reply goes through callBackFailed, which also marks the
						// video as failed.
						callBack.callBackFailed(Uris.UPSINCEREVIDEO, e, null, false);
					}
				}
			}, "path", Collections.singletonList(file), params);
			request.setOnFileErrorListener(new MultipartRequest.FileErrorListener() {
				@Override
				public void errorListener() {
					// A file problem reported by MultipartRequest also counts as a failed upload.
					callBack.failed(null);
				}
			});
			NetRequestQueueUtils.instanceRequestQueue(context).add(request);
		} catch (Exception e) {
			// Any exception while building or queueing the request marks the video as failed.
			e.printStackTrace();
			callBack.failed(null);
		}
	}

	/**
	 * 提交姓名（requestTypeKey "1"）或身份证号；结果交给 AuthorThree 处理（页面在时连界面一起更新）
	 */
	public void submitCertInfo(Context requester, final AuthorBean bean, String requestTypeKey, String content) {
		// "1" selects realname; any other key, null included, selects idcard.
		String field = "1".equals(requestTypeKey) ? "realname" : "idcard";
		final Context context = context(requester);
		RequestMethod.getInstance().saveMyInformation(context, new NetDateCallBack() {
			@Override
			public void callBackSuccess(String tag, JSONObject result, Map<String, String> map, boolean flag, BaseBean baseBean, Object... obj) {
				AuthorThree three = currentAuthorThree();
				// The bean is compared by reference, so a reply for an older bean never updates
				// the views of a page now showing another one.
				if (three != null && three.viewsInitialized && three.authorActivity != null && three.authorActivity.getAuthorBean() == bean) {
					three.handleUploadResult(map, baseBean, result);
				} else {
					AuthorThree.handleCertResult(bean, map, baseBean, result);
				}
			}

			@Override
			public void callBackMiddle(String tag, JSONObject result, int code, Map<String, String> map, boolean flag, Object... obj) {
			}

			@Override
			public void callBackFailed(String tag, Exception e, Map<String, String> map, boolean flag, Object... obj) {
				// A failed submission only shows a toast; the bean is left as it was.
				ToastUtil.makeText(context, context.getString(R.string.netstate_notavaible)).show();
			}
		}, field, content);
	}

	/**
	 * 姓名/身份证号审核通过：认证界面开着时刷新第三页
	 */
	public void onCertSuccess(AuthorBean bean) {
		AuthorThree three = currentAuthorThree();
		// Nothing happens while the page's views are not yet built.
		if (three != null && three.viewsInitialized) {
			three.showAuthorInfo(bean);
		}
	}

	/**
	 * 审核不通过：showInfo 时第三页重新显示资料；否则（身份证号无法认证）弹出客服提示
	 */
	public void onCertFailed(AuthorBean bean, boolean showInfo) {
		AuthorActivity activity = currentAuthorActivity();
		// Without a live AuthorActivity neither the page nor the support dialog is shown.
		if (activity == null) {
			return;
		}
		if (showInfo) {
			AuthorThree three = activity.getAuthorThree2();
			if (three != null && three.viewsInitialized) {
				three.showAuthorInfo(bean);
			}
		} else {
			activity.showKefuDialog();
		}
	}

	static AuthorActivity currentAuthorActivity() {
		BaseActivity activity = StaticMethodUtils.getActivityFromStack(AuthorActivity.class.getSimpleName());
		// The lookup is by simple class name; the instanceof check yields null if the entry found
		// is not an AuthorActivity.
		return activity instanceof AuthorActivity ? (AuthorActivity) activity : null;
	}

	static AuthorThree currentAuthorThree() {
		AuthorActivity activity = currentAuthorActivity();
		return activity == null ? null : activity.getAuthorThree2();
	}

	/**
	 * 一次上传的结果：errcode 0 时写入服务器地址，其他情况置为上传失败并提示
	 */
	static class UploadCallBack implements NetDateCallBack {
		private final Context context;
		private final AuthorBean bean;
		private final int type;

		UploadCallBack(Context context, AuthorBean bean, int type) {
			this.context = context;
			this.bean = bean;
			this.type = type;
		}

		@Override
		public void callBackSuccess(String tag, JSONObject result, Map<String, String> map, boolean flag, BaseBean baseBean, Object... obj) {
			// Only errcode 0 counts as success; a missing BaseBean fails with the default message.
			if (baseBean != null && baseBean.getErrcode() == 0) {
				if (type == TYPE_FACE) {
					AuthorFrist.saveNetPathStatic(bean, result);
				} else if (type == TYPE_VIDEO) {
					AuthorSecond.saveNetPathStatic(bean, result);
				} else {
					AuthorThree.saveNetCardPath(bean, result);
				}
			} else {
				failed(baseBean == null ? null : baseBean.getErrinfo());
			}
		}

		@Override
		public void callBackMiddle(String tag, JSONObject result, int code, Map<String, String> map, boolean flag, Object... obj) {
			failed(null);
		}

		@Override
		public void callBackFailed(String tag, Exception e, Map<String, String> map, boolean flag, Object... obj) {
			failed(null);
		}

		void failed(String errinfo) {
			AppLog.log("xiangxiang", "author upload failed type = " + type + " " + errinfo);
			if (type == TYPE_FACE) {
				bean.setPathStatus(STATUS_UPLOAD_FAILED);
			} else if (type == TYPE_VIDEO) {
				bean.setVideopathStatus(STATUS_UPLOAD_FAILED);
			} else {
				bean.setCardpathStatus(STATUS_UPLOAD_FAILED);
			}
			// Saved so the failed status survives the screen.
			PrefStore.saveObject(context, bean);
			// With no server message, the video uses video_up_error and the photos
			// netstate_notavaible.
			if (TextUtils.isEmpty(errinfo)) {
				errinfo = type == TYPE_VIDEO ? context.getString(R.string.video_up_error) : context.getString(R.string.netstate_notavaible);
			}
			ToastUtil.makeText(context, errinfo).show();
		}
	}
}
