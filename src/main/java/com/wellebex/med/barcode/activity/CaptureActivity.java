/*
 * Reads a barcode from a photo rather than a live preview. onCreate starts the camera app, and
 * onActivityResult takes the bitmap it returns and passes it to decode. decode runs ZXing over the
 * pixels, and a recognised text goes back to the caller under "result". Either way the activity
 * then finishes.
 */
package com.wellebex.med.barcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.android.pc.utilsplus.MessageUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条形码：用系统相机拍照，识别照片中的条形码，识别结果以"result"返回
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipping the launch when state is restored keeps a recreated activity from opening the
		// camera a second time.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
			// Without an output URI, ACTION_IMAGE_CAPTURE returns only a small bitmap under the
			// "data" extra.
			String result = decode((Bitmap) data.getParcelableExtra("data"));
			if (result != null) {
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(RESULT_OK, intent);
			} else {
				MessageUtils.showMessage(this, "未能识别条形码，请重新扫描");
			}
		}
		// Reached on every path, so a cancelled or unrecognised scan ends with the default
		// canceled result.
		finish();
	}

	/**
	 * 识别图片中的条形码，识别不出时为null
	 */
	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Stride equals width, giving one ARGB int per pixel in row order; a 160x120 bitmap fills
		// 19200 entries.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
