/*
 * Supplies the home menu grid with one item per MenusCell. The base class is given the item layout
 * through itemLayoutRes and hands getView a ViewHolder. getView fetches the icon and label views
 * through it, starts an asynchronous icon load with the shared ImageLoader and sets the name.
 */
package com.obsaren.biz.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.home.MenusCell;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.List;

/**
 * @todo:首页菜单格子适配器
 */
public class HomeGridAdapter extends AbsBaseAdapter {
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<MenusCell> list;

	public HomeGridAdapter(Context context, List<MenusCell> list) {
		super(context);
		// The caller's list is stored as given and read live by getCount and getView, so it must
		// not be null.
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
		return R.layout.home_grid_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
		ImageView iv_icon = holder.obtainView(convertView, R.id.home_grid_item_Icon);
		TextView tv_name = holder.obtainView(convertView, R.id.home_grid_item_Name);
		imageLoader.displayImage(list.get(position).getIcon(), iv_icon, MyApplication.options);
		tv_name.setText(list.get(position).getName());
		return convertView;
	}
}
