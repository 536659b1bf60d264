/*
 * Supplies the branch-company list with one row per CompanyInfo. itemLayoutRes names the row
 * layout, and getView fills it through the supplied ViewHolder. Each row shows the company's
 * image, loaded asynchronously with the shared ImageLoader and MyApplication's display options,
 * then its name, and its address in the description view.
 */
package com.obsaren.biz.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.CompanyInfo;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.List;

/**
 * @todo:分公司列表适配器
 */
public class SubbranchAdapter extends AbsBaseAdapter {
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<CompanyInfo> list;

	public SubbranchAdapter(Context context, List<CompanyInfo> list) {
		super(context);
		// Stored as given and read live, so the list must not be null.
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
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.subbranch_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
		ImageView iv_image = holder.obtainView(convertView, R.id.sub_item_image);
		TextView tv_name = holder.obtainView(convertView, R.id.sub_tv_name);
		TextView tv_description = holder.obtainView(convertView, R.id.sub_tv_description);
		imageLoader.displayImage(list.get(position).getIcon(), iv_image, MyApplication.options);
		tv_name.setText(list.get(position).getName());
		tv_description.setText(list.get(position).getAddress());
		return convertView;
	}
}
