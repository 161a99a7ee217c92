package com.wellebex.activity;

import com.wellebex.activity.media.MediaArticleList;

/**
 * 动态消息：医院动态的新闻列表，与MediaArticleList相同
 */
public class DynamicMessageActivity extends MediaArticleList {

}
