/*
 * Shows the patient's queue positions as a list and lets the user pick a patient to filter by,
 * turn on a reminder through a dialog, or delete one. initData sends request code 3585 with
 * tempData as its query, parses the reply into list through MyCellListData.parseToList and
 * rebuilds QueuingAdapter; the second right button, a tap in the patient gallery, and the results
 * of adding or deleting a reminder all call it. tempData is shared state: it holds the patient
 * filter keys and, once a switch is touched, that row's queueId, start and end, which clickSub and
 * AddAlert read back. Turning a switch on opens AlertConfigDialog with this activity as listener,
 * whose clickSub checks the chosen number before AddAlert posts it; turning it off calls
 * DeleteAlert.
 */
package com.wellebex.activity.queuing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.adapter.PatientAdapter;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.AlertConfigDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 队列界面
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_queuing_list)
public class QueuingListActivity extends HsBaseActivity implements AlertConfigDialog.OnSubBtnClickListener {

    @InjectAll
    Views vs;
    private QueuingAdapter adapter;
    private PatientAdapter patientAdapter;
    /**
     * Query parameters for request 3585; replaced by renderContentView and on each gallery pick,
     * and extended by MyDelegate with queueId, start and end.
     */
    private JSONObject tempData;
    /**
     * True while the patient gallery panel is visible; clickRightButton uses it to toggle between
     * hiding the panel and fetching patients.
     */
    private boolean showPatient = false;
    private List<PatientData> datas = null;
    /**
     * Patient chosen in the gallery; its name, card number and phone fill tempData's n, c, ic and
     * m keys.
     */
    private PatientData patientDataForSearch = null;
    /**
     * MyDelegate indexes it by row position, so it must be the same list the adapter shows.
     */
    List<MyCellListData> list = null;

    class Views {
        private ListView queuing_list;
        private LinearLayout patient_list_layout;
        private Gallery search_patient_grid;

