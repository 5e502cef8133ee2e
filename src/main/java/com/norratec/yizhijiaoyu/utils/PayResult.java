/*
 * Keeps only the resultStatus entry of a raw payment result map; when the map or that entry is
 * null, the status stays an empty string, never null.
 */
package com.norratec.yizhijiaoyu.utils;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus：9000 成功，6001 用户取消…
 */
public class PayResult {

	private String resultStatus = "";

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null && rawResult.get("resultStatus") != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
