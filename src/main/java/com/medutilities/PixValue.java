/*
 * Converts values in a unit to pixels with TypedValue.applyDimension against the system display
 * metrics.
 */
package com.medutilities;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * @description ：尺寸换算，按系统屏幕参数把各单位的值换成像素
 */
public enum PixValue {
	/**
	 * With density 2.0, dip.valueOf(8) gives 16 pixels.
	 */
	dip(TypedValue.COMPLEX_UNIT_DIP);

	/**
	 * 系统屏幕参数
	 */
	public static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

	private final int unit;

	private PixValue(int unit) {
		this.unit = unit;
	}

	/**
	 * 换算成像素
	 */
	public float valueOf(float value) {
		return TypedValue.applyDimension(unit, value, metrics);
	}
}
