// Stand-in for the Baidu map SDK's map status (the point the map looks at); the stand-in map has no camera, so it keeps none.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	MapStatus() {
	}

	public static class Builder {
		public Builder target(LatLng target) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
