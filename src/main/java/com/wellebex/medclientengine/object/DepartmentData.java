/*
 * One class models both a department category and a single department, reading all seven keys from
 * any JSON, so the fields of the other shape hold whatever a missing key yields. toJson writes the
 * same seven keys back, and passing its output to the constructor restores every field.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description ：科室大类（sectId、name）或科室（deptId、sectId、deptName、resume、phoneNo、image）。
 * 字段名与JSON的键相同，toJson写出的JSON可以再用构造函数读回。
 */
public class DepartmentData {
	private String sectId;
	private String deptId;
	private String deptName;
	/**
	 * Filled for category records; department records carry deptName instead.
	 */
	private String name;
	private String resume;
	private String phoneNo;
	private String image;

	public DepartmentData(JSONObject json) {
		sectId = JsonUtils.getStr(json, "sectId");
		deptId = JsonUtils.getStr(json, "deptId");
		deptName = JsonUtils.getStr(json, "deptName");
		name = JsonUtils.getStr(json, "name");
		resume = JsonUtils.getStr(json, "resume");
		phoneNo = JsonUtils.getStr(json, "phoneNo");
		image = JsonUtils.getStr(json, "image");
	}

	/**
	 * 读取"items"数组，没有时返回空列表
	 */
	public static List<DepartmentData> parseDepartmentListData(JSONObject json) {
		List<DepartmentData> list = new ArrayList<DepartmentData>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// The null check sits in the loop condition, so a missing "items" ends the loop at once;
		// e.g. three entries give a list of three in array order.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new DepartmentData(items.optJSONObject(i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "sectId", sectId);
		JsonUtils.put(json, "deptId", deptId);
		JsonUtils.put(json, "deptName", deptName);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "resume", resume);
		JsonUtils.put(json, "phoneNo", phoneNo);
		JsonUtils.put(json, "image", image);
		return json;
	}

	public String getSectId() {
		return sectId;
	}

	public String getDeptId() {
		return deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	/**
	 * 科室大类的名称
	 */
	public String getName() {
		return name;
	}

	public String getResume() {
		return resume;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getImage() {
		return image;
	}
}
