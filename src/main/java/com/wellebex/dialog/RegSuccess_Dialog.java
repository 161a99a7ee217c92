/*
 * Shows a registration-success layout whose only control wired here is the finish image; tapping
 * it dismisses the dialog.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.wellebex.wzgryy.R;

public class RegSuccess_Dialog extends Dialog {
	ImageView img;

	public RegSuccess_Dialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.regsuccess_dialog);
		img = (ImageView) findViewById(R.id.finish);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegSuccess_Dialog.this.dismiss();
			}
		});
	}
}
