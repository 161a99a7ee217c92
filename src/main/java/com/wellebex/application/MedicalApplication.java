/*
 * Stores itself in a static field when the process starts, sets up the image loader, and saves
 * app-level values as text in the "app_data" preferences.
 */
package com.wellebex.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @description ：应用类，保存应用级的数据（如是否首次运行first_run）
 */
public class MedicalApplication extends Application {

	public static MedicalApplication application;

	private static final String PREF_NAME = "app_data";

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// Uses the default ImageLoader configuration; ImageLoader has to be initialised before
		// anything loads images through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 取出setData保存的数据。数据一律按文字保存，所以任何type都取回其文字
	 * （如setData("first_run", false)后取回"false"）；没有保存过时返回""
	 *
	 * @param type 数据的类型（2：文字）
	 */
	public String getData(String key, int type) {
		return getPreference().getString(key, "");
	}

	/**
	 * 按文字保存数据
	 */
	public void setData(String key, Object value) {
		// String.valueOf turns null into "null", so setData(key, null) stores the text "null", not
		// an empty value.
		getPreference().edit().putString(key, String.valueOf(value)).commit();
	}

	private SharedPreferences getPreference() {
		return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
