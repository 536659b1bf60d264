/*
 * Lists three property rows, each with a fixed label and a nested grid backed by
 * ProductPropertyGridAdapter. itemLayoutRes gives AbsBaseAdapter the row layout, and getView fills
 * the views obtained through the holder.
 */
package com.obsaren.biz.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.myview.MyGridView;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

public class ProductPropertyAdapter extends AbsBaseAdapter {
	private Context context;
	private ProductPropertyGridAdapter adapter;

	public ProductPropertyAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is fixed at three and does not depend on any data.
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
		return R.layout.property_pop_listitem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		TextView tv_propertyName = holder.obtainView(convertView, R.id.property_name_TV);
		MyGridView myGridView = holder.obtainView(convertView, R.id.property_pop_grid);
		// A new grid adapter is created each time a row is bound, so that grid's selection starts
		// empty again; the field keeps only the last one created.
		adapter = new ProductPropertyGridAdapter(context);
		
		myGridView.setAdapter(adapter);

		tv_propertyName.setText("尺寸");
		
		return convertView;
	}

}
