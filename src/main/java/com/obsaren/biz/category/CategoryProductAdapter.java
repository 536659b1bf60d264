/*
 * Binds a list of products to rows of category_product_list_item for a list view. The base adapter
 * supplies the row view and a holder. getView looks up the four child views through that holder
 * and fills in the image, name, price and praise count from the entry at that position.
 */
package com.obsaren.biz.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.List;

public class CategoryProductAdapter extends AbsBaseAdapter{
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * The list is kept by reference, so the owner's changes show once it calls
	 * notifyDataSetChanged.
	 */
	private List<ProductList> list;
	public CategoryProductAdapter(Context context,List<ProductList> list) {
		super(context);
		this.list=list;
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public int itemLayoutRes() {

		return R.layout.category_product_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		ImageView iv_image=holder.obtainView(convertView, R.id.product_img);
		TextView tv_name=holder.obtainView(convertView, R.id.product_name);
		TextView tv_price=holder.obtainView(convertView, R.id.product_price);
		TextView tv_praises=holder.obtainView(convertView, R.id.product_praises);
		
		// displayImage is called on every bind, so a reused row's ImageView is pointed at this
		// position's image rather than keeping the previous one.
		imageLoader.displayImage( list.get(position).getImg(), iv_image, MyApplication.options);
		tv_name.setText(list.get(position).getName());
		// Example: a price of "12.50" is shown as "￥12.50", with the full-width yen sign as a
		// prefix.
		tv_price.setText("￥"+list.get(position).getPrice());
		tv_praises.setText(list.get(position).getPraises());
		
		return convertView;
	}
}
