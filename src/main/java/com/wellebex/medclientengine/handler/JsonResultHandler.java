package com.wellebex.medclientengine.handler;

import org.json.JSONObject;

/**
 * Receives a request's result. CloudUtils calls the subclass's methods marked @InjectHttpOk /
 * @InjectHttpErr; a caller passes a JSON result on with sendSuccessMessage / sendFailureMessage,
 * which reach onSuccess / onFailure.
 */
public class JsonResultHandler {

	public JsonResultHandler() {
	}

	public void sendSuccessMessage(int statusCode, JSONObject json) {
		onSuccess(statusCode, json);
	}

	public void sendFailureMessage(int statusCode, JSONObject json) {
		onFailure(statusCode, json);
	}

	/** Nothing by default; subclasses override it. */
	protected void onSuccess(int statusCode, JSONObject json) {
	}

	/** Nothing by default; subclasses override it. */
	protected void onFailure(int statusCode, JSONObject json) {
	}
}
