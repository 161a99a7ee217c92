/*
 * Adapts a list of departments to rows showing each department's name, followed by one extra blank
 * row. getCount reports one more row than the list holds, and getItem and getView both treat the
 * position equal to the list size as that filler. For example, three departments give four rows:
 * positions 0 to 2 are named and position 3 is gray.
 */
package com.wellebex.activity.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.wzgryy.R;

import java.util.List;

public class SubAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    List<DepartmentData> rightlist;
    Context context;
    public int depPosition;

    /**
     * depDataSmall must not be null, since getCount calls size on it. The inflater is taken from
     * the given context's system service.
     */
    public SubAdapter(Context context, List<DepartmentData> depDataSmall, int position) {
        this.context = context;
        this.rightlist = depDataSmall;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        depPosition = position;

    }

    @Override
    public int getCount() {
        return rightlist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // the extra last row has no department behind it
        return position < rightlist.size() ? rightlist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, including the filler row's.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows can come back from either kind of position, so both branches below reset
        // the background as well as the text.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.sublist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.item_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The trailing row has no department: it is painted light gray and shows no name.
        if (position == rightlist.size()) {
            viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            viewHolder.textView.setText(null);
        }
        // Rows backed by a department get its name on the list's own background.
        if (position < rightlist.size()) {
            // Resource 0 removes any gray background left by a recycled filler row.
            viewHolder.linearLayout.setBackgroundResource(0);
            String deptname = rightlist.get(position).getDeptName();
            viewHolder.textView.setText(deptname);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
        public LinearLayout linearLayout;

    }

}
