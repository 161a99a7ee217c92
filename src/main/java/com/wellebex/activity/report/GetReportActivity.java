/*
 * Collects a receipt barcode number, either typed or scanned, and opens the report list for it.
 * renderContentView prefills the field from the last saved value. The submit button saves the
 * trimmed number and passes it to GetReportListActivity as a JSON object with a num key. The scan
 * button starts CaptureActivity, whose result returns through onActivityResult under request code
 * 2000 and fills the field.
 */
package com.wellebex.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_searcch)
public class GetReportActivity extends HsBaseActivity {

    private String LOG_TAG = GetReportActivity.class.getName();

    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {

        //获取上次输入的编号
        String lastReportId = AppConfig.getLastReport(mThis);
        // isEmpty is called directly on the stored value, so getLastReport must return a non-null
        // string.
        if (!lastReportId.isEmpty()) {
            try {
                // The stored value is parsed as a JSON object and its num field is shown. A value
                // that fails to parse is only printed, and the field stays empty.
                JSONObject jsonObject = new JSONObject(lastReportId);
                vs.report_search_num.setText(JsonUtils.getStr(jsonObject, "num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The annotations in Views bind the clickable views to this method, which tells them apart by
     * identity. A view that matches neither branch does nothing.
     */
    private void click(View v) {
        if (v == vs.report_search_scanning) {
            //扫描
            Intent intent = new Intent();
            intent.setClass(this, CaptureActivity.class);
            // With CLEAR_TOP, any activities above an existing CaptureActivity on the stack are
            // closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 2000);
        } else if (v == vs.report_search_submit) {

            // Input that is only whitespace counts as empty, so the prompt appears and no screen
            // opens.
            if (vs.report_search_num.getText().toString().trim().isEmpty()) {
                MessageUtils.showMessage(mThis, "请输入回执单的条形码号");
            } else {
                AppConfig.setLastReport(mThis, vs.report_search_num.getText().toString().trim());
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "num", vs.report_search_num.getText().toString().trim());
                openActivity(makeStyle(GetReportListActivity.class, mModuleType, "查报告单", "back", "返回", null, null),
                        json.toString());
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 must match the code passed in click. A cancelled scan or a null intent leaves the
        // field unchanged. Once data is non-null, its extras are assumed to be present.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if (result != null) {
                    vs.report_search_num.setText(result);
                } else {
                    Log.e(LOG_TAG, "Can't get scanning result!");
                }
            }
        }
    }

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button report_search_submit;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button report_search_scanning;
        @InjectBinder(listeners = OnClick.class, method = "click")
        private RelativeLayout item_patient_add_layout;
        private ClearEditText report_search_num;
    }

}
