/*
 * Forwards a click to onClickEffective unless ToolUtils reports it within 500 ms of its previous
 * check; that timestamp is shared by every caller.
 */
package com.wellebex.medclientuikit.listener;

import android.view.View;

import com.wellebex.medclientuikit.utils.ToolUtils;

/**
 * @description ：有效点击监听，忽略快速双击中的第二次点击
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		if (!ToolUtils.isFastDoubleClick()) {
			onClickEffective(v);
		}
	}
}
