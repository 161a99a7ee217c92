/*
 * Lists the doctors parsed from the incoming JSON. If the list is empty, it swaps the list view
 * for a no-data image. Tapping a doctor sends request kind 773 built from that doctor's JSON. On
 * success, it opens Doc_Instroduction with the response as payload and the doctor's name as title.
 * A rejected response shows the server message, and a transport failure shows the request_fail
 * string.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.hosIntroduction.Doc_Instroduction;
import com.wellebex.adapter.DoctorListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.wzgryy.R;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_expertlist)
public class MyDoctorListActivity extends HsBaseActivity {

	/**
	 * Parsed once in renderContentView and handed to the adapter, which presents these entries as
	 * the list items.
	 */
	private List<DoctorData> dataList;

	private DepartmentData departmentData;
	private String depId;

	private String hospId;

	private JSONObject json;

	@InjectAll
	Views vs;

	class Views {
		ListView mLeft;
		ImageView doc_img_no_data;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		JSONObject data1 = CommonManager.parseToData(json);
		dataList = DoctorData.parseDoctorListData(data1);
		// Only a non-null empty list switches to the no-data image. A null list skips this and is
		// passed to the adapter as it is.
		if (dataList != null && dataList.size() == 0) {
			vs.mLeft.setVisibility(View.GONE);
			vs.doc_img_no_data.setVisibility(View.VISIBLE);
		}

		final DoctorListAdapter adapter = new DoctorListAdapter(this,
				dataList);

		vs.mLeft.setAdapter(adapter);
		// Adapter setup still happens when the list is empty, so the click listener is attached
		// either way.
		adapter.notifyDataSetChanged();

		vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked doctor is read back from the adapter by position. It is final so the
				// response handler can use its name as the next screen's title.
				final DoctorData doc = (DoctorData) parent
						.getItemAtPosition(position);
				try {
					// Request kind 773 takes its URL parameters from the doctor's own JSON.
					String reqUrl = UrlConfig.getRequestUrl(mThis,
							773,
							doc.toJson());

					CloudUtils.sendGetRequest(reqUrl, true, mThis,
							new JsonResultHandler() {
								@InjectHttpOk
								private void success(ResponseEntity entity) {

									if (entity.isSuccessResult()) {
										JSONObject json = entity.getResponse();
										openActivity(
												makeStyle(
														Doc_Instroduction.class,
														mModuleType,
														doc.getName(),
														"back", "返回", null,
														null), json.toString());
									} else {
										MessageUtils.showMessage(mThis,
												entity.getMessage());
									}
								}

								@InjectHttpErr
								private void fail(ResponseEntity entity) {
									MessageUtils
											.showMessage(
													mThis,
													getResources()
															.getString(
																	R.string.request_fail));
								}
							});
				} catch (Exception e) {
					// Exceptions from building the request, such as from doc.toJson(), are only
					// printed, so the tap does nothing visible.
					e.printStackTrace();
				}

			}
		});
	}

}
