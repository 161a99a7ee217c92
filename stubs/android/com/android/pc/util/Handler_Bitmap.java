package com.android.pc.util;

import android.content.Context;

/**
 * Stands in for the injection framework's bitmap helper: finds a drawable resource by its name.
 */
public class Handler_Bitmap {
	/** The id of the app's drawable named name, 0 when there is none. */
	public static int getDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
