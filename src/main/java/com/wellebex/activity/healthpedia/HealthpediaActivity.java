/*
 * Shows one health encyclopedia article and lets a signed-in user mark or unmark it as a favorite.
 * renderContentView reads the article and a "top" descriptor from the launch JSON. It chooses a
 * detail fragment by content format and board name, passes the content as the "data" argument, and
 * sets a shortened title for some boards. refreshStatus asks the server whether the article is a
 * favorite and sets isStores and the right button to match. clickRightButton flips that state with
 * an add or delete request, or sends a signed-out user to sign-in. All three server requests
 * serialize mArticleData with Gson, so it has to be set before they run.
 */
package com.wellebex.activity.healthpedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.gson.Gson;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.fragment.healthpedia.DiseaseDetailFragment;
import com.wellebex.fragment.healthpedia.FirstAidDetailFragment;
import com.wellebex.fragment.healthpedia.HealthNewsFragment;
import com.wellebex.fragment.healthpedia.KnowledgeArticalFragment;
import com.wellebex.fragment.healthpedia.MedicationDetailFragment;
import com.wellebex.fragment.healthpedia.ReportGuideFragment;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.ArticleData;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康百科
 */
@InjectLayer(value = R.layout.activity_healthpedia, parent = R.id.layout_main)
public class HealthpediaActivity extends HsBaseActivity
{

    /**
     * 健康百科文章格式 文本
     */
    public static final int CONTENT_FORMAT_TEXT = 0;
    /**
     * 健康百科文章格式 JSON
     */
    public static final int CONTENT_FORMAT_JSON = 1;
    /**
     * 健康百科文章格式 HTML
     */
    public static final int CONTENT_FORMAT_HTML = 2;
    /**
     * Internal codes for the article board, which getJsonType chooses from the "top" name. 255
     * marks a missing or unrecognised name, and JSON-format content with that code is not
     * rendered.
     */
    private static final int JSON_HEALTHPEDIA_NEWS = 240;
    private static final int JSON_HEALTHPEDIA_DISEASE = 241;
    private static final int JSON_HEALTHPEDIA_MEDICATION = 242;
    private static final int JSON_HEALTHPEDIA_FIRSTAID = 243;
    private static final int JSON_HEALTHPEDIA_REPORTGUIDE = 244;
    private static final int JSON_HEALTHPEDIA_UNKNOWN = 255;

    /**
     * Local copy of the server's favorite flag for this article. refreshStatus and successful add
     * or delete responses set it, and clickRightButton reads it to choose between the delete and
     * the add request.
     */
    private boolean isStores = false;

    /**
     * Built in renderContentView from "article_data". Each server request here sends it,
     * serialized by Gson, as its parameters.
     */
    ArticleData mArticleData = null;

