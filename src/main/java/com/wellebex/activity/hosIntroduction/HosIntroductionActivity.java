/*
 * Shows Hos_Introduction_fragment inside the shared fragment-content layout, adding it only when
 * the screen is first created.
 */
package com.wellebex.activity.hosIntroduction;

import android.os.Bundle;

import com.wellebex.base.BaseActivity;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

/**
 * @description ：特色专科，显示Hos_Introduction_fragment
 */
public class HosIntroductionActivity extends BaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jData) {
		addMainView(R.layout.activity_fragment_content);
		// A recreated screen gets its fragment back from the saved state.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) != null) {
			return;
		}
		// The container has to exist before this add, so addMainView must run first; commit
		// schedules the transaction rather than running it at once.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, new Hos_Introduction_fragment()).commit();
	}
}
