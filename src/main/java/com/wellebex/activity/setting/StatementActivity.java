/*
 * Supplies the disclaimer HTML to StatementBaseActivity by reading the raw statement resource into
 * a string.
 */
package com.wellebex.activity.setting;

import com.wellebex.wzgryy.R;
import com.medutilities.CommonUtils;

public class StatementActivity extends StatementBaseActivity {
	@Override
	public String loadStatement() {
		return CommonUtils.getStringFromStream(getResources().openRawResource(R.raw.statement));
	}
}
