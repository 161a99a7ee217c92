/*
 * Shows a patient's examination reports grouped by report date. The right header button fetches
 * the patient list (request 1029), and operateSuccess shows it in a Gallery. Picking a patient
 * runs searchReport with no date; picking a day in the calendar dialog reruns it for that patient
 * and day. searchReport flattens the response into list, putting a synthetic header object before
 * each run of equal report times, and ReportAdapter draws these as two row types. Tapping a report
 * opens its detail, and header icons one and two switch to the fee and register screens.
 */
package com.wellebex.activity.record.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.activity.record.fee.RecordFeeActivity;
import com.wellebex.activity.record.register.RecordRegisterActivity;
import com.wellebex.activity.report.GetReportDetailActivity;
import com.wellebex.activity.report.ReportData;
import com.wellebex.adapter.PatientAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.DatePickerDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.util.ViewHolder;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_record_report_list)
public class RecordReportActivity extends HsBaseActivity implements DatePickerDialog.OnCellClickListener {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject intentJo) {
		// The third icon is the selected variant, marking this screen as the report tab of the
		// three.
		this.setHeadImages(new int[]{R.drawable.icon_record_fee, R.drawable.icon_record_register,
				R.drawable.icon_record_report_selected});
	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private RelativeLayout item_patient_add_layout;

		@InjectBinder(listeners = OnClick.class, method = "click")
		private ImageView record_report_calendar;

