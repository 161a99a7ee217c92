/*
 * Shows the summary of an appointment about to be booked and submits it. renderContentView fills
 * in the doctor, shift, date and slot time from the JSON string in the intent's "data" extra and
 * wires up the buttons. patient_show loads the signed-in user's patients into a Gallery panel, and
 * a tap on one goes through mHandler to show that patient's name and record card number. reg_up
 * checks that a patient and a card number are set, posts the booking and, on success, opens
 * DemoActivity with the response. onclickpatient and hosCard are the shared state that links
 * choosing a patient to booking.
 */
package com.wellebex.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.adapter.PatientAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.RegSuccess_Dialog;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;
import com.medutilities.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约信息汇总
 * */
@InjectLayer(R.layout.activity_regmsg)

public class RegMsgShow extends HsBaseActivity {
	/**
	 * Message code that mHandler handles by copying the chosen patient into the labels.
	 */
	private static final int UPDATE = 0x0001;
	RegSuccess_Dialog dig;
	List<PatientData> patient;
	PatientData onclickpatient;              //获取患者信息对象
	List<JSONObject> list;
	/**
	 * time is the slot time read from data; hosCard is the chosen patient's card number, null
	 * while no patient is chosen or the patient has none, and reg_up refuses to book while it is
	 * empty.
	 */
	String time,hosCard;
	JSONObject data;
	Button sureyuyue, patient_show, reg;
	TextView patentName, docName, JZtime, yuyueindex, hosCaseNo,ordertime,money_pay;
	Button header_left_button;
	PatientAdapter adapter;
	RelativeLayout addpatient;
	Gallery patientlist;
	LinearLayout llg;
	List<DepartmentData> data2;



