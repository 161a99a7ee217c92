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
 * 文本格式的健康百科文章：标题、时间、正文。"data"是详情页收到的整个样式，其"data"里的article_data是文章
 */
public class KnowledgeArticalFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_healthpedia_detail, container, false);
		JSONObject article = null;
		try {
			JSONObject json = new JSONObject(getArguments().getString("data"));
			article = JsonUtils.getJson(new JSONObject(JsonUtils.getStr(json, "data")), "article_data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((TextView) view.findViewById(R.id.healthpedia_title)).setText(JsonUtils.getStr(article, "title"));
		((TextView) view.findViewById(R.id.healthpedia_info)).setText(JsonUtils.getStr(article, "created"));
		((TextView) view.findViewById(R.id.healthpedia_text1)).setText(JsonUtils.getStr(article, "content"));
		return view;
	}
}
