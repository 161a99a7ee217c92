/*
 * Shows a search for one patient's examination reports on a single chosen day. The patient comes
 * from the fragment's "patient" argument as JSON, and a search is sent once while the view is
 * created and again each time a day is tapped in the calendar dialog. The tapped day is kept in
 * searchTime, which clickDate writes and searchReport reads; before any tap it is null. An answer
 * that is not a success result shows the server's msg text.
 */
package com.wellebex.activity.record.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.dialog.DatePickerDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value=R.layout.activity_record_report_list)
public class RecordReportFragment extends HsBaseFragment implements DatePickerDialog.OnCellClickListener{
	/**
	 * Filled by the injector from the layout; the calendar image is bound so that its clicks reach
	 * click(View).
	 */
	@InjectAll
	Views vs;
	
	@SuppressLint("SimpleDateFormat")
	private DateFormat format = new SimpleDateFormat("yyyyMMdd");
	
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("MM月dd日");
	
	private DatePickerDialog datePickerDialog;
	
	private PatientData patientData;
	
	/**
	 * Null until a day is tapped; searchReport sends it as both the start and the end of the
	 * range.
	 */
	private String searchTime = null;
	
	class Views {
		private LinearLayout record_report_list_layout;
		private RelativeLayout record_report_list_nodata;
		
		@InjectBinder(listeners = {OnClick.class}, method = "click")
		private ImageView record_report_calendar;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null. A missing or empty "patient" value, or malformed JSON,
		// leaves patientData null, and searchReport then asks for a patient instead of searching.
		String str = getArguments().getString("patient");
		if (str != null) {
			try {
				if (!"".equals(str)) {
					JSONObject json = new JSONObject(str);
					patientData = new PatientData(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The first search is sent before super.onCreateView builds the view, so patientData must
		// already be parsed by this point.
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void initData(){
		searchReport();
	}
	
	/**
	 * 搜索检查报告
	 */
	private void searchReport() {
		if (patientData == null) {
			MessageUtils.showMessage(getActivity(), "请选择就诊人");
			return;
		}
		JSONObject json = new JSONObject();
        JsonUtils.put(json, "r", patientData.getHosCaseNo());   //院内流水号
        JsonUtils.put(json, "st", searchTime);   //查询开始时间
        JsonUtils.put(json, "et", searchTime);   //查询结束时间
		// The parameter object goes into the request URL, which is then sent as a GET with the
		// activity as context.
		String url = UrlConfig.getRequestUrl(getActivity(), 1796, json);
		CloudUtils.sendGetRequest(url, true, getActivity(), new JsonResultHandler(){
            @InjectHttpErr
            private void fail(ResponseEntity entity) {
                MessageUtils.showMessage(getActivity(), getResources().getString(R.string.request_fail));
            }
            
            @InjectHttpOk
            private void success(ResponseEntity entity) {
                JSONObject jsonObject = entity.getResponse();
                // A network failure goes to fail and shows the generic request_fail string
                // instead.
                if (!entity.isSuccessResult()) {
                	MessageUtils.showMessage(getActivity(), JsonUtils.getStr(jsonObject, "msg"));
                }
            }
        });
	}

	private void click(View v) {
		if (v == vs.record_report_calendar) {
			// A new dialog is made on each tap and kept in the field so that clickDate can dismiss
			// it.
			datePickerDialog = new DatePickerDialog(getActivity(), this);
			datePickerDialog.show();
		}
	}
	
	@Override
	public void clickDate(Date selectedStartDate, Date selectedEndDate, Date downDate) {
		// Only the tapped day is kept, as eight digits year-first (yyyyMMdd), and the reports are
		// searched again for it. The start and end dates are ignored.
		searchTime = format.format(downDate);
		datePickerDialog.dismiss();
		searchReport();
	}

}
