/*
 * Holds a knowledge board as id and name; parseKnowledgeLibListData turns a bare JSON array into
 * boards in order, and toJson writes both keys back for the constructor to read.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description ：健康百科板块。字段名与JSON的键相同（KnowledgeSearchActivity用Gson转出的JSON作请求参数）
 */
public class KnowledgeLibData {
	private String id;
	private String name;

	public KnowledgeLibData(JSONObject json) {
		id = JsonUtils.getStr(json, "id");
		name = JsonUtils.getStr(json, "name");
	}

	/**
	 * 解析板块列表
	 */
	public static List<KnowledgeLibData> parseKnowledgeLibListData(JSONArray jsonArray) {
		List<KnowledgeLibData> list = new ArrayList<KnowledgeLibData>();
		// Unlike the items-based parsers there is no null check here: the caller must pass an
		// array, which may be empty.
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(new KnowledgeLibData(jsonArray.optJSONObject(i)));
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "id", id);
		JsonUtils.put(json, "name", name);
		return json;
	}
}
