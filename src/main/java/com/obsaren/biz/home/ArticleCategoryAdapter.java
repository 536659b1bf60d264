/*
 * Binds ArticleCategory items to rows of the article list: the base adapter supplies the row
 * layout and a view holder, and getView fills the icon, title and subtitle for one position. It
 * reads the same list object the activity fills, so it only shows new data after
 * notifyDataSetChanged.
 */
package com.obsaren.biz.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.biz.entity.ArticleCategory;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.List;

public class ArticleCategoryAdapter extends AbsBaseAdapter {
	ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private List<ArticleCategory> list;
	
	public ArticleCategoryAdapter(Context context, List<ArticleCategory> list) {
		super(context);
		this.context = context;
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
		// Ids are row positions, so they change whenever the list is refilled.
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.article_category_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
		ImageView iv_image = holder.obtainView(convertView, R.id.article_item_image);
		TextView tv_name = holder.obtainView(convertView, R.id.article_tv_name);
		TextView tv_description = holder.obtainView(convertView, R.id.article_tv_description);
		// The icon string goes to ImageLoader as the image URI, and the image is loaded into the
		// view asynchronously.
		imageLoader.displayImage(list.get(position).getIcon(), iv_image);
		tv_name.setText(list.get(position).getTitle());
		tv_description.setText(list.get(position).getSubTitle());
		return convertView;
	}

}
