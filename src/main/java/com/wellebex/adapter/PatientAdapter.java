/*
 * Lists patients as patient_item rows that show each name and an icon, with one row marked as
 * selected. The selection index is stored here and read only in getView, so setSelection takes
 * effect on the next redraw of the rows, such as after notifyDataSetChanged. The list, inflater
 * and context come from CustomListAdapter.
 */
package com.wellebex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import java.util.List;

public class PatientAdapter extends CustomListAdapter<PatientData> {

    /**
     * -1 matches no position, so no row starts out selected.
     */
    private int selectedPosition = -1;

    public PatientAdapter(Context context, List<PatientData> data) {
        super(context, data);
    }

    /**
     * 用以设置图片的显示，选中图片显示选中的样子，不选中的图片显示未选中的样子
     * 
     * @param position
     */
    public void setSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row view is reused when convertView is given, but its child views are looked up
            // again on each call.
            convertView = mInflater.inflate(R.layout.patient_item, null);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.pat_dep_icon_text);
        ImageView headIcon = (ImageView) convertView.findViewById(R.id.pat_dep_icon_img);
        nameTextView.setText(mData.get(position).getPatientName());
        // The selected row gets the selected icon and #31BACC text; a recycled row goes back to plain.
        if (selectedPosition == position) {
            headIcon.setImageResource(R.drawable.image_patient_selected);
            nameTextView.setTextColor(Color.parseColor("#31BACC"));
        } else {
            headIcon.setImageResource(R.drawable.image_patient);
            nameTextView.setTextColor(mContext.getResources().getColor(R.color.text_dark));
        }
        return convertView;
    }
}
