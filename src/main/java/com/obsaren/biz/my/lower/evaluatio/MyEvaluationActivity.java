/*
 * Lists the unreviewed products of the order held in MyApplication and lets the user pick one to
 * review. onCreate reads the shared OrderInfo. initView removes reviewed products from that
 * order's list in place and attaches the adapter, which reads the same list for every row. Tapping
 * a row's button cuts the order's products down to just that one, stores the order back in
 * MyApplication, opens MyEvaluationingActivity and closes this screen. The shared order is the
 * hand-off between the two screens, and its product list changes on the way.
 */
package com.obsaren.biz.my.lower.evaluatio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品
 * 
 */
public class MyEvaluationActivity extends BaseActivity {
	
	private ListView listView;
	private MyAdapter myAdapter;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private OrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_evalua_activity);
		this.setThisTitle("选择商品");
		// If no order was stored, nothing is set up and the screen stays empty.
		orderInfo = MyApplication.getInstanse().getOrderInfo();	
		if (orderInfo != null) {
			initView();
		}
	}
	
	private void initView() {
		//筛选已经评论过的商品
		for(int i  = 0; i < orderInfo.getProducts().size(); i++){
			// Only the exact string "true" counts as reviewed, and getIsReview must not return
			// null here or equals would throw.
			if(orderInfo.getProducts().get(i).getIsReview().equals("true")){
				orderInfo.getProducts().remove(i);
				i--;
			}
		}
		listView = (ListView)this.findViewById(R.id.my_evalua_listview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
	}
	
	
	class MyAdapter extends AbsBaseAdapter {

		public MyAdapter(Context context) {
			super(context);
		
		}

		@Override
		public int getCount() {
			// Counts the live shared list, which is why the filtering in initView runs before
			// setAdapter.
			return orderInfo.getProducts().size();
		}

		@Override
		public Object getItem(int position) {
			return orderInfo.getProducts().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.my_evalua_item;
		}

		/**
		 * holder.obtainView looks up children of the inflated row, and every field is read from
		 * the shared list at this row's position.
		 */
		@Override
		public View getView( final int position,
				View convertView, ViewGroup parent, ViewHolder holder) {
			TextView tv_name = holder.obtainView(convertView, R.id.my_evalua_item_name);
			TextView tv_price = holder.obtainView(convertView, R.id.my_evalua_item_price);
			TextView tv_count = holder.obtainView(convertView, R.id.my_evalua_item_price_count);
			TextView tv_sku = holder.obtainView(convertView, R.id.my_evalua_item_price_sku);
			ImageView iv_image = holder.obtainView(convertView, R.id.my_evalua_item_image);
			tv_name.setText(orderInfo.getProducts().get(position).getName());
			tv_price.setText(orderInfo.getProducts().get(position).getPrice());
			tv_count.setText(orderInfo.getProducts().get(position).getCount());
			tv_sku.setText(orderInfo.getProducts().get(position).getSku());
			imageLoader.displayImage(orderInfo.getProducts().get(position).getImg(), iv_image);
			
			TextView tView = holder.obtainView(convertView, R.id.my_evalua_item_price_button);
			tView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final so each button acts on its own row. The product is read
					// before the list is replaced by a new one-element list.
					OrderProduct product = orderInfo.getProducts().get(position);
					List<OrderProduct> products = new ArrayList<OrderProduct>();
					products.add(product);
					orderInfo.setProducts(products);
					MyApplication.getInstanse().setOrderInfo(orderInfo);
					Intent intent = new Intent(MyEvaluationActivity.this, MyEvaluationingActivity.class);
					MyEvaluationActivity.this.startActivity(intent);
					// This screen is closed because, after the swap, its adapter's list no longer
					// holds the other products.
					MyEvaluationActivity.this.finish();
				}
			});
		
			return convertView;
		}
	}
}
