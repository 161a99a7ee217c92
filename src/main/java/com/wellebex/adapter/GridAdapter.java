/*
 * Shows DepartmentData entries as square dep_grid_item cells sized to fit three across the screen
 * width, each labeled with the department name. getTypedView builds a cell and tags it with a
 * ViewHolder_dep, which getTypedViewValue reads back to set the name.
 */
package com.wellebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.util.TypedAdapter;
import com.wellebex.wzgryy.R;

import java.util.List;

public class GridAdapter extends TypedAdapter<DepartmentData> {

    List<DepartmentData> data;
    int screenwidth;

    public GridAdapter(List<DepartmentData> data, int screenwidth) {
        this.data = data;
        this.screenwidth = screenwidth;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    protected int getType(int position) {
        return 0;
    }

    @Override
    protected int getTypeCount() {
        return 1;
    }

    @Override
    protected View getTypedView(int position, int type, ViewGroup parent) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dep_grid_item, parent, false);
        ViewHolder_dep h = new ViewHolder_dep();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Width and height are both a third of the screen width less 80 pixels, e.g. a 1080-wide
        // screen gives (1080 - 80) / 3 = 333 per side. Inflating with parent is what supplies the
        // layout params changed here.
        lp.width = (screenwidth - 80) / 3;
        lp.height = (screenwidth - 80) / 3;
        h.label1 = (TextView) v.findViewById(R.id.dep_icon_text);
        h.image1 = (ImageView) v.findViewById(R.id.dep_icon_img);

        v.setTag(h);
        return v;
    }

    @Override
    protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {

        ViewHolder_dep h = (ViewHolder_dep) typedView.getTag();
        DepartmentData depData = data.get(position);
        // A null name leaves the label as it was, which on a recycled cell is the earlier
        // department's name.
        if (depData.getDeptName() != null) {
            h.label1.setText(depData.getDeptName());
        }
        depData.getImage();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only positions inside the data list are enabled.
        if (position < data.size())
            return true;
        else
            return false;
    }
}
