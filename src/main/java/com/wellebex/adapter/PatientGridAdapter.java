/*
 * Shows patients as item_patient cells with a name and an icon, highlighting the cell whose
 * position equals the index given to setSelection. Cells are recycled through a ViewHolder stored
 * as the view's tag. delItem removes an entry from the inherited list but does not refresh the
 * view, so the caller must trigger a redraw.
 */
package com.wellebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.util.ViewHolder;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import java.util.List;

public class PatientGridAdapter extends CustomListAdapter<PatientData> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelection is called.
     */
    private int selectedPosition = -1;

    public PatientGridAdapter(Context context, List<PatientData> data) {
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

    public void delItem(int position) {
        // With a null list this does nothing; an index outside the list makes List.remove throw.
        if (mData != null)
            mData.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_patient, null);
            holder.image1 = (ImageView) convertView.findViewById(R.id.item_patient_image);
            holder.label1 = (TextView) convertView.findViewById(R.id.item_patient_name);
            holder.view = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PatientData patientData = (PatientData) getItem(position);
        // A null item leaves the name from the view's earlier use, while the selection styling
        // below is still applied.
        if (patientData != null) {

            holder.label1.setText(patientData.getPatientName());

        }
        // The selected row gets the selected icon and #31BACC text; a recycled row goes back to plain.
        if (selectedPosition == position) {
            holder.image1.setImageResource(R.drawable.image_patient_selected);
            holder.label1.setTextColor(Color.parseColor("#31BACC"));
        } else {
            holder.image1.setImageResource(R.drawable.image_patient);
            holder.label1.setTextColor(mContext.getResources().getColor(R.color.text_dark));
        }
        return convertView;
    }

}
