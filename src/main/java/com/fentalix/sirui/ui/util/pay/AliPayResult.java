/*
 * Splits the raw Alipay answer at ';' and keeps the text inside the braces of resultStatus and
 * memo; other fields are ignored, and an empty answer leaves both null.
 */
package com.fentalix.sirui.ui.util.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，由 "resultStatus={..};memo={..};result={..}" 解析而来。
 * resultStatus 9000 为支付成功，8000 为结果确认中，其余为失败。
 */
public class AliPayResult {
	private String resultStatus;
	private String memo;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus")) {
				resultStatus = getValue(param, "resultStatus");
			} else if (param.startsWith("memo")) {
				memo = getValue(param, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The value runs from after "key={" to the last '}' of that part, so "memo={ok}" gives
		// "ok".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
