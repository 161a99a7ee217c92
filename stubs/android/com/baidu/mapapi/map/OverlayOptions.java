// Stand-in for the Baidu map SDK's overlay options: what makes an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
