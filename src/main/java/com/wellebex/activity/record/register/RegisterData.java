/*
 * Holds one registration record as plain fields, built from a JSON object and written back to one
 * under the same keys. parseToList builds a list of these from the "items" array of a response.
 * The one field whose key differs from its name is patientName, stored under "patName" both ways,
 * so a record survives a round trip through toJson and the JSON constructor.
 */
package com.wellebex.activity.record.register;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterData implements Serializable {

	/**
	 * Fixed so that serialized instances keep matching this class; changing field types while
	 * keeping this value breaks reading forms written earlier.
	 */
	private static final long serialVersionUID = 2863349855364359203L;
	private String regId;
	private String deptName;
	private String docName;
	private String createTime;
	private String takePassword;
	/**
	 * Numeric status, read with getInt; what a missing key yields is up to JsonUtils.getInt.
	 */
	private int patStatus;
	private String expectDate;
	private String patientName;
	private int takeIndex;
	private String expectTime;
	/**
	 * Money values stay as the strings the response sends and are never parsed here.
	 */
	private String cost;
	private int orderStatus;
	private String serviceFee;
	private String regFee;
	private String titleShown;

	public RegisterData() {
		super();
	}

	/**
	 * Fills every field by key from one record object, with no checks of its own; each missing or
	 * mistyped key is handled by JsonUtils.getStr or getInt.
	 */
	public RegisterData(JSONObject jsonObj){
		regId = JsonUtils.getStr(jsonObj, "regId");
		deptName = JsonUtils.getStr(jsonObj, "deptName");
		docName = JsonUtils.getStr(jsonObj, "docName");
		createTime = JsonUtils.getStr(jsonObj, "createTime");
		takePassword = JsonUtils.getStr(jsonObj, "takePassword");
		patStatus = JsonUtils.getInt(jsonObj, "patStatus");
		expectDate = JsonUtils.getStr(jsonObj, "expectDate");
		// The JSON key is "patName", not the field name; toJson writes the same key back.
		patientName = JsonUtils.getStr(jsonObj, "patName");
		takeIndex = JsonUtils.getInt(jsonObj, "takeIndex");
		expectTime = JsonUtils.getStr(jsonObj, "expectTime");
		cost = JsonUtils.getStr(jsonObj, "cost");
		orderStatus = JsonUtils.getInt(jsonObj, "orderStatus");
		serviceFee = JsonUtils.getStr(jsonObj, "serviceFee");
		regFee = JsonUtils.getStr(jsonObj, "regFee");
		titleShown = JsonUtils.getStr(jsonObj, "titleShown");
	}
	
	/**
	 * Writes each field under the key the JSON constructor reads, so new RegisterData(r.toJson())
	 * rebuilds the same values.
	 */
	public JSONObject toJson(){
		JSONObject jsonObj = new JSONObject();
		JsonUtils.put(jsonObj, "regId", regId);
		JsonUtils.put(jsonObj, "deptName", deptName);
		JsonUtils.put(jsonObj, "docName", docName);
		JsonUtils.put(jsonObj, "createTime", createTime);
		JsonUtils.put(jsonObj, "takePassword", takePassword);
		JsonUtils.put(jsonObj, "patStatus", patStatus);
		JsonUtils.put(jsonObj, "expectDate", expectDate);
		// Must stay equal to the key read in the constructor, or patient names are lost on a round
		// trip.
		JsonUtils.put(jsonObj, "patName", patientName);
		JsonUtils.put(jsonObj, "takeIndex", takeIndex);
		JsonUtils.put(jsonObj, "expectTime", expectTime);
		JsonUtils.put(jsonObj, "cost", cost);
		JsonUtils.put(jsonObj, "orderStatus", orderStatus);
		JsonUtils.put(jsonObj, "serviceFee", serviceFee);
		JsonUtils.put(jsonObj, "regFee", regFee);
		JsonUtils.put(jsonObj, "titleShown", titleShown);
		return jsonObj;
	}
	
	/**
	 * Returns an empty list, never null, when "items" is absent. Records keep the array's order,
	 * one per element.
	 */
	public static List<RegisterData> parseToList(JSONObject jsonObj) {
		List<RegisterData> list = new ArrayList<RegisterData>();
		JSONArray jsonArray = JsonUtils.getJsonArray(jsonObj, "items");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be a JSON object; any other value fails this cast and the
				// whole parse throws.
				final JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				RegisterData r = new RegisterData(jsonObject);
				list.add(r);
			}
		}
		return list;
	}
	
	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTakePassword() {
		return takePassword;
	}

	public void setTakePassword(String takePassword) {
		this.takePassword = takePassword;
	}

	public int getPatStatus() {
		return patStatus;
	}

	public void setPatStatus(int patStatus) {
		this.patStatus = patStatus;
	}

	public String getExpectDate() {
		return expectDate;
	}

	public void setExpectDate(String expectDate) {
		this.expectDate = expectDate;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public int getTakeIndex() {
		return takeIndex;
	}

	public void setTakeIndex(int takeIndex) {
		this.takeIndex = takeIndex;
	}

	public String getExpectTime() {
		return expectTime;
	}

	public void setExpectTime(String expectTime) {
		this.expectTime = expectTime;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getRegFee() {
		return regFee;
	}

	public void setRegFee(String regFee) {
		this.regFee = regFee;
	}

	public String getTitleShown() {
		return titleShown;
	}

	public void setTitleShown(String titleShown) {
		this.titleShown = titleShown;
	}

}
