/*
 * Records per screen and per mask image whether a guide mask was shown, as booleans in the private
 * "mask_config" preferences file; a key never set reads as false.
 */
package com.wellebex.med.annotation.inject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description ：引导蒙版是否已显示过，按页面类名和蒙版图片记录
 */
public class SharedPreferencesConfig {

	private static final String PREF_NAME = "mask_config";

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 页面cls的蒙版图片res是否已显示过
	 */
	public static boolean getShowMaskYetOrNot(Context context, String cls, int res) {
		// The key is class name, underscore, resource id; e.g. cls "HomeActivity" and res 5 give
		// "HomeActivity_5", the same key the setter writes.
		return getPreference(context).getBoolean(cls + "_" + res, false);
	}

	/**
	 * 记下页面cls的蒙版图片res已显示过
	 */
	public static void setShowMaskYetOrNot(Context context, String cls, int res) {
		getPreference(context).edit().putBoolean(cls + "_" + res, true).commit();
	}
}
