/*
 * Shows a patient's fee records in a list grouped by pay time and lets the user open one in a
 * detail screen. Tapping the right header button fetches the patient list into a gallery, and
 * tapping a patient runs searchFee with no date. The calendar dialog calls clickDate, which runs
 * searchFee again for that day. searchFee turns the server's fee list into one flat list of header
 * rows and fee rows. FeeAdapter draws that list and tells headers apart by checking membership in
 * groupkey. searchFee, FeeAdapter and the click handlers all share the list, groupkey and
 * patientDataForSearch fields.
 */
package com.wellebex.activity.record.fee;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.wellebex.activity.record.register.RecordRegisterActivity;
import com.wellebex.activity.record.report.RecordReportActivity;
import com.wellebex.adapter.PatientAdapter;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.dialog.DatePickerDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.util.ViewHolder;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 两个list:1.取group的值(parent keys) 2.取对应第一个list的char数。
 * 两个数组要按照keys对应的成员出现次数重复出现(children values)
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_record_fee_list)
@SuppressLint("SimpleDateFormat")
public class RecordFeeActivity extends HsBaseActivity implements DatePickerDialog.OnCellClickListener {

    /**
     * The framework fills these fields by matching view ids in the layout, and the two bound
     * fields route taps to click.
     */
    class Views {
        /**
         * search calendar
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private ImageView  record_fee_calendar;

        /**
         * Panel that holds the patient gallery. clickRightButton hides it, and operateSuccess
         * shows it again.
         */
        private LinearLayout patient_list_layout;

        /**
         * 添加就诊人
         */
        @InjectBinder(listeners = OnClick.class, method = "click")
        private RelativeLayout item_patient_add_layout;

        /**
         * 就诊人列表
         */
        private Gallery search_patient_grid;

        /**
         * 费用列表
         */
        private ListView record_fee_list;
        
        /**
         * 费用列表(LinearLayout)
         */
        private LinearLayout record_fee_list_layout;
        
        /**
         * 费用列表为空
         */
        private RelativeLayout record_fee_list_nodata;
    }

    @InjectAll
    Views                            vs;

    /**
     * A new adapter is created and set on every search that returns at least one fee.
     */
    private FeeAdapter               adapter;

    /**
     * Patients parsed from the last patient-list response. They are replaced each time
     * operateSuccess runs.
     */
    private List<PatientData>        datas = null;

    /**
     * 就诊人列表区域显示吗？
     */
    private boolean                  showPatient = false;

    /**
     * Recreated with each patient-list response. It also keeps track of which gallery item is
     * shown as selected.
     */
    private PatientAdapter           patientAdapter;

    /**
     * A new dialog is built on each calendar tap, and clickDate dismisses it.
     */
    private DatePickerDialog         datePickerDialog;

    /**
     * Formats the picked day as a four-digit year, then month and day, joined by hyphens, for the
     * request's date field.
     */
    private SimpleDateFormat         format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Written only by clickDate. Searches started from a patient tap pass null instead of this
     * value.
     */
    private String                   searchTime = null;
    /**
     * Passed to each new DatePickerDialog so the calendar opens on the last picked day.
     */
    private Date                     searchDate = null;

    /**
     * adapter 数据集合
     */
    private List<FeeData>            list = null;
    /**
     * Size of each pay-time group in order. It never gets an entry for the last group.
     */
    private List<Integer>            count;
    /**
     * One synthetic header row per pay-time group. The adapter compares rows against these objects
     * to find headers.
     */
    private List<FeeData>            groupkey = new ArrayList<FeeData>();
    /**
     * Fee rows in server order. While list is built, the front of this list is consumed.
     */
    private List<FeeData>            itemsList = new ArrayList<FeeData>();
    /**
     * Scratch list holding one group's fee rows before they are appended to list.
     */
    private List<FeeData>            itemsListForAdd = new ArrayList<FeeData>();

    /**
     * Scratch fields that are reassigned on every loop pass in searchFee.
     */
    private FeeData                  feeData = null;
    private FeeData                  feeItemData = null;

