package com.wellebex.fragment.healthpedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药物库：药名、来源、时间、适应症、用法用量
 */
public class MedicationDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_healthpedia_detail, container, false);
		JSONObject json = null;
		try {
			json = new JSONObject(getArguments().getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject drug = JsonUtils.getJson(json, "Drug");
		((TextView) view.findViewById(R.id.healthpedia_title)).setText(JsonUtils.getStr(drug, "ShowName"));
		((TextView) view.findViewById(R.id.healthpedia_info)).setText(JsonUtils.getStr(json, "healthpedia_author") + " " + JsonUtils.getStr(json, "healthpedia_create_time"));
		((TextView) view.findViewById(R.id.healthpedia_text1)).setText("适应症：" + JsonUtils.getStr(drug, "Indication"));
		((TextView) view.findViewById(R.id.healthpedia_text2)).setText("用法用量：" + JsonUtils.getStr(drug, "Usage"));
		return view;
	}
}
