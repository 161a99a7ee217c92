package com.android.pc.ioc.internet;

import org.json.JSONObject;

/**
 * Stands in for the injection framework's request result: the HTTP status and body of an answer,
 * or, for a request that got no answer, {"msg": reason, "kind": "REQUEST_ERROR"}.
 */
public class ResponseEntity {
	private final int status;
	private final String content;
	private final JSONObject response;

	/** An HTTP answer. */
	public ResponseEntity(int status, String content) {
		this.status = status;
		this.content = content == null ? "" : content;
		JSONObject json;
		try {
			json = new JSONObject(this.content);
		} catch (Exception e) {
			json = new JSONObject();
		}
		this.response = json;
	}

	/** No answer at all (refused, timed out): status 0. */
	public static ResponseEntity requestError(String reason) {
		JSONObject json = new JSONObject();
		try {
			json.put("msg", reason);
			json.put("kind", "REQUEST_ERROR");
		} catch (Exception e) {
			// both values are plain strings
		}
		return new ResponseEntity(0, json.toString());
	}

	public int getStatus() {
		return status;
	}

	public boolean isSuccessResult() {
		return status >= 200 && status < 300;
	}

	public JSONObject getResponse() {
		return response;
	}

	public JSONObject getContent() {
		return response;
	}

	public String getContentAsString() {
		return content;
	}

	/** The body's "msg", "" when it has none. */
	public String getMessage() {
		return response.optString("msg", "");
	}

	@Override
	public String toString() {
		return "ResponseEntity{status=" + status + ", content=" + content + "}";
	}
}
