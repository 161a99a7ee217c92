/*
 * Holds one appointment from an "items" list and converts it for the detail screen, whose keys
 * differ from the list's. The JSON constructor fills every field except time, which only setTime
 * sets; the no-arg constructor leaves all fields at their defaults.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description ：我的预约（"items"数组的一项）。键：id、xdTime（下单时间）、status、drName、drTitle、date、shift；
 * toJson写出预约详情页读取的键。
 */
public class RegisterData {
	private String ID;
	/**
	 * Not read from JSON; set and read only through setTime and getTime.
	 */
	private String time;
	private String xdTime;
	private int status;
	private String drName;
	private String drTitle;
	private String date;
	private int shift;

	public RegisterData() {
	}

	public RegisterData(JSONObject json) {
		ID = JsonUtils.getStr(json, "id");
		xdTime = JsonUtils.getStr(json, "xdTime");
		status = JsonUtils.getInt(json, "status");
		drName = JsonUtils.getStr(json, "drName");
		drTitle = JsonUtils.getStr(json, "drTitle");
		date = JsonUtils.getStr(json, "date");
		shift = JsonUtils.getInt(json, "shift");
	}

	/**
	 * 读取"items"数组，没有时返回空列表
	 */
	public static List<RegisterData> parseToRegisterList(JSONObject json) {
		List<RegisterData> list = new ArrayList<RegisterData>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new RegisterData(items.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * 预约详情页（RecordRegisterDetailActivity）读取的键
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "regId", ID);
		JsonUtils.put(json, "createTime", xdTime);
		JsonUtils.put(json, "patStatus", status);
		JsonUtils.put(json, "docName", drName);
		JsonUtils.put(json, "titleShown", drTitle);
		JsonUtils.put(json, "expectDate", date);
		return json;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getXdTime() {
		return xdTime;
	}

	public int getStatus() {
		return status;
	}

	public String getDrName() {
		return drName;
	}

	public String getDrTitle() {
		return drTitle;
	}

	public String getDate() {
		return date;
	}

	public int getShift() {
		return shift;
	}
}
