/*
 * Lists schedule days from JSON objects. Each row shows the date, weekday, total and remaining
 * counts, and an area that expands to show bookable times. Tapping a row's header toggles that
 * area; expanding fetches the times from the server using the row's schId and accessSchId and lays
 * them out three per line. Tapping a time writes it into the row's JSON and opens RegMsgShow with
 * that JSON. The fields schdata, flag and timeList are shared by every row, so each bind, click
 * and response overwrites them.
 */
package com.wellebex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.register.RegMsgShow;
import com.wellebex.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.util.GridViewAdapter;
import com.wellebex.util.TypedAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Schedule_Adapter extends TypedAdapter<JSONObject> implements AdapterView.OnItemClickListener {

	/**
	 * These are the rows' JSON objects; binding and the time listener write the flag and time keys
	 * into them.
	 */
	List<JSONObject> scheduledata;
	final Context context;
	GridViewAdapter gridViewAdapter;
	 Activity activity;
	 ViewHolder h;
	 int clickPosition;
	 /**
	  * Holds the times from the latest response, whichever row requested it.
	  */
	 List<JSONObject> timeList =new ArrayList<JSONObject>();
	 JSONObject schdata;

	public Schedule_Adapter(Context context, List<JSONObject> scheduledata) {
		this.context = context;
		this.scheduledata = scheduledata;
	}

	@Override
	public int getCount() {
		return scheduledata.size();
	}

	@Override
	protected int getType(int position) {
		return 0;
	}

	@Override
	protected int getTypeCount() {
		return 1;
	}

	String flag;
	
	@Override
	protected View getTypedView(int position, int type, ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sch_list_item, parent, false);
		ViewHolder h = new ViewHolder();
		h.label1 = (TextView) v.findViewById(R.id.date);
		h.label2 = (TextView) v.findViewById(R.id.week);
		h.label3 = (TextView) v.findViewById(R.id.shcedule_doc);
		h.label4 = (TextView) v.findViewById(R.id.shcedule_remain);
		h.image1 = (ImageView) v.findViewById(R.id.full_sch);
		h.label5 = (TextView) v.findViewById(R.id.shcedule_select);
		h.image2 = (ImageView) v.findViewById(R.id.downup);
		h.linearLayout=(LinearLayout) v.findViewById(R.id.TimeShow);
		h.linearLayoutgetindex=(LinearLayout) v.findViewById(R.id.getindex);
		 v.setTag(h);
		return v;
	}

	@Override
	protected void getTypedViewValue(ViewGroup parent, final View typedView, final int position, int type) {
		final ViewHolder h = (ViewHolder) typedView.getTag();
	     schdata = scheduledata.get(position);
		/*
		 * 给日程ListView赋值
		 */
		String schdate = JsonUtils.getStr(schdata, "schDate");
		// The first five characters of schDate are dropped before display.
		h.label1.setText(schdate.substring(5));

		String week = "";
		String weeknum = JsonUtils.getStr(schdata, "weekType");
		// weekType values 1 to 7 map to Monday through Sunday; any other value leaves the label
		// blank.
		if (weeknum.equals("1")) {
			week = "周一";
		} else if (weeknum.equals("2")) {
			week = "周二";
		} else if (weeknum.equals("3")) {
			week = "周三";
		} else if (weeknum.equals("4")) {
			week = "周四";
		} else if (weeknum.equals("5")) {
			week = "周五";
		} else if (weeknum.equals("6")) {
			week = "周六";
		} else if (weeknum.equals("7")) {
			week = "周日";
		}
		h.label2.setText(week);

		String resNo = JsonUtils.getStr(schdata, "resNo");
		String remain = JsonUtils.getStr(schdata, "remainNo");
		h.label3.setText("总" + resNo);
		h.label4.setText("余" + remain);
		// When remainNo is null, the counts are hidden and the full_sch image is shown instead.
		if (remain != null) {
			h.label3.setVisibility(View.VISIBLE);
			h.label4.setVisibility(View.VISIBLE);
			h.image1.setVisibility(View.GONE);
		} else {
			h.label3.setVisibility(View.GONE);
			h.label4.setVisibility(View.GONE);
			h.image1.setVisibility(View.VISIBLE);
		}
		// A bind shows the row collapsed, as a view may come from another row that was expanded.
		JsonUtils.put(schdata, "flag", 0);
		h.image2.setBackgroundResource(R.drawable.downup);
		h.linearLayout.setVisibility(View.GONE);
	
		h.linearLayoutgetindex.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The row is fetched again by the captured position, because schdata may have been
				// set by another row's bind since.
				schdata=scheduledata.get(position);
				flag=JsonUtils.getStr(schdata, "flag");
				// flag "0" means collapsed. The state is stored in the row's own JSON object, and
				// each bind sets it back to "0" with the view.
				if(flag.equals("0")){
					JsonUtils.put(schdata, "flag", 1);
							h.image2.setBackground(context.getResources().getDrawable(R.drawable.updown));
			
							String schId = JsonUtils.getStr(schdata, "schId");
							String accessSchId = JsonUtils.getStr(schdata, "accessSchId");
							JSONObject parajson = new JSONObject();
							try {
								parajson.put("schId", schId);
								parajson.put("accessSchId", accessSchId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// Request 782 carries schId and accessSchId as parameters; its
							// response goes to the annotated methods below.
							final String url = UrlConfig.getRequestUrl(context, 782, parajson);
							CloudUtils.sendGetRequest(url, true, context, new JsonResultHandler() {
		
								// 访问接口成功时执行该方法
								@InjectHttpOk
								protected void onsuccess(ResponseEntity entity) {
		
									JSONObject response = entity.getResponse();
									JSONArray jarr;
									try {
										// The list is cleared first, so slots from an earlier
										// response are not kept, even by an answer without items.
										timeList.clear();
										jarr = response.getJSONArray("items");
										for(int i=0;i<jarr.length();i++){
											timeList.add(jarr.getJSONObject(i));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// When there are no times, the area stays hidden.
									if(timeList.size()!=0){
										h.linearLayout.setVisibility(View.VISIBLE);
										int size=timeList.size();
										int[]ids={R.id.time1,R.id.time2,R.id.time3};
										List<TextView>tvTimes = new ArrayList<TextView>();
										// The number of lines is size divided by three, rounded
										// up: e.g. 7 times give 2 full lines plus one, so 3 lines
										// and 9 cells.
										int mod = size%3;
										int row = 0;
										if(mod>0){
											row = size/3+1;
										}else{
											row = size/3;
										}
										// Old lines are removed first, so a second expand does not
										// add more lines.
										h.linearLayout.removeAllViews();
										for(int i = 0;i<row;i++){
											LinearLayout  container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_time_shudule, null);
											for(int j=0;j<3;j++){
												TextView tv = (TextView) container.findViewById(ids[j]);
												tvTimes.add(tv);
											}
											h.linearLayout.addView(container);
										}
										for(int i=0;i<size;i++){
											JSONObject j = timeList.get(i);
											TextView tv = tvTimes.get(i);
											tv.setText(j.optString("time", ""));
											// Cells past the last time are left untouched and keep
											// the layout's own visibility.
											tv.setVisibility(View.VISIBLE);
											tv.setOnClickListener(new RegMsgListener(position));
										}
									}
								}
		
								// 访问接口失败时执行该方法
								@InjectHttpErr
								protected void onfail(ResponseEntity entity) {
									JSONObject json = entity.getResponse();
									// A failure shows the msg field of the error response.
									MessageUtils.showMessage(context, JsonUtils.getStr(json, "msg"));
								}
							});
						
					
				}else{
					// Collapsing only hides the area; the loaded times stay in it until the next
					// expand rebuilds them.
					JsonUtils.put(schdata, "flag", 0);
			        h.image2.setBackground(context.getResources().getDrawable(R.drawable.downup));
					h.linearLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	/**
	 * Opens the registration screen for a schedule row with the tapped time.
	 */
	class RegMsgListener implements View.OnClickListener{
		int tmpPosition;
		
		public RegMsgListener(int tmpPosition){
			this.tmpPosition = tmpPosition;
		}

		@Override
		public void onClick(View v) {
			
			TextView tv = (TextView) v;
			
			// The time is written into the row's own JSON object, so that object keeps the last
			// tapped time.
			JSONObject  tmpSchdata = scheduledata.get(tmpPosition);

			try {
				tmpSchdata.put("time", tv.getText().toString().trim());
				Log.d("time", tv.getText().toString().trim());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			// RegMsgShow receives the whole row, time included, as a JSON string under the data
			// extra.
			intent.putExtra("data", tmpSchdata.toString());

			intent.setClass(v.getContext(), RegMsgShow.class);
			v.getContext().startActivity(intent);
		}
		
	}
}
