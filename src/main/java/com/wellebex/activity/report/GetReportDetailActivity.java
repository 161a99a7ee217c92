/*
 * Shows one report page in a WebView. renderContentView reads url and type from the passed JSON
 * and appends type as the t query parameter. It then syncs cookies for that URL and loads it with
 * JavaScript enabled, while a cancelable progress dialog waits for the page to finish.
 */
package com.wellebex.activity.report;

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

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_detail)
public class GetReportDetailActivity extends HsBaseActivity {


    @InjectAll
    Views vs;

    private String url;
    private String type;
    private ProgressDialog progress;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        JSONObject data = CommonManager.parseToData(json);
        url = JsonUtils.getStr(data, "url");
        type = JsonUtils.getStr(data, "type");
        // For example, url ".../report" and type "A" give ".../report?t=A".
        url += "?t=" + type;
        //注入cookie
        AppConfig.syncCookies(this, url);
        //加载webview
        vs.report_webview.getSettings().setJavaScriptEnabled(true);
        vs.report_webview.loadUrl(url);
        progress = ProgressDialog.show(this, "", "请稍候...");
        progress.setCancelable(true);
        vs.report_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView; returning true tells WebView the load has
                // been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs for every finished page, including ones reached through
                // links, so the dialog is dismissed only while it is still showing.
                if (progress.isShowing()) {
                    progress.dismiss();
                }

            }
        });
    }


    class Views {
        private WebView report_webview;
    }

}
