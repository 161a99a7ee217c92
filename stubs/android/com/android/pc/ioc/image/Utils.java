package com.android.pc.ioc.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stands in for the injection framework's image helper: decodes image bytes.
 */
public class Utils {
	/** The decoded image, or null for no bytes or bytes that are not an image. */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
