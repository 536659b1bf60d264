/*
 * Binds product reviews into list rows, each showing a circular avatar, nickname, date, text, a
 * star rating and a nested grid of the review's images. For each row, getView builds a new inner
 * GridAdapter over that review's image URLs. Both adapters get their row views from the holder
 * provided by AbsBaseAdapter, using the layout named in itemLayoutRes. Tapping any image opens
 * ProductEvaluateViewPage with the review's whole image list.
 */
package com.obsaren.biz.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.myview.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.biz.entity.ReviewsInfo;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.image.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息的评论适配器
 */
public class ProductEvaluateAdapter extends AbsBaseAdapter {

	private Context context;
	private List<ReviewsInfo> list;
	/**
	 * One ImageLoader singleton is shared by the rows and the inner grids. options is built once
	 * in the constructor and applies only to avatars.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public ProductEvaluateAdapter(Context context, List<ReviewsInfo> list) {
		super(context);
		this.context = context;
		this.list = list;
		// Caches avatars in memory and on disk, stretches them to the view, draws them as circles,
		// and decodes as RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new CircleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		return position;
	}

	@Override
	public int itemLayoutRes() {// 获取自定义界面
		return R.layout.product_evaluate_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		ImageView avatar_iv = holder.obtainView(convertView,
				R.id.reviews_item_image);
		TextView nickName_tv = holder.obtainView(convertView,
				R.id.product_evaluate_user_name);
		TextView content_tv = holder.obtainView(convertView,
				R.id.product_evaluate_content);
		TextView createDate_tv = holder.obtainView(convertView,
				R.id.product_evaluate_time);
		RatingBar evaluate_rb = holder.obtainView(convertView,
				R.id.evaluate_item_ratingbar);
		MyGridView gridView = holder.obtainView(convertView,
				R.id.product_evaluate_grid);
		System.out.println("size" + list.get(position).getImages().size());
		// A new GridAdapter is set on every call, including for recycled rows, so the nested grid
		// always shows this position's images and never a previous row's.
		GridAdapter adapter = new GridAdapter(context, list.get(position)
				.getImages());
		gridView.setAdapter(adapter);
		imageLoader.displayImage(list.get(position).getAvatar(), avatar_iv,
				options);
		nickName_tv.setText(list.get(position).getNickName());
		createDate_tv.setText(list.get(position).getCreateDate());
		content_tv.setText(list.get(position).getContent());
		// The grade must be numeric text, for example "4" gives 4.0 stars; Float.valueOf throws on
		// any other text.
		evaluate_rb.setRating(Float.valueOf(list.get(position).getGradeQuality()));
		return convertView;
	}

	/**
	 * Not static, so it reaches the outer imageLoader and context. It calls displayImage without
	 * options, so grid images skip the circular avatar settings.
	 */
	class GridAdapter extends AbsBaseAdapter {
		private List<String> images = new ArrayList<String>();

		public GridAdapter(Context context, List<String> images) {
			super(context);
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.product_evaluate_grid_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			ImageView share_iv = holder.obtainView(convertView,
					R.id.reviews_share_image);
			imageLoader.displayImage(images.get(position), share_iv);
			share_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The cast needs getImages to return an actual ArrayList. The viewer gets the
					// full list but no index for the tapped image.
					intent.putStringArrayListExtra("ImagesList",
							(ArrayList<String>) images);
					intent.setClass(context, ProductEvaluateViewPage.class);
					context.startActivity(intent);
				}
			});
			return convertView;
		}

	}
}
