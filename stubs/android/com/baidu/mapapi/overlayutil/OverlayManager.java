// Stand-in for the Baidu map SDK's route overlays: a route's line put on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.core.RouteLine;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private RouteLine route;

	OverlayManager(BaiduMap map) {
		this.map = map;
	}

	public void setData(RouteLine route) {
		this.route = route;
	}

	public void addToMap() {
		if (route != null) {
			map.addOverlay(new PolylineOptions().points(route.getPoints()));
		}
	}

	/** The stand-in map has no camera to move. */
	public void zoomToSpan() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
