/*
 * Shows one doctor's schedule split into a morning tab and an afternoon tab, each backed by a
 * ScheduleMornningFragment built around the same two shift lists. renderContentView creates both
 * fragments before anything is loaded. ReqSchedule then fetches the schedule, sorts its items into
 * the morning or afternoon list and adds whichever fragment should open first. Later taps on the
 * two header images reach onClick, which uses getFragmentByCheckId to recolour the images and pick
 * a fragment, then hides the current fragment and shows or adds the new one. currentFragment and
 * currentCheckId carry the visible tab between these steps and are first set only when the
 * response arrives.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.pc.base.BaseSupportFragment;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生排班信息
 */
@InjectLayer(parent=R.id.layout_main,value=R.layout.regdoc_schedule)
public class RegDocSchedule extends HsBaseActivity {
    private BaseSupportFragment currentFragment = null;    //维护一个当前显示fragment的引用
    private FragmentManager fragmentManager;
    /**
     * Slot 0 holds the morning fragment and slot 1 the afternoon fragment; the indexes used in
     * ReqSchedule and getReturnFragment depend on this order.
     */
    private ArrayList<BaseSupportFragment> fragmentList; // 碎片布局列表
    /**
     * It is 0 until the response arrives, so before then any tap on a header image counts as a
     * change in onClick.
     */
    private int currentCheckId; // 当前选中单选按钮的id
    private static final String FRAGMENT = "fragment";
    private static final String TITLE = "title";
    private static final String ISSHOWHEAD = "isShowHead";
    JSONObject data1;
    /**
     * Holds the morning items (dayType "1"), and scheduleShiftA holds all others; both list
     * objects go to the fragments in initFragmentList before the request runs, and the response
     * handler fills them afterwards in place.
     */
    List<JSONObject> scheduleShiftM=new ArrayList<JSONObject>();
    List<JSONObject> scheduleShiftA=new ArrayList<JSONObject>();
    /**
     * Holds every item of the response in order, each given a "flag" of 0 before it is sorted into
     * the two shift lists.
     */
    public List<JSONObject> msglist=new ArrayList<JSONObject>();

    @Override
    public void renderContentView(Bundle bundle, JSONObject data) {
        data1 = CommonManager.parseToData(data);
        setHeadImages(new int[]{
                R.drawable.blue_m, R.drawable.white_a});
        fragmentList = new ArrayList<BaseSupportFragment>(); // 碎片布局列表
        // Runs before ReqSchedule because the response handler reads fragmentList.get(0) or
        // get(1); the fragments receive the shift lists while these are still empty.
        initFragmentList();
        // The response handler also uses fragmentManager, so it is set before the request is sent.
        fragmentManager = getSupportFragmentManager();
        ReqSchedule(data1);
    }