		private LinearLayout patient_list_layout;
		private Gallery search_patient_grid;
		private ListView record_report_list;
		private RelativeLayout record_report_list_nodata;
		private LinearLayout record_report_list_layout;
	}

	/**
	 * Patients from the latest 1029 response, rebuilt on each fetch.
	 */
	private List<PatientData> datas = null;
	private PatientAdapter patientAdapter;
	/**
	 * True while the patient strip is visible. operateSuccess sets it and the right button clears
	 * it. onResume refetches only when it is true, so the strip is refreshed after returning from
	 * adding a patient.
	 */
	private boolean showPatient = false;
	private DatePickerDialog datePickerDialog;
	/**
	 * Day-only form, used as both the start and the end of a search, so a search covers a single
	 * day.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private String searchTime = null;
	/**
	 * Kept so the next calendar dialog opens on the last picked day; null before the first pick.
	 */
	private Date searchDate = null;
	/**
	 * Null until a Gallery pick; clickDate refuses to search while it is null.
	 */
	private PatientData patientDataForSearch;// 选择的就诊人信息

	/**
	 * Flattened rows, each header followed by its reports. Null until the first non-empty search,
	 * and the adapter is only created after that.
	 */
	private List<ReportData> list = null;
	/**
	 * Header objects. The adapter tells header rows by finding the very same object in this list.
	 */
	private List<ReportData> groupkey = new ArrayList<ReportData>();
	private List<ReportData> itemsList = new ArrayList<ReportData>();
	private List<ReportData> itemsListForAdd = new ArrayList<ReportData>();

	/**
	 * Size of every group except the last, by group index; the last group takes whatever remains.
	 */
	private List<Integer> count;

	private ReportData reportListData = null;
	private ReportData reportListItemData = null;

	@Override
	public void clickDate(Date selectedStartDate, Date selectedEndDate, Date downDate) {
		searchDate = downDate;
		searchTime = format.format(downDate);// 日历下拉选中的时间
		datePickerDialog.dismiss();
		if (patientDataForSearch != null) {
			searchReport(patientDataForSearch.getHosPatCardNo(), searchTime);
		} else {
			MessageUtils.showMessage(mThis, "请选择就诊人");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 请求接口获得就诊人信息
		if (showPatient) {
			String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}

				@InjectHttpOk
				private void success(ResponseEntity r) {
					if (r.isSuccessResult()) {
						operateSuccess(r.getResponse());
					} else {
						MessageUtils.showMessage(mThis, r.getMessage());
					}
				}
			});
		}
	}

	/**
	 * nums is the hospital card number; when empty, the search is replaced by a long toast.
	 * patientDataForSearch must be non-null, since its card and name are sent too, and both
	 * callers ensure this. A null searchTime comes from a patient pick and is sent as both st and
	 * et.
	 */
	private void searchReport(String nums, String searchTime) {
		if (TextUtils.isEmpty(nums)) {
			Toast.makeText(mThis, "请添加病历卡号，如无病历卡，请到个人中心办理病历卡", Toast.LENGTH_LONG).show();
		} else {
			// 获得检查信息
			JSONObject params = new JSONObject();
			JsonUtils.put(params, "r", nums);
			JsonUtils.put(params, "st", searchTime);
			JsonUtils.put(params, "et", searchTime);
			JsonUtils.put(params, "ic", patientDataForSearch.getCardNo());
			JsonUtils.put(params, "n", patientDataForSearch.getPatientName());
			String url = UrlConfig.getRequestUrl(mThis, 1796, params);
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}

				@InjectHttpOk
				private void success(ResponseEntity r) {
					JSONObject response = r.getResponse();
					if (r.isSuccessResult()) {
						// 获得检查列表
						groupkey = new ArrayList<ReportData>();
						itemsList = new ArrayList<ReportData>();
						count = new ArrayList<Integer>();
						// int_index counts closed groups, int_count is the size of the current
						// group, and k is the next header id.
						int int_index = 0, int_count = 0, k = 1;
						String date_temp = null;
						List<ReportData> reportList = ReportData.parseToList(response);
						if (!reportList.isEmpty()) {
							vs.record_report_list_layout.setVisibility(View.VISIBLE);
							vs.record_report_list_nodata.setVisibility(View.GONE);
							for (int i = 0; i < reportList.size(); i++) {

								String date = reportList.get(i).getReportTime();
								// Only neighbouring equal times merge, so the response must be
								// sorted by time to get one header per date: times A,A,B,A give
								// three headers A,B,A. A null report time throws here.
								if (date.equals(date_temp)) {
									reportListItemData = reportList.get(i);
									int_count++;
									itemsList.add(reportListItemData);
								} else {
									// The finished group's size is stored when a new date starts,
									// so the last group is never stored and count ends one shorter
									// than groupkey. Example: times A,A,B give headers [hA,hB],
									// itemsList [a1,a2,b1] and count [2].
									if (date_temp != null) {
										count.add(int_index, int_count);
										int_index++;
									}
									int_count = 0;
									reportListData = new ReportData();
									reportListData.setReportTime(date);
									// Header ids are "1", "2", ... in group order. getItemViewType
									// tells header rows by the objects themselves, not by these ids.
									reportListData.setId(String.valueOf(k++));
									groupkey.add(reportListData);
									reportListItemData = reportList.get(i);
									int_count++;
									itemsList.add(reportListItemData);
								}
								date_temp = date;
							}
							list = new ArrayList<ReportData>();
							// An alias, not a copy: the removals below drain itemsList itself.
							List<ReportData> itemsListForDevice = itemsList;
							for (int i = 0; i < groupkey.size(); i++) {
								list.add(groupkey.get(i));
								// Holds for every group but the last, which has no entry in count.
								if (i != count.size()) {
									int size_temp = count.get(i);
									// 批量在arrayList指定位置添加数据，偏移量往后顺延，互不影响
									for (int j = 0; j < size_temp; j++) {
										// Inserting at j into an empty scratch list simply appends
										// in order.
										itemsListForAdd.add(j, itemsListForDevice.get(j));
									}
									// 删除、减少集合元素,且不互相干扰
									for (int k1 = 0; k1 < size_temp; k1++) {
										// Drops the consumed reports so the next group starts at
										// index 0. Continuing the example: after group 0, list is
										// [hA,a1,a2] and [b1] remains, which the last group then
										// takes.
										itemsListForDevice.remove(0);
									}
								} else {
									for (ReportData re : itemsListForDevice) {
										itemsListForAdd.add(re);
									}
								}
								list.addAll(itemsListForAdd);
								// Fresh scratch list per group, since list.addAll copied its
								// elements.
								itemsListForAdd = new ArrayList<ReportData>();
							}
							// A new adapter per search. It reads the list and groupkey fields
							// directly, so both must change together.
							adapter = new ReportAdapter();
							vs.record_report_list.setAdapter(adapter);
							vs.record_report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									ReportAdapter reportAdapter = (ReportAdapter) parent.getAdapter();
									ReportData reportData = reportAdapter.getItem(position);
									JSONObject j = new JSONObject();
									JsonUtils.put(j, "url", reportData.getUrl());
									JsonUtils.put(j, "type", reportData.getType());
									String title;
									// A single space stands in for a missing name so the detail
									// screen still gets a title.
									if (reportData.getCheckItemName() == null) {
										title = " ";
									} else {
										title = reportData.getCheckItemName();
									}
									openActivity(
											makeStyle(GetReportDetailActivity.class, mModuleType, title, "back", "返回",
													null, null), j.toString());
								}
							});
						} else {
							// An empty result only swaps visibility; the previous list and adapter
							// stay attached.
							vs.record_report_list_layout.setVisibility(View.GONE);
							vs.record_report_list_nodata.setVisibility(View.VISIBLE);
						}
					} else {
						// The error text comes from the response's "msg" key.
						MessageUtils.showMessage(mThis, JsonUtils.getStr(response, "msg"));
					}
				}
			});
		}
	}

	private ReportAdapter adapter;

	/**
	 * Row type 0 is a date header and type 1 a report; both come from list.
	 */
	private class ReportAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ReportData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public int getItemViewType(int position) {
			int result = 1;
			if (!groupkey.isEmpty()) {
				for (ReportData groupData : groupkey) {
					if (getItem(position) == groupData) {
						result = 0;
						break;
					}
				}
			}
			return result;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two types getItemViewType returns, so ListView recycles a view only
			// into rows of its own type.
			return 2;//ViewType 种数
		}

		@Override
		public boolean isEnabled(int position) {
			boolean result = false;
			if (groupkey.contains(getItem(position))) {
				result = false;
			} else {
				result = super.isEnabled(position);
			}
			return result;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder = null;
			// Inflates by row type; a recycled view already has the holder for its type, because
			// views are reused only within one type.
			if (convertView == null) {
				holder = new ViewHolder();
				if (type == 0) {
					convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_record_list_item_date, null);
					holder.image1 = (ImageView) convertView.findViewById(R.id.record_list_item_date_image);
					holder.label2 = (TextView) convertView.findViewById(R.id.record_list_item_date_text);
				} else if (type == 1) {
					convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_record_list_report_item, null);
					holder.label1 = (TextView) convertView.findViewById(R.id.record_list_item_title);
					holder.label2 = (TextView) convertView.findViewById(R.id.record_list_item_title_two);
					holder.label3 = (TextView) convertView.findViewById(R.id.record_list_item_title_two_text);
				}
				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReportData reportData = getItem(position);
			if (reportData != null) {
				if (type == 0) {
					holder.label2.setText(reportData.getReportTime());
				} else {
					holder.label1.setText(reportData.getCheckItemName());
					// Reports show their own id from the response, while headers carry the
					// "1","2",… ids set during grouping.
					holder.label3.setText(reportData.getId());
				}
			}
			return convertView;
		}
	}

	@Override
	protected void clickImageOne(View view) {
		// Opens the fee tab and finishes this screen, so Back does not return to it.
		openActivity(makeStyle(RecordFeeActivity.class, mModuleType, " ", "back", "返回", "uikit_header_patient", "就诊人"),
				null);
		finish();
	}

	@Override
	protected void clickImageTwo(View view) {
		openActivity(makeStyle(RecordRegisterActivity.class, mModuleType, " ", "back", "返回",
				"uikit_header_patient", "就诊人"), null);
		finish();
	}

	/**
	 * The calendar dialog opens on searchDate, or with no preset day before the first pick; its
	 * result arrives in clickDate.
	 */
	private void click(View v) {
		if (v == vs.record_report_calendar) {
			datePickerDialog = new DatePickerDialog(mThis, this, searchDate);
			datePickerDialog.show();
		}
		if (v == vs.item_patient_add_layout) {
			openActivity(makeStyle(AddPatientActivity.class, 1, "添加就诊人", "back", "返回", null, null), null);
		}
	}

	@Override
	protected void clickRightButton(View view) {
		// Hiding the strip needs no request; showing it always fetches a fresh patient list.
		if (showPatient) {
			vs.patient_list_layout.setVisibility(View.GONE);
			showPatient = false;
		} else {
			// 请求接口获得就诊人信息
			String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
			CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
				}

				@InjectHttpOk
				private void success(ResponseEntity r) {
					if (r.isSuccessResult()) {
						operateSuccess(r.getResponse());
					} else {
						MessageUtils.showMessage(mThis, r.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Shows the strip and replaces the adapter, which clears any earlier highlight. The selected
	 * patient for searching is kept until a new pick.
	 */
	private void operateSuccess(JSONObject response) {
		vs.patient_list_layout.setVisibility(View.VISIBLE);
		showPatient = true;
		// 解析patientlist
		datas = PatientData.parsePatientData(response);
		patientAdapter = new PatientAdapter(mThis, datas);
		// 同时设置adapter和listener
		vs.search_patient_grid.setAdapter(patientAdapter);
		vs.search_patient_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PatientAdapter patientAdapter = (PatientAdapter) parent.getAdapter();
				// Highlights the picked patient, then redraws the strip.
				patientAdapter.setSelection(position);
				patientAdapter.notifyDataSetChanged();
				// The search passes a null date rather than the stored searchTime, so a patient
				// pick starts without a day filter.
				patientDataForSearch = (PatientData) patientAdapter.getItem(position);
				// 根据选中的就诊人查询报告
				searchReport(patientDataForSearch.getHosPatCardNo(), null);
			}
		});
	}
}
