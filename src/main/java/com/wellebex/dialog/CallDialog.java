/*
 * Asks the user to confirm a phone call to a given number. The constructor shows the number and
 * wires cancel and OK. OK starts an ACTION_CALL intent for "tel:" plus the number through the
 * context passed in, then dismisses. The first back-key press is swallowed, so the two buttons are
 * the way to close it.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.wzgryy.R;

public class CallDialog extends Dialog implements View.OnClickListener{

	private String callNumber;
	private TextView txtNumber , txtCancel , txtOk;
	private Context mContext;
	public CallDialog(Context context , String strNumber) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_call);
		mContext = context;
		callNumber = strNumber;
		txtNumber = (TextView) findViewById(R.id.dialog_call_number_text);
		txtCancel = (TextView) findViewById(R.id.dialog_call_cancel_text);
		txtOk = (TextView) findViewById(R.id.dialog_call_ok_text);
		txtNumber.setText(callNumber);
		txtCancel.setOnClickListener(this);
		txtOk.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true for the initial back press keeps Dialog from tracking it, so the key-up
		// that would cancel the dialog is never acted on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		if(view == txtCancel){
			this.dismiss();
		}
		else if (view == txtOk) {
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + callNumber));
			mContext.startActivity(intent);
			this.dismiss();
		}
		
	}
	
}
