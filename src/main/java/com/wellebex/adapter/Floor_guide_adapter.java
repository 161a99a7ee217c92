/*
 * Lists floors as rows that pair a floor number from listN with an address from listF at the same
 * index. Rows are recycled: the holder created together with a new view is stored as its tag and
 * is reused when that view comes back as convertView.
 */
package com.wellebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.wzgryy.R;

import java.util.List;

public class Floor_guide_adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> listF;
	private List<String> listN;

	public Floor_guide_adapter(Context context, List<String> listF, List<String> listN) {
		this.listF = listF;
		this.listN = listN;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from listN alone, so listF must hold at least as many entries, or
		// getView throws IndexOutOfBoundsException.
		return this.listN.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.listN.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHoler viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHoler();
			convertView = mInflater.inflate(R.layout.floor_guide_adapter, null);
			viewHolder.floorNum = (TextView) convertView.findViewById(R.id.floor_num);
			viewHolder.floorAddress = (TextView) convertView.findViewById(R.id.floor_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHoler) convertView.getTag();
		}
		viewHolder.floorNum.setText(this.listN.get(position));
		viewHolder.floorAddress.setText(this.listF.get(position));
		return convertView;
	}

	static class ViewHoler {
		TextView floorNum, floorAddress;

	}

}
