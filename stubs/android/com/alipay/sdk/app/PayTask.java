// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no registry serves. Billing
// stands in plainly: no Alipay is here, so every payment is answered unpaid, cancelled by the user
// (resultStatus "6001"), unless a test has set the next answer with setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String nextResultStatus;

	/**
	 * The activity is ignored; the real PayTask shows Alipay's pay screen.
	 */
	public PayTask(Activity activity) {
	}

	/** Only for tests: the resultStatus of the next payment ("9000" = paid); later ones answer "6001" again. */
	public static synchronized void setNextResultForTest(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	private static synchronized String takeResultStatus() {
		String status = nextResultStatus != null ? nextResultStatus : "6001";
		nextResultStatus = null;
		return status;
	}

	/** Answers at once with the keys resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		String status = takeResultStatus();
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "");
		result.put("memo", "6001".equals(status) ? "用户取消" : "");
		return result;
	}
}
