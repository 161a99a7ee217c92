/*
 * Turns horizontal swipes into page changes on a ViewFlipper by comparing the up position with the
 * remembered down position.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * @description ：分页布局，一次显示一个子页面，左右滑动切换到下一页或上一页
 */
public class SwitchLayout extends ViewFlipper {
	private float mDownX;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - mDownX;
			// The threshold is a fifth of the width in integer pixels, e.g. 100 px on a 500 px
			// view; the first and last pages do not wrap around.
			if (dx < -getWidth() / 5 && getDisplayedChild() < getChildCount() - 1) {
				showNext();
			} else if (dx > getWidth() / 5 && getDisplayedChild() > 0) {
				showPrevious();
			}
		}
		// Returning true for every event keeps the up event coming after down.
		return true;
	}
}
