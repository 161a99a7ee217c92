/*
 * Bitmap helpers: a circular crop drawn with a Porter-Duff mask, file decoding, and network
 * loading through the Universal-Image-Loader singleton with corners sized by PixValue.
 */
package com.medutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * @description ：图片工具
 */
public class ImageUtils {

	/**
	 * 从图片中间截出最大的圆形（圆外透明），用作头像
	 */
	public static Bitmap getCircledBitmap(Bitmap bitmap) {
		// The diameter is the shorter side, e.g. a 300×200 image gives a 200×200 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was drawn, so the circle must be drawn
		// first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Negative offsets center the source: a 300-wide image is drawn at x = -50, so its middle
		// 200 pixels show.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/**
	 * 从图片文件解出Bitmap；文件不存在或不是图片时返回null
	 */
	public static Bitmap decodeBitmapFromImageFile(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * 用Universal-Image-Loader把网络图片显示到imageView，圆角半径为cornerDip（dip）；
	 * 只缓存在内存中。加载器还没初始化时先按默认配置初始化
	 */
	public static void loadImage(Context context, String url, int cornerDip, ImageView imageView) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialized once, from the application context, so the singleton does not keep the
		// Activity passed in.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer((int) PixValue.dip.valueOf(cornerDip)))
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.build();
		// Loads without blocking; RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888.
		imageLoader.displayImage(url, imageView, options);
	}
}
