/*
 * Shows one list of schedule entries, either the morning set or the afternoon set. The caller
 * passes both lists and a flag to the constructor. onCreateView injects the layout, sets the step
 * indicator images and then calls showSchedule, which uses the flag to pick the list to bind. The
 * fragment keeps the caller's list objects themselves, not copies.
 */
package com.wellebex.activity.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.util.ContextUtils;
import com.android.pc.util.Handler_Inject;
import com.wellebex.adapter.Schedule_Adapter;
import com.wellebex.base.HsBaseFragment;
import com.wellebex.wzgryy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.schedule_fragment_layout)
@SuppressLint("ValidFragment")
public class ScheduleMornningFragment extends HsBaseFragment {

    ListView schListView;
    Schedule_Adapter sch_adapter;
    List<JSONObject> scheduledata;
    ImageView step, step1, line;
    Context context;
    JSONObject json;
    /**
     * These empty defaults are replaced by whatever the constructor receives.
     */
    List<JSONObject> scheduleShiftM = new ArrayList<JSONObject>();
    List<JSONObject> scheduleShiftA = new ArrayList<JSONObject>();
    public List<JSONObject> msglist = new ArrayList<JSONObject>();
    // flag 为"1" 显示上午数据，否则显示下午数据
    String flag;


    /**
     * The system recreates a fragment through this constructor. It shows an empty morning list;
     * the recreated screen fetches the schedule again and adds fragments of its own.
     */
    public ScheduleMornningFragment() {
        this(new ArrayList<JSONObject>(), new ArrayList<JSONObject>(), "1");
    }

    /**
     * flag must not be null, because showSchedule calls flag.equals on it when the view is
     * created. Any value other than "1" selects the afternoon list.
     */
    public ScheduleMornningFragment(List<JSONObject> scheduleM, List<JSONObject> scheduleA, String flag) {
        this.scheduleShiftM = scheduleM;
        this.scheduleShiftA = scheduleA;
        this.flag = flag;

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = ContextUtils.injectFragmentView(this, inflater);
        this.decorView = v;
        Handler_Inject.injectOrther(this, v);
        // View.setBackground needs API level 16, which is why onCreateView suppresses the NewApi
        // lint check.
        line = (ImageView) findViewById(R.id.step_line2);
        line.setBackground(getResources().getDrawable(R.drawable.step_line));
        step = (ImageView) findViewById(R.id.step33);
        step.setBackground(getResources().getDrawable(R.drawable.step3));
        step1 = (ImageView) findViewById(R.id.step22);
        step1.setBackground(getResources().getDrawable(R.drawable.step2));
        schListView = (ListView) findViewById(R.id.sch_list);

        schListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });

        showSchedule();
        return v;
    }


    /**
     * 显示排班数据
     */
    private void showSchedule() {
        // For example, flag "1" binds scheduleShiftM, while "2" or "" binds scheduleShiftA. Both
        // branches build the adapter with mParent as its context.
        if (flag.equals("1")) {
            sch_adapter = new Schedule_Adapter(mParent, scheduleShiftM);
            schListView.setAdapter(sch_adapter);
        } else {
            sch_adapter = new Schedule_Adapter(mParent, scheduleShiftA);
            schListView.setAdapter(sch_adapter);
        }
    }
}
