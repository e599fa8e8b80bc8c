/*
 * Runs the wallet recharge screen: the user picks one of four fixed amounts and a payment channel,
 * and submit asks the server for an order. The server's reply then starts either the PayUtils or
 * the WeiXinPayUtils payment flow. Which channels are shown comes from intent extras, or from a
 * server check when either extra is absent. Payment results arrive through the PayResultListener
 * callbacks and network replies through the NetDateCallBack ones. A PayBus event or a success
 * callback closes the screen, either handing the amount back to a WalletActivity already on the
 * stack or opening one.
 */
package com.dallano.findyou.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.PayBus;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.PayActivity;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.pay.PayBean;
import com.dallano.pay.PayResultListener;
import com.dallano.pay.PayUtils;
import com.dallano.pay.WeiXinBean;
import com.dallano.pay.WeiXinPayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeActivity extends BaseActivity implements
		View.OnClickListener, NetDateCallBack, PayResultListener {

	RelativeLayout relativeZfb, relativewx;
	List<View> views = new ArrayList<>();
	/**
	 * 0 means the zfb checkbox is selected and any other value the wx one; pay() turns 0 into
	 * order type 1 and anything else into 2.
	 */
	int whitchPay;
	WeiXinBean weiXinBean;
	Button btnSubmit;
	/**
	 * Set by the amount tiles, then replaced by the amount taken from the server's order reply.
	 */
	int moneyNum;
	/**
	 * Used to move payment failure results into UI updates.
	 */
	private final MyHandler handler = new MyHandler(this);

	private CheckBox checkBoxzfb;
	private CheckBox checkBoxwx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("xiangxiang", "onCreate PayActivity");
		LayoutInflater inflater = LayoutInflater.from(this);
		addContentView(inflater.inflate(R.layout.recharge_layout, null));
		// -1 marks an absent extra; checkPayState acts only on 0 and 1, so -1 leaves that
		// channel's row as laid out.
		int aliPay = getIntent().getIntExtra("aliPay", -1);
		int wxPay = getIntent().getIntExtra("wxPay", -1);
		// initView must run first because checkPayState uses the rows and checkboxes it looks up.
		// Its default checkPay(1) can then be overridden here.
		initView();
		checkPayState(aliPay, wxPay);
		if(aliPay==-1||wxPay==-1) {
			// The reply is handled in callBackSuccess under CHECKPAYSTATE_ACTION, which calls
			// checkPayState again with the server's values.
			String rand = RsaUtils.getInstance().createRandom();
			String rsaSecret = RsaUtils.getInstance().createRsaSecret(getApplicationContext(), rand);
			RequestMethod.getInstance().checkPayState(this,rsaSecret,rand);
		}
	}

	private void initView() {
		hideTabBar();
		setTopLeftViewListener();
		setTopMiddleTitle(getString(R.string.money_to_wallet_title));
		TextView tv_one = (TextView) findViewById(R.id.tv_one);
		TextView tv_two = (TextView) findViewById(R.id.tv_two);
		TextView tv_three = (TextView) findViewById(R.id.tv_three);
		TextView tv_four = (TextView) findViewById(R.id.tv_four);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		views.add(tv_one);
		views.add(tv_two);
		views.add(tv_three);
		views.add(tv_four);
		// Preselects the first tile (10). views must already be filled because checkMoney indexes
		// into it.
		checkMoney(0);
		relativeZfb = (RelativeLayout) findViewById(R.id.zfb_pay);
		relativewx = (RelativeLayout) findViewById(R.id.wx_pay);
		relativeZfb.setOnClickListener(this);
		relativewx.setOnClickListener(this);
		checkBoxzfb = (CheckBox) findViewById(R.id.check_zfb);
		checkBoxwx = (CheckBox) findViewById(R.id.check_wx);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		TextView recharge_tishi_tv=(TextView)findViewById(R.id.recharge_tishi_tv);
		Spanned sss = Html.fromHtml(recharge_tishi_tv.getText()
				.toString());
	SpannableString ss1 = new SpannableString(sss);
	// Characters 4 to 8 of the parsed hint (end 9 is exclusive) become a clickable, red link.
	// setSpan throws IndexOutOfBoundsException if the text is shorter than 9 characters.
	ss1.setSpan(new ClickableSpan() {

		@Override
		public void onClick(View widget) {
			goOtherPersonPhoto("101", 5);
			
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// Removes the underline that ClickableSpan draws by default.
			ds.setUnderlineText(false);
		}
		
		
	}, 4, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 4, 9,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	// 设置背景颜色
	ss1.setSpan(new BackgroundColorSpan(0x00000000), 4, 9,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	recharge_tishi_tv.setText(ss1);
	// Without LinkMovementMethod the ClickableSpan receives no taps.
	recharge_tishi_tv.setMovementMethod(LinkMovementMethod.getInstance());
	
		try {
			// EventBus throws if the same subscriber is registered twice, so registration is
			// guarded.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// WeChat is the default channel; checkPayState, called after initView, may switch it.
		checkPay(1);
		WeiXinPayUtils.getInstance().registerApp(this, GetEncryptionKey.getCustomKey(7));
		

	}


	/**
	 * 0 hides a channel's row and moves the selection to the other channel. Example: aliPay=0,
	 * wxPay=1 hides zfb, sets whitchPay to 1 and shows wx.
	 */
	public void checkPayState(int aliPay, int wxPay){
		if(aliPay==0) {
			relativeZfb.setVisibility(View.GONE);
			checkPay(1);
		}else if(aliPay==1) {
			relativeZfb.setVisibility(View.VISIBLE);
		}
		if(wxPay==0) {
			relativewx.setVisibility(View.GONE);
			checkPay(0);
		}else if(wxPay==1){
			relativewx.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Keeps whitchPay and the two checkboxes in step, so exactly one box is checked.
	 */
	private void checkPay(int i) {
		whitchPay = i;
		if (i == 0) {
			checkBoxzfb.setChecked(true);
			checkBoxwx.setChecked(false);
		} else {
			checkBoxzfb.setChecked(false);
			checkBoxwx.setChecked(true);

		}
	}

	/**
	 * Closes the screen when a PayBus event is posted, with the same return logic as
	 * paySuccessCallBack.
	 */
	@Subscribe
	public void onEvent(PayBus paybus) {
		try {
			MyLog.d("xiangxiang", "RechargeActivity finish()");
			boolean flag = true;
			// stack is inherited from BaseActivity; any WalletActivity in it means the result can
			// be returned instead of opening a new wallet page.
			Iterator it = (Iterator) stack.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof WalletActivity) {
					flag = false;
					break;
				}
			}
			//若不是从WalletActivity启动的，则打开钱包页
			if (flag) {
				BaseActivity.goWalletActivity(this);
			} else {
				// The launching intent is reused as result data, carrying the amount under "num"
				// with result code 110.
				Intent data = getIntent();
				data.putExtra("num", moneyNum);
				setResult(110, data);
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps tile index to amount (0→10, 1→50, 2→100, 3→300) and marks only that tile selected.
	 * Example: tv_three calls checkMoney(2), so moneyNum becomes 100 and only the third view is
	 * selected. Any other id keeps the old amount and deselects every tile.
	 */
	private void checkMoney(int id) {
		if (id == 0) {
			moneyNum = 10;
		} else if (id == 1) {
			moneyNum = 50;
		} else if (id == 2) {
			moneyNum = 100;
		} else if (id == 3) {
			moneyNum = 300;
		}
		for (int i = 0; i < views.size(); i++) {
			if (i == id)
				views.get(i).setSelected(true);
			else
				views.get(i).setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_one:
			checkMoney(0);
			break;
		case R.id.tv_two:
			checkMoney(1);
			break;
		case R.id.tv_three:
			checkMoney(2);
			break;
		case R.id.tv_four:
			checkMoney(3);
			break;
		case R.id.zfb_pay:
			// Choosing a channel re-enables submit in case an earlier submit left it disabled.
			btnSubmit.setClickable(true);
			checkPay(0);
			break;
		case R.id.wx_pay:
			btnSubmit.setClickable(true);
			checkPay(1);
			break;
		case R.id.btn_submit:
			// Disabled so a second tap cannot request another order. Each network or payment
			// callback, and onResume, turns it back on.
			btnSubmit.setClickable(false);
			pay();
			break;
		default:
			break;
		}

	}

	private void pay() {
		if (whitchPay == 0) {
			getOrder(1);
		} else
			getOrder(2);
	}


	private void getOrder(int payType) {
		// onClick has already disabled submit, so it is re-enabled before returning offline.
		if (!Utils.isNetworkAvailable(this)) {
			MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
			btnSubmit.setClickable(true);
			return;
		}
		DialogTools.showViewText(this, "正在提交...");
		// The reply comes back through callBackSuccess, callBackMiddle or callBackFailed. Each of
		// them dismisses the progress dialog shown just above.
		RequestMethod.getInstance().getOrder(RechargeActivity.this,payType,2,moneyNum);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a payment app resumes this activity, which re-enables submit.
		if (btnSubmit != null) {
			btnSubmit.setClickable(true);
		}
		Utils.hideSoftInputDelayed(btnSubmit);
		MyLog.d("xiangxiang", "onResume RechargeActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregister
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Static and holding only a weak reference, so pending messages do not keep a destroyed
	 * activity alive. Messages after collection are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<RechargeActivity> mActivity;

		MyHandler(RechargeActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				RechargeActivity theActivity = mActivity.get();
				if (theActivity == null) {
					return;
				}
				// Runs for every message; only what values 1 and 2 also show a toast.
				theActivity.btnSubmit.setClickable(true);
				DialogTools.dimssView();
				switch (msg.what) {
				case 1:
					MyToast.makeText(theActivity,
							theActivity.getString(R.string.pay_cancle)).show();
					break;
				case 2:

					MyToast.makeText(theActivity,
							theActivity.getString(R.string.pay_error)).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void payFailCallBack(Exception ex) {
		ex.printStackTrace();
		try {
			// "6001" 表示用户取消支付
			if (ex.getMessage().contains("6001")) {
				// An uptime of 0 is already past, so the message is delivered on the next turn of
				// the handler's looper.
				handler.sendEmptyMessageAtTime(1, 0);
			} else {
				handler.sendEmptyMessageAtTime(2, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessageAtTime(2, 0);
		}
	}

	@Override
	public void payWaitCallBack() {
		btnSubmit.setClickable(true);
		DialogTools.dimssView();
		MyToast.makeText(getApplicationContext(),
				getString(R.string.pay_wait)).show();
	}

	@Override
	public void paySuccessCallBack() {
		btnSubmit.setClickable(true);
		MyToast.makeText(getApplicationContext(),
				getString(R.string.pay_success)).show();
		try {

			boolean flag = true;
			Iterator it = (Iterator) stack.iterator();
			while (it.hasNext()) {
				Object obj = it.next();

				if (obj instanceof WalletActivity) {
					flag = false;
					break;
				}
			}

			//若不是从WalletActivity启动的，则打开钱包页
			if (flag) {
				BaseActivity.goWalletActivity(this);
			} else {
				Intent data = getIntent();
				data.putExtra("num", moneyNum);
				setResult(110, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyLog.d("xiangxiang", "RechargeActivity finish()2");
		finish();

	}

	@Override
	public void payStartCallBack() {
		btnSubmit.setClickable(true);
		MyLog.d("xiangxiang", "payStartCallBack");
		DialogTools.dimssView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the channel choice survives recreation; moneyNum is not saved.
		outState.putInt("whitchPay", whitchPay);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		whitchPay = savedInstanceState.getInt("whitchPay");
	}

	@Override
	public void callBackFailed(String action, Exception ex,
							   Map<String, String> params, boolean load, Object... obj) {
		super.callBackFailed(action, ex, params, load,obj);
		DialogTools.dimssView();
		btnSubmit.setClickable(true);

	}

	@Override
	public void callBackMiddle(String action, JSONObject jsonObj,
							   int oldReqErrcode, Map<String, String> params, boolean load, Object... obj) {
		super.callBackMiddle(action, jsonObj, oldReqErrcode, params, load,obj);
		DialogTools.dimssView();
		btnSubmit.setClickable(true);
	}

	@Override
	public void callBackSuccess(String action, JSONObject jsonObj,
								Map<String, String> params, boolean load, BaseBean baseBean, Object... obj) {
		super.callBackSuccess(action, jsonObj, params, load, baseBean,obj);
		try {
			if (Uris.PAY_ACTION.equals(action)) {
				if (baseBean.getErrcode() == 0) {
					// rtype "1" takes the PayBean and PayUtils path. Any other rtype is treated as
					// WeChat.
					if ("1".equals(params.get("rtype"))) {
						DialogTools.dimssView();
						PayBean payBean = JSON.parseObject(jsonObj.toJSONString(),
								PayBean.class);
						String nitify_url = PayActivity
								.base64Decode(payBean.getNotify_url());
						payBean.setNotify_url(nitify_url);
						payBean.setPartner(GetEncryptionKey.getCustomKey(2));
						payBean.setSeller_id(GetEncryptionKey.getCustomKey(3));
						payBean.setRsaSignKey(GetEncryptionKey.getCustomKey(4));
						PayUtils.getInstance().startPay(RechargeActivity.this,
								payBean, RechargeActivity.this);
						// The amount is taken from the server's reply. A non-integer value throws
						// NumberFormatException, which the catch below handles by re-enabling
						// submit.
						moneyNum = Integer.parseInt(payBean.getMoney());
					} else {
						weiXinBean = JSON.parseObject(jsonObj.toJSONString(),
								WeiXinBean.class);
						String nitify_url = PayActivity
								.base64Decode(weiXinBean.getNotify_url());
						weiXinBean.setNotify_url(nitify_url);
						weiXinBean.setAppid(GetEncryptionKey.getCustomKey(7));
						weiXinBean.setPartnerid(GetEncryptionKey.getCustomKey(8));
						weiXinBean.setKey(User.getInstance().getWxPayKey());
						WeiXinPayUtils.getInstance().startPay(RechargeActivity.this, weiXinBean, RechargeActivity.this);
						// For WeChat the amount comes from the "beans" request parameter instead
						// of the reply.
						moneyNum = Integer.parseInt(params.get("beans"));
					}
				} else if (baseBean.getErrcode() == 5) {
					DialogTools.dimssView();
					MyToast.makeText(getApplicationContext(), "充值像豆的金额不在许可范围内").show();
					btnSubmit.setClickable(true);
				} else if (baseBean.getErrcode() == 7) {
					// Errcode 7 leaves the recharge screen entirely rather than staying on it.
					goMyPhotoManagerOrAuthorActivity();
					finish();
				} else {
					DialogTools.dimssView();
					MyToast.makeText(getApplicationContext(), "获取订单失败").show();
					btnSubmit.setClickable(true);
				}
			}else if(Uris.CHECKPAYSTATE_ACTION.equals(action)) {
				if (baseBean.getErrcode() == 0) {
					// getIntValue yields 0 for a missing key, so an absent flag hides that
					// channel.
					int aliPay = jsonObj.getIntValue("alipay");
					int wxPay = jsonObj.getIntValue("weixinpay");
					checkPayState(aliPay,wxPay);
				}
			}
		} catch (Exception e) {
			// Any parsing or payment-start failure restores submit and closes the progress dialog.
			e.printStackTrace();
			btnSubmit.setClickable(true);
			DialogTools.dimssView();
		}

	}


}
