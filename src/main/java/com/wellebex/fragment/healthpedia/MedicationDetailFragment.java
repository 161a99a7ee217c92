/*
 * Takes name, indication and usage from the nested "Drug" object, but info reads the author and
 * time line from the outer record.
 */
package com.wellebex.fragment.healthpedia;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 药物库：药名、来源、时间、适应症、用法用量
 */
public class MedicationDetailFragment extends ArticleDetailFragment {

	@Override
	protected String[] texts(JSONObject json) {
		JSONObject drug = JsonUtils.getJson(json, "Drug");
		return new String[] { JsonUtils.getStr(drug, "ShowName"), info(json), "适应症：" + JsonUtils.getStr(drug, "Indication"),
				"用法用量：" + JsonUtils.getStr(drug, "Usage") };
	}
}
