/*
 * Holds one report entry (id, check item name, report time, url and type) read as strings from a
 * JSON object, and turns the "items" array of a reply into a list of these entries.
 */
package com.wellebex.activity.report;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报告单数据
 */
public class ReportData implements Serializable {

    /**
     * Fixed explicitly so a serialized entry can still be read after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String checkItemName;

    private String reportTime;

    private String url;

    private String type;

    /**
     * Leaves every field null.
     */
    public ReportData() {
    }

    /**
     * Each field is taken from the JSON key of the same name.
     */
    public ReportData(JSONObject json) {
        this.id = JsonUtils.getStr(json, "id");
        this.checkItemName = JsonUtils.getStr(json, "checkItemName");
        this.reportTime = JsonUtils.getStr(json, "reportTime");
        this.url = JsonUtils.getStr(json, "url");
        this.type = JsonUtils.getStr(json, "type");
    }

    /**
     * 将"items"数组解析成ReportData的list，没有时为空list
     */
    public static List<ReportData> parseToList(JSONObject json) {
        List<ReportData> list = new ArrayList<ReportData>();
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is cast to JSONObject, so every entry of "items" is expected to be
                // an object.
                list.add(new ReportData((JSONObject) jsonArray.opt(i)));
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
