/*
 * Shows a fixed under-construction layout in place of a feature that is not open yet.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.wzgryy.R;

/**
 * 尚未开通的功能：显示“正在建设中”
 */
public class UnderConstructionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager.
		return inflater.inflate(R.layout.fragment_under_construction, container, false);
	}
}
