/*
 * A list adapter over a List that lets subclasses build a row view per type and fill it in a
 * separate step: getView asks getType for the position, builds a view through getTypedView only
 * when no recycled view is given, and always calls getTypedViewValue to bind that position's data.
 */
package com.wellebex.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description ：按类型生成列表项的适配器：getTypedView生成某类型的view，getTypedViewValue填入数据
 */
public abstract class TypedAdapter<T> extends BaseAdapter {
	protected List<T> mData;

	public TypedAdapter() {
		this(new ArrayList<T>());
	}

	public TypedAdapter(List<T> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getType(position);
	}

	@Override
	public int getViewTypeCount() {
		return getTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getType(position);
		// A recycled view is reused as it is; the list hands back one of the same type because
		// getItemViewType reports getType.
		if (convertView == null) {
			convertView = getTypedView(position, type, parent);
		}
		getTypedViewValue(parent, convertView, position, type);
		return convertView;
	}

	protected abstract int getType(int position);

	protected abstract int getTypeCount();

	protected abstract View getTypedView(int position, int type, ViewGroup parent);

	protected abstract void getTypedViewValue(ViewGroup parent, View typedView, int position, int type);
}
