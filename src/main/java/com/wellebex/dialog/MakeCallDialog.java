/*
 * Lets the user pick one of two numbers shown in the layout and call it. Tapping a number view
 * starts an ACTION_CALL intent whose tel: URI is built from that view's own trimmed text, then
 * dismisses; cancel only dismisses.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.wellebex.wzgryy.R;

/**
 * @desc 转接电话选择窗口
 * 
 */
public class MakeCallDialog extends Dialog implements View.OnClickListener{
	
	private TextView txtNumWork , txtNumHos , btnCancel;
	private Context mContext;
	
	public MakeCallDialog(Context context) {
		super(context , R.style.custom_dialog);
		setContentView(R.layout.dialog_calling);
		mContext = context;
		txtNumWork = (TextView) findViewById(R.id.phone_no_work);
		txtNumHos = (TextView) findViewById(R.id.phone_no_hos);
		btnCancel = (TextView) findViewById(R.id.dialog_cancel);
		
		txtNumHos.setOnClickListener(this);
		txtNumWork.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view) {
		if(view == btnCancel){
			this.dismiss();
		}
		else if (view == txtNumWork) {
			// The number is read from the view at tap time, so it is whatever text the view holds
			// then, with surrounding spaces removed.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + txtNumWork.getText().toString().trim()));
			mContext.startActivity(intent);
			this.dismiss();
		}else if (view == txtNumHos) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + txtNumHos.getText().toString().trim()));
			mContext.startActivity(intent);
			this.dismiss();
		}
	}
}
