/*
 * Shows a share screen inside MyFragmentMain with four buttons, and sends the ShareBean stored as
 * JSON under the ISSHAREINFO preference to a WeChat chat, the WeChat timeline, a QQ friend or
 * Qzone. onCreateView inflates the layout, and init registers a fragment-owned IWXAPI and wires
 * the buttons; onDestroy detaches that IWXAPI. onClick parses the stored JSON on each tap and
 * hands the bean to the static shaerWxFriend or shaerQQ, which take any BaseActivity so other
 * screens can call them too. Both static methods set InstanceUtils.isshareing, call
 * DatingFragment.goShare, rewrite the bean's image to a 120x120 sized path and save the "isshare"
 * preference before calling the SDK.
 */
package com.dallano.findyou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.ShareBean;
import com.dallano.findyou.bean.eventbus.ShareResultEvent;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SharePage extends BaseFragment implements View.OnClickListener  {

	public final static String QQ_ID = "YOUR_QQ_APP_ID";
	public static final String WBAPP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	
    public static final String APP_ID = "YOUR_WX_APP_ID";
	IWXAPI api;
	public static final String ISSHAREINFO  ="isshareinfo";
	public static final String SHAREINFOACTIVITY  ="shareinfoactivity";
	private ImageView buttonWxFriend;
	private ImageView buttonWxFriendpyq;
	private ImageView buttonqqFriend;
	private ImageView buttonqqFriendpyq;
	/**
	 * Host activity cast in onCreateView; init, onClick and the share calls all use it.
	 */
	MyFragmentMain myFragmentMain;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The cast is outside the try, so this fragment must be hosted by a MyFragmentMain.
		myFragmentMain = (MyFragmentMain)getActivity();
		View rootView=null;
		try{
			rootView = inflater.inflate(R.layout.share_page_two, container, false);
		}catch(RuntimeException e){
			e.printStackTrace();
			// If inflation throws, the host is finished and null is returned, so init never runs
			// on a missing view.
			myFragmentMain.finish();
			return null;
		}
		init(rootView);
		return rootView;
	}
	private void  init(View rootView){
		// shaerWxFriend creates its own IWXAPI; this instance is kept only so onDestroy can detach
		// it.
		registerWx();
		myFragmentMain.setTopMiddleTitle(getString(R.string.share_to_friends));
		buttonWxFriend = (ImageView) rootView.findViewById(R.id.wx_friend);
		buttonWxFriendpyq = (ImageView) rootView.findViewById(R.id.wx_friend_pyq);
		buttonqqFriend = (ImageView) rootView.findViewById(R.id.qq_friend);
		buttonqqFriendpyq = (ImageView) rootView.findViewById(R.id.qq_friend_pyq);
		buttonWxFriend.setOnClickListener(this);
		buttonWxFriendpyq.setOnClickListener(this);
		buttonqqFriend.setOnClickListener(this);
		buttonqqFriendpyq.setOnClickListener(this);
		// Android 9 上隐藏 QQ 分享入口
		if (Build.VERSION.SDK_INT==Build.VERSION_CODES.P){
			rootView.findViewById(R.id.ll_qq).setVisibility(View.GONE);
		}
	}
	private void registerWx(){
		try{
			// A failure here is printed and leaves api null, which onDestroy checks before
			// detaching.
			api = WXAPIFactory.createWXAPI(myFragmentMain, null);
			api.registerApp(APP_ID);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if(api!=null) {
				api.detach();
				// Clearing the field makes a second onDestroy skip the detach.
				api=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so page statistics cover only the visible period.
		BaseActivity.onPageStart(SharePage.this);
		Utils.hideSoftInputDelayed(getActivity().getWindow().getDecorView());
	}

	@Override
	public void onPause() {
		super.onPause();
		BaseActivity.onPageEnd(SharePage.this);
	}
	@Override
	public void onClick(View arg0) {
		// The share info is read on every tap, so the latest stored value is used; with the
		// default empty string no button does anything.
		String str = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),ISSHAREINFO,"");
		// The boolean passed on picks the target: false means WeChat chat or QQ friend, true means
		// WeChat timeline or Qzone.
		switch(arg0.getId()){
		case R.id.wx_friend:
			if(!TextUtils.isEmpty(str)){
				ShareBean bean = JSON.parseObject(str, ShareBean.class);
				shaerWxFriend(bean,myFragmentMain,false);
			}
		
			break;
		case R.id.wx_friend_pyq:
			if(!TextUtils.isEmpty(str)){
				ShareBean bean = JSON.parseObject(str, ShareBean.class);
				shaerWxFriend(bean,myFragmentMain,true);
			}
			break;
		case R.id.qq_friend:
			if(!TextUtils.isEmpty(str)){
				ShareBean bean = JSON.parseObject(str, ShareBean.class);
				shaerQQ(bean,myFragmentMain,false);
			}
			
			break;
		case R.id.qq_friend_pyq:
			if(!TextUtils.isEmpty(str)){
				ShareBean bean = JSON.parseObject(str, ShareBean.class);
				shaerQQ(bean,myFragmentMain,true);
			}
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these two request codes are passed to Tencent.onActivityResultData, unchanged and
		// with a null listener; all other codes are ignored.
		if(requestCode==10103){
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}else if(requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}
	}

	/**
	 * Shares to QQ when type is false and to Qzone when true. Steps run in order: double-tap
	 * guard, network check, state flags, image resize, preference, then the SDK call.
	 */
	public static void shaerQQ(final ShareBean bean, final BaseActivity instance, final boolean type) {
		try {
			// A fast second tap returns before any flag or preference is touched.
			if (Utils.isFastDoubleClick()) {
				return ;
			}
			if (!Utils.isNetworkAvailable(instance)) {
				MyToast.makeText(instance.getApplicationContext(), instance.getString(R.string.netstate_notavaible))
						.show();
				return;
			}
			WriteLogToFile.getInstance().writeFile("启动QQ分享 type = " + type, "share.txt");
			// isshareing stays true until a listener callback or the inner catch clears it;
			// isShareQQ is not reset anywhere in this file.
			InstanceUtils.getInstanceUtils().isshareing = true;
			InstanceUtils.getInstanceUtils().isShareQQ = true;
			DatingFragment.goShare();
			// The bean is changed in place, so callers see the sized image URL afterwards.
			String shareimg = ImageTools.getSizePath(ImageTools.getOrigUrl(bean.getShareimg()), 120, 120);
			bean.setShareimg(shareimg);// 样式为用户配置的规定好的大小
			PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
					"isshare", true);
			try {
				// A new Tencent instance is created on each call.
				Tencent mTencent = Tencent.createInstance(QQ_ID, instance.getApplicationContext());
				final Bundle params = new Bundle();
				if (type == false) {
					// With shareapp equal to 1 the request uses req_type 6 and carries no
					// targetUrl; any other value sends targetUrl with req_type 1 and cflag 2.
					if (bean.getShareapp() == 1) {
						//构造分享好友会话
						params.putInt("req_type", 6);
						params.putString("title", bean.getSharetitle());// 标题
						params.putString("summary", bean.getSharestr());// 摘要
						params.putString("imageUrl", bean.getShareimg());
						params.putString("appName",
								"\u50cf\u50cf");
					} else {
						params.putString("title", bean.getSharetitle());// 标题
						params.putString("targetUrl", bean.getShareurl());// url设置
						params.putString("summary", bean.getSharestr());// 摘要
						params.putString("imageUrl", bean.getShareimg());
						params.putString("appName",
								"\u50cf\u50cf");
						params.putInt("req_type", 1);
						params.putInt("cflag", 2);
					}
					// Only onComplete posts ShareResultEvent(true); error and cancel just clear
					// isshareing and log.
					mTencent.shareToQQ(instance, params, new IUiListener() {

						@Override
						public void onComplete(Object arg0) {
							MyLog.d("xiangxiang", "shareToQQ onComplete");
							WriteLogToFile.getInstance().writeFile("QQ分享成功", "share.txt");
							EventBus.getDefault().post(new ShareResultEvent(true));
							InstanceUtils.getInstanceUtils().isshareing = false;
						}

						@Override
						public void onError(UiError arg0) {
							InstanceUtils.getInstanceUtils().isshareing = false;
							MyLog.d("xiangxiang", "shareToQQ onError");
							WriteLogToFile.getInstance().writeFile("QQ分享错误", "share.txt");
						}

						@Override
						public void onCancel() {
							InstanceUtils.getInstanceUtils().isshareing = false;
							MyLog.d("xiangxiang", "shareToQQ onCancel");
							WriteLogToFile.getInstance().writeFile("QQ分享取消", "share.txt");
						}
					});
				} else {
					params.putInt("req_type", 1);
					params.putString("title", bean.getSharetitle());
					params.putString("summary", bean.getSharestr());
					params.putString("targetUrl", bean.getShareurl());
					// For Qzone the image goes in as a one-item string list under "imageUrl".
					ArrayList<String> imgUrls = new ArrayList<String>();
					imgUrls.add(bean.getShareimg());
					params.putStringArrayList("imageUrl", imgUrls);
					mTencent.shareToQzone(instance, params, new IUiListener() {

						@Override
						public void onComplete(Object arg0) {
							EventBus.getDefault().post(new ShareResultEvent(true));
							InstanceUtils.getInstanceUtils().isshareing = false;
							MyLog.d("xiangxiang", "shareToQQ空间 onComplete");
							WriteLogToFile.getInstance().writeFile("QQ空间分享成功", "share.txt");
						}

						@Override
						public void onError(UiError arg0) {
							InstanceUtils.getInstanceUtils().isshareing = false;
							WriteLogToFile.getInstance().writeFile("QQ空间分享错误", "share.txt");
						}

						@Override
						public void onCancel() {
							InstanceUtils.getInstanceUtils().isshareing = false;
							WriteLogToFile.getInstance().writeFile("QQ空间分享取消", "share.txt");
						}
					});
				}
			} catch (Exception e) {
				// Clears isshareing so a failing SDK call does not leave the flag set.
				try {
					e.printStackTrace();
					InstanceUtils.getInstanceUtils().isshareing = false;
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		} catch (Exception e) {
			// Failures before the SDK block, such as a null bean reaching getShareimg, land here
			// and are only printed.
			e.printStackTrace();
		}

	}
	
	
	public static void shaerXlWb(final ShareBean bean,final BaseActivity instance){
	}
	/**
	 * 微信分享，type 为 true 时分享到朋友圈，否则分享给好友
	 * @param bean
	 * @param instance
	 */
	public static void shaerWxFriend(final ShareBean bean,final BaseActivity instance,final boolean type,Object... args){
		if(Utils.isFastDoubleClick()){
			return ;
		}
		// Built from the application context so the instance does not hold the activity; it is
		// registered just before the message is built.
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(instance.getApplicationContext(), APP_ID, true);
		// The install check runs before the network check, so a device without WeChat gets that
		// message first.
		if(!wxApi.isWXAppInstalled()){
			MyToast.makeText(instance.getApplicationContext(), instance.getString(R.string.no_install_weixin)).show();
		    return ;
		}
		if (!Utils.isNetworkAvailable(instance)) {
			MyToast.makeText(instance.getApplicationContext(), instance.getString(R.string.netstate_notavaible)).show();
			return;
		}
		// Passing any extra argument also calls RequestMethod.messageShare; a plain call with no
		// extras skips it.
		if(args!=null &&args.length>0){
			RequestMethod.getInstance().messageShare();
		}
				// Sets the same flags as shaerQQ, but nothing in this file clears isshareing for
				// WeChat.
				InstanceUtils.getInstanceUtils().isshareing = true;
				DatingFragment.goShare();
				String shareimg = ImageTools.getSizePath(ImageTools.getOrigUrl(bean.getShareimg()), 120, 120);
				bean.setShareimg(shareimg);// 样式为用户配置的规定好的大小
				PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
						"isshare", true);
				wxApi.registerApp(APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = bean.getShareurl();
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		// Timeline shares put sharestr in the title and set no description; chat shares use
		// sharetitle as the title and sharestr as the description.
		if (type == true){
			msg.title = bean.getSharestr();
		}else {
			msg.title = bean.getSharetitle();
			msg.description = bean.getSharestr();
		}

		// The request is sent only from these callbacks, so nothing reaches WeChat until the
		// thumbnail load finishes. A null bitmap and a failed load both fall back to the launcher
		// icon.
		ImageTools.ImageLoaderListener imageLoaderListener=new ImageTools.ImageLoaderListener() {
			@Override
			public void onLoadStart(String url,View view) {

			}
			@Override
			public void onResourceReady(Bitmap loadedImage, Object model, Target<Bitmap> target,
							DataSource dataSource, boolean isFirstResource) {
				Bitmap thumb=null;
				if(loadedImage==null){
					thumb =BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_launcher);
				}else{
					thumb=loadedImage;
				}
				// The thumbnail is JPEG at quality 90 through bmpToByteArray, with no size limit
				// applied here.
				msg.thumbData = bmpToByteArray(thumb, false);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// false sends to WXSceneSession (chat), true to WXSceneTimeline.
				req.scene = type == false ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req);
			}
			@Override
			public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
									 boolean isFirstResource) {
				Bitmap thumb =BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_launcher);
				msg.thumbData = bmpToByteArray(thumb, false);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = type == false ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req);
			}
		};
		ImageTools.displayImagePreload(bean.getShareimg(),imageLoaderListener);
		// This log line is written once the image load has started, before the request is actually
		// sent.
		WriteLogToFile.getInstance().writeFile("启动微信分享", "share.txt");
	}
	/**
	 * Appends the current millisecond time to type, e.g. "webpage" at 123456 ms gives
	 * "webpage123456"; a null type yields just the digits.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Compresses bmp to JPEG at quality 90 and returns the bytes; bmp must not be null, and
	 * needRecycle is not read.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
