/*
 * Holds one queue entry for the queuing screen, built from a server JSON object: the department
 * name, the number now being served, the patient's own number and status, an optional reminder
 * number and the queue id. parseToList turns a response's "items" array into a list, one instance
 * per element in array order. The activity's adapter reads the getters to draw each row and to
 * work out how many numbers remain before the patient's turn.
 */
package com.wellebex.activity.queuing;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCellListData implements Serializable {
    private static final long serialVersionUID = 3007192544487573045L;
    private String dep;    //科室名称
    private String curName; //就诊人姓名
    private int curNumber; //当前号
    private int remindNumber; //提醒号
    private int isClock; //0:没有提醒，1：有提醒
    /**
     * Copied from patientRecord's "status"; stays 0 when patientRecord is absent.
     */
    private int cellState;
    private int number; //就诊号
    private String queueId; //队列id
    /**
     * Taken as-is from patientRecord for display text; null when patientRecord is absent.
     */
    private String queueStatusDesc;

    public MyCellListData(){

    }

    /**
     * Reads each nested object on its own, so any of department, currentRecord, patientRecord or
     * notifyRecord may be missing; fields from a missing object keep their defaults, null for
     * strings and zero for ints.
     */
    public MyCellListData(JSONObject json) {
        queueId = JsonUtils.getStr(json, "id");

        // isClock is 1 exactly when a notifyRecord object is present, and remindNumber then holds
        // its "num". Without one, remindNumber stays 0.
        JSONObject notifyJson = JsonUtils.getJson(json, "notifyRecord");
        if(notifyJson != null){
            remindNumber = JsonUtils.getInt(notifyJson, "num");
            isClock = 1;
        }else{
            isClock = 0;
        }

        JSONObject depJson = JsonUtils.getJson(json, "department");
        if (depJson != null) {
            dep = JsonUtils.getStr(depJson, "name");
        }

        // Without currentRecord or patientRecord the numbers stay 0, so a gap computed as number -
        // curNumber can read 0 or negative.
        JSONObject curNumberJson = JsonUtils.getJson(json, "currentRecord");
        if(curNumberJson != null){
            curNumber = JsonUtils.getInt(curNumberJson, "num");
        }

        JSONObject patientRecordJson = JsonUtils.getJson(json, "patientRecord");
        if(patientRecordJson != null){
            cellState = JsonUtils.getInt(patientRecordJson, "status");
            number = JsonUtils.getInt(patientRecordJson, "num");
            queueStatusDesc = JsonUtils.getStr(patientRecordJson, "queueStatusDesc");
        }

        // The patient object is looked up inside patientRecord, so curName is set only when both
        // levels exist.
        JSONObject patient = JsonUtils.getJson(patientRecordJson, "patient");
        if (patient != null) {
            curName = JsonUtils.getStr(patient, "name");
        }
    }
    
    public JSONObject toJson(){
    	JSONObject json = new JSONObject();
    	return json;
    	
    }
    
    /**
     * Returns an empty, modifiable list rather than null when "items" is missing or empty, so
     * callers can call size() directly; otherwise elements map to entries one for one, in order.
     */
    public static List<MyCellListData> parseToList(JSONObject json) {
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
        List<MyCellListData> data = new ArrayList<MyCellListData>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return data;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is cast to JSONObject, so every item in the array must be an object.
            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
            MyCellListData cellData = new MyCellListData(jsonObject);
            data.add(cellData);
        }
        return data;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getCurName() {
        return curName;
    }

    public void setCurName(String curName) {
        this.curName = curName;
    }

    public int getCurNumber() {
        return curNumber;
    }

    public void setCurNumber(int curNumber) {
        this.curNumber = curNumber;
    }

    public int getRemindNumber() {
        return remindNumber;
    }

    public void setRemindNumber(int remindNumber) {
        this.remindNumber = remindNumber;
    }

    public int getIsClock() {
        return isClock;
    }

    public void setIsClock(int isClock) {
        this.isClock = isClock;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getCellState() {
        return cellState;
    }

    public void setCellState(int cellState) {
        this.cellState = cellState;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public String getQueueStatusDesc() {
        return queueStatusDesc;
    }

    public void setQueueStatusDesc(String queueStatusDesc) {
        this.queueStatusDesc = queueStatusDesc;
    }
}
