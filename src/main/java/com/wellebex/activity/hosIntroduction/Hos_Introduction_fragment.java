/*
 * Shows the hospital's introduction text and, on a toggle, a grid of its departments. onCreateView
 * injects the layout, looks up the widgets and requests hospital info (769) at once. The select
 * icon switches between the description panel and the grid; every switch to the grid requests the
 * department list (770) again and replaces the adapter. Tapping a grid cell reads that department
 * from data2 and opens Dep_Instroduction with its name, id, resume and phone.
 */
package com.wellebex.activity.hosIntroduction;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.util.Handler_Inject;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.adapter.GridAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.hos_instroduction)
public class Hos_Introduction_fragment extends HsBaseFragment {
	LinearLayout jsHos;
	GridView grid;
	GridAdapter mGridadapter;
	/**
	 * Set only by requestRegister's success handler, together with the adapter built from the same
	 * list, so grid positions index it directly.
	 */
	List<DepartmentData> data2;
	JSONObject json;
	Button back;
	ImageView select;
	TextView hos_ins_txt;
	/**
	 * True while the grid is showing. It starts false, as the layout shows the description first,
	 * so the first tap shows the grid.
	 */
	boolean isselect = false;
	/**
	 * Holds the last successful hospital response.
	 */
	JSONObject hospitalJsonData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The injected view is stored in decorView and the widget fields are looked up from it
		// before any request or listener is set up.
		this.inflater = inflater;
		View view = ContextUtils.injectFragmentView(this, inflater);
		decorView = view;
		Handler_Inject.injectOrther(this, view);
		jsHos = (LinearLayout) findViewById(R.id.jieshaoHos);
		grid = (GridView) findViewById(R.id.cate_grid);
		back = (Button) findViewById(R.id.header_left_button);
		hos_ins_txt = (TextView) findViewById(R.id.hos_ins_txt);
		// 请求医院信息
		requestHospital();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		select = (ImageView) findViewById(R.id.select);
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isselect true means the grid is showing; tapping flips the visibility of the
				// panel and the grid and swaps the icon to match.
				if (isselect) {
					isselect = false;
					jsHos.setVisibility(View.VISIBLE);
					grid.setVisibility(View.GONE);
					select.setBackgroundDrawable(getResources().getDrawable(R.drawable.yiyuanjieshao));
				} else {
					select.setBackgroundDrawable(getResources().getDrawable(R.drawable.keshijieshao));
					isselect = true;
					jsHos.setVisibility(View.GONE);
					grid.setVisibility(View.VISIBLE);
					// 获取科室列表
					requestRegister();
				}
				
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes data2, which is the list the adapter was built from.
				String depName = data2.get(position).getDeptName();
				String depId = data2.get(position).getDeptId();
				try {
					json = new JSONObject();
					json.put("depName", depName);
					json.put("depId", depId);
					json.put("dep_msg", data2.get(position).getResume());
					json.put("phone", data2.get(position).getPhoneNo());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Opens the department screen in mode 2, titled "科室介绍", with the four fields as
				// its URL parameter string.
				mParent.openActivity(
						mParent.makeStyle(Dep_Instroduction.class, 2, "科室介绍", "back", "返回", null, null),
						json.toString());
			}
		});
		return view;
	};

	private void requestRegister() {
		try {
			JSONObject jsonReq = new JSONObject();
			// Request 770 is sent with empty params, so it fetches the whole department list.
			String Url = UrlConfig.getRequestUrl(mParent, 770, jsonReq);
			CloudUtils.sendGetRequest(Url, false, mParent, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity resEntity) {
					if (resEntity.isSuccessResult()) {
						JSONObject json = resEntity.getResponse();
						// The screen width (from the deprecated Display.getWidth) is passed to
						// GridAdapter along with the parsed list.
						@SuppressWarnings("deprecation")
						WindowManager windowManager = mParent.getWindowManager();
						Display display = windowManager.getDefaultDisplay();
						int screenwidth = display.getWidth();
						data2 = DepartmentData.parseDepartmentListData(json);
						mGridadapter = new GridAdapter(data2, screenwidth);
						grid.setAdapter(mGridadapter);
					} else {
						MessageUtils.showMessage(mParent, resEntity.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity resEntity) {
					// Unlike requestHospital, a failure here shows the message from the response
					// rather than the generic request_fail string.
					MessageUtils.showMessage(mParent, resEntity.getMessage());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求医院信息
	 */
	private void requestHospital() {
		try {
			JSONObject urlParam = new JSONObject();
			// Request 769 is sent with empty params; the reply is expected to carry a
			// "description" field.
			String reqUrl = UrlConfig.getRequestUrl(mParent, 769, urlParam);
			CloudUtils.sendGetRequest(reqUrl, true, mParent, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity resEntity) {
					if (resEntity.isSuccessResult()) {
						JSONObject jsonData = resEntity.getResponse();
						try {
							hospitalJsonData = jsonData;
							
							String strIntro = JsonUtils.getStr(jsonData, "description");
							
							// A missing or empty description leaves the layout's default text in
							// place.
							if (strIntro != null && strIntro.length() > 0) {
								hos_ins_txt.setText(strIntro);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						MessageUtils.showMessage(mParent, resEntity.getMessage());
					}
				}

				@SuppressWarnings("unused")
				@InjectHttpErr
				private void fail(ResponseEntity resEntity) {
					MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
