/*
 * Shows a grid of three choice cells where at most one is highlighted. A click stores the cell's
 * position in selectedPosition, and notifyDataSetChanged redraws every cell with the selected or
 * unselected background.
 */
package com.obsaren.biz.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

/**
 * 产品属性GridView Adapter
 */

public class ProductPropertyGridAdapter extends AbsBaseAdapter {
	/**
	 * -1 means no cell is selected, since positions only run from 0 to 2.
	 */
	private int selectedPosition = -1 ;
	public ProductPropertyGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.property_pop_listitem_griditem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		LinearLayout propertyItemLL = holder.obtainView(convertView, R.id.property_grid_item);
		TextView view = holder.obtainView(convertView, R.id.property_grid_item_TV);
		
		// Both branches set a background, so a recycled cell never keeps the highlight from an
		// earlier position.
		if(selectedPosition == position ){
			propertyItemLL.setBackgroundResource(R.drawable.btn_white_true);
		}else{
			propertyItemLL.setBackgroundResource(R.drawable.btn_white_false);
		}
		
		// The listener captures the final position; clicking the cell that is already selected
		// leaves it selected and redraws the grid.
		propertyItemLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				initView();
			}
		});
		return convertView;
	}
	/**
	 * Logs the selection and then asks the grid to rebind every cell.
	 */
	protected void initView(){
		System.out.println(selectedPosition);
		notifyDataSetChanged();
	}

}
