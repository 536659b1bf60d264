/*
 * Grid adapter over a caller-owned RecommendInfo list, read directly, so the caller's refills
 * appear after notifyDataSetChanged. AbsBaseAdapter supplies the cell layout from itemLayoutRes
 * and a ViewHolder whose obtainView returns child views by id. getView fills the title, note and
 * price, then starts an image load.
 */
package com.obsaren.biz.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.biz.entity.shop.RecommendInfo;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.List;

public class ShopsGridAdapter extends AbsBaseAdapter {

	/**
	 * Held by reference, not copied; it must be non-null because getCount reads its size.
	 */
	private List<RecommendInfo> list;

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
		// The position doubles as the id, so ids change when the list is refilled.
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.shop_grid_item;
	}

	public ShopsGridAdapter(Context context, List<RecommendInfo> list) {
		super(context);
		this.list = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		TextView grid_tv = holder.obtainView(convertView, R.id.shop_grid_TV);
		TextView grid_note_tv = holder.obtainView(convertView,
				R.id.shop_grid_note_TV);
		TextView grid_price_tv = holder.obtainView(convertView,
				R.id.shop_grid_price_TV);
		ImageView grid_img = holder.obtainView(convertView, R.id.shop_grid_IMG);

		grid_tv.setText(list.get(position).getTitle());
		grid_note_tv.setText(list.get(position).getNote());
		// The price string is shown as-is after a yen sign: "12.5" becomes "￥12.5".
		grid_price_tv.setText("￥" + list.get(position).getPrice());

		// Loads asynchronously with the options built in the constructor; a recycled cell may show
		// its old image until the new one arrives.
		imageLoader.displayImage(list.get(position).getImg(), grid_img,
				options);

		return convertView;
	}

	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

}
