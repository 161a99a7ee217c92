/*
 * Screen that only hosts an UnderConstructionFragment in the fragment_content container. It adds
 * the fragment once per fresh start and leaves the restored one in place after recreation.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.wellebex.base.BaseActivity;
import com.wellebex.fragment.UnderConstructionFragment;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;

public class UnderConstructionActivity extends BaseActivity{
	
	public UnderConstructionActivity() {
		
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jData) {
		addMainView(R.layout.activity_fragment_content);
		// A recreated screen gets its fragment back from the saved state.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) != null) {
			return;
		}
		// Reached only when the container is empty, so the placeholder fragment is never added
		// twice.
		Fragment fragment = new UnderConstructionFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().add(R.id.fragment_content, fragment).commit();
	}
	
}