	@Override
	public void renderContentView(Bundle bundle, JSONObject jStyle) {
		header_left_button=(Button)findViewById(R.id.header_left_button);
		header_left_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mThis.finish();
				
			}
		});
		ordertime=(TextView)findViewById(R.id.ordertime);
		// The order date is the device's current date, written as year, month and day joined by
		// dots.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");  
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);  
		ordertime.setText(str);
		patientlist = (Gallery) findViewById(R.id.patientlist);

		llg = (LinearLayout) findViewById(R.id.llg);
		hosCaseNo = (TextView) findViewById(R.id.yuyueNum);
		Intent i = this.getIntent();
		// The booking details arrive as a JSON string in the "data" extra; if it does not parse,
		// the exception is only printed and data stays null.
		String dataa = i.getStringExtra("data");
		try {
			data = new JSONObject(dataa);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		patient_show = (Button) findViewById(R.id.patient_show);
		patient_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReqPatient();
			}
		});
		dig = new RegSuccess_Dialog(mThis);
		addpatient = (RelativeLayout) findViewById(R.id.addpatient);
		addpatient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The patient panel is hidden before AddPatientActivity opens; only patient_show
				// makes it visible again.
				llg.setVisibility(View.GONE);
				openActivity(makeStyle(AddPatientActivity.class,
						mModuleType, "添加就诊人", "back", "返回",null,null),
						null);
			}
		});
		patientlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // The UPDATE message is posted before onclickpatient is set, but mHandler handles
                // it later on the main thread, after this listener returns, so the handler sees
                // the new patient.
                llg.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(UPDATE);
				onclickpatient = patient.get(position);    
			}
		});
		reg = (Button) findViewById(R.id.sureyuyue);
		reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reg_up();
			}
		});
		patentName = (TextView) findViewById(R.id.patentName);
		docName = (TextView) findViewById(R.id.docName);
		JZtime = (TextView) findViewById(R.id.JZtime);
		yuyueindex = (TextView) findViewById(R.id.yuyueindex);
		// The slot time is kept for reg_up as well as displayed.
		time = JsonUtils.getStr(data, "time");
		yuyueindex.setText(time);
		docName.setText(JsonUtils.getStr(data, "docName"));
		String shift;
		// dayType "1" appends 上午 to schDate, and any other value appends 下午.
		if (JsonUtils.getStr(data, "dayType").equals("1")) {
			shift = "上午";
		} else {
			shift = "下午";
		}
		JZtime.setText(JsonUtils.getStr(data, "schDate") + shift);
	}   

	public void reg_up() {
		// A patient counts as chosen once mHandler has written a name into patentName; until then
		// an empty label blocks the booking with a toast.
		if (patentName.getText()==null|| patentName.getText().equals("")) {
			Toast.makeText(mThis, "请选择就诊人", 1000).show();
		} else {
				if(hosCard==null||hosCard.equals("")){
					Toast.makeText(mThis, "请完善就诊卡号", 1000).show();
				}else{
					try {
						// urlParam stays empty, so request 1024 carries no URL parameters; the
						// booking goes in the body as
						// {"patient":{"id":...},"expect":{"time":...,"id":schId,"date":schDate}}.
						JSONObject urlParam = new JSONObject();
						JSONObject jsonEntity = new JSONObject();
						JSONObject jsonExpect = new JSONObject();
						JSONObject jsonPatient = new JSONObject();
						jsonExpect.put("time", time);
						jsonExpect.put("id", JsonUtils.getStr(data, "schId"));
						jsonExpect.put("date",JsonUtils.getStr(data, "schDate"));
						jsonPatient.put("id", onclickpatient.getPatId());
						jsonEntity.put("patient", jsonPatient);
						jsonEntity.put("expect", jsonExpect);
						String url = UrlConfig.getRequestUrl(mThis, 1024, urlParam);
					
						CloudUtils.sendPostRequest(url,jsonEntity,true,mThis,new JsonResultHandler() {
						
							@InjectHttpOk
							protected void onsuccess(ResponseEntity reentity) {
								
								JSONObject data = reentity.getResponse();
								Log.d("success",data.toString());
								 if(reentity.isSuccessResult()){
									 try {
										 // flag "0" is added to the server's response before that
										 // response becomes the start data of DemoActivity.
										 data.put("flag", "0");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									 openActivity(makeStyle(DemoActivity.class,
												mModuleType, "支付宝", "back", "返回",null,null),
												data.toString());
								 }else{
									 String err_msg = JsonUtils.getStr(data,"msg");
									 LogUtils.logInfo("", err_msg);
									 // A rejected result and a failed request both show the
									 // server's "msg" when present, and 预约失败！ otherwise.
									 MessageUtils.showMessage(mThis, err_msg == null ? "预约失败！" : err_msg);
								 }
							}
							@InjectHttpErr
							protected void onfail(ResponseEntity reentity) {
								JSONObject data = reentity.getResponse();
								Log.d("fail",data.toString());
								String err_msg = JsonUtils.getStr(data,"msg");
								LogUtils.logInfo("", err_msg);
								 MessageUtils.showMessage(mThis, err_msg == null ? "预约失败！" : err_msg);
							}
							 
						});
					} catch (Exception e) {
						// Any exception while building or sending the request shows the same
						// generic failure message.
						e.printStackTrace();
						MessageUtils.showMessage(mThis, "预约失败！");
					}
				}           
		 }
	}

	@Override
	protected void clickRightButton(View v) {
	}

	private void ReqPatient() {
		// Signed out, the sign-in screen is opened instead: no patient request and no panel.
		if (!UserManager.isSignin(mThis)) {
			CommonManager.gotoSignin(mThis);
			return;
		}
		// The panel opens before the request is sent, so it is visible while the list loads.
		llg.setVisibility(View.VISIBLE);
		try {
		
			JSONObject urlParam = new JSONObject();
			// Request 1029 is sent with no parameters of its own.
			String url = UrlConfig.getRequestUrl(mThis, 1029, urlParam);
			CloudUtils.sendGetRequest(url, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						protected void onsuccess(ResponseEntity reentity) {
							JSONObject data = reentity.getResponse();
							// patient is replaced on each load, and the Gallery positions index
							// into it, so onItemClick reads the chosen entry at the same position.
							patient = PatientData.parsePatientData(data);
							adapter = new PatientAdapter(mThis, patient);
							patientlist.setAdapter(adapter);
						}

						@InjectHttpErr
						protected void onfail(ResponseEntity reentity) {
							JSONObject data = reentity.getResponse();
							MessageUtils.showMessage(mThis,
									JsonUtils.getStr(data, "msg"));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the chosen patient to the screen; it runs on the main thread for the messages posted
	 * from the Gallery listener.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				patentName.setText(onclickpatient.getPatientName()); 
				// A patient without a card clears the stored number, and the label shows the
				// prefix alone.
				if(onclickpatient.getHosPatCardNo()!=null){
					hosCard=onclickpatient.getHosPatCardNo();
					hosCaseNo.setText("病历号："+onclickpatient.getHosPatCardNo());	
				}else{
					hosCard=null;
					hosCaseNo.setText("病历号：");	
				}
				break;
			default:
				break;
			}
		}
	};
}
