/*
 * Stateless helpers for simple checks and conversions, plus makeHeaderStyle, which builds a
 * page-style JSON object with makeButton and adds a key only when its input has text.
 */
package com.medutilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description ：通用工具
 */
public class CommonUtils {

	/**
	 * 字符串是否为空（null或""）
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为有效的手机号码：1开头的11位数字
	 */
	public static boolean isValidPhoneNumber(String strPhone) {
		// matches needs the whole string: "12345678901" passes, while "+8612345678901" and the
		// 10-digit "1234567890" fail.
		return strPhone != null && strPhone.matches("^1\\d{10}$");
	}

	/**
	 * 按UTF-8读出流中的全部文字，读完关闭流；读取失败返回null
	 */
	public static String getStringFromStream(InputStream is) {
		String result = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// All bytes are collected and decoded once, so a multi-byte character split across two
			// reads is not broken.
			result = new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closed here even after a read error, so callers must not close or reuse the
				// stream.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 把毫秒时间转为显示用的文字，如 2015-03-08 14:05
	 */
	public static String getStringFromTime(long time) {
		// A new formatter each call, as SimpleDateFormat is not thread-safe; the default time zone
		// applies, so 0 gives "1970-01-01 08:00" on a UTC+8 device.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date(time));
	}

	/**
	 * 外部存储是否可写
	 */
	public static boolean isExternalStorageAvailable() {
		// Only MEDIA_MOUNTED counts; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 取Uri对应的文件路径：file的Uri直接取路径，content的Uri从媒体库查出；查不到返回null
	 */
	public static String getFilePathFromURI(Context context, Uri uri) {
		// file Uris give their path with no query.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String filePath = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first row's DATA column is read; the cursor is closed before returning.
				filePath = cursor.getString(0);
			}
			cursor.close();
		}
		return filePath;
	}

	/**
	 * 生成页面样式，写入out：
	 * {"type":type,"config":{"header":{"title":..,"titleBtn":{"icon"},"leftBtn":{"icon","text"},"rightBtn":{"icon","text"}}}}
	 * 标题按UTF-8做URL编码（HsBaseActivity.setStyle解码后显示）；按钮只在有图标或文字时生成，
	 * header只在有标题或按钮时生成（没有header的页面不显示标题栏）。
	 */
	public static void makeHeaderStyle(int type, String title, String titleBtnIcon, String leftIcon, String leftText,
			String rightIcon, String rightText, JSONObject out) throws JSONException {
		out.put("type", type);

		JSONObject header = new JSONObject();
		if (!isEmptyString(title)) {
			try {
				// A title "A B" is stored as "A+B", since URLEncoder writes spaces as '+'.
				header.put("title", URLEncoder.encode(title, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Rethrown as JSONException so the method has a single checked exception.
				throw new JSONException(e.getMessage());
			}
		}
		if (!isEmptyString(titleBtnIcon)) {
			JSONObject titleBtn = new JSONObject();
			titleBtn.put("icon", titleBtnIcon);
			header.put("titleBtn", titleBtn);
		}
		JSONObject leftBtn = makeButton(leftIcon, leftText);
		if (leftBtn != null) {
			header.put("leftBtn", leftBtn);
		}
		JSONObject rightBtn = makeButton(rightIcon, rightText);
		if (rightBtn != null) {
			header.put("rightBtn", rightBtn);
		}

		JSONObject config = new JSONObject();
		// header is added only when it got a key; config is always added, possibly empty.
		if (header.length() > 0) {
			config.put("header", header);
		}
		out.put("config", config);
	}

	private static JSONObject makeButton(String icon, String text) throws JSONException {
		// Null tells the caller to leave the button key out; otherwise only the non-empty fields
		// are set.
		if (isEmptyString(icon) && isEmptyString(text)) {
			return null;
		}
		JSONObject btn = new JSONObject();
		if (!isEmptyString(icon)) {
			btn.put("icon", icon);
		}
		if (!isEmptyString(text)) {
			btn.put("text", text);
		}
		return btn;
	}
}
