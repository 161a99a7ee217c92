/*
 * Extracts the text between "resultStatus={" and the next "}", e.g. "resultStatus={abc};memo={}"
 * gives "abc"; null or unmatched input leaves resultStatus null.
 */
package com.wellebex.activity.register;

/**
 * The payment SDK's answer "resultStatus={...};memo={...};result={...}": its status.
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		String key = "resultStatus={";
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		int end = start < 0 ? -1 : rawResult.indexOf('}', start);
		if (end > 0) {
			resultStatus = rawResult.substring(start + key.length(), end);
		}
	}
}
