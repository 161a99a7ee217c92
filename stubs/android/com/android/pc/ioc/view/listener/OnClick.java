package com.android.pc.ioc.view.listener;

/**
 * Stands in for the injection framework's click listener type: in an InjectBinder it binds a
 * View.OnClickListener calling method(View).
 */
public interface OnClick {
}
