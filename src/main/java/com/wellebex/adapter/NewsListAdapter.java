/*
 * Renders each MediaArticleListData as a row with its title and date; MediaArticleList uses it for
 * its news list.
 */
package com.wellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.wzgryy.R;

import java.util.List;

/**
 * 医院动态列表：每行显示文章标题和日期
 */
public class NewsListAdapter extends CustomListAdapter<MediaArticleListData> {

    public NewsListAdapter(Context context, List<MediaArticleListData> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once with no parent and then reused; both texts are set on every
            // call, so a recycled row never keeps the previous article's title or date.
            convertView = mInflater.inflate(R.layout.item_news_list, null);
        }
        MediaArticleListData data = mData.get(position);
        ((TextView) convertView.findViewById(R.id.item_news_title_text)).setText(data.getTitle());
        ((TextView) convertView.findViewById(R.id.item_news_date_text)).setText(data.getDate());
        return convertView;
    }
}
