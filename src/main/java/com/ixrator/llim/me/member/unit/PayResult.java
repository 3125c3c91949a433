/*
 * Wraps the map returned by the Alipay payment call and pulls out its resultStatus and result
 * entries.
 */
package com.ixrator.llim.me.member.unit;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果：resultStatus（9000 为支付成功）和 result。
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves both fields null, so callers must check for null before comparing the
		// status with "9000".
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
