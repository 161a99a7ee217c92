package com.wellebex.util;

import android.widget.BaseAdapter;

/**
 * @description ：表格（GridView）适配器的基类
 */
public abstract class GridViewAdapter extends BaseAdapter {
}
