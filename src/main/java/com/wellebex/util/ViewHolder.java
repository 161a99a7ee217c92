/*
 * A plain holder of a row's child views, looked up once and reused; adapters fill only the public
 * fields they need, and the others stay null.
 */
package com.wellebex.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @description ：列表行的控件缓存，各适配器按需使用其中的字段
 */
public class ViewHolder {
	public TextView label1;
	public TextView label2;
	public TextView label3;
	public TextView label4;
	public TextView label5;
	public ImageView image1;
	public ImageView image2;
	public View view;
	public LinearLayout linearLayout;
	public LinearLayout linearLayoutgetindex;
	public RelativeLayout reLayoutOne;
}
