// Stand-in for the Baidu map SDK's map: it keeps the overlays (markers, route lines) and my location it is given; it renders nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean myLocationEnabled;
	private MyLocationData locationData;

	BaiduMap() {
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	/** The stand-in has no camera: where the map looks is not kept. */
	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	/** Nothing is tapped on the stand-in's map. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	/** My location as the map shows it; null while the layer is off or no location was given. */
	public MyLocationData getLocationData() {
		return myLocationEnabled ? locationData : null;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	/** The markers and route lines on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}
}
