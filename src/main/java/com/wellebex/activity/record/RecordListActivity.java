/*
 * Hosts three visit-record tabs (fees, registrations, reports) in one container and lets the user
 * pick a patient, whose data is handed to a tab when that tab is first added. A tap on a header
 * image goes through onClick, which asks getFragmentByCheckId for that tab's fragment, hides the
 * current one and shows or adds the chosen one. getReturnFragment keeps one instance per tab in
 * fragmentList. The right header button toggles a patient gallery and loads it from the server
 * before showing it. currentFragment and currentCheckId must describe the visible tab, because
 * onClick compares against them.
 */
package com.wellebex.activity.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.pc.base.BaseSupportFragment;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.activity.record.fee.RecordFeeFragment;
import com.wellebex.activity.record.register.RecordRegisterFragment;
import com.wellebex.activity.record.report.RecordReportFragment;
import com.wellebex.adapter.PatientAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 就诊记录的父页面
 *
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_record_main)
public class RecordListActivity extends HsBaseActivity {

    /**
     * Filled by the injection framework, whose click binder routes taps on the add-patient row to
     * click(View).
     */
    @InjectAll
    Views vs;

    private static final String FRAGMENT = "fragment";
    private static final String TITLE = "title";
    private static final String ISSHOWHEAD = "isShowHead";
    private FragmentManager fragmentManager;
    /**
     * Three slots indexed by tab: 0 is fee, 1 is register, 2 is report. A null slot means that tab
     * has not been created yet.
     */
    private ArrayList<BaseSupportFragment> fragmentList;//保存每个Fragment对象


    //就诊人列表
    private PatientAdapter patientAdapter;
    /**
     * True only while the patient gallery is visible. It becomes true in operateSuccess, not when
     * the request is sent.
     */
    private boolean showPatient = false;
    private List<PatientData> datas = null;
    /**
     * Last patient tapped in the gallery. It is null until a tap, and it is read only when a tab
     * fragment is first added.
     */
    private PatientData patientDataForSearch;

