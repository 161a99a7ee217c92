/*
 * Loads one article by the id passed in the opening data and fills the title, date and body views
 * from the reply. The id arrives under "news_id", the key MediaArticleList sends it with, and goes
 * out as "archive_id" in a GET request. A failed request and an unsuccessful reply both end in a
 * short message.
 */
package com.wellebex.activity.media;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 新闻详情：按data中的news_id取文章（0x0C01），显示标题、日期和正文
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_media_detail)
public class MediaArticleDetail extends HsBaseActivity {

	class Views {
		public TextView media_detail_title_text;
		public TextView media_detail_date_text;
		public TextView media_detail_content_text;
	}

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle bundle, JSONObject jStyle) {
		JSONObject param = new JSONObject();
		JsonUtils.put(param, "archive_id", JsonUtils.getStr(CommonManager.parseToData(jStyle), "news_id"));
		String url = UrlConfig.getRequestUrl(this, 0x0C01, param);
		CloudUtils.sendGetRequest(url, true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity response) {
				// A reply that arrived but is not a success result shows the server's own message;
				// only a success fills the views.
				if (response.isSuccessResult()) {
					// The reply body is read as the article itself, with title, date and content
					// at its top level.
					JSONObject article = response.getResponse();
					vs.media_detail_title_text.setText(JsonUtils.getStr(article, "title"));
					vs.media_detail_date_text.setText(JsonUtils.getStr(article, "date"));
					vs.media_detail_content_text.setText(JsonUtils.getStr(article, "content"));
				} else {
					MessageUtils.showMessage(mThis, response.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity response) {
				// Reached when the request itself fails, so only the generic request_fail string
				// is shown.
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});
	}
}
