/*
 * Shows the categories from the page data and, on a tap, fetches that category's articles before
 * opening KnowledgeArticleListActivity with the response. The "data" field is JSON text holding
 * currUrl and the categories; currUrl is kept in a field for the click handler. A failed result
 * shows the server message and no answer shows a fixed toast.
 */
package com.wellebex.activity.healthpedia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康百科板块的分类列表，点击分类按currUrl取该分类的文章
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_knowledge_article_list)
public class KnowledgeArticleCategoryListActivity extends HsBaseActivity {

	class Views {
		/**
		 * itemClick is bound by name, so renaming it breaks the taps.
		 */
		@InjectBinder(listeners = OnItemClick.class, method = "itemClick")
		public ListView article_list_view;
	}

	@InjectAll
	Views vs;

	/**
	 * Set in renderContentView and read by every tap.
	 */
	private String currUrl;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jResult) {
		try {
			// "data" holds JSON text, not an object, so it is parsed here; any exception in this
			// block is printed and leaves the list with no adapter.
			JSONObject jsonData = new JSONObject(JsonUtils.getStr(jResult, "data"));
			currUrl = JsonUtils.getStr(jsonData, "currUrl");
			JSONArray categories = JsonUtils.getJsonArray(jsonData, "categories");
			List<JSONObject> dataList = new ArrayList<JSONObject>();
			for (int i = 0; i < categories.length(); i++) {
				dataList.add(categories.getJSONObject(i));
			}
			vs.article_list_view.setAdapter(new CategoryListAdapter(this, dataList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are the category objects; category is final so the callback can read
		// its name.
		final JSONObject category = (JSONObject) parent.getAdapter().getItem(position);
		JSONObject jsonObject = new JSONObject();
		// The id is sent as text; id 7 with p 10 adds "categoryId=7&p=10" to currUrl.
		JsonUtils.put(jsonObject, "categoryId", JsonUtils.getStr(category, "id"));
		JsonUtils.put(jsonObject, "p", 10);
		CloudUtils.sendGetRequest(currUrl, jsonObject, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity re) {
				if (re.isSuccessResult()) {
					// The next page gets the whole response text as its data, the category name as
					// title and this page's module type.
					openActivity(makeStyle(KnowledgeArticleListActivity.class, mModuleType,
							JsonUtils.getStr(category, "name"), "back", "返回", null, null), re.getResponse().toString());
				} else {
					Toast.makeText(mThis, re.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				// Reached only when no HTTP answer came, such as on a timeout; server errors
				// arrive in success.
				Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	public class CategoryListAdapter extends CustomListAdapter<JSONObject> {
		public CategoryListAdapter(Context context, List<JSONObject> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A null parent means the row layout's own layout params are not applied.
				convertView = mInflater.inflate(R.layout.item_dep_list, null);
			}
			((TextView) convertView.findViewById(R.id.item_dep_list_text)).setText(JsonUtils.getStr((JSONObject) getItem(position), "name"));
			return convertView;
		}
	}
}
