/*
 * Receives WeChat Pay results. The intent from onCreate or onNewIntent goes to the IWXAPI, which
 * calls onResp, and only pay-type responses are acted on. A cancel or any other error shows a
 * toast and resets WeiXinPayUtils. Success posts a PayBus event: on a recharge or agreement screen
 * it posts only the event; elsewhere it first marks the user VIP for one year and stores the start
 * and end dates. The activity finishes after any pay response.
 */
package com.dallano.findyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.PayBus;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.UserAgreeMent;
import com.dallano.findyou.ui.wallet.RechargeActivity;
import com.dallano.pay.WeiXinPayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


			MyLog.d("debugtag","WXPayEntryActivity onCreate");
    	try{
			// The app id comes from GetEncryptionKey; if creation throws, api stays null.
			api = WXAPIFactory.createWXAPI(this, GetEncryptionKey.getCustomKey(7));
			api.handleIntent(getIntent(), this);
	}catch (Exception e){
		e.printStackTrace();
	}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		// Unlike onCreate, there is no guard here, so this relies on onCreate having created api.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types are ignored and do not finish the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){

			switch (resp.errCode) {
				case -2:
					MyToast.makeText(getApplicationContext(), getString(R.string.pay_cancle)).show();
					WeiXinPayUtils.getInstance().setNUll();
					break;
				case 0:
					try {
						MyToast.makeText(getApplicationContext(), getString(R.string.pay_success)).show();
						BaseActivity activity = MyApplication.getMyApplication().getBaseActivity();
						// On these two screens only the event is posted; the VIP flag and dates
						// are left unchanged.
						if(activity instanceof RechargeActivity || activity instanceof UserAgreeMent){
							EventBus.getDefault().post(new PayBus());
						}else{
							User.getInstance().setVip("1");
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
							String start = sDateFormat.format(new Date());
							Calendar calendar = Calendar.getInstance();
							// The end date is the start plus one calendar year, formatted with the
							// same yyyy年MM月dd日 pattern as the start.
							calendar.add(Calendar.YEAR,1);
							Date date = calendar.getTime();
							String end = sDateFormat.format(date);
							PreferencesUtils.addConfigInfo(this,User.VIPSTART,start);
							PreferencesUtils.addConfigInfo(this,User.VIPEND,end);
							EventBus.getDefault().post(new PayBus());
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					// Success calls onDestory on WeiXinPayUtils, whereas cancel and error call
					// setNUll.
					WeiXinPayUtils.getInstance().onDestory();
					break;
				default:
					MyToast.makeText(getApplicationContext(), getString(R.string.pay_error)).show();
					WeiXinPayUtils.getInstance().setNUll();
					break;
			}
			MyLog.d("debugtag","WXPayEntryActivity finish ");
			finish();
		}

	}
}
