// Stand-in for the Baidu map SDK's map view, a renderer: it draws a plain background; its map keeps the markers, route lines and my location.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(0xFFE9E5DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
