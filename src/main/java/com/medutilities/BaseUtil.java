/*
 * Measures a view's natural pixel size outside any layout pass.
 */
package com.medutilities;

import android.view.View;

/**
 * @description ：界面工具
 */
public class BaseUtil {

	/**
	 * 不限宽高测量view，返回{宽, 高}（像素）
	 */
	public static int[] measure(View v) {
		// With UNSPECIFIED the size 0 is ignored.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return new int[] { v.getMeasuredWidth(), v.getMeasuredHeight() };
	}
}
