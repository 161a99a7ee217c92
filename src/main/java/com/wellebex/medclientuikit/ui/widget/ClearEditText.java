/*
 * Manages a clear icon in the right compound drawable slot: focus and text changes decide its
 * visibility, a tap on that slot empties the field, and hideClearButton turns the feature off for
 * good.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * @description ：带清除按钮的输入框：有焦点且有内容时右边显示清除按钮，点击清空内容
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable mClearDrawable;
	private boolean mClearEnabled = true;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Sized as a square of the text size, e.g. 42 px text gives a 42x42 icon.
		mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 隐藏清除按钮（只读的输入框）
	 */
	public void hideClearButton() {
		mClearEnabled = false;
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, and an x past width minus total right padding means the
		// tap landed on it; clearing fires onTextChanged, which hides the icon again.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The hasFocus check keeps text set in code on an unfocused field from showing the icon.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are, and a false mClearEnabled
		// overrides visible.
		setCompoundDrawables(drawables[0], drawables[1], visible && mClearEnabled ? mClearDrawable : null, drawables[3]);
	}
}
