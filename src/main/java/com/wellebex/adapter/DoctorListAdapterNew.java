/*
 * Binds DoctorDataNew entries to list_item rows through TypedAdapter. getTypedView inflates a row
 * and stores its ViewHolder as the tag, and getTypedViewValue reads that tag back to fill the row,
 * so it works only on views that getTypedView created. Every text field is written on each bind,
 * which replaces or clears whatever a recycled row showed before.
 */
package com.wellebex.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.util.TypedAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.wzgryy.R;
import com.medutilities.ImageUtils;

import java.util.List;

public final class DoctorListAdapterNew extends TypedAdapter<DoctorDataNew> implements AdapterView.OnItemClickListener {
    public DoctorListAdapterNew(List<DoctorDataNew> dataList) {
        super(dataList);
    }

    @Override
    protected int getType(int position) {
        // There is a single row type, so any recycled view can serve any position.
        return 0;
    }

    @Override
    protected int getTypeCount() {
        return 1;
    }

    @Override
    protected View getTypedView(int position, int type, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);

        ViewHolder h = new ViewHolder();
        h.label1 = (TextView) v.findViewById(R.id.doc_name);
        h.label2 = (TextView) v.findViewById(R.id.cost_fee);
        h.label3 = (TextView) v.findViewById(R.id.cate_doc_skill);
        h.image1 = (ImageView) v.findViewById(R.id.avatar);
        // The default avatar is set as background once, when the row is created, not on each bind.
        h.image1.setBackgroundResource(R.drawable.ic_avatar_default);

        v.setTag(h);
        return v;
    }

    @Override
    protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
        ViewHolder h = (ViewHolder) typedView.getTag();

        DoctorDataNew doc = getItem(position);
        String good_at = doc.getGoodAt();
        // A missing specialty or name clears the text a recycled row still shows.
        if (doc.getGoodAt() != null) {
            h.label3.setText(good_at);
        } else {
            h.label3.setText(null);
        }
        if (!TextUtils.isEmpty(doc.getName())) {
            h.label1.setText(doc.getName());
        } else {
            h.label1.setText(null);
        }

        // The medical level goes into the fee label. A null value clears it, since TextView treats
        // null text as empty.
        h.label2.setText(doc.getMediLevel());

        // The photo is requested again on every bind, including rebinds of recycled rows.
        ImageUtils.loadImage(parent.getContext(), doc.getHeadPhoto(), 5, h.image1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
