/*
 * Builds an Alipay order string from a PayBean, signs it with the bean's RSA key and runs
 * PayTask.pay on a new thread. The raw result string comes back as a Handler message and is parsed
 * into a PayResult. Its resultStatus decides which callback is called on the listener stored by
 * the latest startPay call. Static helpers check whether the Alipay or WeChat app is installed.
 */
package com.dallano.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

public class PayUtils {

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Lazily created and unsynchronized singleton; all callers share one listener field, so a
	 * second startPay replaces the listener of the first.
	 */
	static PayUtils payUtils;

	PayResultListener payCallBackListener;

	public static PayUtils getInstance() {
		if (payUtils == null) {
			payUtils = new PayUtils();
		}
		return payUtils;
	}

	public void startPay(final Activity activity,PayBean payBean,PayResultListener payCallBackListener) {
		this.payCallBackListener = payCallBackListener;
		String orderInfo=getOrderInfo(payBean);
		
		// The signature covers exactly the orderInfo string; sign and sign_type are appended
		// afterwards and are not part of what was signed.
		String sign = sign(orderInfo,payBean);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
			payCallBackListener.payFailCallBack(exception);
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, false);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result is delivered on the thread whose Looper the handler was bound to, not
				// on the pay thread.
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	  * create the order info. 创建订单信息
	  *
	  */
	public String getOrderInfo(PayBean payBean) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + payBean.getPartner() + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + payBean.getSeller_id() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + payBean.getOrderid() + "\"";
	
		// 商品名称
		orderInfo += "&subject=" + "\"" + payBean.getGoods() + "\"";
	
		// 商品详情
		orderInfo += "&body=" + "\"" + payBean.getDescrip() + "\"";
	
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + payBean.getMoney() + "\"";
	
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + payBean.getNotify_url() + "\"";
	
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
	
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
	
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
	
		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";
	
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"" + payBean.getNotify_url() + "\"";
		// Each value is wrapped in double quotes and joined with &; notify_url is reused as
		// return_url.
		return orderInfo;
	}
	
	
	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content,PayBean payBean) {
		return SignUtils.sign(content, payBean.getRsaSignKey());
	}
	
	 static class MyHandler extends Handler {
		 /**
		  * If the referenced PayUtils has been collected, the message is dropped and no callback
		  * fires.
		  */
		 WeakReference<PayUtils> mActivity;

		 MyHandler(PayUtils activity) {
			 mActivity = new WeakReference<>(activity);
		 }

		 @Override
		 public void handleMessage(Message msg) {
			 PayUtils activity = mActivity.get();
			 if (activity != null) {
		    	switch (msg.what) {
		        case SDK_PAY_FLAG: {
					// The raw string from PayTask.pay is parsed into a PayResult, which supplies
					// the status compared below.
					PayResult payResult = new PayResult((String) msg.obj);
		            /**
		             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
		             */
		            String resultInfo = payResult.getResultStatus();

					 // 判断resultStatus 为9000则代表支付成功
		            if (TextUtils.equals(resultInfo, "9000")) {
		            	// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
		            	activity.payCallBackListener.paySuccessCallBack();

					} else if(TextUtils.equals(resultInfo, "8000")){
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						activity.payCallBackListener.payWaitCallBack();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						activity.payCallBackListener.payFailCallBack(new Exception("resultStatus = "+resultInfo));
		             }
		             break;
		         }

		         default:
		            break;
		         }
			 }
		  }
	 }
	 
	 public static String getSignType() {
			return "sign_type=\"RSA\"";
		}
	 
	 /**
	  * The field initializer runs during construction, so the Handler binds to the Looper of the
	  * thread that first calls getInstance, and that thread must have one.
	  */
	 private  MyHandler handler = new MyHandler(this);

	/**
	 * 检测设备是否安装支付宝
	 */
	public static boolean checkPay(Context context){
		PackageManager pm = context.getPackageManager();
		boolean bPayFlag = false;
		// Scans every installed package and stops at the first whose name matches the Alipay
		// package.
		List<PackageInfo> pakageInfoList = pm.getInstalledPackages(0);
		for (int i = 0; i < pakageInfoList.size(); i++) {
			PackageInfo pinfo = pakageInfoList.get(i);
			if ("com.eg.android.AlipayGphone".equals(pinfo.packageName)) {
				bPayFlag = true;
				break;
			}
		}
		return bPayFlag;
	}

	/**
	 * Same scan as checkPay, but for the WeChat package name.
	 */
	public static boolean checkWxPay(Context context){
		PackageManager pm = context.getPackageManager();
		boolean bPayFlag = false;
		List<PackageInfo> pakageInfoList = pm.getInstalledPackages(0);
		for (int i = 0; i < pakageInfoList.size(); i++) {
			PackageInfo pinfo = pakageInfoList.get(i);
			if ("com.tencent.mm".equals(pinfo.packageName)) {
				bPayFlag = true;
				break;
			}
		}
		return bPayFlag;
	}

}
