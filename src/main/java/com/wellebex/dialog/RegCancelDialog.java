/*
 * Confirms cancelling a registration. The close icon and the cancel text dismiss the dialog. The
 * confirm text calls the listener's cancelReg and leaves the dialog open, so it stays shown unless
 * the caller dismisses it.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.wzgryy.R;

public class RegCancelDialog extends Dialog implements View.OnClickListener{
	
	private ImageView dialog_close;
	private TextView dialog_cancel_text;
	private TextView dialog_cancel_reg_text;
	private CancelRegListener cancelRegListener;
	
	public interface CancelRegListener{
		public void cancelReg();
	}

	public RegCancelDialog(Context context,CancelRegListener listener) {
		super(context , R.style.custom_dialog);
		setContentView(R.layout.dialog_cancel_reg);
		this.cancelRegListener = listener;
		dialog_close = (ImageView) this.findViewById(R.id.dialog_close);
		dialog_cancel_text = (TextView) this.findViewById(R.id.dialog_cancel_text);
		dialog_cancel_reg_text = (TextView) this.findViewById(R.id.dialog_cancel_reg_text);
		
		dialog_close.setOnClickListener(this);
		dialog_cancel_text.setOnClickListener(this);
		dialog_cancel_reg_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == dialog_close || view == dialog_cancel_text){
			this.dismiss();
		}
		// A separate if rather than else-if; the views differ, so at most one branch runs. The
		// listener from the constructor is called with no null check.
		if(view == dialog_cancel_reg_text){
			cancelRegListener.cancelReg();
		}
	}
}
