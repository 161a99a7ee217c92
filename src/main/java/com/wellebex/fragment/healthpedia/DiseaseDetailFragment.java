/*
 * Fills the four slots from a disease record: Name as title, the shared author and time line, then
 * the labelled Symptom and Treatment.
 */
package com.wellebex.fragment.healthpedia;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 疾病库：疾病名、来源、时间、症状、治疗
 */
public class DiseaseDetailFragment extends ArticleDetailFragment {

	@Override
	protected String[] texts(JSONObject json) {
		return new String[] { JsonUtils.getStr(json, "Name"), info(json), "症状：" + JsonUtils.getStr(json, "Symptom"),
				"治疗：" + JsonUtils.getStr(json, "Treatment") };
	}
}
