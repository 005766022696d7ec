// Stand-in for the Alipay payment SDK: no payment service can be reached, so every payment
// answers that it was cancelled and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Answers status 6001 (cancelled by the user): the order stays unpaid.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
