package com.wellebex.medclientengine.handler;

/**
 * Receives a text result (e.g. the path of a downloaded file) through sendSuccessMessage /
 * sendFailureMessage, which reach onSuccess / onFailure.
 */
public class TextResultHandler {

	public void sendSuccessMessage(int statusCode, String text) {
		onSuccess(statusCode, text);
	}

	public void sendFailureMessage(int statusCode, String text) {
		onFailure(statusCode, text);
	}

	/** Nothing by default; subclasses override it. */
	protected void onSuccess(int statusCode, String text) {
	}

	/** Nothing by default; subclasses override it. */
	protected void onFailure(int statusCode, String text) {
	}
}
