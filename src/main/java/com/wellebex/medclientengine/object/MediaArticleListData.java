/*
 * Holds one news list row as three strings copied from id, title and date;
 * parseMediaArticleListData builds one row per "items" entry in array order.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description ：资讯（医院动态）列表中的一篇文章：id、标题、日期
 */
public class MediaArticleListData {
	private String id;
	private String title;
	private String date;

	public MediaArticleListData(JSONObject json) {
		id = JsonUtils.getStr(json, "id");
		title = JsonUtils.getStr(json, "title");
		date = JsonUtils.getStr(json, "date");
	}

	/**
	 * 读出"items"数组中的文章；没有时为空列表
	 */
	public static List<MediaArticleListData> parseMediaArticleListData(JSONObject json) {
		List<MediaArticleListData> list = new ArrayList<MediaArticleListData>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// A missing "items" stops the loop before the first pass, so the caller always gets a
		// list, empty in that case.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new MediaArticleListData(items.optJSONObject(i)));
		}
		return list;
	}

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
}
