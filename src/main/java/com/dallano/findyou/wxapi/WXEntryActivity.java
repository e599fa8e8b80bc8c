/*
 * Receives WeChat SDK callbacks for share and login. onCreate and onNewIntent pass the incoming
 * intent to the IWXAPI, which calls back onResp. On a successful share it clears the sharing flag,
 * stores an "isshare" marker and posts a ShareResultEvent. On a successful login it passes the
 * returned code to the SignInActivity found on the activity stack. Every response ends by
 * dismissing any dialog and finishing the activity, and each lifecycle step is appended to
 * share.txt.
 */
package com.dallano.findyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.eventbus.ShareResultEvent;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.ui.wallet.SignInActivity;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Created in onCreate and stays null if creation throws, which is why onNewIntent checks it
	 * before use.
	 */
	IWXAPI api;
	/**
	 * Compared with resp.getType() to tell a login response from a share response.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1;// 登陆

	private static final int RETURN_MSG_TYPE_SHARE = 2;// 分享
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			WriteLogToFile.getInstance().writeFile("WXEntryActivity onCreate", "share.txt");
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			// handleIntent dispatches the launching intent to onReq or onResp, with this activity
			// as the handler.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			WriteLogToFile.getInstance().writeFile("Exception " + e.getMessage(), "share.txt");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WriteLogToFile.getInstance().writeFile("WXEntryActivity onNewIntent api = " + api, "share.txt");
		if(api != null) {
			// setIntent makes later getIntent calls return the new intent rather than the one that
			// created the activity.
			setIntent(intent);
			api.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		MyLog.d("debugtag","微信分享onReq");
		
	}

	@Override
	public void onResp(BaseResp resp) {
		MyLog.d("debugtag", "微信分享后的回调 errCode = " + resp.errCode);
		WriteLogToFile.getInstance().writeFile("微信分享后的回调 errCode = " + resp.errCode, "share.txt");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://分享成功
            	// Only share responses change the sharing state here; other types fall through to
            	// the login check.
            	if(RETURN_MSG_TYPE_SHARE == resp.getType()){
            		InstanceUtils.getInstanceUtils().isshareing = false;
            		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "isshare", true);
					EventBus.getDefault().post(new ShareResultEvent(true));
            	} else if(RETURN_MSG_TYPE_LOGIN == resp.getType()){//登陆
            		// The code carried by a login response is stored under the name openId and
            		// passed on unchanged.
            		String openId = ((SendAuth.Resp) resp).code;
            		BaseActivity baseActivity = StaticMethodUtils.getActivityFromStack(SignInActivity.class.getSimpleName());
            		// If SignInActivity is no longer on the stack, the code is dropped without any
            		// message.
            		if (baseActivity != null) {
            			SignInActivity signInActivity = (SignInActivity) baseActivity;
            			signInActivity.getOpenId(openId);
					}
            	}
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
            	if(RETURN_MSG_TYPE_LOGIN == resp.getType()){ //登陆
                	MyToast.makeText(WXEntryActivity.this,"已拒绝授权").show();
                	DialogTools.dimssView();
            	}
                break;
            // For login responses, errCode -2 gets the same handling as a denied authorization,
            // but with a different toast text.
            case -2://登录失败
            	if (RETURN_MSG_TYPE_LOGIN == resp.getType()) { //登陆
            		MyToast.makeText(WXEntryActivity.this,"微信自动登录失败").show();
                	DialogTools.dimssView();
				}
            	break;
        }
        // Runs for every errCode, including ones that no case matches, so a pending dialog is
        // closed and the activity never stays open after a response.
        DialogTools.dimssView();
        finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WriteLogToFile.getInstance().writeFile("WXEntryActivity onDestroy", "share.txt");
	}

	 
}
