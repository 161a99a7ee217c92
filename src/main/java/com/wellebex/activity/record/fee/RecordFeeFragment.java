/*
 * Shows a list of fee records and a calendar button. A click on the calendar opens a
 * `DatePickerDialog` that calls back into this fragment. `clickDate` stores the tapped day as a
 * `yyyy-MM-dd` string in `searchTime` and closes the dialog. `FeeAdapter` reads `list` and draws
 * it as two kinds of rows. A row whose id matches a `groupkey` entry gets the date layout and
 * cannot be clicked; every other row gets the record layout.
 */
package com.wellebex.activity.record.fee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.dialog.DatePickerDialog;
import com.wellebex.medclientengine.object.FeeListData;
import com.wellebex.util.ViewHolder;
import com.wellebex.wzgryy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 缴费记录列表的界面
 */

@InjectLayer(R.layout.activity_record_fee_list)
public class RecordFeeFragment extends HsBaseFragment implements DatePickerDialog.OnCellClickListener{

	@InjectAll
	Views vs;

	private FeeAdapter adapter;
	private List<FeeListData> list = null;
	private List<FeeListData> groupkey = new ArrayList<FeeListData>();
	private List<FeeListData> itemsList = new ArrayList<FeeListData>();
	private FeeListData feeListData = null;
	private FeeListData feeListItemData =null;

	//日历
	private DatePickerDialog datePickerDialog;
	/**
	 * Only `clickDate` uses this format, so `searchTime` is always a `yyyy-MM-dd` string or null.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private String searchTime = null;
		
	class Views {
		//上拉刷新的
		public LinearLayout record_fee_list_layout;
		public ListView record_fee_list;
		public RelativeLayout record_fee_list_nodata;
	
		//标题栏的
		@InjectBinder(method = "click", listeners = OnClick.class)
		public ImageView record_fee_calendar;//日历选择
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// `initData` runs before the base class builds and returns the fragment's view.
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void initData() {
	}
	
	
	/**
	 * Each calendar click builds a new dialog and keeps it in `datePickerDialog`, because
	 * `clickDate` needs that instance to dismiss it.
	 */
	private void click(View v){		
		if(v == vs.record_fee_calendar){
			//日历点击的触发函数
			datePickerDialog = new DatePickerDialog(getActivity(),RecordFeeFragment.this);
			datePickerDialog.show();
		}
	}
	
	
    //日历的回调函数
	@Override
	public void clickDate(Date selectedStartDate, Date selectedEndDate,
			Date downDate) {
		// Only the tapped day (`downDate`) is kept; the start and end dates of the selection are
		// ignored here.
		searchTime = format.format(downDate);
		datePickerDialog.dismiss();
	}
	

	private class FeeAdapter extends BaseAdapter{
		//两种类型，0为日期，1为item
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public FeeListData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public int getItemViewType(int position) {
			// A row is a date header (type 0) when its `getId()` equals the id of any `groupkey`
			// entry; with an empty `groupkey` every row is type 1.
			if(!groupkey.isEmpty()){
				for (FeeListData groupData : groupkey) {
					if(getItem(position).getId().equals(groupData.getId())){
						return 0;
					}
				}
				return 1;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public boolean isEnabled(int position) {

			FeeListData feeListDataID = getItem(position);//当前点击的这个item

			// `contains` compares by `equals`, so a row that is one of the `groupkey` objects is
			// disabled, and `ListView` delivers no clicks for it.
			if(groupkey.contains(feeListDataID)){//group中有包含当前点击的这个item

				return false;
			}

			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//获得需要使用的 layout 类别
			int type = getItemViewType(position);

			ViewHolder viewHolder = null;

			// Because `getViewTypeCount` is 2, `ListView` only recycles a view of the same type,
			// so the holder fields set for that layout are the ones found on reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (type == 0) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.activity_record_list_item_date, null);
					viewHolder.image1 = (ImageView) convertView
							.findViewById(R.id.record_list_item_date_image);
					viewHolder.label2 = (TextView) convertView
							.findViewById(R.id.record_list_item_date_text);
				}else if(type == 1){
					convertView = LayoutInflater.from(activity).inflate(R.layout.activity_record_list_item, null);
					viewHolder.label1 = (TextView) convertView
							.findViewById(R.id.record_list_item_title);
					viewHolder.label2 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_two);
					viewHolder.label3 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_two_text);
					viewHolder.label4 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_three);
					viewHolder.label5 = (TextView) convertView
							.findViewById(R.id.record_list_item_title_three_text);
				}
				// The holder keeps a reference to its own row view and is stored as the row's tag
				// for later reuse.
				viewHolder.view = convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			getItem(position);
			return convertView;
		}

	}

}
