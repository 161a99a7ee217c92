package com.android.pc.ioc.util;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.util.Handler_Inject;

/**
 * Stands in for the injection framework's fragment helper: inflates a fragment's @InjectLayer
 * layout and fills its injected fields from it.
 */
public class ContextUtils {
	/** The fragment's view, or null when its class has no @InjectLayer. */
	public static View injectFragmentView(Fragment fragment, LayoutInflater inflater) {
		InjectLayer layer = fragment.getClass().getAnnotation(InjectLayer.class);
		if (layer == null) {
			return null;
		}
		// Inflated against a parent, not attached, so that the layout's own size params are kept.
		View view = inflater.inflate(layer.value(), new FrameLayout(inflater.getContext()), false);
		Handler_Inject.injectOrther(fragment, view);
		return view;
	}
}
