package com.android.pc.utilsplus;

import android.content.Context;

import java.io.File;

/**
 * The app's folders for downloaded files.
 */
public class FileUtils {

	/**
	 * Makes the app's folder dir (in its private data, as Context.getDir does) and returns it;
	 * mode is the Context file mode the folder is made with.
	 */
	public static File setRootFilePath(Context context, String dir, int mode) {
		return context.getDir(dir, mode);
	}
}
