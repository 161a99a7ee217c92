// Stand-in for the Baidu map SDK's map status change (a zoom level or a point to look at).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	MapStatusUpdate() {
	}
}
