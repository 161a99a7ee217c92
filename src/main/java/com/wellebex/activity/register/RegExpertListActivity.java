/*
 * Lists the doctors of one department and opens a doctor's schedule when one is tapped.
 * renderContentView marks the second step image, reads the hospital and department ids from the
 * start data, and calls regExpert to request the doctor list for that department. On success the
 * list is bound to vs.mLeft, along with an item listener that starts RegDocSchedule for the tapped
 * doctor.
 */
package com.wellebex.activity.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.adapter.DoctorListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.expertlistshow_layout)
public class RegExpertListActivity extends HsBaseActivity {
	/**
	 * Doctors parsed from the last successful response; both the adapter and the item clicks rely
	 * on it.
	 */
	private List<DoctorData> dataList;
    private String depId;
    private String hospId;
    private String Id;
 	@InjectAll
 	Views vs;
 	ImageView step;
    private JSONObject json;
    @SuppressLint("NewApi")
	@Override
    public void renderContentView(Bundle savedInstanceState,JSONObject data){
          step = (ImageView) findViewById(R.id.step22);
  		  step.setBackground(getResources().getDrawable(R.drawable.step2));
          JSONObject data1 = CommonManager.parseToData(data);
          hospId = JsonUtils.getStr(data1, "hid");
          depId = JsonUtils.getStr(data1, "deptId");
          regExpert();
    }
	//获取科室医生列表
     void regExpert(){
    	 JSONObject param = new JSONObject();
			try {
				// Request 780 takes the department id under "id", with "s" fixed to "1"; a
				// JSONException here is only printed, and the request is still sent.
				param.put("id", depId);
				param.put("s", "1");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String reqUrl = UrlConfig.getRequestUrl(mThis, 780, param);
			CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity entity) {
					System.out.println(entity + "");
					// Only a response marked as successful is parsed; any other result leaves the
					// list and the screen unchanged.
					if (entity.isSuccessResult()) {
						JSONObject json = entity.getResponse();
						dataList = DoctorData.parseDoctorListData(json);
						// An empty list shows a message and binds no adapter.
						if ((dataList != null) && (dataList.size() == 0)) {
							MessageUtils.showMessage(mThis, "该科室没有医生数据！");
						}else{
							DoctorListAdapter adapter = new DoctorListAdapter(RegExpertListActivity.this,dataList);
							vs.mLeft.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView,
										View view, int position, long id) {
									// The tapped row's DoctorData supplies the doctor id, which
									// together with depId forms the JSON string passed to
									// RegDocSchedule.
									DoctorData item = (DoctorData) adapterView.getItemAtPosition(position);
									JSONObject temp=item.toJson();
									JSONObject data = new JSONObject();
									try {
										data.put("depId",depId);
										data.put("id", temp.getString("id"));
										openActivity(makeStyle(RegDocSchedule.class,
												mModuleType, " ", "back", "返回",null,null),
												data.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								   }
								});
								                                           
							}
						}
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					// A network failure shows a toast and leaves the list as it was.
					Toast.makeText(RegExpertListActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
				}
			});

		}
		class Views{
			ListView mLeft;
		}
}
