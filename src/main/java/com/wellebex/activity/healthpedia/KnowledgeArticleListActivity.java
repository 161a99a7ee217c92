/*
 * Lists the articles from the "items" array in the page data and opens HealthpediaActivity for a
 * tapped one. The page data arrives as JSON text in "data". The detail page gets the article and
 * its "board" object, titled with the article title.
 */
package com.wellebex.activity.healthpedia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康百科文章列表：板块或分类的文章，或我的收藏（"data"中的items）
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_knowledge_article_list)
public class KnowledgeArticleListActivity extends HsBaseActivity {

	class Views {
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView article_list_view;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jResult) {
		try {
			// Parsed from text; any exception, such as a missing data or items field, is printed
			// and no adapter is set.
			JSONObject jsonData = new JSONObject(JsonUtils.getStr(jResult, "data"));
			JSONArray items = JsonUtils.getJsonArray(jsonData, "items");
			List<JSONObject> dataList = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				dataList.add(items.getJSONObject(i));
			}
			vs.article_list_view.setAdapter(new ArticleListAdapter(this, dataList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject article = (JSONObject) parent.getAdapter().getItem(position);
		// 文章所属板块的格式和名称决定详情页的显示方式
		JSONObject jsonData = new JSONObject();
		// The whole article goes under article_data; a missing board makes put remove "top", so it
		// is left out.
		JsonUtils.put(jsonData, "article_data", article);
		JsonUtils.put(jsonData, "top", JsonUtils.getJson(article, "board"));
		// The module type of this page is carried on.
		openActivity(makeStyle(HealthpediaActivity.class, mModuleType, JsonUtils.getStr(article, "title"), "back",
				"返回", null, null), jsonData.toString());
	}

	public class ArticleListAdapter extends CustomListAdapter<JSONObject> {
		public ArticleListAdapter(Context context, List<JSONObject> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused and only their texts reset.
				convertView = mInflater.inflate(R.layout.item_article_list, null);
			}
			JSONObject article = (JSONObject) getItem(position);
			((TextView) convertView.findViewById(R.id.article_list_title)).setText(JsonUtils.getStr(article, "title"));
			((TextView) convertView.findViewById(R.id.article_list_date)).setText(JsonUtils.getStr(article, "created"));
			return convertView;
		}
	}
}
