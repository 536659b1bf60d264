/*
 * Shows the products of one order as list rows. itemLayoutRes names the row layout, and getView
 * fills that row through the holder. It puts the product's name, price, count and sku into text
 * views and passes the image address to the shared ImageLoader, which loads it into the row's
 * image view.
 */
package com.obsaren.biz.my.lower.allorders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.ArrayList;
import java.util.List;

class MyListItemAdapter extends AbsBaseAdapter{

	private List<OrderProduct> products = new ArrayList<OrderProduct>();
	ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;
	
	public MyListItemAdapter(Context context,
			List<OrderProduct> products) {
		super(context);
		this.context = context;
		// The caller's list is kept by reference, not copied, so any later change to it shows up
		// in the rows.
		this.products = products;
	}
	
	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row position, so it has no link to the product's own Id.
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.orders_listview_item_listitem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, AbsBaseAdapter.ViewHolder holder) {

		final TextView tv_name = holder.obtainView(convertView, R.id.orders_listview_item_listitem_name);
		final TextView tv_price = holder.obtainView(convertView, R.id.orders_listview_item_listitem_price);
		final TextView tv_count = holder.obtainView(convertView, R.id.orders_listview_item_listitem_count);
		final TextView tv_sku = holder.obtainView(convertView, R.id.orders_listview_item_listitem_sku);
		final ImageView iv_image = holder.obtainView(convertView, R.id.orders_listview_item_listitem_image);

		// The row is looked up again for each field from the position that getView received.
		tv_name.setText(products.get(position).getName());
		tv_price.setText(products.get(position).getPrice());
		tv_count.setText(products.get(position).getCount());
		tv_sku.setText(products.get(position).getSku());
		imageLoader.displayImage(products.get(position).getImg(), iv_image);
		
		// The same convertView that came in is returned after it has been filled.
		return convertView;
	}}
