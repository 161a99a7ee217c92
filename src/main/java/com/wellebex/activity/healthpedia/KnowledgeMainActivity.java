/*
 * Fetches the board list before the search page is drawn, puts its items array into the page data
 * as "data", and then runs the inherited renderContentView. Nothing from the parent is drawn until
 * the answer comes; a failed result or no answer only shows a toast.
 */
package com.wellebex.activity.healthpedia;

import android.os.Bundle;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 健康百科：取得板块列表(0x0500)后，按KnowledgeSearchActivity显示和搜索
 */
public class KnowledgeMainActivity extends KnowledgeSearchActivity {

	@Override
	public void renderContentView(final Bundle savedInstanceState, final JSONObject jResult) {
		String reqUrl = UrlConfig.getRequestUrl(mThis, 0x0500, new JSONObject());
		CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity re) {
				if (re.isSuccessResult()) {
					// 板块列表作为"data"交给搜索页
					JsonUtils.put(jResult, "data", JsonUtils.getJsonArray(re.getResponse(), "items"));
					// The qualified super call reaches the parent's method from inside the
					// anonymous handler, on the main thread after the answer.
					KnowledgeMainActivity.super.renderContentView(savedInstanceState, jResult);
				} else {
					Toast.makeText(mThis, re.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity re) {
				Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
			}
		});
	}
}
