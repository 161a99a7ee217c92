/*
 * Backs the left-hand section list with DepartmentData, showing each name and painting the
 * selected row white and the others light gray. Position 0 starts selected; setSelectedPosition
 * only stores the new index, which shows when rows are next drawn through getView.
 */
package com.wellebex.activity.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.wzgryy.R;

import java.util.List;

/**
 * Adapter for the section list on the left; the selected section is highlighted.
 */
public class MyAdapter extends BaseAdapter {
	Context context;
	List<DepartmentData> list;
	int selectedPosition = 0;

	public MyAdapter(Context context, List<DepartmentData> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sublist_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview1)).setText(list.get(position).getName());
		// The color is set on every call, not only when a row is inflated, because a recycled row
		// still carries the color of the row it last showed.
		convertView.findViewById(R.id.item_linear).setBackgroundColor(context.getResources().getColor(
				position == selectedPosition ? android.R.color.white : R.color.light_gray));
		return convertView;
	}
}
