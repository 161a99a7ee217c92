package com.wellebex.activity.hospitalguide;

import android.os.Bundle;

import com.wellebex.base.BaseActivity;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

/**
 * @description ：医院指南，显示Hospital_guide
 */
public class HospitalGuideActivity extends BaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jData) {
		addMainView(R.layout.activity_fragment_content);
		// A recreated screen gets its fragment back from the saved state.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) != null) {
			return;
		}
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, new Hospital_guide()).commit();
	}
}
