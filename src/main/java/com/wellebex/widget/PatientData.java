/*
 * Holds one patient's record, which can be built from a JSON object and written back to JSON under
 * the same keys. The static parsePatientData turns an "items" array in a response into a list of
 * records, building each one through the JSON constructor. All fields except sex are strings and
 * are handled as strings. The sex field is stored as an int, and its getter returns a text label.
 */
package com.wellebex.widget;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientData implements Serializable {
	/**
	 * A fixed serialVersionUID lets previously serialized instances still deserialize while this
	 * value is unchanged.
	 */
	private static final long serialVersionUID = -2563592208727199154L;
	private String patId;
	private String patientName;
	/**
	 * This field is public, so callers can write it directly without setSex. Only getSex turns it
	 * into a label.
	 */
	public int sex;
	private String cardNo;
	private String phoneNo;
	private String workDept;
	private String email;
	private String addr;
	private String defaultPatFlag;
	private String hosMedCard;
	private String hosAmnCard;
	private String hosCaseNo;
	private String region;
	private String hosPatCardNo;
	private String hosPatCardType;
	private String isVerify;

	/**
	 * Leaves every field null and sex at 0, so getSex on a fresh instance returns "女".
	 */
	public PatientData() {

	}

	/**
	 * Reads each field under the same key that toJson writes, so a record survives a round trip.
	 * Only "sex" is read through getInt.
	 */
	public PatientData(JSONObject json) {
		patId = JsonUtils.getStr(json, "patId");
		patientName = JsonUtils.getStr(json, "patientName");
		sex = JsonUtils.getInt(json, "sex");
		cardNo = JsonUtils.getStr(json, "cardNo");
		phoneNo = JsonUtils.getStr(json, "phoneNo");
		workDept = JsonUtils.getStr(json, "workDept");
		email = JsonUtils.getStr(json, "email");
		addr = JsonUtils.getStr(json, "addr");
		defaultPatFlag = JsonUtils.getStr(json, "defaultPatFlag");
		hosMedCard = JsonUtils.getStr(json, "hosMedCard");
		hosAmnCard = JsonUtils.getStr(json, "hosAmnCard");
		hosCaseNo = JsonUtils.getStr(json, "hosCaseNo");
		region = JsonUtils.getStr(json, "region");
		hosPatCardNo = JsonUtils.getStr(json, "hosPatCardNo");
		hosPatCardType = JsonUtils.getStr(json, "hosPatCardType");
		isVerify = JsonUtils.getStr(json, "isVerify");
	}

	/**
	 * A JSONException is printed and not rethrown. The returned object then keeps every key put
	 * before the failure. With org.json, putting a null value removes the key, so null fields are
	 * left out of the result.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("patId", patId);
			json.put("patientName", patientName);
			json.put("sex", sex);
			json.put("cardNo", cardNo);
			json.put("phoneNo", phoneNo);
			json.put("workDept", workDept);
			json.put("email", email);
			json.put("addr", addr);
			json.put("defaultPatFlag", defaultPatFlag);
			json.put("hosMedCard", hosMedCard);
			json.put("hosAmnCard", hosAmnCard);
			json.put("hosCaseNo", hosCaseNo);
			json.put("region", region);
			json.put("hosPatCardNo", hosPatCardNo);
			json.put("hosPatCardType", hosPatCardType);
			json.put("isVerify", isVerify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getHosPatCardNo() {
		return hosPatCardNo;
	}

	public void setHosPatCardNo(String hosPatCardNo) {
		this.hosPatCardNo = hosPatCardNo;
	}

	public String getHosPatCardType() {
		return hosPatCardType;
	}

	public void setHosPatCardType(String hosPatCardType) {
		this.hosPatCardType = hosPatCardType;
	}

	public String getIsVerify() {
		return isVerify;
	}

	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}

	/**
	 * Returns a display label rather than the stored int. 0 gives "女", and any other value, such
	 * as 1 or 2, gives "男". The getter and setter therefore differ in type.
	 */
	public String getSex() {
		return sex == 0 ? "女" : "男";
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPatId() {
		return patId;
	}

	public void setPatId(String patId) {
		this.patId = patId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getWorkDept() {
		return workDept;
	}

	public void setWorkDept(String workDept) {
		this.workDept = workDept;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getDefaultPatFlag() {
		return defaultPatFlag;
	}

	public void setDefaultPatFlag(String defaultPatFlag) {
		this.defaultPatFlag = defaultPatFlag;
	}

	public String getHosMedCard() {
		return hosMedCard;
	}

	public void setHosMedCard(String hosMedCard) {
		this.hosMedCard = hosMedCard;
	}

	public String getHosAmnCard() {
		return hosAmnCard;
	}

	public void setHosAmnCard(String hosAmnCard) {
		this.hosAmnCard = hosAmnCard;
	}

	public String getHosCaseNo() {
		return hosCaseNo;
	}

	public void setHosCaseNo(String hosCaseNo) {
		this.hosCaseNo = hosCaseNo;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Always returns a list and never null. A missing or empty "items" array yields an empty list.
	 */
	public static List<PatientData> parsePatientData(JSONObject json) {
		JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
		List<PatientData> data = new ArrayList<PatientData>();
		// The empty branch is intended, and the list stays empty.
		if (jsonArray == null || jsonArray.length() == 0) {
		} else {
			JSONObject jsonObject;
			PatientData ptData;
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be a JSON object; any other element makes this cast throw a
				// ClassCastException.
				jsonObject = (JSONObject) jsonArray.opt(i);
				ptData = new PatientData(jsonObject);
				data.add(ptData);
			}
		}
		return data;
	}

}
