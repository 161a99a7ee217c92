/*
 * Hosts two tabbed fragments in one container: a department list (RegDepShowFragment of type 0) in
 * slot 0 and an AllReg_showFragment in slot 1, switched by the two header images. fragmentList
 * caches one instance per slot; slot 1 stays null until it is first needed, and getReturnFragment
 * fills it. onClick hides the current fragment and shows the chosen one, adding it to the fragment
 * manager the first time. currentFragmentId and currentCheckId are saved in onSaveInstanceState
 * and read back by getOnCreateBundle, which rebuilds the list and adds the saved slot's fragment.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.pc.base.BaseSupportFragment;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.wzgryy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 科室列表
 */
@InjectLayer(value = R.layout.regdoc_schedule, parent = R.id.layout_main)
public class RegDepDoubleList extends HsBaseActivity {
	/**
	 * The fragment now visible; onClick hides it before showing another, but only if
	 * fragmentManager still holds this exact instance.
	 */
	private BaseSupportFragment currentFragment = null;
	private FragmentManager fragmentManager;
	/**
	 * currentCheckId is the view id of the selected header image and lets onClick ignore a tap on
	 * the tab already shown; currentFragmentId is the slot index (0 or 1) that is saved for
	 * re-creation.
	 */
	private int currentCheckId, currentFragmentId;
	private ArrayList<BaseSupportFragment> fragmentList;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject param) {
		setHeadImages(new int[] { R.drawable.dept_w, R.drawable.doc_b });
		fragmentList = new ArrayList<BaseSupportFragment>();
		initFragmentList();
		// 将科室的fragment显示
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Slot 0 is always filled by initFragmentList, so the department list is the first tab
		// shown.
		fragmentTransaction.add(R.id.schedule_main_layout, fragmentList.get(0));
		fragmentTransaction.commit();
		currentFragment = fragmentList.get(0);
		currentCheckId = imageOne.getId();
	}

	@Override
	public void getOnCreateBundle(Bundle savedInstanceState) {
		// Both keys are the ones written by onSaveInstanceState; a missing key reads as 0.
		int savedFragmentId = savedInstanceState
				.getInt("currentFragmentId");
		currentCheckId = savedInstanceState.getInt("currentCheckId");
		setHeadImages(new int[] { R.drawable.dept_w, R.drawable.doc_b });
		fragmentList = new ArrayList<BaseSupportFragment>();
		initFragmentList();
		// 将科室的fragment显示
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Slot 1 is still empty in the new list, so the second tab's fragment is made here.
		fragmentTransaction.add(R.id.schedule_main_layout,
				getReturnFragment(savedFragmentId, new AllReg_showFragment()));
		fragmentTransaction.commit();
		// When savedFragmentId is 0, getReturnFragment returns the cached slot-0 fragment and the
		// new AllReg_showFragment passed above is dropped.
		currentFragment = fragmentList.get(savedFragmentId);
	}

	private void initFragmentList() {
		fragmentList.add(0, new RegDepShowFragment(0));
		// The loop runs once (i = 1), giving the two-slot list [department fragment, null];
		// getReturnFragment later replaces the null.
		for (int i = 1; i < 2; i++) {
			fragmentList.add(i, null);
		}
	}

	@Override
	protected void clickImageOne(View view) {
		onClick(view);
	}

	@Override
	protected void clickImageTwo(View view) {
		onClick(view);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These values come back in the Bundle handed to getOnCreateBundle.
		outState.putInt("currentFragmentId", currentFragmentId);
		outState.putInt("currentCheckId", currentCheckId);
		super.onSaveInstanceState(outState);
	}

	public void onClick(View view) {
		int checkedId = view.getId();
		if (checkedId == currentCheckId) {
			return;
		}
		// 显示type-----HashMap{BaseSupportFragment,String}
		HashMap<String, Object> map = getFragmentByCheckId(checkedId);
		BaseSupportFragment showFragment = (BaseSupportFragment) map
				.get("fragment");
		String title = (String) map.get("title");
		boolean isShowHead = (Boolean) map.get("isShowHead");
		List<Fragment> tempFragmentList = fragmentManager.getFragments();

		if (tempFragmentList != null && showFragment != null) {
			// The hide runs only if the manager still holds currentFragment, and it is committed
			// in its own transaction before the show below.
			for (int i = 0; i < tempFragmentList.size(); i++) {
				if (tempFragmentList.get(i).equals(currentFragment)) {
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.hide(currentFragment);
					fragmentTransaction.commit();
					break;
				}
			}
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// A fragment that is cached but not yet added (slot 1 on its first tap) is added;
			// later taps only show it again, so its view state is kept.
			if (tempFragmentList.contains(showFragment)) {
				fragmentTransaction.show(showFragment);
			} else {
				fragmentTransaction.add(R.id.schedule_main_layout, showFragment);
			}
			fragmentTransaction.commit();// 显示fragment
			setTitle(title);
			currentFragment = showFragment;
			currentCheckId = checkedId;
		}
	}

	private HashMap<String, Object> getFragmentByCheckId(int checkedId) {
		HashMap<String, Object> map = null;
		// Non-positive ids, and ids that match neither header image, return null instead of a map.
		if (checkedId <= 0) {
			Ioc.getIoc().getLogger().e("传入的checkedId错误");
			return null;
		}

		map = new HashMap<String, Object>();
		String title = "";
		boolean isShowHead = true;
		BaseSupportFragment returnFragment = null;
		if (checkedId == imageOne.getId()) {
			imageTwo.setImageResource(R.drawable.doc_b);
			imageOne.setImageResource(R.drawable.dept_w);
			// A fresh candidate fragment is built on every call, but it is kept only if the slot
			// is still empty.
			returnFragment = getReturnFragment(0, new RegDepShowFragment(0));
			currentFragmentId = 0;

		} else if (checkedId == imageTwo.getId()) {
			imageTwo.setImageResource(R.drawable.doc_w);
			imageOne.setImageResource(R.drawable.dept_b);
			returnFragment = getReturnFragment(1, new AllReg_showFragment());
			currentFragmentId = 1;

		} else {
			Ioc.getIoc().getLogger().e("传入的checkedId错误");
			return null;
		}
		map.put("fragment", returnFragment);
		map.put("title", title);
		map.put("isShowHead", isShowHead);
		return map;
	}

	/**
	 * index is a list index (0 or 1). The created fragment is cached so later switches reuse the
	 * same instance.
	 */
	private BaseSupportFragment getReturnFragment(int index,
			BaseSupportFragment frag) {
		BaseSupportFragment returnFragment = fragmentList.get(index);
		if (returnFragment == null) {
			returnFragment = frag;
			fragmentList.set(index, returnFragment);
		}
		return returnFragment;
	}

}
