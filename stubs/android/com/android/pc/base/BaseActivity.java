package com.android.pc.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.util.Handler_Inject;

/**
 * Stands in for the injection framework's activity base: before subclass code runs, it lays out
 * the @InjectPLayer and @InjectLayer layouts and injects the annotated fields.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InjectPLayer pLayer = getClass().getAnnotation(InjectPLayer.class);
		InjectLayer layer = getClass().getAnnotation(InjectLayer.class);
		if ((pLayer != null && pLayer.isTitle()) || (layer != null && layer.isTitle())) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (pLayer != null) {
			setContentView(pLayer.value());
		}
		if (layer != null) {
			int parent = layer.parent() != -1 ? layer.parent() : pLayer != null ? pLayer.content() : -1;
			if (parent == -1) {
				setContentView(layer.value());
			} else {
				getLayoutInflater().inflate(layer.value(), (ViewGroup) findViewById(parent), true);
			}
		}
		Handler_Inject.injectOrther(this, getWindow().getDecorView());
	}
}
