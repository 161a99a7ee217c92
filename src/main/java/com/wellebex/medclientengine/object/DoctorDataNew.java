/*
 * Holds a doctor from the newer reply shape as four strings copied straight from their keys;
 * unlike DoctorData it has no id, list parser or toJson, and nothing changes after construction.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @description ：医生（新接口）。字段名与JSON的键相同（name、goodAt、mediLevel、headPhoto）
 */
public class DoctorDataNew {
	private String name;
	private String goodAt;
	private String mediLevel;
	private String headPhoto;

	public DoctorDataNew(JSONObject json) {
		name = JsonUtils.getStr(json, "name");
		goodAt = JsonUtils.getStr(json, "goodAt");
		mediLevel = JsonUtils.getStr(json, "mediLevel");
		headPhoto = JsonUtils.getStr(json, "headPhoto");
	}

	public String getName() {
		return name;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public String getMediLevel() {
		return mediLevel;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}
}
