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
 * 健康资讯：标题、来源、时间、正文
 */
public class HealthNewsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_healthpedia_detail, container, false);
		JSONObject json = null;
		try {
			json = new JSONObject(getArguments().getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((TextView) view.findViewById(R.id.healthpedia_title)).setText(JsonUtils.getStr(json, "Title"));
		((TextView) view.findViewById(R.id.healthpedia_info)).setText(JsonUtils.getStr(json, "healthpedia_author") + " " + JsonUtils.getStr(json, "healthpedia_create_time"));
		((TextView) view.findViewById(R.id.healthpedia_text1)).setText(JsonUtils.getStr(json, "Content"));
		return view;
	}
}
