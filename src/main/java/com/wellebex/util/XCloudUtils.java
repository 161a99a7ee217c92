/*
 * Downloads a URL into a file with an asynchronous HTTP client and reports through the given
 * TextResultHandler: the file's absolute path on success, or the status code and the error's text
 * on failure.
 */
package com.wellebex.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.wellebex.medclientengine.handler.TextResultHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * @description ：下载文件的请求
 */
public class XCloudUtils {

	/**
	 * 把url的图片下载到缓存目录的文件中，成功时把文件路径交给handler.onSuccess
	 */
	public static void downloadImage(Context context, String url, final TextResultHandler handler) {
		new AsyncHttpClient().get(context, url, new FileAsyncHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				handler.sendSuccessMessage(statusCode, file.getAbsolutePath());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// String.valueOf turns a null throwable into the text "null".
				handler.sendFailureMessage(statusCode, String.valueOf(throwable));
			}
		});
	}
}
