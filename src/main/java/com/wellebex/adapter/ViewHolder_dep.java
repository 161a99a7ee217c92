/*
 * Holds a department grid cell's icon and label, kept as its tag.
 */
package com.wellebex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder_dep {
	public ImageView image1;
	public TextView label1;
}
