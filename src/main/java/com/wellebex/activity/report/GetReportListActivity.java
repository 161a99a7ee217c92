/*
 * Queries the reports for a receipt number, lists them and opens the detail page of a tapped
 * report. renderContentView takes num from the passed JSON and calls searchReport, which sends a
 * GET request. Its success handler replaces dataList and switches between the list and the no-data
 * image, while its failure handler clears the list. The screen's own field, scan button and submit
 * button allow a new search without leaving. Tapping an item repeats the request with num before
 * GetReportDetailActivity opens.
 */
package com.wellebex.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.util.ViewHolder;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_search_list)
public class GetReportListActivity extends HsBaseActivity {

    private String LOG_TAG = GetReportListActivity.class.getName();
    @InjectAll
    Views vs;


    /**
     * Set only in renderContentView. Searches run from the field do not change it, so item taps
     * always re-query with the number this screen started with.
     */
    private String num;
    private ReportListAdapter adapter;
    /**
     * ReportListAdapter reads this field on every call, so reassigning it changes what the adapter
     * shows.
     */
    private List<ReportData> dataList = new ArrayList<>();
    /**
     * Rebuilt on each tap and read later by the nested success handler. A second tap before the
     * response arrives replaces it.
     */
    private JSONObject reportjson;


    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        JSONObject data = CommonManager.parseToData(json);
        num = JsonUtils.getStr(data, "num");

        //查询该用户的报告
        searchReport(num);

    }


    /**
     * Both buttons are bound here by annotation and told apart by identity. Submit runs
     * searchReport with the field's trimmed text, without saving it or changing num.
     */
    private void click(View v) {
        if (v == vs.report_search_scanning) {
            //扫描
            Intent intent = new Intent();
            intent.setClass(this, CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 2000);
        } else if (v == vs.report_search_submit) {
            if (vs.report_search_num.getText().toString().trim().isEmpty()) {
                MessageUtils.showMessage(mThis, "请输入回执单的条形码号");
            } else {
                searchReport(vs.report_search_num.getText().toString().trim());
            }
        }
    }


    /* 获取报告单
     * @param nums 回执单条形码号
     */
    private void searchReport(String nums) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "r", nums);

        // UrlConfig builds the URL from code 1796 and the JSON parameters. The tap handler uses
        // the same code and the same r key.
        String url = UrlConfig.getRequestUrl(mThis, 1796, json);
        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity res) {
                        JSONObject response = res.getResponse();
                        // When isSuccessResult is false, only the server's msg is shown, and the
                        // current list and adapter stay as they were.
                        if (res.isSuccessResult()) {
                            dataList.clear();
                            dataList = ReportData.parseToList(response);

                            // With zero reports, the ListView is hidden and the no-data image is
                            // shown instead.
                            if (dataList.size() == 0 || dataList == null) {
                                //无结果显示
                                vs.report_search_list.setVisibility(View.GONE);
                                vs.report_search_list_nodata.setVisibility(View.VISIBLE);
                            } else {
                                //有结果显示
                                vs.report_search_list.setVisibility(View.VISIBLE);
                                vs.report_search_list_nodata.setVisibility(View.GONE);
                                // A new adapter is created on each successful search, and it reads
                                // the newly parsed dataList.
                                adapter = new ReportListAdapter();
                                vs.report_search_list.setAdapter(adapter);
                                vs.report_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The adapter's getItem returns a ReportData taken from
                                        // dataList at this position, so the cast matches.
                                        ReportData reportData = (ReportData) parent.getAdapter().getItem(position);

                                        reportjson = new JSONObject();

                                        JsonUtils.put(reportjson, "url", reportData.getUrl());
                                        JsonUtils.put(reportjson, "type", reportData.getType());

                                        JSONObject json = new JSONObject();
                                        JsonUtils.put(json, "r", num);
                                        // The query is repeated with num, and the detail screen
                                        // opens only when it succeeds. A failure leaves the user
                                        // on this list and says so.
                                        String url = UrlConfig.getRequestUrl(mThis, 1796, json);
                                        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                                            @InjectHttpOk
                                            private void success(ResponseEntity res) {

                                                openActivity(makeStyle(GetReportDetailActivity.class, mModuleType, "查报告单", "back", "返回", null, null),
                                                        reportjson.toString());
                                            }

                                            @InjectHttpErr
                                            private void fail(ResponseEntity res) {
                                                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                                            }
                                        });

                                    }
                                });
                            }
                        } else {
                            MessageUtils.showMessage(mThis, JsonUtils.getStr(response, "msg"));
                        }
                    }

                    // On a request error, the list is emptied and hidden, the no-data image is
                    // shown and a generic failure message appears.
                    @InjectHttpErr
                    private void fail(ResponseEntity res) {
                        dataList.clear();
                        vs.report_search_list_nodata.setVisibility(View.VISIBLE);
                        vs.report_search_list.setVisibility(View.GONE);
                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                    }
                }

        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描二维码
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


    /**
     * Reads the outer dataList directly and shows one row per report, with its check item name, id
     * and report time.
     */
    private class ReportListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public ReportData getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so the findViewById lookups run
            // only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_report_search_list_item, null);
                holder.label1 = (TextView) convertView.findViewById(R.id.report_search_item_name);
                holder.label2 = (TextView) convertView.findViewById(R.id.report_search_item_id);
                holder.label3 = (TextView) convertView.findViewById(R.id.report_search_item_date);
                holder.view = convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ReportData reportData = getItem(position);
            // A null element leaves the recycled row's earlier texts in place.
            if (reportData != null) {
                holder.label1.setText(reportData.getCheckItemName());
                holder.label2.setText(reportData.getId());
                holder.label3.setText(reportData.getReportTime());
            }

            return convertView;
        }
    }


    /**
     * InjectAll fills these fields from the layout, and both buttons route to click.
     */
    class Views {

        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button report_search_scanning;

        @InjectBinder(listeners = OnClick.class, method = "click")
        private Button report_search_submit;

        private ClearEditText report_search_num;

        private ListView report_search_list;

        private ImageView report_search_list_nodata;

    }
}
