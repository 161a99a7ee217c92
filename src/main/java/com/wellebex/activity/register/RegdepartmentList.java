/*
 * Shows departments in a grid and opens the expert list for the one tapped. renderContentView
 * parses the incoming JSON into departmentList and hands it, with the display width, to
 * GridAdapter. The click listener then looks up the tapped department in that same list by grid
 * position, so the adapter's rows and the list must stay in the same order.
 */
package com.wellebex.activity.register;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.adapter.GridAdapter;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_register_dep)
public class RegdepartmentList extends HsBaseActivity {

    @InjectAll
    Views vs;
    GridAdapter mGridadapter;
    /**
     * Filled once in renderContentView; each grid position is used directly as an index into this
     * list.
     */
    List<DepartmentData> departmentList;
    String hospId;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        JSONObject result = CommonManager.parseToData(data);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenwidth = display.getWidth();
        departmentList = DepartmentData.parseDepartmentListData(result);
        hospId = JsonUtils.getStr(data, "hid");
        mGridadapter = new GridAdapter(departmentList, screenwidth);
        vs.cate_grid.setAdapter(mGridadapter);
        vs.cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepartmentData depData = departmentList.get(position);
                request(depData);
            }
        });

    }

    /**
     * Serializes the tapped department with toJson and passes the string as the next screen's
     * data, using the department's name as that screen's title.
     */
    private void request(DepartmentData depData) {
        JSONObject params = depData.toJson();
        openActivity(makeStyle(RegExpertListActivity.class, mModuleType, depData.getName(), "back", "返回",
                null, null), params.toString());
    }

    class Views {
        GridView cate_grid;
    }
}
