// Stand-in for the Baidu map SDK's marker image; the stand-in map draws no markers, so it keeps no pixels.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}

	public void recycle() {
	}
}