        /**
         * Routes clicks on the add-patient row to click(View).
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private RelativeLayout item_patient_add_layout;
        private RelativeLayout queuing_list_on_data_layout;
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jsonObject) {
        // Shows the second right button, whose handler clickRightSecondButton reloads the queue
        // with the current tempData.
        setRightSecondButton("image_refresh");
        tempData = new JSONObject();

        if (patientDataForSearch != null) {
            JsonUtils.put(tempData, "n", patientDataForSearch.getPatientName());
            JsonUtils.put(tempData, "c", patientDataForSearch.getPatientName());
            JsonUtils.put(tempData, "ic", patientDataForSearch.getCardNo());
            JsonUtils.put(tempData, "m", patientDataForSearch.getPhoneNo());
        }
    }

    /**
     * Stores the given query as tempData so later refreshes repeat it, then fetches the queue. A
     * successful reply replaces list and the adapter entirely, and a non-success result hides the
     * list and shows the empty layout. On the fail path only the kinds REQUEST_ERROR,
     * SESSION_TIME_OUT and INTERNAL_SERVER_ERROR change visibility; other kinds just show the
     * message.
     */
    private void initData(JSONObject tempData) {

        this.tempData = tempData;

        String url = UrlConfig.getRequestUrl(mThis, 3585, tempData);

        CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
            @InjectHttpErr
            private void fail(ResponseEntity r) {
                // The server's msg is shown for every failure, before the kind is checked.
                MessageUtils.showMessage(QueuingListActivity.this, JsonUtils.getStr(r.getResponse(), "msg"));
                JSONObject json = r.getResponse();
                if (JsonUtils.getStr(json, "kind").equals("REQUEST_ERROR")) {
                    vs.queuing_list.setVisibility(View.GONE);
                    vs.queuing_list_on_data_layout.setVisibility(View.VISIBLE);
                } else if (JsonUtils.getStr(json, "kind")
                        .equals("SESSION_TIME_OUT")) {
                    vs.queuing_list.setVisibility(View.GONE);
                    vs.queuing_list_on_data_layout.setVisibility(View.VISIBLE);
                } else if (JsonUtils.getStr(json, "kind")
                        .equals("INTERNAL_SERVER_ERROR")) {
                    vs.queuing_list.setVisibility(View.GONE);
                    vs.queuing_list_on_data_layout.setVisibility(View.VISIBLE);
                }
            }

            @InjectHttpOk
            private void success(ResponseEntity r) {
                if (r.isSuccessResult()) {
                    JSONObject json = r.getResponse();
                    list = MyCellListData.parseToList(json);
                    adapter = new QueuingAdapter(mThis, list);
                    vs.queuing_list.setAdapter(adapter);
                    // An empty items array still installs an empty adapter, then swaps in the
                    // empty layout.
                    if (list.size() == 0) {
                        vs.queuing_list.setVisibility(View.GONE);
                        vs.queuing_list_on_data_layout.setVisibility(View.VISIBLE);
                    } else {
                        vs.queuing_list.setVisibility(View.VISIBLE);
                        vs.queuing_list_on_data_layout.setVisibility(View.GONE);
                    }
                }else{
                    vs.queuing_list.setVisibility(View.GONE);
                    vs.queuing_list_on_data_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void clickRightSecondButton(View v) {
        initData(tempData);
    }

    @Override
    protected void clickRightButton(View v) {
        // A second tap hides the panel without a request. showPatient only becomes true after a
        // successful reply, in operateSuccess, so a failed request leaves the panel hidden and the
        // next tap asks again.
        if (showPatient) {
            vs.patient_list_layout.setVisibility(View.GONE);
            showPatient = false;
        } else {
            String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpErr
                private void fail(ResponseEntity r) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

                @InjectHttpOk
                private void success(ResponseEntity r) {
                    if (r.isSuccessResult()) {
                        operateSuccess(r.getResponse());
                    } else {
                        MessageUtils.showMessage(mThis, r.getMessage());

                    }
                }
            });
        }
    }

    /**
     * Shows the patient panel and binds a fresh PatientAdapter to the gallery; tapping a patient
     * highlights it, rebuilds tempData from that patient alone, and reloads the queue for it.
     */
    private void operateSuccess(JSONObject json) {
        vs.patient_list_layout.setVisibility(View.VISIBLE);
        showPatient = true;
        datas = PatientData.parsePatientData(json);
        patientAdapter = new PatientAdapter(mThis, datas);
        vs.search_patient_grid.setAdapter(patientAdapter);
        vs.search_patient_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PatientAdapter adapter = (PatientAdapter) parent.getAdapter();
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
                patientDataForSearch = (PatientData) adapter.getItem(position);
                // A new object drops any queueId, start or end left by MyDelegate, so the query
                // carries only the patient keys.
                tempData = new JSONObject();
                if (patientDataForSearch != null) {
                    JsonUtils.put(tempData, "n", patientDataForSearch.getPatientName());
                    JsonUtils.put(tempData, "c", patientDataForSearch.getPatientName());
                    JsonUtils.put(tempData, "ic", patientDataForSearch.getCardNo());
                    JsonUtils.put(tempData, "m", patientDataForSearch.getPhoneNo());
                }
                initData(tempData);

            }
        });
    }

    /**
     * 添加就诊人
     */
    public void click(View view) {
        // Opens the add-patient screen; clicks from other views are ignored.
        if (view == vs.item_patient_add_layout) {
            openActivity(makeStyle(AddPatientActivity.class, 1,
                    "添加就诊人", "back", "返回", null, null), null);
        }
    }

    /**
     * 队列适配器
     */
    public class QueuingAdapter extends CustomListAdapter<MyCellListData> {
        /**
         * These view fields are overwritten on each getView call, so they refer only to the row
         * drawn last.
         */
        private TextView deptName;
        private TextView currentNo;
        private TextView beforeNo;
        private TextView myNo;
        private TextView itemTip;
        private SwitchView switchView;
        private SeekBar progressBar;

        public QueuingAdapter(Context context, List<MyCellListData> data) {
            super(context, data);
        }

        /**
         * Removes by index from mData when it is set; a position outside its bounds makes
         * List.remove throw IndexOutOfBoundsException.
         */
        public void delItem(int position) {
            if (mData != null) {
                mData.remove(position);
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; only a null convertView inflates a new layout.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_queuing_list_item, null);
            }

            deptName = (TextView) convertView.findViewById(R.id.queueing_item_dep_name);
            currentNo = (TextView) convertView.findViewById(R.id.queuing_item_current_no_text);
            myNo = (TextView) convertView.findViewById(R.id.queuing_item_my_no_text);
            beforeNo = (TextView) convertView.findViewById(R.id.queuing_item_before_no);
            itemTip = (TextView) convertView.findViewById(R.id.queuing_item_tip);
            switchView = (SwitchView) convertView.findViewById(R.id.queuing_item_button_clock_switch);
            progressBar = (SeekBar) convertView.findViewById(R.id.queuing_list_item_progress);
            // The bar is display-only: disabled so the user cannot drag it.
            progressBar.setEnabled(false);
            MyCellListData myCellListData = (MyCellListData) getItem(position);
            if (myCellListData != null) {
                deptName.setText(myCellListData.getDep());
                currentNo.setText(myCellListData.getCurNumber() + "号");
                myNo.setText(myCellListData.getNumber() + "号");
                // Numbers still ahead of the patient, number minus curNumber; e.g. 20 and 14 show
                // 6, and it reads 0 or negative once the patient's number has been reached.
                beforeNo.setText(String.valueOf(myCellListData.getNumber() - myCellListData.getCurNumber()));
                //设置提醒
                if (myCellListData.getIsClock() == 1) {
                    itemTip.setText("开启提醒");
                } else {
                    itemTip.setText("未开启提醒");
                }
                switchView.setToggleText("开", "关");
                switchView.setToggleValue(myCellListData.getIsClock());
                // A new delegate per bind ties the switch to this row's position, which it uses to
                // index list.
                switchView.setDelegate(new MyDelegate(position));

                // A gap of 9 or more pins the bar at 9 and turns it red, e.g. 25 minus 14 is 11,
                // shown as 9; smaller gaps are green with progress equal to the gap, and a gap of
                // 0 or less shows 0.
                if (myCellListData.getNumber() - myCellListData.getCurNumber() >= 9) {
                    progressBar.setProgress(9);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_layer_red));
                } else {
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_layer_green));
                    if (myCellListData.getNumber() - myCellListData.getCurNumber() > 0) {
                        progressBar.setProgress(myCellListData.getNumber() - myCellListData.getCurNumber());
                    } else {
                        progressBar.setProgress(0);
                    }

                }

            }
            return convertView;
        }

        /**
         * Asks the server, with request code 3587, to delete the row's reminder, identified by
         * queueId, remindNumber and curName; on success the queue reloads with tempData, which by
         * then also holds the queueId, start and end that MyDelegate wrote.
         */
        private void DeleteAlert(MyCellListData selectedItem)

        {
            JSONObject data = new JSONObject();
            try {
                data.put("queueId", selectedItem.getQueueId());
                data.put("num", selectedItem.getRemindNumber());
                data.put("c", selectedItem.getCurName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = UrlConfig.getRequestUrl(mThis, 3587, data);
            CloudUtils.sendDeleteRequest(url, false, QueuingListActivity.this, new JsonResultHandler() {
                @InjectHttpErr
                private void onFailure(ResponseEntity r) {
                    MessageUtils.showMessage(QueuingListActivity.this, JsonUtils.getStr(r.getResponse(), "msg"));
                }

                @InjectHttpOk
                private void onSuccess(ResponseEntity r) {
                    if (r.isSuccessResult()) {
                        initData(tempData);
                    } else {
                        MessageUtils.showMessage(QueuingListActivity.this, JsonUtils.getStr(r.getResponse(), "msg"));
                    }

                }
            });
        }

        private class MyDelegate implements SwitchView.SwitchViewDelegate {

            private int mPosition;

            MyDelegate(int position) {
                super();
                this.mPosition = position;
            }

            /**
             * Runs when the user flips a row's switch: rejects rows whose turn has passed,
             * otherwise records the row in tempData and either opens the reminder dialog or
             * deletes the reminder.
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                try {
                    // 已过号，不能设置提醒
                    if (list.get(mPosition).getNumber() <= list.get(mPosition).getCurNumber())
                    {
                        ((SwitchView) buttonView).setToggleValue(0);
                        // Rebinding rows redraws each switch from its row's isClock, after the
                        // toggle above was forced off; e.g. number 12 with curNumber 12 counts as
                        // passed.
                        adapter.notifyDataSetChanged();
                        MessageUtils.showMessage(mThis, "请注意就诊时间，非常抱歉您的号码已经过号！");
                        return;
                    }

                    // Written into tempData before the dialog opens, because the dialog receives
                    // tempData and clickSub reads "start" and "end" back from it.
                    tempData.put("queueId", list.get(mPosition).getQueueId());// 取对应mPosition
                    tempData.put("start", list.get(mPosition).getCurNumber());
                    tempData.put("end", list.get(mPosition).getNumber());

                    if (isChecked) {
                        AlertConfigDialog mAlertConfigDialog;
                        // This activity is passed as the listener, so confirming the dialog calls
                        // clickSub.
                        mAlertConfigDialog = new AlertConfigDialog(mThis, tempData, QueuingListActivity.this);
                        mAlertConfigDialog.show();
                    } else {
                        DeleteAlert(list.get(mPosition));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Checks the chosen number against the row stored in tempData: num plus start must not exceed
     * end. E.g. with start 10 and end 15, num 3 gives 13 and goes on to AddAlert, while num 6
     * gives 16 and is rejected. A null or empty num shows a prompt instead, and a non-numeric num
     * makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void clickSub(String num, Boolean mIsVibration, Boolean mIsBell, Boolean mIsMessage, JSONObject data) {
        int start = Integer.parseInt(JsonUtils.getStr(this.tempData, "start"));
        int end = Integer.parseInt(JsonUtils.getStr(this.tempData, "end"));
        if (num != null && !num.equals("")) {
            if (Integer.parseInt(num) + start <= end) {
                AddAlert(num, mIsVibration, mIsBell, mIsMessage, data);
            } else {
                MessageUtils.showMessage(this, "请选择在您号码之前的号，提醒！");
            }
        } else {
            MessageUtils.showMessage(this, "请选择在您的提醒号码！");
        }
    }

    /**
     * Saves the vibration, bell and message choices locally per queueId through AppConfig, then
     * posts the reminder with request code 3586. It sends the queueId from the dialog's data, and
     * num as end minus the chosen number; e.g. end 15 and num 3 send 12.
     */
    private void AddAlert(String num, Boolean mIsVibration, Boolean mIsBell, Boolean mIsMessage, JSONObject data) {
        String n = "";
        JSONObject data1 = new JSONObject();
        try {
            n = JsonUtils.getStr(data, "n");
            String ic = JsonUtils.getStr(data, "ic");
            String queueId = JsonUtils.getStr(data, "queueId");

            AppConfig.setRmdAlert(QueuingListActivity.this, queueId, mIsVibration, mIsBell, mIsMessage);

            data1.put("queueId", queueId);

            int end = Integer.parseInt(JsonUtils.getStr(tempData, "end"));

            Log.d("2", Integer.toString(end));

            int selectnum = Integer.parseInt(num);

            Log.d("3", Integer.toString(selectnum));
            String remainnum = "" + (end - selectnum);

            Log.d("4", remainnum);

            data1.put("num", remainnum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject paramsjson = new JSONObject();
        try {
            paramsjson.put("ic", n);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlConfig.getRequestUrl(mThis, 3586, paramsjson);

        CloudUtils.sendPostRequest(url, data1, true, QueuingListActivity.this, new JsonResultHandler() {
            @InjectHttpErr
            private void onFailure(ResponseEntity r) {
                MessageUtils.showMessage(QueuingListActivity.this, JsonUtils.getStr(r.getResponse(), "msg"));
            }

            @InjectHttpOk
            private void onSuccess(ResponseEntity r) {
                if (r.isSuccessResult()) {
                    MessageUtils.showMessage(QueuingListActivity.this, "设置成功！");
                } else {
                    MessageUtils.showMessage(QueuingListActivity.this, JsonUtils.getStr(r.getResponse(), "msg"));
                }
                // Reloads either way, so the row shows the reminder state the server holds.
                initData(tempData);
            }
        });
    }
}