    /**
     * Toggles the favorite. When signed in and already a favorite, it sends a delete request (code
     * 1040). When signed in and not a favorite, it posts with code 1039, using the same JSON as
     * the body. When signed out, it opens sign-in. isStores and the icon change only inside the
     * success callbacks, so a failed or rejected request leaves both as they were.
     */
    @Override
    public void clickRightButton(View v)
    {
        if (UserManager.isSignin(this))
        {
            if (isStores)
            {
                try
                {
                    // The Gson output is parsed again into a JSONObject so UrlConfig can build the
                    // URL from the article fields. Any exception here is caught below, and no
                    // request is sent.
                    String reqUrl = UrlConfig.getRequestUrl(mThis, 1040, new JSONObject(new Gson().toJson(mArticleData)));
                    CloudUtils.sendDeleteRequest(reqUrl, true, mThis, new JsonResultHandler() {
                        @InjectHttpOk
                        private void success(ResponseEntity response)
                        {
                            System.out.println(response);
                            if (response.isSuccessResult())
                            {
                                MessageUtils.showMessage(mThis, "取消收藏成功！");
                                isStores = false;
                                setRightButton("nb_btn_favorite_no", null);

                            }
                            else
                            {
                                Toast.makeText(mThis, response.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity response)
                        {
                            Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    JSONObject submitParam = new JSONObject(new Gson().toJson(mArticleData));
                    String reqUrl = UrlConfig.getRequestUrl(mThis, 1039, submitParam);
                    CloudUtils.sendPostRequest(reqUrl, submitParam, true, mThis, new JsonResultHandler() {
                        @InjectHttpOk
                        private void success(ResponseEntity response)
                        {
                            System.out.println(response);
                            if (response.isSuccessResult())
                            {
                                MessageUtils.showMessage(mThis, "添加收藏成功！");
                                isStores = true;
                                setRightButton("nb_btn_favorite", null);

                            }
                            else
                            {
                                Toast.makeText(mThis, response.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @InjectHttpErr
                        private void fail(ResponseEntity response)
                        {
                            Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        else
        {
            try
            {
                JSONObject jsonData = new JSONObject();
                // Carries the article and this class name to the sign-in screen, under the same
                // "article_data" key that renderContentView reads from its data JSON.
                jsonData.put("article_data", new JSONObject(new Gson().toJson(mArticleData)));
                jsonData.put("start_activity", HealthpediaActivity.class.getName());
                openActivity(
                        makeStyle(UserSigninActivity.class, mModuleType, "登录", "back", "返回", null,
                                null), jsonData.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a board name to its code. Both spellings of the news board give the news code, and null
     * or any other name gives JSON_HEALTHPEDIA_UNKNOWN.
     */
    private int getJsonType(String boardName)
    {
        int rel = JSON_HEALTHPEDIA_UNKNOWN;
        if (boardName != null)
        {
            if (boardName.equals("健康资迅") || boardName.equals("健康资讯"))
            {
                rel = JSON_HEALTHPEDIA_NEWS;
            }
            else if (boardName.equals("疾病库"))
            {
                rel = JSON_HEALTHPEDIA_DISEASE;
            }
            else if (boardName.equals("药物库"))
            {
                rel = JSON_HEALTHPEDIA_MEDICATION;
            }
            else if (boardName.equals("急救库"))
            {
                rel = JSON_HEALTHPEDIA_FIRSTAID;
            }
            else if (boardName.equals("读懂检验单"))
            {
                rel = JSON_HEALTHPEDIA_REPORTGUIDE;
            }
        }
        return rel;
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject jData)
    {
        // If "data" is missing or is not a valid JSON object, jsonData stays null. Then no
        // fragment is added and refreshStatus is not called from here.
        String strData = JsonUtils.getStr(jData, "data");
        JSONObject jsonData = null;
        try
        {
            jsonData = new JSONObject(strData);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (jsonData != null)
        {
            mArticleData = new ArticleData(JsonUtils.getJson(jsonData, "article_data"));
            Bundle bundleData = new Bundle();
            boolean isDataOK = false;
            String content = mArticleData.getContent();
            int contentFormat = CONTENT_FORMAT_TEXT;
            int json_type = JSON_HEALTHPEDIA_UNKNOWN;

            // Without a "top" object, the article is treated as plain text with an unknown board.
            JSONObject jsonObjectTop = JsonUtils.getJson(jsonData, "top");
            if (jsonObjectTop != null)
            {
                contentFormat = JsonUtils.getInt(jsonObjectTop, "format");
                json_type = getJsonType(JsonUtils.getStr(jsonObjectTop, "name"));
            }
            JSONObject jsonContent = null;
            // JSON content needs a known board and a content string that parses as a JSON object.
            // Otherwise isDataOK stays false and no fragment is added.
            if (contentFormat == CONTENT_FORMAT_JSON)
            {
                if (json_type != JSON_HEALTHPEDIA_UNKNOWN)
                {
                    try
                    {
                        jsonContent = new JSONObject(content);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    if (jsonContent != null)
                    {
                        try
                        {
                            // Adds the hospital name in brackets (name H becomes "[H]") and the
                            // creation time, which the chosen fragment receives along with the
                            // rest of the content.
                            jsonContent.put("healthpedia_author", "[" + mArticleData.getHospital().getName() + "]");
                            jsonContent.put("healthpedia_create_time", mArticleData.getCreated());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        bundleData.putString("data", jsonContent.toString());

                        isDataOK = true;
                    }
                    else
                    {
                        isDataOK = false;
                    }
                }
                else
                {
                    isDataOK = false;
                }
            }
            else if (contentFormat == CONTENT_FORMAT_TEXT)
            {
                // Text format passes the whole launch JSON to KnowledgeArticalFragment, not only
                // the content string.
                bundleData.putString("data", jData.toString());
                isDataOK = true;
            }
            else
            {// CONTENT_FORMAT_HTML
                // HTML content leaves isDataOK false, so nothing is added to the frame.
                isDataOK = false;
            }
            if (isDataOK)
            {
                Fragment fragment = null;
                if (contentFormat == CONTENT_FORMAT_TEXT)
                {
                    fragment = new KnowledgeArticalFragment();
                }
                else if (contentFormat == CONTENT_FORMAT_JSON)
                {
                    switch (json_type)
                    {
                    case JSON_HEALTHPEDIA_NEWS:// 健康资讯
                        fragment = new HealthNewsFragment();
                        break;
                    case JSON_HEALTHPEDIA_DISEASE:// 疾病库
                    {
                        String title = JsonUtils.getStr(jsonContent, "Name");
                        if (title != null)
                        {
                            // A title longer than 9 characters keeps its first 8 and gains "...",
                            // so a 12-character name shows as 11 characters, and a 9-character
                            // name is kept whole. The medication and report branches apply the
                            // same rule.
                            if (title.length() > 9)
                            {// 截断
                                title = title.substring(0, 8) + "...";
                            }
                            setTitle(title);
                        }
                        fragment = new DiseaseDetailFragment();
                    }
                        break;
                    case JSON_HEALTHPEDIA_MEDICATION:// 药物库
                    {
                        // The medication title comes from Drug.ShowName, one level deeper than the
                        // titles of the other boards.
                        JSONObject jsonObjectDrug = JsonUtils.getJson(jsonContent, "Drug");
                        if (jsonObjectDrug != null)
                        {
                            String title = JsonUtils.getStr(jsonObjectDrug, "ShowName");
                            if (title != null)
                            {
                                if (title.length() > 9)
                                {// 截断
                                    title = title.substring(0, 8) + "...";
                                }
                                setTitle(title);
                            }
                        }
                        fragment = new MedicationDetailFragment();
                    }
                        break;
                    case JSON_HEALTHPEDIA_FIRSTAID:// 急救库
                        fragment = new FirstAidDetailFragment();
                        break;
                    case JSON_HEALTHPEDIA_REPORTGUIDE:// 读懂检验单
                    {
                        String title = JsonUtils.getStr(jsonContent, "ItemName");
                        if (title != null)
                        {
                            if (title.length() > 9)
                            {// 截断
                                title = title.substring(0, 8) + "...";
                            }
                            setTitle(title);
                        }
                        fragment = new ReportGuideFragment();
                    }
                        break;
                    default:
                        break;
                    }
                }

                if (fragment != null)
                {
                    // The fragment reads its content from the "data" argument filled in above.
                    fragment.setArguments(bundleData);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().add(R.id.frame_healthpedia, fragment).commit();
                }
            }

            // Runs whenever the launch data parsed, even when no fragment was added.
            refreshStatus();
        }
    }

    /**
     * Queries the favorite state again each time the screen comes back to the front, so a sign-in
     * finished on another screen updates the button.
     */
    @Override
    protected void onResume()
    {
        refreshStatus();
        super.onResume();
    }

    /***
     * 更新收藏信息
     */
    private void refreshStatus()
    {
        if (UserManager.isSignin(this))
        {// 判断收藏
            try
            {
                // If mArticleData is still null, Gson produces the text null, this constructor
                // throws, and the catch below skips the request.
                JSONObject urlParam = new JSONObject(new Gson().toJson(mArticleData));
                String reqUrl = UrlConfig.getRequestUrl(mThis, 1038, urlParam);
                CloudUtils.sendGetRequest(reqUrl, false, mThis, new JsonResultHandler() {
                    @InjectHttpOk
                    private void success(ResponseEntity response)
                    {
                        System.out.println(response);
                        if (response.isSuccessResult())
                        {
                            try
                            {
                                if (JsonUtils.getInt(response.getResponse(), "status") == 0)
                                {
                                    isStores = false;
                                    setRightButton("nb_btn_favorite_no", null);
                                }
                                else
                                {
                                    isStores = true;
                                    setRightButton("nb_btn_favorite", null);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // A response that is not a success leaves isStores and the button
                            // unchanged and shows the server's message.
                            Toast.makeText(mThis, response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity response)
                    {
                        Toast.makeText(mThis, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            setRightButton(null, "收藏");
        }
    }

    @Override
    public void getOnCreateBundle(Bundle onCreateBundle)
    {

    }
}