    private BaseSupportFragment currentFragment = null;// 当前Fragment
    /**
     * View id of the selected header image. onClick compares against it, so a tap on the active
     * tab does nothing.
     */
    private int currentCheckId;//当前id


    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        // The header starts with the fee icon in its selected state, matching the fee tab added
        // below.
        setHeadImages(new int[]{R.drawable.icon_record_fee_selected, R.drawable.icon_record_register, R.drawable.icon_record_report});
        fragmentList = new ArrayList<BaseSupportFragment>();
        initFragmentList();
        fragmentManager = getSupportFragmentManager();
		 /*设置默认TAG*/
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fee tab is added here without a patient bundle, unlike tabs that onClick adds later.
        fragmentTransaction.add(R.id.record_main_layout, fragmentList.get(0));
        fragmentTransaction.commit();
        currentFragment = fragmentList.get(0);
        currentCheckId = imageOne.getId();

    }

    /**
     * 初始化Fragment List 集合
     */
    private void initFragmentList() {
        fragmentList.add(0, new RecordFeeFragment());
        // Slots 1 and 2 get null placeholders so getReturnFragment can call get and set on them
        // without an index error.
        for (int i = 1; i < 3; i++) {
            fragmentList.add(i, null);
        }
    }

    /**
     * All three header images share onClick, which tells them apart by view id.
     */
    @Override
    protected void clickImageOne(View v) {
        onClick(v);

    }

    @Override
    protected void clickImageTwo(View v) {
        onClick(v);
    }

    @Override
    protected void clickImageThree(View v) {
        onClick(v);
    }

    public void onClick(View view) {
        int checkedId = view.getId();

        if (checkedId != currentCheckId) {
            HashMap<String, Object> map = getFragmentByCheckId(checkedId);
            BaseSupportFragment showFragment = (BaseSupportFragment) map.get(FRAGMENT);
            String title = (String) map.get(TITLE);
            boolean isShowHead = (Boolean) map.get(ISSHOWHEAD);

            // getFragments can return null while the manager holds nothing, hence the null check
            // below.
            List<Fragment> tempFragmentList = fragmentManager.getFragments();
            if (tempFragmentList != null && showFragment != null) {
                for (int i = 0; i < tempFragmentList.size(); i++) {
                    // The current tab is hidden rather than removed, so its view and state survive
                    // switching back to it.
                    if (tempFragmentList.get(i).equals(currentFragment)) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(currentFragment);
                        fragmentTransaction.commit();
                        break;
                    }
                }
				/*选中的Fragment不在集合中则添加*/
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // A fragment that was already added is only shown again. Its arguments keep the
                // patient chosen when it was first added, so a later pick does not reach it.
                if (tempFragmentList.contains(showFragment)) {
                    fragmentTransaction.show(showFragment);
                } else {
                    Bundle bundle = new Bundle();
                    // Example: after picking a patient in the gallery, the first tap on tab two
                    // adds RecordRegisterFragment with that patient's JSON under the key patient.
                    // With no pick, the key holds null.
                    if (null != patientDataForSearch) {
                        bundle.putString("patient", patientDataForSearch.toJson().toString());
                    } else {
                        bundle.putString("patient", null);
                    }
                    showFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.record_main_layout, showFragment);
                }
                fragmentTransaction.commit();

                // The map's title is always empty, so every tab switch sets an empty title.
                setTitle(title);
                currentFragment = showFragment;
                currentCheckId = checkedId;
            }
        }
    }

    /**
     * Reached through the Views binder; only the add-patient row is handled.
     */
    private void click(View v) {
        if (v == vs.item_patient_add_layout) {
            openActivity(makeStyle(AddPatientActivity.class, 1, "添加就诊人", "back", "返回", null, null), null);
        }
    }

    /**
     * 根据ID得到Fragment对象
     *
     * @param checkedId 被选中的id
     */
    private HashMap<String, Object> getFragmentByCheckId(int checkedId) {
        // Ids of zero or below are rejected before any header image is changed.
        if (checkedId <= 0) {
            Ioc.getIoc().getLogger().e("传入的checkedId错误");
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        BaseSupportFragment returnFragment;
        String title = "";
        boolean isShowHead = true;

        // Each branch marks one image as selected, resets the other two, and then fetches or
        // creates that tab's fragment.
        if (checkedId == imageOne.getId()) {
            imageOne.setImageResource(R.drawable.icon_record_fee_selected);
            imageTwo.setImageResource(R.drawable.icon_record_register);
            imageThree.setImageResource(R.drawable.icon_record_report);
            returnFragment = getReturnFragment(0, new RecordFeeFragment());
        } else if (checkedId == imageTwo.getId()) {
            imageOne.setImageResource(R.drawable.icon_record_fee);
            imageTwo.setImageResource(R.drawable.icon_record_register_selected);
            imageThree.setImageResource(R.drawable.icon_record_report);
            returnFragment = getReturnFragment(1, new RecordRegisterFragment());
        } else if (checkedId == imageThree.getId()) {
            imageOne.setImageResource(R.drawable.icon_record_fee);
            imageTwo.setImageResource(R.drawable.icon_record_register);
            imageThree.setImageResource(R.drawable.icon_record_report_selected);
            returnFragment = getReturnFragment(2, new RecordReportFragment());
        } else {
            Ioc.getIoc().getLogger().e("传入的checkedId错误");
            return null;
        }

        map.put(FRAGMENT, returnFragment);
        map.put(TITLE, title);
        map.put(ISSHOWHEAD, isShowHead);
        return map;
    }

    /**
     * 获取要返回的Fragment对象
     *
     * @param index     列表中的位置（0到2）
     * @param frag      Fragment对象
     * @return 返回要生成的Fragment对象
     */
    private BaseSupportFragment getReturnFragment(int index, BaseSupportFragment frag) {
        // frag is used only when the slot is null; otherwise it is dropped, so each tab keeps one
        // instance.
        BaseSupportFragment returnFragment = fragmentList.get(index);
        if (null == returnFragment) {
            returnFragment = frag;
            fragmentList.set(index, returnFragment);
        }
        return returnFragment;
    }

    @Override
    protected void clickRightButton(View v) {
        // A second tap hides the gallery without a request. A failed request leaves showPatient
        // false, so the next tap asks again.
        if (showPatient) {
            vs.patient_list_layout.setVisibility(View.GONE);
            showPatient = false;
        } else {
            /*网络请求就诊人*/
            String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                // The framework calls the InjectHttpErr method on a transport failure and the
                // InjectHttpOk method on a reply. The reply is then checked for a success result
                // before the list is built.
                @InjectHttpErr
                private void fail(ResponseEntity entity) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

                @InjectHttpOk
                private void success(ResponseEntity entity) {
                    if (entity.isSuccessResult()) {
                        operateSuccess(entity.getResponse());
                    } else {
                        MessageUtils.showMessage(mThis, entity.getMessage());
                    }

                }
            });
        }
    }

    private void operateSuccess(JSONObject json) {
        vs.patient_list_layout.setVisibility(View.VISIBLE);
        showPatient = true;
        datas = PatientData.parsePatientData(json);
        // A new adapter is built on each load, so any earlier selection mark in the gallery is
        // dropped, while patientDataForSearch keeps the last picked patient.
        patientAdapter = new PatientAdapter(mThis, datas);
        vs.search_patient_grid.setAdapter(patientAdapter);
        vs.search_patient_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PatientAdapter adapter = ((PatientAdapter) parent.getAdapter());
                // setSelection followed by notifyDataSetChanged redraws the gallery so the tapped
                // item shows as chosen.
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
                patientDataForSearch = (PatientData) adapter.getItem(position);
            }
        });
    }

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        private RelativeLayout item_patient_add_layout;
        private LinearLayout patient_list_layout;
        private Gallery search_patient_grid;//就诊人列表
    }
}
