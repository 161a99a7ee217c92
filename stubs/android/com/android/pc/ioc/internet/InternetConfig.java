package com.android.pc.ioc.internet;

import com.loopj.android.http.RequestParams;

/**
 * Stands in for the injection framework's request options: the method (0 POST, 1 GET) and
 * form parameters, files included, sent as the POST body.
 */
public class InternetConfig {
	private int request_type;
	private RequestParams params;

	public int getRequest_type() {
		return request_type;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}
}
