/*
 * Shows the details of one order, found by the order number in the "_id" extra. onCreate binds the
 * views only when that number is non-empty. Each onResume posts the number as "orderNo" through
 * HttpManager and names requestOrderDetailsCallBack to receive the response text. The callback
 * parses the JSON into an OrderDetail holding a list of OrderProduct, and initDatas writes it into
 * the views. The logistics row opens LogisticsWebActivity with the same order number.
 */
package com.obsaren.biz.my.lower.allorders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.order.OrderDetail;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.ListViewUtils;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {

	private String orderId = "";
	private OrderDetail orderDetail = null;

	private TextView tv_state;
	private TextView tv_price;
	private TextView tv_postprice;
	private TextView tv_addressName;
	private TextView tv_addressPhone;
	private TextView tv_addressAddress;
	private TextView tv_orderId;
	private TextView tv_createTime;

	private ListView listView;
	private MyListItemAdapter adapter;
	private LinearLayout ll_order_detail_logistics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_activity);
		setThisTitle("订单详情");

		orderId = getIntent().getStringExtra("_id");

		// Calling finish inside onCreate skips onResume, so the request never runs while the views
		// are still unbound.
		if(StringUtils.isEmpty(orderId)){
			showToast2("出现异常，请重新进入!");
			finish();
		}else{
			initView();
		}
	}

	private void initView(){
		tv_state = (TextView) findViewById(R.id.order_details_orderstate);
		tv_price = (TextView) findViewById(R.id.order_details_orderprice);
		tv_postprice = (TextView) findViewById(R.id.order_details_postprice);
		tv_addressName = (TextView) findViewById(R.id.order_details_addressName);
		tv_addressPhone = (TextView) findViewById(R.id.order_details_addressPhone);
		tv_addressAddress = (TextView) findViewById(R.id.order_details_addressaddress);
		tv_orderId = (TextView) findViewById(R.id.order_details_orderId);
		tv_createTime = (TextView) findViewById(R.id.order_details_time);

		listView = (ListView) findViewById(R.id.order_details_listview);

		ll_order_detail_logistics = (LinearLayout) findViewById(R.id.order_detail_logistics_LL);
		ll_order_detail_logistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order number goes on under the same "_id" key that this screen reads.
				startActivity(new Intent(OrderDetailsActivity.this, LogisticsWebActivity.class).putExtra("_id", orderId));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The order is fetched again each time the screen comes back to the front, for example
		// after the logistics page. Each fetch builds a new adapter.
		requestOrderDetails();
	}

	private void requestOrderDetails(){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("orderNo", orderId));
		// The last argument is the callback's name, so renaming requestOrderDetailsCallBack also
		// means changing this string.
		HttpManager.requestPostParam("http://203.0.113.1:8087/Api/Cloud/GetOrderDetail", params, OrderDetailsActivity.this, true, "requestOrderDetailsCallBack");
	}

	public void requestOrderDetailsCallBack(String result){
		try {

			// The raw response goes through VerifyTheNetworkRequest from the base class first. The
			// string it returns must be a JSON object with the keys read below.
			String dataString = VerifyTheNetworkRequest(result);
			JSONObject json = new JSONObject(dataString);

			// getString throws if a key is missing. The catch below then only prints the stack
			// trace, and the views keep whatever they showed before.
			String OrderState = json.getString("OrderState");
			String OrderPrice = json.getString("OrderPrice");
			String ExpressPay = json.getString("ExpressPay");
			String ConsigneeName = json.getString("ConsigneeName");
			String ConsigneePhone = json.getString("ConsigneePhone");
			String ConsigneeAddress = json.getString("ConsigneeAddress");
			String OrderCreateDate = json.getString("OrderCreateDate");
			String productsString = json.getString("Products");
			List<OrderProduct> products = new ArrayList<OrderProduct>();

			// Products is read as text and parsed again as an array. An empty array gives an empty
			// product list, so the list shows no rows.
			JSONArray jsonArray2 = new JSONArray(productsString);
			for(int j=0;j<jsonArray2.length();j++){
				JSONObject jsonObject = (JSONObject) jsonArray2.get(j);

				String Id = jsonObject.getString("Id");
				String Name = jsonObject.getString("Name");
				String Img = jsonObject.getString("Img");
				String StockId = jsonObject.getString("StockId");
				String Price = jsonObject.getString("Price");
				String Count = jsonObject.getString("Count");
				String Sku = jsonObject.getString("Sku");
				String IsReview = jsonObject.getString("IsReview");
				String IsRetreat = jsonObject.getString("IsRetreat");

				// The constructor takes the fields in a different order from how they are read:
				// Id, StockId, Name, Img, Price, Count, Sku, IsReview, IsRetreat.
				products.add(new OrderProduct(Id, StockId, Name, Img, Price, Count, Sku, IsReview, IsRetreat));
			}
			// orderDetail is replaced only after every field and product has parsed without error.
			orderDetail = new OrderDetail(OrderState, OrderPrice, ExpressPay, ConsigneeName, ConsigneePhone, ConsigneeAddress, OrderCreateDate, products);
			initDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		tv_state.setText(orderDetail.getOrderState());
		tv_price.setText(orderDetail.getOrderPrice());
		tv_postprice.setText(orderDetail.getExpressPay());

		tv_addressName.setText(orderDetail.getConsigneeName());
		tv_addressPhone.setText(orderDetail.getConsigneePhone());
		tv_addressAddress.setText(orderDetail.getConsigneeAddress());

		// The order number shown here comes from the intent, not from the response.
		tv_orderId.setText(orderId);
		tv_createTime.setText(orderDetail.getOrderCreateDate());

		adapter = new MyListItemAdapter(this, orderDetail.getProducts());
		listView.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(listView);
	}
}
