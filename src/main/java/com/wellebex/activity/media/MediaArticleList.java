/*
 * Lists all hospital news and opens an article when a row is tapped. The click handler is attached
 * first, and then a GET request fetches the list. On a success result the parsed items become the
 * ListView's adapter, so until then the list is empty and there is nothing to tap. Each tap passes
 * the item's id as "news_id", the key MediaArticleDetail reads.
 */
package com.wellebex.activity.media;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.adapter.NewsListAdapter;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 医院动态：全部新闻（0x0C02），点击一条打开新闻详情
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_media_list)
public class MediaArticleList extends HsBaseActivity {

	class Views {
		public ListView media_list_listview;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle bundle, JSONObject jStyle) {
		vs.media_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are MediaArticleListData, the type NewsListAdapter is built
				// with, so this cast holds only while that adapter is in place.
				MediaArticleListData data = (MediaArticleListData) parent.getAdapter().getItem(position);
				JSONObject object = new JSONObject();
				JsonUtils.put(object, "news_id", data.getID());
				openActivity(makeStyle(MediaArticleDetail.class, 0, "新闻", "back", "返回", null, null), object.toString());
			}
		});
		// 3074 is 0x0C02 written in decimal, the request code the class comment names; no
		// parameters are sent.
		String url = UrlConfig.getRequestUrl(this, 3074, new JSONObject());
		CloudUtils.sendGetRequest(url, true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity response) {
				if (response.isSuccessResult()) {
					vs.media_list_listview.setAdapter(new NewsListAdapter(mThis,
							MediaArticleListData.parseMediaArticleListData(response.getResponse())));
				} else {
					MessageUtils.showMessage(mThis, response.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity response) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
