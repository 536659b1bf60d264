/*
 * Shopping cart tab: loads cart lines from the server into cars, shows them through CarAdapter and
 * lets the user tick lines, change quantities, delete ticked lines or check them out. The cars
 * list is the shared state: each Car's clickable flag is its ticked state, read by the rows, the
 * select-all toggle, the totals, checkout and delete. Every server call goes through HttpManager
 * with its callback named as a string. Callbacks update cars, then call initTextDatas and
 * notifyDataSetChanged so totals and rows agree.
 */
package com.obsaren.biz.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseFragment;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.Car;
import com.obsaren.biz.entity.PayOrder;
import com.obsaren.biz.order.OrderConfirmationAcitivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ArithUtils;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarActivity extends BaseFragment {
	private View view;
	private List<Car> cars = new ArrayList<Car>();
	private CarAdapter carAdapter;
	/**
	 * Means "the next select-all tap ticks everything"; initTextDatas sets it false when every
	 * line is ticked and true otherwise.
	 */
	private boolean tag_all = false;
	/**
	 * Row of the last quantity change, read by its callback; only one pending change is tracked at
	 * a time.
	 */
	private int mPosition = 0;
	private TextView tv_price,tv_number;
	private ImageView checkBox;
	private ListView listView;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private ArithUtils arithUtils = new ArithUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.car_activity, container, false);
		initView();
		return view;
	}

	private void initView() {
		view.findViewById(R.id.car_settle_accounts_layout).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// One PayOrder per ticked line, with line total price × count, e.g. price
						// "12.5" and count "3" give "37.5".
						List<PayOrder> payOrders = new ArrayList<PayOrder>();
						for (int i = 0; i < cars.size(); i++) {
							if(cars.get(i).isClickable()){
								String id = cars.get(i).getId();
								String productName = cars.get(i).getProductName();
								String img = cars.get(i).getImg();
								String count = cars.get(i).getCount();
								String price = cars.get(i).getPrice();
								double quantity = Integer.parseInt(cars.get(i).getCount());
								String totalPrice = String.valueOf(Double.parseDouble(cars.get(i).getPrice()) * quantity);
								payOrders.add(new PayOrder(id, "", "", productName,
										img, count, price, totalPrice, "", "","2"));
							}
						}
						// With nothing ticked a message is shown instead of opening order
						// confirmation.
						if(payOrders.size() == 0){
							showMessage("请勾选要结算的商品");
						}else{
							// The cast relies on payOrders being an ArrayList and PayOrder being
							// Parcelable.
							startActivity(new Intent(getActivity(), OrderConfirmationAcitivity.class)
								.putParcelableArrayListExtra("_list",
										(ArrayList<? extends Parcelable>) payOrders));
						}
					}
				});
		view.findViewById(R.id.car_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delCars();
			}
		});
		tv_price = (TextView) view.findViewById(R.id.car_total_tv);
		tv_number = (TextView) view.findViewById(R.id.car_quantity_goods);
		checkBox = (ImageView) view.findViewById(R.id.car_total_radiobutton);
		listView = (ListView) view.findViewById(R.id.car_listview);
		carAdapter = new CarAdapter(getActivity());
		listView.setAdapter(carAdapter);
		// The cart is fetched only when logged in; initTextDatas below still runs so the totals
		// show 0.
		if(MyApplication.getInstanse().isLogin()){
			requestCars();
		}else{
			showToast2("您还没有登录");
		}
		view.findViewById(R.id.car_total_ll).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When tag_all is true every line is ticked and the flag flips to false;
						// otherwise every line is unticked and it flips to true.
						if (tag_all) {
							checkBox.setBackgroundResource(R.drawable.radio_button_true);
							for (int i = 0; i < cars.size(); i++) {
								cars.get(i).setClickable(tag_all);
							}
							tag_all = false;
						} else {
							checkBox.setBackgroundResource(R.drawable.radio_button_false);
							for (int i = 0; i < cars.size(); i++) {
								cars.get(i).setClickable(tag_all);
							}
							tag_all = true;
						}
						initTextDatas();
						carAdapter.notifyDataSetChanged();
					}
				});
		initTextDatas();
	}

	/**
	 * Counts ticked lines and sums count × price over them with ArithUtils, then syncs the
	 * select-all icon and tag_all. An empty list counts as all ticked because allChecked starts
	 * true. Example: (count 2, price 3.5) ticked and (1, 10) unticked give count 1, total 7.0 and
	 * an unchecked icon.
	 */
	private void initTextDatas() {
		double hPrice = 0.0;
		int checkedCount = 0;
		boolean allChecked = true;
		for (int i = 0; i < cars.size(); i++) {
			if (cars.get(i).isClickable()) {
				checkedCount++;
				// Count and price must be numeric strings; anything else throws
				// NumberFormatException out of this method.
				double count = Double.parseDouble(cars.get(i).getCount());
				double price = Double.parseDouble(cars.get(i).getPrice());
				hPrice = arithUtils.add(hPrice, arithUtils.mul(count, price));
			} else {
				allChecked = false;
			}
		}
		if (allChecked) {
			tag_all = false;
			checkBox.setBackgroundResource(R.drawable.radio_button_true);
		} else {
			tag_all = true;
			checkBox.setBackgroundResource(R.drawable.radio_button_false);
		}
		tv_number.setText(String.valueOf(checkedCount));
		tv_price.setText(String.valueOf(hPrice));
	}

	private void requestCars() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("accountId", MyApplication
				.getInstanse().getToken()));
		HttpManager.requestFragmentPostParam("http://203.0.113.57:8087/Api/Cloud/GetShoppingCart", pairs,
				this, true, "requestCarsCallBackMethod");
	}

	/**
	 * Rebuilds the whole list, with every line starting unticked. On any exception the lines
	 * parsed before the failure stay, and rows and totals are refreshed anyway.
	 */
	public void requestCarsCallBackMethod(String result) {
		try {
			cars.clear();
			String datsString = VerifyTheNetworkRequest(result);
			JSONArray jsonArray = new JSONArray(datsString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				String Id = json.getString("Id");
				String ProductName = json.getString("ProductName");
				String Img = json.getString("Img");
				String Price = json.getString("Price");
				String Count = json.getString("Count");
				cars.add(new Car(Id, ProductName, Img, Price, Count, false));
			}
			carAdapter.notifyDataSetChanged();
			initTextDatas();
		} catch (Exception e) {
			e.printStackTrace();
			carAdapter.notifyDataSetChanged();
			initTextDatas();
		}
	}
	/**
	 * Only asks for confirmation; the delete request is sent from dialogYes.
	 */
	private void delCars() {
		showMessageX("确定删除所选的商品吗", "删除提示");
	}
	@Override
	public void dialogYes() {
		super.dialogYes();
		requestCarsDel();
	}
	/**
	 * Joins ticked ids with a trailing comma, e.g. "5,9,"; an empty string means nothing is
	 * ticked.
	 */
	private void requestCarsDel(){
		String ids = "";
		for (int i = 0; i < cars.size(); i++) {
			if(cars.get(i).isClickable()){
				ids += cars.get(i).getId() + ",";
			}
		}
		if(StringUtils.isEmpty(ids)){
			showMessage("请勾选要删除的商品");
		}else{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("ids", ids));
			HttpManager.requestFragmentPostParam("http://203.0.113.57:8087/Api/Cloud/DeleteShoppingCart", pairs,
					this, true, "requestCarsDelCallBackMethod");
		}
	}
	 /**
	  * Shows the server message and then reloads the cart whatever the outcome, which also clears
	  * all ticks.
	  */
	 public void requestCarsDelCallBackMethod(String result) {
		 try {
			JSONObject json = new JSONObject(result);
			String message = json.getString("message");
			showMessage(message);
			requestCars();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	/**
	 * Asks for one more unit; the local count changes only when the callback sees the exact
	 * success message.
	 */
	public void requestCarsPlus(int position){
		mPosition = position;
		String idString = cars.get(position).getId();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", idString));
		pairs.add(new BasicNameValuePair("count", "1"));
		HttpManager.requestFragmentPostParam("http://203.0.113.57:8087/Api/Cloud/Plus", pairs,
				this, true, "requestCarsPlusCallBackMethod");
	}

	public void requestCarsPlusCallBackMethod(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String message = json.getString("message");
			// Any other message text leaves the count as it was, but totals and rows are still
			// refreshed.
			if(message.equals("添加成功！")){
				int count = Integer.parseInt(cars.get(mPosition).getCount());
				count++;
				cars.get(mPosition).setCount(String.valueOf(count));
			}
			initTextDatas();
			carAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A count below 2 sends no request and only shows a toast; a count of 2 is sent and becomes 1
	 * on success.
	 */
	public void requestCarsSub(int position) {
		String idString = cars.get(position).getId();
		int count = Integer.parseInt(cars.get(position).getCount());
		if(count < 2){
			showToast2("数量不能在减了");
		}else{
		// mPosition is set only when a request is actually sent.
		mPosition = position;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", idString));
		pairs.add(new BasicNameValuePair("count", "1"));
		HttpManager.requestFragmentPostParam("http://203.0.113.57:8087/Api/Cloud/Subtract", pairs,
				this, true, "requestCarsSubCallBackMethod");
		}
	}

	public void requestCarsSubCallBackMethod(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String message = json.getString("message");
			if(message.equals("减少成功！")){
				int count = Integer.parseInt(cars.get(mPosition).getCount());
				count--;
				cars.get(mPosition).setCount(String.valueOf(count));
			}
			initTextDatas();
			carAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows read straight from cars by position, and item ids are the positions themselves.
	 */
	class CarAdapter extends AbsBaseAdapter {

		public CarAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return cars.size();
		}

		@Override
		public Object getItem(int position) {
			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.car_list_item;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent, ViewHolder holder) {
			ImageView cbBox = holder.obtainView(convertView,
					R.id.car_item_check);
			LinearLayout layout = holder.obtainView(convertView,
					R.id.car_item_ll);
			ImageView iv_iamge = holder.obtainView(convertView,
					R.id.car_item_image);
			TextView tv_title = holder.obtainView(convertView,
					R.id.car_item_title);
			ImageView iv_add = holder.obtainView(convertView,
					R.id.car_item_add);
			ImageView iv_sub = holder.obtainView(convertView,
					R.id.car_item_sub);
			TextView tv_count = holder.obtainView(convertView,
					R.id.car_item_count);
			TextView tv_price = holder.obtainView(convertView,
					R.id.car_item_sprice);
			TextView tv_hprice = holder.obtainView(convertView,
					R.id.car_item_tprice);
			imageLoader.displayImage(cars.get(position).getImg(), iv_iamge);
			tv_title.setText(cars.get(position).getProductName());
			tv_price.setText(cars.get(position).getPrice());
			tv_count.setText(cars.get(position).getCount());
			// Row total uses the same ArithUtils count × price as initTextDatas, so row and footer
			// figures agree.
			tv_hprice.setText(String.valueOf(arithUtils.mul(Double.parseDouble(cars.get(position).getCount()), Double.parseDouble(cars.get(position).getPrice()))));
			if (cars.get(position).isClickable()) {
				cbBox.setBackgroundResource(R.drawable.radio_button_true);
			} else {
				cbBox.setBackgroundResource(R.drawable.radio_button_false);
			}
			// Listeners capture the final position, so a recycled row rebinds to the line it now
			// shows.
			iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestCarsPlus(position);
				}
			});
			iv_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestCarsSub(position);
				}
			});
			// Toggling a line's tick reruns the totals, so the select-all icon follows the row
			// states.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cars.get(position).isClickable()) {
						cars.get(position).setClickable(false);
					} else {
						cars.get(position).setClickable(true);
					}
					initTextDatas();
					carAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}
}
