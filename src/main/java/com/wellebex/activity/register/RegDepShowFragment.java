/*
 * Shows departments as two linked lists: the left list holds top-level departments fetched by
 * RequestBigDepartment, and choosing one fetches its sub-departments into the right list through
 * RequestSmallDepartment. After each top-level load, the first entry's sub-departments are
 * requested, so both lists fill without a tap. The type field decides what a sub-department tap
 * does: type 0 opens RegExpertListActivity with the department's JSON, and any other value opens
 * Dep_Instroduction with its name, id, resume and phone. Type 1 also loads the hospital
 * description and lets the select image toggle between it and the lists.
 */
package com.wellebex.activity.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.util.Handler_Inject;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.hosIntroduction.Dep_Instroduction;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室列表
 */
@InjectLayer(R.layout.regdep_fragment)
@SuppressLint("ValidFragment")
public class RegDepShowFragment extends HsBaseFragment {

	ListView listView, subListView;
	Button back;
	TextView hos_ins_txt;
	/**
	 * Top-level departments; replaced on each successful RequestBigDepartment response and null
	 * until the first one arrives.
	 */
	List<DepartmentData> depData;

	/**
	 * Sub-departments of the last chosen top-level department; replaced on each successful
	 * RequestSmallDepartment response.
	 */
	List<DepartmentData> depDataSmall;// 子分类
	LinearLayout jsHos;
	ImageView select;// 切换医院介绍和科室
	/**
	 * True while the department lists are shown and false while the hospital introduction is
	 * shown; only the select image's click handler flips it.
	 */
	boolean isselect = true;// 改变是否选择状态
	LinearLayout content, stepTitle, top_blue;// 科室列表的布局
	private MyAdapter myAdapter;
	private SubAdapter subAdapter;
	JSONObject hospitalJsonData;
	RelativeLayout title;
	int showstep;
	int screenheight, screenwidth;
	JSONArray jarr;
	/**
	 * Set only through the constructor. The system recreates fragments through the no-argument
	 * constructor, which gives 0, so this value would not survive such a re-creation.
	 */
	int type;// 0：挂号选科室，1：科室介绍

	public RegDepShowFragment() {
	}

