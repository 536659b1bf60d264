/*
 * List adapter for product categories. Each row shows a ProductTypes name and note in a
 * category_list_item layout. It fills the hooks AbsBaseAdapter declares: itemLayoutRes names the
 * row layout, and the four-argument getView fills one row. In that getView, holder.obtainView
 * finds the two TextViews inside convertView.
 */
package com.obsaren.biz.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsaren.biz.entity.ProductTypes;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.List;

/**
 * @todo:品类列表适配器，一行显示分类名称和描述
 */
public class CategoryAdapter extends AbsBaseAdapter {

	private List<ProductTypes> list;

	public CategoryAdapter(Context context, List<ProductTypes> list) {
		super(context);
		// 调用方在原列表上刷新数据，再 notifyDataSetChanged
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id moves to another item whenever the list changes.
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.category_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		TextView tv_name = holder.obtainView(convertView, R.id.category_tv_name);
		TextView tv_description = holder.obtainView(convertView,
				R.id.category_tv_description);

		tv_name.setText(list.get(position).getName());
		tv_description.setText(list.get(position).getNote());

		// convertView is returned unchanged; this method only fills in text and never inflates a
		// row.
		return convertView;
	}

}
