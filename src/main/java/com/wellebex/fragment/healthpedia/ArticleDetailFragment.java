/*
 * Shows one health encyclopedia entry: onCreateView parses the "data" argument as JSON, asks the
 * subclass's texts for strings, and puts them in order into the title, info and two body views.
 * Each subclass only decides which keys fill those slots, and info builds the shared author and
 * time line.
 */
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
 * 健康百科文章页：标题、来源和时间、正文（一到两段），取自详情页给的参数"data"
 */
public abstract class ArticleDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_healthpedia_detail, container, false);
		JSONObject json = null;
		try {
			json = new JSONObject(getArguments().getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int[] ids = { R.id.healthpedia_title, R.id.healthpedia_info, R.id.healthpedia_text1, R.id.healthpedia_text2 };
		String[] texts = texts(json);
		// texts must return at most four strings, one per entry in ids; with three strings the
		// second body view keeps what the layout gave it.
		for (int i = 0; i < texts.length; i++) {
			((TextView) view.findViewById(ids[i])).setText(texts[i]);
		}
		return view;
	}

	/**
	 * 标题、来源和时间、正文（一到两段）
	 */
	protected abstract String[] texts(JSONObject json);

	/**
	 * 结构化文章的来源和时间
	 */
	protected static String info(JSONObject json) {
		return JsonUtils.getStr(json, "healthpedia_author") + " " + JsonUtils.getStr(json, "healthpedia_create_time");
	}
}
