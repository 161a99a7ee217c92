/*
 * Home page fragment whose layout and views are wired through the injection framework's
 * annotations. Every module view's click is routed to click(). Each resume requests the news list,
 * request code 3074, and a successful reply keeps at most three items. Those items feed a Timer
 * that runs TimeTaskScrollNews on the news list every 50 ms, and tapping a row opens that article.
 * The Timer is replaced on each successful reply and cancelled when the fragment is destroyed.
 */
package com.wellebex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.media.MediaArticleDetail;
import com.wellebex.activity.media.MediaArticleList;
import com.wellebex.adapter.NewsListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.manager.ModuleManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.widget.TimeTaskScrollNews;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_page_module_one)
public class HomePageFragment extends HsBaseFragment {
    /**
     * Filled by the injection framework from the inflated layout; fields tagged with InjectBinder
     * get click() as their listener.
     */
    @InjectAll
    Views v;

    @Override
    public void onResume() {
        super.onResume();
        // Requests news on every resume, so each return to this page restarts the scrolling timer
        // once data arrives.
        requestNews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scroll task so it no longer touches the list after the fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Does nothing until a successful news reply has created mTimer. It cancels any pending reset
     * task and schedules a one-shot one that selects row 0 after 3000 ms.
     */
    public void StartLockWindowTimer() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 3000);
        }
    }

    public void click(View v) {
        // Every click, the news title included, is first passed to ModuleManager with the view id
        // and parent.
        ModuleManager.clickModels(v.getId(), this.mParent);
        if (v.getId() == R.id.ll_news_title) {
            JSONObject object = new JSONObject();
            try {
                // The article list activity receives this object as a JSON string.
                object.put("media_name", 16);
                this.mParent.openActivity(mParent.makeStyle(MediaArticleList.class, 0, "医院动态", "back", "返回", null, null),
                        object.toString());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout named by InjectLayer through the injection framework and keeps the
        // inflater and root in base class fields. It then runs the remaining injection on that
        // root.
        this.inflater = inflater;
        View view = ContextUtils.injectFragmentView(this, inflater);
        this.decorView = view;
        Handler_Inject.injectOrther(this, view);
        return view;
    }

    private void requestNews() {
        try {
            // Builds the request URL for code 3074 with an empty parameter object.
            String url = UrlConfig.getRequestUrl(mParent, 3074, new JSONObject());
            CloudUtils.sendGetRequest(url, false, mParent, new JsonResultHandler() {
                // The success and fail methods are found by their InjectHttpOk and InjectHttpErr
                // annotations, not by name.
                @InjectHttpOk
                private void success(ResponseEntity response) {
                    System.out.println(response);
                    if (response.isSuccessResult()) {
                        JSONObject result = response.getResponse();
                        List<MediaArticleListData> listall = MediaArticleListData.parseMediaArticleListData(result);
                        List<MediaArticleListData> list = new ArrayList<MediaArticleListData>();
                        // Copies the first min(3, size) items, e.g. 5 articles give 3 and 2 give
                        // 2; an empty list shows the reply's "msg" instead.
                        if (listall.size() > 0) {
                            if (listall.size() > 3) {
                                for (int i = 0; i < 3; i++) {
                                    list.add(listall.get(i));
                                }
                            } else {
                                for (int i = 0; i < listall.size(); i++) {
                                    list.add(listall.get(i));
                                }
                            }

                            // Any previous timer is cancelled first, so repeated resumes never
                            // leave two timers driving the same list.
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimer = new Timer();
                            // The first run comes after 5 ms, then one every 50 ms.
                            mTimer.schedule(new TimeTaskScrollNews(mParent, v.lv_homepage_news, list), 5, 50);
                            v.lv_homepage_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                                    // The tapped item is read back from the list's adapter, and
                                    // its id is sent to the detail activity as "news_id".
                                    NewsListAdapter adapter = (NewsListAdapter) parent.getAdapter();
                                    MediaArticleListData data = (MediaArticleListData) adapter.getItem(position);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("news_id", data.getID());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mParent.openActivity(
                                            mParent.makeStyle(MediaArticleDetail.class, 0, "新闻", "back", "返回", null,
                                                    null), object.toString());
                                }
                            });
                        } else {
                            MessageUtils.showMessage(mParent, JsonUtils.getStr(result, "msg"));
                        }
                    } else {
                        MessageUtils.showMessage(mParent, response.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        public RelativeLayout ll_news_title;

        public ListView lv_homepage_news;

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_hospital_nav; // 医院指南

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_register; // 预约挂号

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_medreport; // 检查报告

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_linecell;

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_specialdep; // 特色专科

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_gravida; // 孕妇学校

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_health_archive; // 健康档案

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_tj;

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_searchrecord;// 搜索记录

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_healthpedia;

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_special_doctor; // 专家医生

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_goodbirth; // 好孕来

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_cancer; // 癌症防治

        @InjectBinder(listeners = OnClick.class, method = "click")
        public View mui_module_card_recharge; // 就诊卡充值
    }

    /**
     * Shared by the news reply, StartLockWindowTimer and onDestroy, and null until the first
     * successful reply.
     */
    private Timer mTimer;
    private MyTimerTask mTimerTask;

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Scrolls the news list back to its first row.
            v.lv_homepage_news.setSelection(0);
        }

    }
}
