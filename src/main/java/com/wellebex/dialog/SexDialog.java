/*
 * Shows a sex picker preset from a JSON profile. PersonalData built from the JSON gives getSex: 0
 * checks the woman button and any other value checks the man button. Changes reach only a listener
 * set through setOnSexChangeListener, and cancel dismisses. The first check is made in the
 * constructor, before any listener can be attached, so it does not notify that listener.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.wellebex.medclientengine.object.PersonalData;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

public class SexDialog extends Dialog {

	private RadioGroup groupSex;
	private Button btnCancel;
	
	public SexDialog(Context context , JSONObject json) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_sex_switch);
		groupSex = (RadioGroup) this.findViewById(R.id.dialog_sex_sex_group);
		btnCancel = (Button) this.findViewById(R.id.dialog_sex_cancel_button);
		PersonalData plData = new PersonalData(json);
		if(plData.getSex() == 0){
			groupSex.check(R.id.dialog_sex_woman_button);
		}
		else{
			groupSex.check(R.id.dialog_sex_man_button);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SexDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * 设置性别被修改时的监听器
	 */
	public void setOnSexChangeListener(RadioGroup.OnCheckedChangeListener listener){
		// A null listener is ignored, so one attached earlier stays in place.
		if(groupSex != null && listener != null){
			groupSex.setOnCheckedChangeListener(listener);
		}
	}

}