    private void ReqSchedule(JSONObject data1) {
        // Request 776 is built from data1, the parsed start data, with no further keys added.
        String url = UrlConfig.getRequestUrl(mThis,
                776, data1
        );
        CloudUtils.sendGetRequest(url, true, mThis,
                new JsonResultHandler() {
                    @InjectHttpOk
                    protected void onsuccess(ResponseEntity reentity) {
                        JSONObject data = reentity.getResponse();
                        JSONArray jarr;

                        try {
                            jarr = data.getJSONArray("items");
                            // An empty list only shows the message and processing goes on; both
                            // shift lists stay empty, and the else branch below still adds the
                            // morning fragment.
                            if (jarr.length() == 0) {
                                MessageUtils.showMessage(mThis, "该医生暂无排班信息!");
                            }
                            for (int i = 0; i < jarr.length(); i++) {
                                msglist.add(jarr.getJSONObject(i));
                                // Index i points at the item just added only while msglist was
                                // empty before this loop; ReqSchedule is called only from
                                // renderContentView.
                                msglist.get(i).put("flag", 0);
                            }
                            // dayType 为 "1" 是上午排班，其余为下午
                            for (int i = 0; i < msglist.size(); i++) {
                                if (JsonUtils.getStr(msglist.get(i), "dayType").equals("1")) {
                                    scheduleShiftM.add(msglist.get(i));
                                } else {
                                    scheduleShiftA.add(msglist.get(i));
                                }
                            }
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // The afternoon tab opens first only when there are no morning items
                            // but some afternoon ones; for example dayTypes "2","2" add fragment
                            // 1, while "1","2" or an empty list take the else branch and open the
                            // morning tab.
                            if (scheduleShiftM.size() == 0 && scheduleShiftA.size() != 0) {

                                fragmentTransaction.add(R.id.schedule_main_layout, fragmentList.get(1));
                                // currentCheckId and currentFragment are set together with the
                                // added fragment, so onClick later knows which tab to hide.
                                currentCheckId = imageTwo.getId();
                                currentFragment = fragmentList.get(1);
                                // The images are set here directly because getFragmentByCheckId,
                                // which recolours them on taps, is not called on this path.
                                imageOne.setImageResource(R.drawable.white_m);
                                imageTwo.setImageResource(R.drawable.blue_a);
                                fragmentTransaction.commit();

                            } else  {
                                fragmentTransaction.add(R.id.schedule_main_layout, fragmentList.get(0));
                                currentFragment = fragmentList.get(0);
                                currentCheckId = imageOne.getId();
                                imageOne.setImageResource(R.drawable.blue_m);
                                imageTwo.setImageResource(R.drawable.white_a);
                                fragmentTransaction.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An answer without a readable schedule says so instead of a blank screen.
                            String msg = JsonUtils.getStr(data, "msg");
                            MessageUtils.showMessage(mThis, msg == null ? getString(R.string.request_fail) : msg);
                        }
                    }

                    @InjectHttpErr
                    protected void onfail(ResponseEntity reentity) {
                        JSONObject data = reentity.getResponse();
                        // A failed request shows the server's "msg" text with no fallback wording.
                        MessageUtils.showMessage(mThis,JsonUtils.getStr(data, "msg"));
                    }
                });
    }

    private void initFragmentList() {
        // Both slots get the same two lists and differ only in the last argument, "1" for morning
        // and "2" for afternoon.
        fragmentList.add(0, new ScheduleMornningFragment(scheduleShiftM, scheduleShiftA, "1"));
        fragmentList.add(1, new ScheduleMornningFragment(scheduleShiftM, scheduleShiftA, "2"));
    }

    @Override
    protected void clickImageOne(View v) {

        onClick(v);
    }

    @Override
    protected void clickImageTwo(View v) {
        onClick(v);
    }

    public void onClick(View v) {

        int checkedId = v.getId();            // 取得当前的ID
        // 判断是新增加的fragment还是已经有的fragment
        if (checkedId != currentCheckId) {    // 不等于，证明选项已经发生了变化,就重新赋值
            // getFragmentByCheckId also recolours the two header images, so the highlight changes
            // here, before any fragment transaction.
            HashMap<String, Object> ret = getFragmentByCheckId(checkedId);
            BaseSupportFragment showFragment = (BaseSupportFragment) ret.get(FRAGMENT);
            String title = (String) ret.get(TITLE);
            boolean isShowHead = (Boolean) ret.get(ISSHOWHEAD);

            // The manager's current fragments decide below between show and add; a null list or a
            // null target fragment ends the click with nothing switched.
            List<Fragment> tempFragmentList = fragmentManager.getFragments();
            if (tempFragmentList == null || showFragment == null) {
                return;
            }
            // The current fragment is hidden, in its own committed transaction, only if the
            // manager holds it.
            for (int i = 0; i < tempFragmentList.size(); i++) {
                Fragment tempFragment = tempFragmentList.get(i);
                if (tempFragment.equals(currentFragment)) {
                    FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                    fTransaction.hide(currentFragment);
                    fTransaction.commit();
                    break;
                }
            }

            FragmentTransaction fTransaction = fragmentManager.beginTransaction();
            // A fragment the manager already holds is shown again, while one not yet added, such
            // as the afternoon fragment after the morning one opened first, is added now.
            if (tempFragmentList.contains(showFragment)) {
                fTransaction.show(showFragment);
            } else {
                fTransaction.add(R.id.schedule_main_layout, showFragment);
            }
            fTransaction.commit(); // 提交

            // title is always the empty string that getFragmentByCheckId supplies.
            setTitle(title);
            currentFragment = showFragment; //为当前显示布局赋值
            currentCheckId = checkedId;        // 修改当前选中的ID
        }
    }

    /** 根据id，返回fragment对应的对象 */
    private HashMap<String, Object> getFragmentByCheckId(int checkedId) {
        // Ids that are zero or negative, or that match neither header image, are logged and give
        // null instead of a map.
        if (checkedId <= 0) {
            Ioc.getIoc().getLogger().e("传入的checkedId错误");
            return null;
        }
        HashMap<String, Object> ret = new HashMap<String, Object>();
        String title = "";
        boolean isShowHead = true;

        BaseSupportFragment returnFragment = null;
        // Choosing a tab recolours both images so that only the selected one is blue: blue_m with
        // white_a for morning, white_m with blue_a for afternoon.
        if (checkedId == imageOne.getId()) {            // 上午排班
            imageOne.setImageResource(R.drawable.blue_m);
            imageTwo.setImageResource(R.drawable.white_a);

            // The new fragment passed here is used only if slot 0 is null; initFragmentList fills
            // both slots, so the existing fragment comes back.
            returnFragment = getReturnFragment(0, new ScheduleMornningFragment(scheduleShiftM, scheduleShiftA, "1"));
        } else if (checkedId == imageTwo.getId()) {        // 下午排班
            imageOne.setImageResource(R.drawable.white_m);
            imageTwo.setImageResource(R.drawable.blue_a);

            returnFragment = getReturnFragment(1, new ScheduleMornningFragment(scheduleShiftM, scheduleShiftA, "2"));

        } else {
            Ioc.getIoc().getLogger().e("传入的checkedId错误");
            return null;
        }
        // The result goes back through a map keyed by the FRAGMENT, TITLE and ISSHOWHEAD
        // constants, which onClick reads and casts.
        ret.put(FRAGMENT, returnFragment);
        ret.put(TITLE, title);
        ret.put(ISSHOWHEAD, isShowHead);

        return ret;
    }

    /** 方法抽取 */
    private BaseSupportFragment getReturnFragment(int index, BaseSupportFragment frag) {
        // A null slot is replaced by frag and stored, so later calls for the same index get that
        // same instance; a filled slot ignores frag.
        BaseSupportFragment returnFragment = fragmentList.get(index);
        if (returnFragment == null) {
            returnFragment = frag;
            fragmentList.set(index, returnFragment);
        }
        return returnFragment;
    }
}