    /**
     * The patient last tapped in the gallery. clickDate and the fee-row URL both depend on it
     * being set.
     */
    private PatientData              patientDataForSearch;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject contentObj) {
        // The first icon is the selected fee one. The other two icons lead to clickImageTwo and
        // clickImageTwo's sibling clickImageThree.
        setHeadImages(new int[] { R.drawable.icon_record_fee_selected, R.drawable.icon_record_register,
                R.drawable.icon_record_report });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 就诊人列表已显示时重新加载
        if (showPatient) {
            // Reloads the patient list only while the panel is open, so a patient added in
            // AddPatientActivity shows up after returning.
            String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpErr
                private void fail(ResponseEntity ent) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

                @InjectHttpOk
                private void success(ResponseEntity ent) {
                    if (ent.isSuccessResult()) {
                        operateSuccess(ent.getResponse());
                    } else {
                        MessageUtils.showMessage(mThis, ent.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void clickDate(Date startDate, Date endDate, Date downDate) {
        // The picked day is kept so the next dialog reopens on it, even when no search follows.
        searchDate = downDate;
        searchTime = format.format(downDate);
        datePickerDialog.dismiss();
        // Without a selected patient there is no card number, so a prompt is shown and no request
        // is sent.
        if (null != patientDataForSearch) {
            searchFee(patientDataForSearch.getHosPatCardNo(), searchTime);
        } else {
            MessageUtils.showMessage(mThis, "请选择就诊人");
        }
    }

    /**
     * 搜索费用
     */
    private void searchFee(String hosPatCardNo, String searchTime) {
        // An empty card number shows a long toast and sends no request.
        if (TextUtils.isEmpty(hosPatCardNo)) {
            Toast.makeText(
                    mThis,
                    "请添加病历卡号，如无病历卡，请到个人中心办理病历卡", Toast.LENGTH_LONG)
                    .show();
        } else {
            // The body wraps the patient's card, name, id card, type and date inside bizMap, next
            // to the accessIName and accessMethod selectors.
            String url = UrlConfig.getRequestUrl(mThis, 3841, new JSONObject());
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, "card", hosPatCardNo);
            JsonUtils.put(jsonObject, "name", patientDataForSearch.getPatientName());
            JsonUtils.put(jsonObject, "idcard", patientDataForSearch.getCardNo());
            JsonUtils.put(jsonObject, "type", "0");
            JsonUtils.put(jsonObject, "date", searchTime);
            JsonUtils.put(json, "accessIName", "feeTC");
            JsonUtils.put(json, "accessMethod", "list");
            JsonUtils.put(json, "bizMap", jsonObject);
            CloudUtils.sendPostRequest(url, json, true, mThis, new JsonResultHandler() {
                @InjectHttpErr
                private void fail(ResponseEntity ent) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

                @InjectHttpOk
                private void success(ResponseEntity ent) {
                    JSONObject response = ent.getResponse();
                    if (ent.isSuccessResult()) {
                        // The grouping state is reset before each parse, so rows from a previous
                        // search are not mixed in.
                        groupkey = new ArrayList<FeeData>();
                        itemsList = new ArrayList<FeeData>();
                        count = new ArrayList<Integer>();
                        String timeTemp = null;
                        int itemCount = 0;
                        int groupIndex = 0;
                        // Header numbering starts at 1 and grows by one per group.
                        int groupNum = 1;
                        List<FeeData> feeList = FeeData.parseToList(response);
                        // An empty result hides the list and shows the no-data view. list and
                        // adapter are left as they were.
                        if (!feeList.isEmpty()) {
                            vs.record_fee_list_layout.setVisibility(View.VISIBLE);
                            vs.record_fee_list_nodata.setVisibility(View.GONE);
                            // 按支付时间分组，记录每组的条目数
                            for (int i = 0; i < feeList.size(); i++) {
                                String recordTime = feeList.get(i).getPayTime();
                                // Only consecutive equal pay times share a group. For example,
                                // times A,A,B give headers A and B, items [a1,a2,b1] and count
                                // [2]. A later A after B would start a new group.
                                if (recordTime.equals(timeTemp)) {
                                    feeItemData = feeList.get(i);
                                    itemCount++;
                                    itemsList.add(feeItemData);
                                } else {
                                    // A change of time closes the previous group by recording its
                                    // size. The first pass has no previous group, and the last
                                    // group is never recorded, so count holds one entry fewer than
                                    // groupkey.
                                    if (null != timeTemp) {
                                        count.add(groupIndex, itemCount);
                                        groupIndex++;
                                    }
                                    itemCount = 0;
                                    feeData = new FeeData();
                                    feeData.setPayTime(recordTime);
                                    // getItemViewType tells a header by the object itself, not by
                                    // this group number.
                                    feeData.setFeeClassify(String.valueOf(groupNum));
                                    groupNum++;
                                    groupkey.add(feeData);
                                    feeItemData = feeList.get(i);
                                    itemCount++;
                                    itemsList.add(feeItemData);
                                }
                                // Remembered so the next row can be compared with this one.
                                timeTemp = recordTime;
                            }
                            // Flattens the groups into header, its fees, next header and so on.
                            // Continuing the example, this gives [A,a1,a2,B,b1].
                            list = new ArrayList<FeeData>();
                            // This is the same list object as itemsList, not a copy, so removing
                            // from it empties itemsList as well.
                            List<FeeData> listToDo = itemsList;
                            for (int i = 0; i < groupkey.size(); i++) {
                                list.add(groupkey.get(i));
                                // Only the last group has index equal to count.size(). It takes
                                // every row still left, because its size was never recorded.
                                if (i != count.size()) {
                                    int groupSize = count.get(i);
                                    for (int j = 0; j < groupSize; j++) {
                                        // Each index j matches the current size of the empty
                                        // scratch list, so the calls simply append the group's
                                        // first rows in order.
                                        itemsListForAdd.add(j, listToDo.get(j));
                                    }
                                    // Drops the rows just copied, so the next group starts at
                                    // index 0.
                                    for (int k = 0; k < groupSize; k++) {
                                        listToDo.remove(0);
                                    }
                                } else {
                                    for (FeeData re : listToDo) {
                                        itemsListForAdd.add(re);
                                    }
                                }
                                list.addAll(itemsListForAdd);
                                // A fresh scratch list keeps rows already added to list from being
                                // added again.
                                itemsListForAdd = new ArrayList<FeeData>();
                            }
                            adapter = new FeeAdapter();
                            vs.record_fee_list.setAdapter(adapter);
                            // Header rows are disabled in isEnabled, so this only fires for fee
                            // rows.
                            vs.record_fee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    FeeAdapter adapter = (FeeAdapter) parent.getAdapter();
                                    FeeData feeData = adapter.getItem(position);
                                    // Release config values, used unless the named package is
                                    // found on the device.
                                    String hid = Ioc.getIoc().getConfigValue("hospital_id");
                                    String ip = Ioc.getIoc().getConfigValue("server_ip");
                                    String port = Ioc.getIoc().getConfigValue("server_port");
                                    // Host, port and hospital id default to the release config.
                                    // When AppConfig.isAppInstalled finds the given package, they
                                    // come from AppConfig.getHostAndPort instead, read from the
                                    // keys setHost, setPort and setHosId. An empty result falls
                                    // back to the *_debug config values.
                                    if(AppConfig.isAppInstalled(mThis, "com.wellebex.hundsundebug")){
                                        String result = AppConfig.getHostAndPort(mThis);
                                        try {
                                            // A non-empty result is parsed as JSON, and the host,
                                            // port and id are read from its setHost, setPort and
                                            // setHosId keys.
                                            if(!result.isEmpty()){
                                                JSONObject jsonObject = new JSONObject(result);
                                                ip = JsonUtils.getStr(jsonObject, "setHost");
                                                port = JsonUtils.getStr(jsonObject, "setPort");
                                                hid = JsonUtils.getStr(jsonObject, "setHosId");
                                            }else{
                                                // The hospital id comes from the release key here,
                                                // and only the ip and port come from the debug keys.
                                                hid = Ioc.getIoc().getConfigValue("hospital_id");
                                                ip = Ioc.getIoc().getConfigValue("server_ip_debug");
                                                port = Ioc.getIoc().getConfigValue("server_port_debug");
                                            }
                                        } catch (JSONException e) {
                                            // If the text cannot be parsed, the constructor throws
                                            // before anything is assigned, so the release values
                                            // stay.
                                            e.printStackTrace();
                                        }
                                    }
                                    // Result shape: host and port, then the fees API path, then
                                    // /hospitals/<hid>/patient/fees/content.html?t=<type>&c=<card>&pid=<feeClassify>.
                                    // For a fee row, feeClassify is the server value, not a group
                                    // number.
                                    String url = CloudUtils.getServerHost(ip, port) + "/";
                                    url += UrlConfig.getApiUrl(mThis, "fees");
                                    url += "/hospitals/";
                                    url += hid;
                                    url += "/patient/fees/content.html?";
                                    url += "t=" + feeData.getType() + "&c="
                                            + patientDataForSearch.getHosPatCardNo() + "&pid="
                                            + feeData.getFeeClassify();
                                    // The URL goes to RecordFeeDetailActivity as a JSON string
                                    // under the key "url".
                                    JSONObject jss = new JSONObject();
                                    JsonUtils.put(jss, "url", url);
                                    openActivity(
                                            makeStyle(RecordFeeDetailActivity.class, 25, "费用详情",
                                                    "back", "返回",
                                                    null, null), jss.toString());
                                }
                            });
                        } else {
                            vs.record_fee_list_layout.setVisibility(View.GONE);
                            vs.record_fee_list_nodata.setVisibility(View.VISIBLE);                            
                        }
                    } else {
                        // A failed search shows the response's msg field and leaves the current
                        // list unchanged.
                        MessageUtils.showMessage(mThis, JsonUtils.getStr(response, "msg"));
                    }
                }
            });
        }
    }

    @Override
    protected void clickImageTwo(View v) {
        // Switches to the register tab.
        openActivity(makeStyle(RecordRegisterActivity.class, mModuleType, " ",
                "back", "返回", "uikit_header_patient", "就诊人"),
                null);
        // Finishing stops the record tabs from piling up on the back stack.
        finish();
    }

    @Override
    protected void clickImageThree(View v) {
        openActivity(makeStyle(RecordReportActivity.class, mModuleType, " ",
                "back", "返回", "uikit_header_patient", "就诊人"),
                null);
        finish();
    }

    /**
     * 事件监听
     */
    private void click(View v) {
        // 弹出日历
        if (v == vs.record_fee_calendar) {
            // Opens on the last picked day, or with null before any pick.
            datePickerDialog = new DatePickerDialog(
                    mThis, this, searchDate);
            datePickerDialog.show();
        }

        // 添加就诊人
        if (v == vs.item_patient_add_layout) {
            // When the user returns, onResume reloads the patient list if the panel is open.
            openActivity(makeStyle(AddPatientActivity.class, 1, "添加就诊人", "back", "返回", null, null), null);
        }
    }

    @Override
    protected void clickRightButton(View v) {
        // Works as a toggle: it hides the panel when it is open, and otherwise fetches patients
        // and opens it.
        if (showPatient) {
            vs.patient_list_layout.setVisibility(View.GONE);
            showPatient = false;
        } else {
            String url = UrlConfig.getRequestUrl(mThis, 1029, new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                @InjectHttpErr
                private void fail(ResponseEntity ent) {
                    MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                }

                @InjectHttpOk
                private void success(ResponseEntity ent) {
                    if (ent.isSuccessResult()) {
                        operateSuccess(ent.getResponse());
                    } else {
                        MessageUtils.showMessage(mThis, ent.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 显示就诊人列表
     */
    private void operateSuccess(JSONObject response) {
        // Marks the panel as shown, so onResume keeps it up to date.
        vs.patient_list_layout.setVisibility(View.VISIBLE);
        showPatient = true;
        datas = PatientData.parsePatientData(response);
        patientAdapter = new PatientAdapter(mThis, datas);
        vs.search_patient_grid.setAdapter(patientAdapter);
        vs.search_patient_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PatientAdapter adapter = (PatientAdapter) parent.getAdapter();
                // Updates which item is drawn as selected before the data changes are announced.
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
                patientDataForSearch = (PatientData) adapter.getItem(position);
                // A null date is passed, so the day from clickDate is not reused here.
                searchFee(patientDataForSearch.getHosPatCardNo(), null);
            }
        });
    }

    /**
     * Reads the list field directly, so it always shows whatever searchFee assigned last.
     */
    private class FeeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // searchFee assigns list before it creates the adapter, so list is non-null here.
            return list.size();
        }

        @Override
        public FeeData getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int id) {
            // The row's id is its position.
            return id;
        }

        /**
         * A row is a header when it is one of the groupkey rows built in searchFee. Otherwise it is
         * a fee row, whatever its feeClassify.
         */
        @Override
        public int getItemViewType(int position) {
            // Uses an identity comparison, so a fee row that is equal to a header is still drawn
            // as a fee row. Each call scans every header.
            int result = 1;
            if (!groupkey.isEmpty()) {
                for (FeeData data : groupkey) {
                    if (getItem(position) == data) {
                        result = 0;
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let ListView recycle header views and fee views separately.
            return 2;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers cannot be tapped, which keeps the item-click URL code to fee rows.
            if (groupkey.contains(getItem(position))) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;
            // ListView passes back only a view of the same type, so the holder fields set for that
            // type are present when the view is reused.
            if(null == convertView){
                holder = new ViewHolder();
                if (type == 0) {
                    convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_record_list_item_date,
                            null);
                    holder.image1 = (ImageView) convertView.findViewById(R.id.record_list_item_date_image);
                    holder.label2 = (TextView) convertView.findViewById(R.id.record_list_item_date_text);
                } else if (type == 1) {
                    convertView = LayoutInflater.from(mThis).inflate(R.layout.activity_record_list_item,
                            null);
                    holder.reLayoutOne = (RelativeLayout) convertView.findViewById(R.id.record_list_item_layout);
                    holder.label1 = (TextView) convertView.findViewById(R.id.record_list_item_title);
                    holder.label2 = (TextView) convertView.findViewById(R.id.record_list_item_title_two);
                    holder.label3 = (TextView) convertView.findViewById(R.id.record_list_item_title_two_text);
                    holder.label4 = (TextView) convertView.findViewById(R.id.record_list_item_title_three);
                    holder.label5 = (TextView) convertView.findViewById(R.id.record_list_item_title_three_text);
                    // These captions are fixed, so they are set once when the view is inflated.
                    holder.label2.setText("总费用：");
                    holder.label4.setText("发票号：");
                }
                holder.view = convertView;
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final FeeData item = getItem(position);
            if (item != null) {
                if (type == 0) {
                    holder.label2.setText(item.getPayTime());
                    // A header takes its dot and color from the row after it, which is the first
                    // fee of its group. For example, a group whose first fee is the outpatient
                    // kind gets the green dot.
                    if((position+1) < list.size()){
                        FeeData data = getItem(position+1);
                        if ("门诊结算".equals(data.getFeeClassifyName())) {
                            holder.image1.setImageDrawable(getResources().getDrawable(R.drawable.image_green_point));
                            holder.label2.setTextColor(getResources().getColor(R.color.green));
                        } else if ("出院结算".equals(data.getFeeClassifyName())) {
                            holder.image1.setImageDrawable(getResources().getDrawable(R.drawable.image_blue_point));
                            holder.label2.setTextColor(getResources().getColor(R.color.blue));
                        } else if ("今日住院费用".equals(data.getFeeClassifyName())) {
                            holder.image1.setImageDrawable(getResources().getDrawable(R.drawable.image_brown_point));
                            holder.label2.setTextColor(getResources().getColor(R.color.light_brown));
                        }
                    }
                } else {
                    if ("门诊结算".equals(item.getFeeClassifyName())) {
                        holder.reLayoutOne.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.selector_record_item_green_bg));
                        holder.label1.setTextColor(getResources().getColor(R.color.green));
                    } else if ("出院结算".equals(item.getFeeClassifyName())) {
                        holder.reLayoutOne.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.selector_record_item_blue_bg));
                        holder.label1.setTextColor(getResources().getColor(R.color.blue));
                    } else if ("今日住院费用".equals(item.getFeeClassifyName())) {
                        holder.reLayoutOne.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.selector_record_item_brown_bg));
                        holder.label1.setTextColor(getResources().getColor(R.color.light_brown));
                    }
                    holder.label1.setText(item.getFeeClassifyName());
                    // A price or invoice number sent as the text "null" is shown as blank, so the
                    // price row shows only the currency unit.
                    String labelText = "null".equals(item.getItemPrice()) ? "" : item.getItemPrice();
                    holder.label3.setText(labelText + "元");
                    String numberText = "null".equals(item.getInvoiceno()) ? "" : item.getInvoiceno();
                    holder.label5.setText(numberText);
                }
            }
            return convertView;
        }
    }
}
