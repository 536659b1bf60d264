/*
 * Shows one RecommendInfo per row, with its title and image, in the shop_jingpin_item layout. The
 * list is kept by reference, not copied, so getCount and getView always read the caller's current
 * list. Views come from the holder supplied by AbsBaseAdapter.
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

/** 店铺精品，一行一个 */

@SuppressWarnings("deprecation")
public class ShopsListAdapter extends AbsBaseAdapter {

	private List<RecommendInfo> list;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public ShopsListAdapter(Context context, List<RecommendInfo> list) {
		super(context);
		this.list = list;
		// Images are cached in memory and on disk, follow EXIF orientation, are stretched to
		// exactly fill the view, and are decoded as RGB_565, which uses half the memory of
		// ARGB_8888 but has no alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.shop_jingpin_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {

		ImageView jingpin_img = holder.obtainView(convertView, R.id.shop_jingpin_IMG);
		TextView jingpin_tv = holder.obtainView(convertView, R.id.shop_jingpin_TV);

		jingpin_tv.setText(list.get(position).getTitle());
		// Passes the shared options so every row uses the same caching and scaling.
		imageLoader.displayImage(list.get(position).getImg(), jingpin_img, options);

		return convertView;
	}

}