	public RegDepShowFragment(int i) {
		type = i;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = ContextUtils.injectFragmentView(this, inflater);
		decorView = view;
		stepTitle = (LinearLayout) findViewById(R.id.step_title);
		title = (RelativeLayout) findViewById(R.id.title);
		content = (LinearLayout) findViewById(R.id.content);

		jsHos = (LinearLayout) findViewById(R.id.jieshaoHos);
		select = (ImageView) findViewById(R.id.select);
		hos_ins_txt = (TextView) findViewById(R.id.hos_ins_txt);
		// Lets the description text scroll inside its own view.
		hos_ins_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Type 1 shows the title bar and loads the hospital introduction. It starts on the
		// department list, as isselect says, and requests it again on each toggle back to it.
		if (type == 1) {

			// Two separate requests go out here, so the hospital text and the department list each
			// fill in when their own response arrives.
			this.requestHospital();
			RequestBigDepartment();
			jsHos.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			back = (Button) findViewById(R.id.header_left_button);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// 医院介绍切换
			select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first tap switches to the introduction; the next switches back and
					// reloads the top-level list, which in turn reloads the first entry's
					// sub-departments.
					if (isselect) {
						isselect = false;
						jsHos.setVisibility(View.VISIBLE);
						content.setVisibility(View.GONE);
						stepTitle.setVisibility(View.GONE);
						select.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.yiyuanjieshao));
					} else {
						// The step title stays hidden in both toggle states for type 1.
						stepTitle.setVisibility(View.GONE);
						select.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.keshijieshao));
						isselect = true;
						jsHos.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						RequestBigDepartment();
					}

				}
			});
		} else {
			// Any type other than 1 shows only the lists, with the step title and no header or
			// toggle.
			RequestBigDepartment();
			stepTitle.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			jsHos.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			select.setVisibility(View.GONE);
		}

		// These lookups come after the requests above are sent, and the success handlers set
		// adapters on these two fields.
		listView = (ListView) findViewById(R.id.listView);
		subListView = (ListView) findViewById(R.id.subListView);
		// 选中大科室
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps past the end of depData are ignored; the adapter is given the chosen
				// position and invalidated before the sub-departments are requested.
				if (position < depData.size()) {
					myAdapter.setSelectedPosition(position);
					myAdapter.notifyDataSetInvalidated();
					RequestSmallDepartment(depData.get(position).getSectId(), position);
				}
			}
		});
		// 选中子分类
		subListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same bound check as for the left list, written as position <= size - 1.
						if (position <= depDataSmall.size() - 1) {
							if (type == 0) {
								JSONObject tmp = depDataSmall.get(position)
										.toJson();
								try {
									// The new screen is titled with the department name and
									// receives the DepartmentData's JSON string; any exception is
									// printed and the tap then does nothing more.
									mParent.openActivity(mParent.makeStyle(
											RegExpertListActivity.class, 2,
											depDataSmall.get(position)
													.getDeptName(), "back",
											"返回", null, null), tmp.toString());
								} catch (Exception e) {
									e.printStackTrace();

								}
							} else {
								JSONObject json = null;
								// A JSONException leaves json holding only the keys put before it,
								// and the activity still opens.
								try {
									String depName = depDataSmall.get(position)
											.getDeptName();
									String depId = depDataSmall.get(position)
											.getDeptId();
									json = new JSONObject();
									json.put("depName", depName);
									json.put("depId", depId);
									json.put("dep_msg", depDataSmall.get(position).getResume());
									json.put("phone", depDataSmall.get(position).getPhoneNo());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mParent.openActivity(mParent.makeStyle(
										Dep_Instroduction.class, 2, "科室介绍",
										"back", "返回", null, null),
										json.toString());
							}
						}

					}
				});

		// 自动注入findviewById和初始化事件
		Handler_Inject.injectOrther(this, view);
		return view;
	}

	/**
	 * 访问后台根小科室分类数据
	 *
	 * @param sectId
	 * @param position
	 */
	private void RequestSmallDepartment(String sectId, final int position) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("sectId", sectId);
			String Url = UrlConfig.getRequestUrl(mParent, 921, jsonReq);
			// Errors while building the URL or sending are printed and swallowed, so the right
			// list keeps its old content.
			CloudUtils.sendGetRequest(Url, true, mParent,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								JSONObject json = entity.getResponse();
								depDataSmall = DepartmentData
										.parseDepartmentListData(json);

								// A new SubAdapter is built for each response and carries the
								// top-level position that the sub-list belongs to.
								subAdapter = new SubAdapter(mParent,
										depDataSmall, position);
								subListView.setAdapter(subAdapter);
								subAdapter.notifyDataSetChanged();
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							// On failure, depDataSmall and the adapter are left as they were.
							MessageUtils.showMessage(mParent,
									entity.getMessage());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取后台科室大分类数据
	 */
	private void RequestBigDepartment() {
		try {
			JSONObject jsonReq = new JSONObject();
			String Url = UrlConfig.getRequestUrl(mParent, 904, jsonReq);
			CloudUtils.sendGetRequest(Url, true, mParent,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								JSONObject json = entity.getResponse();
								depData = DepartmentData
										.parseDepartmentListData(json);
								myAdapter = new MyAdapter(mParent, depData);
								listView.setAdapter(myAdapter);
								myAdapter.notifyDataSetChanged();
								// An empty list requests nothing, so the right list keeps whatever
								// it showed before.
								if (depData.size() > 0)
									RequestSmallDepartment(depData.get(0)
											.getSectId(), 0);
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mParent,
									entity.getMessage());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 访问后台获取医院介绍信息
	 */
	private void requestHospital() {
		try {
			String reqUrl = UrlConfig.getRequestUrl(mParent,
					769, new JSONObject());
			CloudUtils.sendGetRequest(reqUrl, true, mParent,
					new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								JSONObject jsonData = entity.getResponse();
								try {
									hospitalJsonData = jsonData;// 保存医院信息

									JsonUtils.getStr(jsonData, "name");
									JsonUtils.getStr(jsonData, "nature");
									String hos_instroduction = JsonUtils
											.getStr(jsonData, "description");
									// A missing or empty description leaves the text view as it
									// was.
									if (hos_instroduction != null
											&& hos_instroduction.length() > 0)
										hos_ins_txt.setText(hos_instroduction);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							else {
								// A non-success result shows the server's message, while the error
								// handler below shows the fixed request_fail string instead.
								MessageUtils.showMessage(mParent,
										entity.getMessage());
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mParent, getResources()
									.getString(R.string.request_fail));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
