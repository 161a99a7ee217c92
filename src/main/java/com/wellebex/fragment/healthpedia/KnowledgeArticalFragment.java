/*
 * Reads the article from a nested string: the argument's "data" value is itself JSON text, whose
 * "article_data" object supplies title, creation time and content for three slots.
 */
package com.wellebex.fragment.healthpedia;

import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本格式的健康百科文章：标题、时间、正文。"data"是详情页收到的整个样式，其"data"里的article_data是文章
 */
public class KnowledgeArticalFragment extends ArticleDetailFragment {

	@Override
	protected String[] texts(JSONObject json) {
		// If that inner text fails to parse, article stays null and the three reads below are
		// still made on it.
		JSONObject article = null;
		try {
			article = JsonUtils.getJson(new JSONObject(JsonUtils.getStr(json, "data")), "article_data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new String[] { JsonUtils.getStr(article, "title"), JsonUtils.getStr(article, "created"), JsonUtils.getStr(article, "content") };
	}
}
