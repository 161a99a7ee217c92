// Stand-in for the Baidu location SDK's options: only the scan span changes what the stand-in client does.
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;

	public void setOpenGps(boolean open) {
	}

	/** The stand-in reports fixes as given, in whatever coordinates they were given. */
	public void setCoorType(String type) {
	}

	/** A fix every span milliseconds (1000 or more); less: one fix after start. */
	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
