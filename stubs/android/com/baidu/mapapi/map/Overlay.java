// Stand-in for the Baidu map SDK's overlay: something drawn over the map (a marker or a line).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
