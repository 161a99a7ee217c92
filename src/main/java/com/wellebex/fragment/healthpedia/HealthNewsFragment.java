/*
 * Fills three slots from a news record: Title, the shared author and time line, and Content, so
 * the second body view is not set.
 */
package com.wellebex.fragment.healthpedia;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 健康资讯：标题、来源、时间、正文
 */
public class HealthNewsFragment extends ArticleDetailFragment {

	@Override
	protected String[] texts(JSONObject json) {
		return new String[] { JsonUtils.getStr(json, "Title"), info(json), JsonUtils.getStr(json, "Content") };
	}
}
