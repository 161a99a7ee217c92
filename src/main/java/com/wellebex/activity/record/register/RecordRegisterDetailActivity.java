/*
 * Shows one appointment record and lets the user pay for it or cancel it. renderContentView parses
 * the incoming JSON into registerData and fills every view from it. click and cancelReg read that
 * same registerData later. When the patient status is 1, a right-hand "取消预约" action appears; it
 * opens a RegCancelDialog, which calls back cancelReg to send a delete request carrying the
 * registration id. The dialog field is set in clickRightText and dismissed in cancelReg's answer,
 * so cancelReg relies on the dialog having been opened first.
 */
package com.wellebex.activity.record.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.register.DemoActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.RegCancelDialog;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 预约挂号详情
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_record_register_detail)
public class RecordRegisterDetailActivity extends HsBaseActivity implements RegCancelDialog.CancelRegListener
{
	class Views
	{
		//患者编码
		private TextView record_register_detail_patno_text;
		
		//姓名
		private TextView record_register_detail_name;
		
		//时间
		private TextView record_register_detail_time;
		
		//状态
		private TextView record_register_detail_status;
		
		//号别
		private TextView record_register_detail_no;
		
		//金额
		private TextView record_register_detail_fee;
		
		//预约时间
		private TextView record_register_detail_sub_time;
		
		//医生
		private TextView record_register_detail_dactor;
		
		//去支付
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button record_register_goto_pay_btn;
	}
	
	@InjectAll
	Views vs;
	
	//取消预约dialog
	RegCancelDialog dialog;
	
	//返回详情对象
	RegisterData registerData = new RegisterData();
	//日期
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("MM月dd日");
	
