/*
 * Holds one doctor from a list reply. The constructor copies eight string keys and the "stored"
 * flag, parseDoctorListData builds one object per "items" entry, and toJson writes the same nine
 * keys, so its output fed back into the constructor gives an equal object.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description ：医生。字段名与JSON的键相同（id、deptId、name、title、goodAt、detail、cost、image、stored），
 * toJson写出的JSON可以再用构造函数读回。
 */
public class DoctorData {
	private String id;
	private String deptId;
	private String name;
	private String title;
	private String goodAt;
	private String detail;
	/**
	 * Kept as the raw string from the JSON; no number parsing happens here.
	 */
	private String cost;
	private String image;
	private boolean stored;

	public DoctorData(JSONObject json) {
		id = JsonUtils.getStr(json, "id");
		deptId = JsonUtils.getStr(json, "deptId");
		name = JsonUtils.getStr(json, "name");
		title = JsonUtils.getStr(json, "title");
		goodAt = JsonUtils.getStr(json, "goodAt");
		detail = JsonUtils.getStr(json, "detail");
		cost = JsonUtils.getStr(json, "cost");
		image = JsonUtils.getStr(json, "image");
		// A missing "stored" gives false, so a doctor counts as not followed unless the reply says
		// so.
		stored = JsonUtils.getBoolean(json, "stored", false);
	}

	/**
	 * 读取"items"数组，没有时返回空列表
	 */
	public static List<DoctorData> parseDoctorListData(JSONObject json) {
		List<DoctorData> list = new ArrayList<DoctorData>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// Entries keep their array order; a missing "items" yields an empty list, never null.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new DoctorData(items.optJSONObject(i)));
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", id);
		JsonUtils.put(json, "deptId", deptId);
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "title", title);
		JsonUtils.put(json, "goodAt", goodAt);
		JsonUtils.put(json, "detail", detail);
		JsonUtils.put(json, "cost", cost);
		JsonUtils.put(json, "image", image);
		// Written as a JSON boolean, which getBoolean reads back to the same value.
		JsonUtils.put(json, "stored", stored);
		return json;
	}

	public String getID() {
		return id;
	}

	public String getDepId() {
		return deptId;
	}

	public String getName() {
		return name;
	}

	/**
	 * 职称
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 专长
	 */
	public String getGoodAt() {
		return goodAt;
	}

	/**
	 * 专长介绍（详细）
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * 挂号费（元）
	 */
	public String getCost() {
		return cost;
	}

	/**
	 * 头像地址
	 */
	public String getImage() {
		return image;
	}

	/**
	 * 当前用户是否已关注
	 */
	public boolean isStored() {
		return stored;
	}
}
