// Billing stand-in for the Alipay SDK's PayTask: it answers unpaid (user cancelled) unless a test's own call sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay answers "resultStatus={status};memo={...};result={...}" as the SDK does. Nothing is paid:
 * the status is 6001 (cancelled) unless a test has called {@link #setResultStatus(String)}.
 */
public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status the next payments answer ("9000" = paid). */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo) {
		String status = resultStatus;
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "操作已经取消。") + "};result={" + result + "}";
	}

	public String getVersion() {
		return "stand-in";
	}
}
