/*
 * Opens the fee detail URL that RecordFeeActivity puts in its launch JSON inside a WebView with
 * JavaScript enabled, after syncing cookies for that URL. A cancelable progress dialog covers the
 * loading, and links open inside the same WebView.
 */
package com.wellebex.activity.record.fee;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.application.AppConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.manager.CommonManager;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 费用详情
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_detail)
public class RecordFeeDetailActivity extends HsBaseActivity {

    class Views {
        private WebView report_webview;
    }

    @InjectAll
    Views                vs;
    private ProgressDialog progress;
    private String         url;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject contentObj) {
        JSONObject obj = CommonManager.parseToData(contentObj);
        url = JsonUtils.getStr(obj, "url");
        // With no url, the view stays empty and no dialog is shown.
        if (url != null) {
            AppConfig.syncCookies(this, url);
            vs.report_webview.getSettings().setJavaScriptEnabled(true);
            vs.report_webview.loadUrl(url);
            progress = ProgressDialog.show(this, "", "请稍候...");
            progress.setCancelable(true);
            vs.report_webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading keeps navigation inside this WebView.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished runs for every page, so the check stops an already closed
                    // dialog from being dismissed again.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            });
        }
    }
}
