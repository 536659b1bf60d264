/*
 * Binds one order's products to rows showing name, price, count, option text and a product image.
 * Images load asynchronously through the shared ImageLoader, showing a placeholder while they
 * download. They are cached in memory and on disk, scaled to fill the view and decoded as RGB_565.
 */
package com.obsaren.biz.my.lower.allorders.fargment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.ArrayList;
import java.util.List;

class MyListItemAdapter extends AbsBaseAdapter{
	/**加载图片类*/
	ImageLoader imageLoader=ImageLoader.getInstance();
	private Context context;
	/**
	 * The constructor replaces this list with the caller's own list reference, so it is shared
	 * with the order that owns it.
	 */
	private List<OrderProduct> products=new ArrayList<OrderProduct>();
	
	/**ImageLoader相关*/
	DisplayImageOptions  options;
	
	public MyListItemAdapter(Context context, List<OrderProduct> products) {
		super(context);
		this.context=context;
		this.products=products;
		// The options are built once per adapter and reused for every row's image request.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loding_img) //设置图片在下载期间显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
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
		return position;
	}

	@Override
	public int itemLayoutRes() {
		return R.layout.orders_listview_item_listitem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			AbsBaseAdapter.ViewHolder holder) {
		TextView tv_name=holder.obtainView(convertView, R.id.orders_listview_item_listitem_name);
		TextView tv_price=holder.obtainView(convertView, R.id.orders_listview_item_listitem_price);
		TextView tv_count=holder.obtainView(convertView, R.id.orders_listview_item_listitem_count);
		TextView tv_sku=holder.obtainView(convertView, R.id.orders_listview_item_listitem_sku);
		ImageView iv_image=holder.obtainView(convertView, R.id.orders_listview_item_listitem_image);
		
		tv_name.setText(products.get(position).getName());
		tv_price.setText(products.get(position).getPrice());
		// Price and count are shown exactly as the server's strings, with no parsing or
		// formatting.
		tv_count.setText(products.get(position).getCount());
		tv_sku.setText(products.get(position).getSku());
		
		// The ImageView goes straight to the loader, so a recycled row's view gets the image for
		// its current product.
		imageLoader.displayImage(products.get(position).getImg(),iv_image,options);
		
		return convertView;
	}

}
