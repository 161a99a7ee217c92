/*
 * A ToggleButton that listens to its own changes and forwards them to an optional delegate, with
 * mSetting marking changes made in code so they reach no one.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * @description ：开关按钮：用户点击切换时通知delegate，setToggleValue设值时不通知
 */
public class SwitchView extends ToggleButton implements CompoundButton.OnCheckedChangeListener {
	private SwitchViewDelegate mDelegate;
	private boolean mSetting = false;

	public interface SwitchViewDelegate {
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnCheckedChangeListener(this);
	}

	public void setToggleText(String on, String off) {
		setTextOn(on);
		setTextOff(off);
	}

	/**
	 * 1为开，其他为关
	 */
	public void setToggleValue(int value) {
		// setChecked calls the listener before returning, so the flag is up exactly while that
		// call runs; e.g. setToggleValue(2) turns the switch off without notifying.
		mSetting = true;
		setChecked(value == 1);
		mSetting = false;
	}

	public void setDelegate(SwitchViewDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!mSetting && mDelegate != null) {
			mDelegate.onCheckedChanged(buttonView, isChecked);
		}
	}
}