	/**
	 * Runs with the record JSON and replaces registerData, so the pay and cancel actions always
	 * work on the record rendered last.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json)
	{
		JSONObject data = CommonManager.parseToData(json);
		
		registerData = new RegisterData(data);
		
		//设置没有患者编码
		vs.record_register_detail_patno_text.setText("");
		
		//患者姓名
		vs.record_register_detail_name.setText(registerData.getPatientName());
		
		//医生姓名
		vs.record_register_detail_dactor.setText(registerData.getDocName() + " " + (registerData.getTitleShown() == null ? "" : registerData.getTitleShown()));
		
		//时间
		String dateStr = registerData.getExpectDate();
		// java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException
		// otherwise. The result is then reformatted to a month and day string like "03月05日".
		java.sql.Date d = java.sql.Date.valueOf(dateStr); 
		
		String date = dateFormat.format(d);
		String shift = "";
		// shift stays empty, so the time text is the formatted day followed by a single space.
		vs.record_register_detail_time.setText(date + " " + shift);
		
		//排队号
		vs.record_register_detail_no.setText(registerData.getTakeIndex() == -1 ? "" : registerData.getTakeIndex() + "");
		
		//费用
		String cost = registerData.getCost();
		
		// A numeric cost is rounded to two decimals, e.g. "12.5" becomes "12.50". A non-numeric
		// string throws, is caught, and leaves the fee view untouched. A null cost clears it.
		if(cost != null)
		{
			try
			{
				Double costDouble = Double.valueOf(cost);
				DecimalFormat format = new DecimalFormat("0.00");

				String money = format.format(costDouble);
				
				vs.record_register_detail_fee.setText(money);
			}
			catch(Exception e)
			{
				
			}
		}
		else
		{
			vs.record_register_detail_fee.setText("");
		}
		
		//状态
		String patStatus = "";
		// Codes not listed, such as 5, leave patStatus empty.
		switch(registerData.getPatStatus())
		{
			//-1：无效 1：预约 2：自动退号 3：退号 4：违约 7：已取号 9：已就诊
			case -1:
				patStatus = "无效";
				break;
			case 1:
				patStatus = "预约";
				break;
			case 2:
				patStatus = "自动退号";
				break;
			case 3:
				patStatus = "退号";
				break;
			case 4:
				patStatus = "违约";
				break;
			case 7:
				patStatus = "已取号";
				break;
			case 9:
				patStatus = "已就诊";
				break;
		}
		
		String orderStatus = "";
		switch(registerData.getOrderStatus())
		{
			//订单状态 0-未支付，1-支付中，2-支付完成，3-支付失败，4-退款中，5-退款成功，6-退款失败
			case 0:
				orderStatus = "未支付";
				break;
			case 1:
				orderStatus = "支付中";
				break;
			case 2:
				orderStatus = "支付完成";
				break;
			case 3:
				orderStatus = "支付失败";
				break;
			case 4:
				orderStatus = "退款中";
				break;
			case 5:
				orderStatus = "退款成功";
				break;
			case 6:
				orderStatus = "退款失败";
				break;
		}
		
		// Both labels share one view separated by a space, e.g. patStatus 1 with orderStatus 0
		// reads "预约 未支付".
		vs.record_register_detail_status.setText(patStatus + " " + orderStatus);
		
		//显示支付按钮
		if(registerData.getPatStatus() == 1 && registerData.getOrderStatus() == 0)
		{
			vs.record_register_goto_pay_btn.setVisibility(View.VISIBLE);
		}
		
		// Shows the first ten characters of the creation time, a yyyy-MM-dd prefix; a shorter
		// string throws StringIndexOutOfBoundsException.
		vs.record_register_detail_sub_time.setText(registerData.getCreateTime().subSequence(0, 10));
		
		//根据状态决定是否要显示更多功能按钮
		if(registerData.getPatStatus() == 1)
		{
			// Only booked records (status 1) get the cancel action.
			setRightText("取消预约");
		}
	}
	
	//执行取消预约
	@Override
	protected void clickRightText(View v)
	{
		// Kept in a field so that cancelReg's answer can dismiss it.
		dialog = new RegCancelDialog(mThis, this);
		dialog.show();
	}
	
	//执行点击事件
	private void click(View v)
	{
		//去支付
		if(v == vs.record_register_goto_pay_btn)
		{
			// The keys department, doctor, expect, patient, id, created and flag are what the
			// payment screen receives.
			JSONObject json = new JSONObject();
			
			JSONObject depJson = new JSONObject();
			JSONObject docJson = new JSONObject();
			JSONObject patJson = new JSONObject();
			JSONObject expectJson = new JSONObject();
			
			JsonUtils.put(depJson, "name", registerData.getDeptName());

			JsonUtils.put(docJson, "name", registerData.getDocName());
			
			JsonUtils.put(expectJson, "date", registerData.getExpectDate());
			JsonUtils.put(expectJson, "time", registerData.getExpectTime());
			JsonUtils.put(expectJson, "index", registerData.getTakeIndex());
			JsonUtils.put(expectJson, "serviceFee", registerData.getServiceFee());
			JsonUtils.put(expectJson, "regFee", registerData.getRegFee());
			JsonUtils.put(expectJson, "cost", registerData.getCost());
			
			JsonUtils.put(patJson, "name", registerData.getPatientName());
			
			JsonUtils.put(json, "department", depJson);
			JsonUtils.put(json, "doctor", docJson);
			JsonUtils.put(json, "expect", expectJson);
			JsonUtils.put(json, "patient", patJson);
			
			JsonUtils.put(json, "id", registerData.getRegId());
			JsonUtils.put(json, "created", registerData.getCreateTime());
			JsonUtils.put(json, "flag", "1");
			
			// The payload rebuilds the department, doctor, expect and patient objects from the
			// loaded record, adding the registration id, its creation time and flag "1".
			openActivity(makeStyle(DemoActivity.class, mModuleType, "", "back", "返回", null, null), json.toString());
		}
	}

	//取消预约
	@Override
	public void cancelReg()
	{
		JSONObject json = new JSONObject();
		
		JsonUtils.put(json, "id", registerData.getRegId());				
		
		// Request code 1028 carries only the registration id.
		String reqUrl = UrlConfig.getRequestUrl(mThis, 1028, json);
		
		CloudUtils.sendDeleteRequest(reqUrl, true, mThis, new JsonResultHandler()
		{
			//响应成功
			@InjectHttpOk
			private void success(ResponseEntity entity)
			{
				// On success the dialog is closed and the activity finishes. On a rejected result
				// the server message is shown and the dialog is closed. On a network error the
				// dialog stays open.
				if(entity.isSuccessResult())
				{
					MessageUtils.showMessage(mThis, "取消预约成功！");
					dialog.dismiss();
					finish();
				}
				else
				{
					MessageUtils.showMessage(mThis, entity.getMessage());
					dialog.dismiss();
				}
			}
			
			//响应失败
			@InjectHttpErr
			private void fail(ResponseEntity entity)
			{
				//网络请求失败
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
	
	
}
