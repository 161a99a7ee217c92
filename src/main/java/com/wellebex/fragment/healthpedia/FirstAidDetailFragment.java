/*
 * Fills three slots from a first aid record: Name, the shared author and time line, and Steps, so
 * the second body view is not set.
 */
package com.wellebex.fragment.healthpedia;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 急救库：急救名称、来源、时间、急救步骤
 */
public class FirstAidDetailFragment extends ArticleDetailFragment {

	@Override
	protected String[] texts(JSONObject json) {
		return new String[] { JsonUtils.getStr(json, "Name"), info(json), JsonUtils.getStr(json, "Steps") };
	}
}
