package com.wellebex.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.base.BaseSupportFragment;
import com.android.pc.ioc.util.ContextUtils;

/**
 * Base of the app's fragments: the host activity, and a view laid out from the class's
 * @InjectLayer with its fields injected.
 */
public class HsBaseFragment extends BaseSupportFragment {
	protected HsBaseActivity mParent;
	protected Activity activity;
	protected LayoutInflater inflater;
	protected View decorView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if (activity instanceof HsBaseActivity) {
			mParent = (HsBaseActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		decorView = ContextUtils.injectFragmentView(this, inflater);
		return decorView;
	}

	/** A view of this fragment's layout. */
	public View findViewById(int id) {
		return decorView.findViewById(id);
	}
}
