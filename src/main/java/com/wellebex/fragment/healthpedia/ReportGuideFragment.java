/*
 * Fills four slots from a lab test record: ItemName, the shared author and time line, then the
 * labelled Normal range and Meaning.
 */
package com.wellebex.fragment.healthpedia;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 读懂检验单：检验项目、来源、时间、参考范围、临床意义
 */
public class ReportGuideFragment extends ArticleDetailFragment {

	@Override
	protected String[] texts(JSONObject json) {
		return new String[] { JsonUtils.getStr(json, "ItemName"), info(json), "参考范围：" + JsonUtils.getStr(json, "Normal"),
				"临床意义：" + JsonUtils.getStr(json, "Meaning") };
	}
}
