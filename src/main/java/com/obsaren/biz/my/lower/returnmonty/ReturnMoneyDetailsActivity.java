/*
 * Shows the details of one refund request handed over by ReturnMoneyActivity as a Parcelable under
 * "_object". onCreate unpacks it and collects its comma-separated image URLs into list, then
 * initView fills the labels from the record. If the extra is absent, the screen shows an error
 * toast and finishes instead. GridAdapter renders list as images through the shared ImageLoader.
 */
package com.obsaren.biz.my.lower.returnmonty;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.order.OrderReturn;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReturnMoneyDetailsActivity extends BaseActivity {

	private TextView tv_orderId, tv_state, tv_type, tv_hprice, tv_shuoming,
			tv_fapiao, tv_note;
	private TextView tv_procudtName, tv_procudtSku, tv_procudtCount,
			tv_procudtPrice;
	private LinearLayout note_ll;
	private OrderReturn orderReturn = null;
	/**
	 * Image URLs from getImgs after the length filter in onCreate; GridAdapter reads it by
	 * position.
	 */
	private List<String> list = new ArrayList<String>();

	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_money_details_activity);
		setThisTitle("进度详情");
		orderReturn = getIntent().getParcelableExtra("_object");
		if (orderReturn != null) {
			String[] images = orderReturn.getImgs().split(",");
			for (int i = 0; i < images.length; i++) {
				// Pieces shorter than five characters, such as the empty string left between
				// doubled commas, are dropped; e.g. "a.jpg,,b.png" yields two URLs.
				if(images[i].length()>=5){
					list.add(images[i]);	
				}
			}
			// initView runs only when orderReturn is non-null, since nearly every line in it
			// dereferences the record.
			initView();
		} else {
			showToast2("抱歉！出错啦，请重新进入。");
			finish();
		}

	}

	private void initView() {
		tv_orderId = (TextView) findViewById(R.id.return_money_details_orderId);
		tv_state = (TextView) findViewById(R.id.return_money_details_state);
		tv_type = (TextView) findViewById(R.id.return_money_details_type);
		tv_hprice = (TextView) findViewById(R.id.return_money_details_hprice);
		tv_fapiao = (TextView) findViewById(R.id.return_money_details_fapiao);
		tv_procudtName = (TextView) findViewById(R.id.return_money_details_productName);
		tv_procudtSku = (TextView) findViewById(R.id.return_money_details_productSku);
		tv_procudtCount = (TextView) findViewById(R.id.return_money_details_productCount);
		tv_procudtPrice = (TextView) findViewById(R.id.return_money_details_productPrice);
		tv_shuoming = (TextView) findViewById(R.id.return_money_details_productShuoming);
		tv_note = (TextView) findViewById(R.id.return_money_details_note);
		note_ll = (LinearLayout) findViewById(R.id.return_money_details_note_LL);
		tv_orderId.setText(orderReturn.getOrderNo());
		tv_type.setText(orderReturn.getType());
		tv_hprice.setText(orderReturn.getRetreatPrice());
		// Isvouchar is compared as text, so only the exact string "true" selects the first label.
		if (orderReturn.getIsvouchar().equals("true")) {
			tv_fapiao.setText("有");
		} else {
			tv_fapiao.setText("无");
		}
		// The note row is hidden for null or empty notes so that no blank section appears.
		if (orderReturn.getNote() != null
				&& !orderReturn.getNote().equals("")) {
			note_ll.setVisibility(View.VISIBLE);
			tv_note.setText(orderReturn.getNote());
		} else {
			note_ll.setVisibility(View.GONE);
		}
		tv_procudtName.setText(orderReturn.getName());
		tv_procudtSku.setText(orderReturn.getSku());
		tv_procudtCount.setText(orderReturn.getCount());
		tv_procudtPrice.setText(orderReturn.getPrice());
		tv_shuoming.setText(orderReturn.getReason());
		// Uses the same state codes as the list screen (6, 8, 9); RetreatState must parse as an
		// int, and any other code leaves tv_state with its layout text.
		int tagState = Integer.parseInt(orderReturn.getRetreatState());
		switch (tagState) {
		case 6:
			tv_state.setText("正在处理");
			break;
		case 8:
			tv_state.setText("已完成");
			break;
		case 9:
			tv_state.setText("处理关闭");
			break;
		default:
			break;
		}
	}

	class GridAdapter extends AbsBaseAdapter {

		public GridAdapter(Context context) {
			super(context);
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
			return R.layout.image_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			ImageView iv_iamge = holder.obtainView(convertView,
					R.id.item_image);
			// Each cell loads the URL at its position asynchronously into the reused image view.
			imageLoader.displayImage(list.get(position), iv_iamge);
			return convertView;
		}

	}
}
