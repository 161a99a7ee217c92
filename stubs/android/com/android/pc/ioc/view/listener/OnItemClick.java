package com.android.pc.ioc.view.listener;

/**
 * Stands in for the injection framework's item click listener type: in an InjectBinder it binds an
 * AdapterView.OnItemClickListener calling method(AdapterView, View, int, long).
 */
public interface OnItemClick {
}
