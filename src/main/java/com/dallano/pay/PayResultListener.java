/*
 * Callbacks through which PayUtils reports the Alipay result to the caller of startPay.
 */
package com.dallano.pay;

public interface PayResultListener {
	void paySuccessCallBack();
	void payFailCallBack(Exception exception);
	void payStartCallBack();
	void payWaitCallBack();
}
