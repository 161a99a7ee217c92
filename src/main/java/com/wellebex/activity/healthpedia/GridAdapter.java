/*
 * Base adapter for a GridView that pads the item count out to whole rows. It renders each cell
 * from grid_item as a centred TextView whose height is the screen width divided by the column
 * count. isEnabled keeps the padding cells from being clickable.
 */
package com.wellebex.activity.healthpedia;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.util.TypedAdapter;
import com.wellebex.wzgryy.R;
import com.medutilities.PixValue;

import java.util.List;

public abstract class GridAdapter<T> extends TypedAdapter<T>{
	private GridView mGridView;
	public GridAdapter(GridView grid,List<T> ds) {
		super(ds);
		mGridView=grid;
	}

	@Override
	public int getCount(){
		int count=super.getCount();
		int column=mGridView.getNumColumns();
		// Rounds up to a full last row: 7 items in 3 columns give (7/3+1)*3 = 9 cells, while 6
		// items stay 6.
		if(count%column!=0){
			count=(count/column+1)*column;
		}
		return count;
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
		TextView v=(TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent,false);
		v.setBackgroundResource(R.drawable.selector_module_bg_right);
		v.setGravity(Gravity.CENTER);
		v.getLayoutParams().height=PixValue.metrics.widthPixels/mGridView.getNumColumns();
		return v;
	}
	
	/**
	 * Positions at or beyond the real item count are padding cells and cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return position<super.getCount();
	}
}
