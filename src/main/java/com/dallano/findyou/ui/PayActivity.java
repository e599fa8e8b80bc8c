/*
 * Runs a purchase screen with two payment options, zfb and wx. On creation it asks
 * RequestMethod.checkPayState which options are enabled, and callBackSuccess hides or checks the
 * option rows to match. The pay button requests an order through RequestMethod.getOrder. The order
 * reply is completed with locally held keys and handed to PayUtils or WeiXinPayUtils, which report
 * start, wait, success or failure through the PayResultListener methods. The button's clickable
 * flag keeps a second order from starting: pay clears it and the callback paths set it again, with
 * failures passing through MyHandler first.
 */
package com.dallano.findyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.PayBus;
import com.dallano.findyou.cipher.Base64;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.pay.PayBean;
import com.dallano.pay.PayResultListener;
import com.dallano.pay.PayUtils;
import com.dallano.pay.WeiXinBean;
import com.dallano.pay.WeiXinPayUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayActivity extends BaseActivity implements View.OnClickListener, NetDateCallBack, PayResultListener {

	private CheckBox checkBoxzfb, checkBoxwx;
	private RelativeLayout relativeZfb, relativewx;
	private Button button;
	/**
	 * Holds the argument of the latest pay call; the only call shown passes 0.
	 */
	int countNew;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("xiangxiang","onCreate PayActivity");
		View contentView = LayoutInflater.from(this).inflate(R.layout.pay_order, null);
		addContentView(contentView);
		initView();
	}

	private void initView() {
		setTopLeftViewListener();
		setTopMiddleTitle(getString(R.string.pay_order_title));

		relativeZfb = (RelativeLayout) findViewById(R.id.zfb_rv);
		relativewx = (RelativeLayout) findViewById(R.id.wx_rv);
		relativeZfb.setOnClickListener(this);
		relativewx.setOnClickListener(this);

		checkBoxzfb = (CheckBox) findViewById(R.id.check_zfb);
		checkBoxwx = (CheckBox) findViewById(R.id.check_wx);
		button = (Button) findViewById(R.id.payorder_vip_btn);
		button.setOnClickListener(this);
		try {
			// The isRegistered check keeps EventBus from throwing on a second registration of the
			// same instance.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// A fresh random key is wrapped by RsaUtils and sent with it to checkPayState. The reply
		// arrives in callBackSuccess under CHECKPAYSTATE_ACTION and decides which option rows stay
		// visible.
		String key = RsaUtils.getInstance().createRandom();
		String rsa =  RsaUtils.getInstance().createRsaSecret(getApplicationContext(), key);
		RequestMethod.getInstance().checkPayState(this, rsa, key);
		// Registers the wx wrapper with custom key 7, the same value later set as the wx order's
		// appid, before any order can be placed.
		WeiXinPayUtils.getInstance().registerApp(this, GetEncryptionKey.getCustomKey(7));
	}
	/**
	 * Any posted PayBus event closes the screen. Registration in initView and unregistration in
	 * onDestroy bound the time in which this can fire.
	 */
	@Subscribe
	public void onEvent(PayBus event) {
		try {
			MyLog.d("xiangxiang", "PayActivity finish()");
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the two check boxes mutually exclusive by row id; any other id leaves both unchanged.
	 */
	private void autoCheck(int checkId) {
		switch (checkId) {
			case R.id.zfb_rv:
				checkBoxzfb.setChecked(true);
				checkBoxwx.setChecked(false);
				break;
			case R.id.wx_rv:
				checkBoxzfb.setChecked(false);
				checkBoxwx.setChecked(true);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.zfb_rv:
				button.setClickable(true);
				autoCheck(R.id.zfb_rv);
				break;
			case R.id.wx_rv:
				button.setClickable(true);
				autoCheck(R.id.wx_rv);
				break;
			case R.id.payorder_vip_btn:
				// Clearing clickable stops a second order while one is pending; the result and
				// error paths below set it back.
				button.setClickable(false);
				pay(0);
				break;
		}
	}

	/**
	 * The wx box wins when checked and orders type 2; only zfb gives type 1. With neither checked,
	 * a prompt is shown and the button is freed again.
	 */
	private void pay(int countNew) {

		this.countNew = countNew;
		if (checkBoxwx.isChecked() || checkBoxzfb.isChecked()) {

			if (checkBoxwx.isChecked()) {
				getOrder(2);
			} else {
				getOrder(1);
			}
		} else {
			DialogTools.dimssView();
			button.setClickable(true);
			MyToast.makeText(getApplicationContext(), "请选择一种支付方式").show();
		}
	}

	private void getOrder(int paytype) {

		if (Utils.isNetworkAvailable(this)) {
			DialogTools.showViewText(this, "正在提交...");
			// The reply comes back to callBackSuccess under PAY_ACTION, or to callBackFailed or
			// callBackMiddle, which dismiss the progress dialog shown here.
			RequestMethod.getInstance().getOrder(this, paytype, 1, 0);
		} else {
			MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
			button.setClickable(true);
		}
	}


	/**
	 * Re-enabling on resume keeps the button usable after coming back from another screen, even if
	 * no pay callback arrived.
	 */
	protected void onResume() {
		super.onResume();
		if(button != null) {
			button.setClickable(true);
		}
		Utils.hideSoftInputDelayed(button);
		MyLog.d("xiangxiang","onResume PayActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		WeiXinPayUtils.getInstance().onDestory();
	}

	@Override
	public void payFailCallBack(Exception e) {
		e.printStackTrace();
		try {
			if (e.getMessage().contains("6001")) {
				handler.sendEmptyMessageAtTime(1, 0);
			} else {
				handler.sendEmptyMessageAtTime(2, 0);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			handler.sendEmptyMessageAtTime(2, 0);
		}
	}
	@Override
	public void payWaitCallBack() {
		button.setClickable(true);
		DialogTools.dimssView();
		MyToast.makeText(getApplicationContext(), getString(R.string.pay_wait)).show();
	}

	@Override
	public void paySuccessCallBack() {
		button.setClickable(true);
		MyToast.makeText(getApplicationContext(), getString(R.string.pay_success)).show();
		try{
			User.getInstance().setVip("1");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			Date curDate = new Date();
			String start = formatter.format(curDate);

			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.YEAR, 1);
			Date yearDate = calendar.getTime();
			String end = formatter.format(yearDate);

			PreferencesUtils.addConfigInfo(this, User.VIPSTART, start);
			PreferencesUtils.addConfigInfo(this, User.VIPEND, end);
		}catch (Exception e){
			e.printStackTrace();
		}
		MyLog.d("xiangxiang","PayActivity finish()2");
		finish();
	}

	@Override
	public void payStartCallBack() {
		button.setClickable(true);
		MyLog.d("xiangxiang","payStartCallBack");
		DialogTools.dimssView();
	}

	@Override
	public void callBackFailed(String action, Exception e, Map<String, String> map, boolean fromResponseCode, Object... params) {
		// Failure replies only dismiss the dialog and free the button; the base class handles the
		// rest.
		super.callBackFailed(action, e, map, fromResponseCode,params);
		DialogTools.dimssView();
		button.setClickable(true);
	}

	@Override
	public void callBackMiddle(String action, JSONObject object, int progress, Map<String, String> map, boolean fromResponseCode, Object... params) {
		// Intermediate replies are treated like failures here: the dialog is dismissed and the
		// button freed.
		super.callBackMiddle(action, object, progress, map, fromResponseCode, params);
		DialogTools.dimssView();
		button.setClickable(true);
	}

	/**
	 * Keeps the last wx order built in callBackSuccess.
	 */
	WeiXinBean weiXinBean;
	@Override
	public void callBackSuccess(String action, JSONObject object, Map<String, String> map, boolean fromResponseCode, BaseBean bean, Object... params) {
		super.callBackSuccess(action, object, map, fromResponseCode, bean, params);
		try {
			// Errcode 0 means an order was issued; a map rtype of "1" takes the zfb path and
			// anything else the wx path. Errcode 4 marks the user as VIP and closes without
			// paying. Other codes only show an order-failed toast.
			if (Uris.PAY_ACTION.equals(action)) {
				if (bean.getErrcode() == 0) {
					if("1".equals(map.get("rtype"))) {
						DialogTools.dimssView();
						PayBean payBean = JSON.parseObject(object.toJSONString(), PayBean.class);
						// The notify_url arrives Base64 encoded unless it is already a network
						// path. Partner, seller id and signing key come from local custom keys,
						// not from the reply.
						String notify_url = base64Decode(payBean.getNotify_url());
						payBean.setNotify_url(notify_url);
						String partner = GetEncryptionKey.getCustomKey(2);
						payBean.setPartner(partner);
						String sellid = GetEncryptionKey.getCustomKey(3);
						payBean.setSeller_id(sellid);
						String rsasignkey = GetEncryptionKey.getCustomKey(4);
						payBean.setRsaSignKey(rsasignkey);

						PayUtils.getInstance().startPay(this, payBean, this);
					}else{
						// For wx, appid and partner id come from local custom keys and the signing
						// key from the User instance.
						weiXinBean = JSON.parseObject(object.toJSONString(), WeiXinBean.class);
						String notify_url = base64Decode(weiXinBean.getNotify_url());
						weiXinBean.setNotify_url(notify_url);
						String appid = GetEncryptionKey.getCustomKey(7);
						weiXinBean.setAppid(appid);
						String partnerid = GetEncryptionKey.getCustomKey(8);
						weiXinBean.setPartnerid(partnerid);
						weiXinBean.setKey(User.getInstance().getWxPayKey());
						WeiXinPayUtils.getInstance().startPay(this, weiXinBean, this);
					}

				} else if(bean.getErrcode() == 4) {
					User.getInstance().setVip("1");
					String details = bean.getErrinfo();
					if(!TextUtils.isEmpty(details)) {
						// Errinfo is read as start|end. The bar is escaped because split takes a
						// regex. Input that doesn't split into exactly two parts stores no dates,
						// while VIP is still set.
						String[] times = details.split("\\|");
						if(times.length == 2) {
							PreferencesUtils.addConfigInfo(this, User.VIPSTART, times[0]);
							PreferencesUtils.addConfigInfo(this, User.VIPEND, times[1]);
						}
					}
					finish();
				} else{
					MyToast.makeText(getApplicationContext(), "获取订单失败").show();
				}
			}else if(Uris.CHECKPAYSTATE_ACTION.equals(action)) {
				if (bean.getErrcode() == 0) {
					int alipay = object.getInteger("alipay");
					int weixinpay = object.getInteger("weixinpay");
					// A flag of 0 hides that option and checks the other. If both flags are 0,
					// both rows are hidden and the second block leaves zfb checked.
					if(alipay == 0){
						relativeZfb.setVisibility(View.GONE);
						checkBoxwx.setChecked(true);
						checkBoxzfb.setChecked(false);
					}else{
						relativeZfb.setVisibility(View.VISIBLE);
					}

					if(weixinpay == 0){
						relativewx.setVisibility(View.GONE);
						checkBoxzfb.setChecked(true);
						checkBoxwx.setChecked(false);
					}else{
						relativewx.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while handling a reply, such as bad JSON or an absent flag being
			// unboxed, frees the button.
			e.printStackTrace();
			button.setClickable(true);
		}

	}
	/**
	 * Returns the input untouched when it is null or empty, is a network path per
	 * ImageUtils.isNetPath, decodes to nothing or throws. Otherwise it returns the decoded bytes
	 * as a string in the platform default charset.
	 */
	public static String base64Decode(String content){//pay_url  not image_url
		String result = content;
		try{
			if(!TextUtils.isEmpty(content)){
				if(ImageUtils.isNetPath(content) == true){
					return  content;
				}else{
					byte[] bytes = Base64.decode(content);
					if(bytes != null && bytes.length > 0){
						result = new String(bytes, 0, bytes.length);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen, and the default handling still runs afterwards.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created along with the activity, so it uses the looper of the thread that builds it.
	 */
	private final MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity weakly so pending messages don't keep a finished screen alive; a cleared
	 * reference drops the message.
	 */
	static class MyHandler extends Handler {
		WeakReference<PayActivity> mActivity;

		MyHandler(PayActivity activity) {
			mActivity = new WeakReference<PayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try{
				PayActivity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				// Every message frees the button and dismisses the dialog; only what 1 and 2 also
				// show a toast.
				activity.button.setClickable(true);
				DialogTools.dimssView();
				switch (msg.what) {
					case 1:
						MyToast.makeText(activity, activity.getString(R.string.pay_cancle)).show();
						break;
					case 2:
						MyToast.makeText(activity, activity.getString(R.string.pay_error)).show();
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

}
