/*
 * Shows a grid of shortcuts whose labels come from a string array resource and whose icons come
 * from a fixed two-entry array. The first cell opens the health knowledge screen and the second
 * opens settings.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.activity.healthpedia.KnowledgeMainActivity;
import com.wellebex.activity.setting.SettingActivity;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.util.ViewHolder;
import com.wellebex.wzgryy.R;

import java.util.Arrays;
import java.util.List;

public class MoreFragment extends HsBaseFragment {

	private GridView page_more_grid;
	private List<?> data;
	private MoreAdapter adapter;
	/**
	 * Indexed by grid position, so entry i is the icon for label i; the label resource therefore
	 * must have no more than two entries.
	 */
	private int[] images = new int[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_module_more, container, false);
		page_more_grid = (GridView) view.findViewById(R.id.page_more_grid);
		data = Arrays.asList(getResources().getStringArray(R.array.page_more_module));
		images[0] = R.drawable.page_more_module_health_fitness;
		images[1] = R.drawable.setting;
		adapter = new MoreAdapter();
		page_more_grid.setAdapter(adapter);
		
		page_more_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only positions 0 and 1 open a screen; a tap on any other position does nothing.
				if(position == 0)
				mParent.openActivity(mParent.makeStyle(KnowledgeMainActivity.class, 4, "健康百科", "back", "返回", null, null), null);
				if(position == 1)
				mParent.openActivity(mParent.makeStyle(SettingActivity.class, 4, "设置", "back", "返回", null, null), null);
			
			}
		});
		return view;
	}

	private class MoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The cell count follows the label resource, not the images array.
			return data.size();
		}

		@Override
		public String getItem(int position) {
			return (String) data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a ViewHolder stored as the view's tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_page_more_item, null);

				holder.label1 = (TextView) convertView.findViewById(R.id.more_page_item_text);
				holder.image1 = (ImageView) convertView.findViewById(R.id.more_page_item_image);

				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both icon and label are set on every call, because a recycled row still shows the
			// content of its previous position.
			holder.image1.setBackgroundResource(images[position]);
			holder.label1.setText(getItem(position) + "");
			return convertView;
		}

	}
}
