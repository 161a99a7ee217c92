/*
 * Shows a list of DoctorData entries as rows of list_item, one row per entry in list order.
 * getView inflates a new row on every call and ignores convertView, so nothing carries over
 * between rows. Each doctor field fills its label only when it is non-empty; otherwise the label
 * keeps the layout's own text. The avatar is made oval and is either loaded from the doctor's
 * image URL through the shared ImageLoader or given the header drawable.
 */
package com.wellebex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.util.RoundedImageView;
import com.wellebex.util.ViewHolder;
import com.wellebex.wzgryy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public final class DoctorListAdapter extends BaseAdapter {
    List<DoctorData> data;
    Context context;

    public DoctorListAdapter(Context context, List<DoctorData> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes when the list is reordered.
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);

        ViewHolder h = new ViewHolder();
        h.label1 = (TextView) view.findViewById(R.id.doc_name);
        h.label2 = (TextView) view.findViewById(R.id.cost_fee);
        h.label3 = (TextView) view.findViewById(R.id.cate_doc_skill);

        h.image1 = (ImageView) view.findViewById(R.id.avatar);
        RoundedImageView img = (RoundedImageView) h.image1;
        img.setOval(true);

        DoctorData doc = data.get(position);
        if (!TextUtils.isEmpty(doc.getGoodAt())) {
            h.label3.setText(doc.getGoodAt());
        }

        if (!TextUtils.isEmpty(doc.getName())) {
            h.label1.setText(doc.getName());
        }
        if (!TextUtils.isEmpty(doc.getCost())) {
            // The cost is wrapped as a fee label, e.g. cost "10" gives 挂号费10元.
            h.label2.setText("挂号费" + doc.getCost() + "元");
        }

        if (!TextUtils.isEmpty(doc.getImage())) {
            img.setBorderWidth(4.0F);
            img.setBorderColor(context.getResources().getColor(R.color.BORDER_COLOR));
            // RGB_565 uses two bytes per pixel. With cacheOnDisk(false), images are kept in memory
            // only and are downloaded again once they are evicted from it.
            ImageLoader.getInstance().displayImage(
                    doc.getImage(),
                    img,
                    new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(false).build());

        } else {

            // Without an image URL the header picture is set as background, and no border is
            // applied.
            h.image1.setBackground(view.getResources().getDrawable(R.drawable.header));
        }

        return view;
    }
}
