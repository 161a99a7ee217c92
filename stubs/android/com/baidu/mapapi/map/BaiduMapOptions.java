// Stand-in for the Baidu map SDK's view options: the stand-in map has no controls, so they change nothing.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	public BaiduMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions mapStatus(MapStatus status) {
		return this;
	}
}
