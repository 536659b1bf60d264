/*
 * Loads the user's orders from a web API on a worker thread and shows them in a list that reveals
 * three orders at a time. Worker threads only post the raw response text to the shared handler:
 * what=1 carries the order list, which is parsed into the shared list field, and what=2 carries
 * the result of a remind request, shown as a toast. The adapter reads the list and the count
 * field, and each notifyDataSetChanged call raises count by up to three. Pull-down refresh
 * refetches from the server, while pull-up load only reveals more of the orders already fetched.
 */
package com.obsaren.biz.my.lower.allorders.fargment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.myview.refresh.SwipeRefreshLayout;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.biz.my.lower.allorders.OrderDetailsActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both swipe listeners so the layout calls onRefresh for a pull-down gesture and onLoad
 * for a pull-up gesture.
 */
@SuppressLint({"HandlerLeak", "ResourceAsColor", "InlinedApi"}) public class ThreeFragment extends Fragment implements
SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{
		private View rootView;
		private ListView listView;
		private MyItemOneAdapter myAdapter;
		// Parsed orders; replaced only inside the handler's what=1 branch, and read by the adapter
		// and by remindOrder.
		private List<OrderInfo> list=new ArrayList<OrderInfo>();
		// Stays true until the first onResume, which keeps setUserVisibleHint from starting a
		// request before then.
		private boolean isFrist=true;
		private SwipeRefreshLayout swipeRefreshLayout;
		// Number of rows the adapter exposes; the adapter's notifyDataSetChanged keeps it at most
		// list.size().
		private int count=0;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_three, container,
					false);
			listView =(ListView)rootView.findViewById(R.id.fragment_list3) ;

			myAdapter=new MyItemOneAdapter(getActivity());
			listView.setAdapter(myAdapter);
			swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container3);
	        swipeRefreshLayout.setOnRefreshListener(this);
	        swipeRefreshLayout.setOnLoadListener(this);
	        swipeRefreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
	                android.R.color.holo_orange_light, android.R.color.holo_red_light);
	        // BOTH enables pull-down refresh and pull-up load, so both listener methods can fire.
	        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
	        swipeRefreshLayout.setLoadNoFull(false);
			return rootView;
		}
		
		@Override
			public void onResume() {
				 super.onResume();  
					isFrist=false;
					// Every resume refetches, and clears the flag so later tab switches also
					// refetch.
					requestOrders();
			}
		
		@Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	    	// Refetches each time the fragment becomes visible, but only after the first onResume,
	    	// when the adapter and views that the handler updates have been created.
	    	if (isVisibleToUser) {
	    		if(isFrist==false){
	    			requestOrders();
	    		}
	    	}
	        super.setUserVisibleHint(isVisibleToUser);
	    }
		
		// Fire-and-forget: a non-200 status or any exception sends no message, so the list on
		// screen stays as it was.
		private void requestOrders(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						 List<NameValuePair> params = new ArrayList<NameValuePair>();  
			             // The application's token is sent as accountId; the other parameters are
			             // fixed values.
			             params.add(new BasicNameValuePair("accountId", MyApplication.getInstanse().getToken()));  
	                     params.add(new BasicNameValuePair("orderState","2"));
	                     params.add(new BasicNameValuePair("companyId","39"));
	                    params.add(new BasicNameValuePair("applicationId","37"));  
	                     HttpPost httppost = new HttpPost(HttpManager.url("http://203.0.113.10:8087/Api/Cloud/GetOrders"));  
	              
	                     HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);  
	                     
	                     httppost.setEntity(entity);  
	              
	                     // 取得默认的HttpClient  
	                     HttpParams httpParams=new BasicHttpParams();  
	                     // 3000*10 gives 30000 ms, used for both the connect timeout and the read
	                     // timeout.
	                     HttpConnectionParams.setConnectionTimeout(httpParams, 3000*10);  
	                     HttpConnectionParams.setSoTimeout(httpParams, 3000*10);  
	                     HttpClient httpclient = new DefaultHttpClient(httpParams);  
	                     // 取得HttpResponse  
	                     HttpResponse response = httpclient.execute(httppost);  
	                     if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
	                         
	                         // 取得返回的字符串  
	                         HttpEntity httpEntity = response.getEntity(); 
	                         String result = EntityUtils.toString(httpEntity);  
	                         // The handler is created with the fragment, so handleMessage runs on
	                         // the thread that built the fragment, not on this worker; what=1
	                         // selects the order-parsing branch.
	                         Message msg=handler.obtainMessage(1, result);
	                         handler.sendMessage(msg);
	                     }  
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		
		
		 // Posts a single orderNo form field to the given URL, and forwards a 200 response body to
		 // the handler under the caller's what code; it uses the same timeouts and failure
		 // handling as requestOrders.
		 private void requestHttp(final String orderId,final String url, final int what){  
		         new Thread(new Runnable() {  
		             @Override  
		             public void run() {  
		                 try {  
		                     // 把请求的参数封装为NameValuePair类型的List  
		                     List<NameValuePair> params = new ArrayList<NameValuePair>();
		                    
		                     params.add(new BasicNameValuePair("orderNo",orderId));   
		              
		                     // 创建一个Post请求  
		                     HttpPost httppost = new HttpPost(HttpManager.url(url));  
		                     // 把封装好的请求参数的List设置到请求Post中
		                     HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);  
		                     httppost.setEntity(entity);  
		              
		                     // 取得默认的HttpClient  
		                     HttpParams httpParams=new BasicHttpParams();  
		                     HttpConnectionParams.setConnectionTimeout(httpParams, 3000*10);  
		                     HttpConnectionParams.setSoTimeout(httpParams, 3000*10);  
		                     HttpClient httpclient = new DefaultHttpClient(httpParams);  
		                     // 取得HttpResponse  
		                     HttpResponse response = httpclient.execute(httppost);  
		                     if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
		                         // 取得返回的字符串  
		                         HttpEntity httpEntity = response.getEntity(); 
		                         String result = EntityUtils.toString(httpEntity);  
		                         Message msg=handler.obtainMessage(what, result);
		                         handler.sendMessage(msg);
		                     }  
		                 } catch (Exception e) {  
		                     e.printStackTrace();  
		                 }  
		             }  
		         }).start();  
		     } 
		
		// Scans the whole list, so with duplicate order numbers the last match is used; an unknown
		// orderId sends nothing.
		private void remindOrder(String orderId){
			OrderInfo info=null;
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getOrderNo().equals(orderId)){
					info=list.get(i);
				}
			}
			if(info!=null)
			requestHttp(info.getOrderNo(), "http://203.0.113.10:8087/Api/Cloud/RemindOrder",2);
		}
		
		// Exposes only the first count orders of the fragment's list instead of all of them.
		class MyItemOneAdapter extends AbsBaseAdapter{

			public MyItemOneAdapter(Context context) {
				super(context);
			}
			
			// Reveals up to three more orders on each call.
			@Override
			public void notifyDataSetChanged() {
				// Example with 7 orders: starting from count 0, successive calls give 3, 6 and
				// then 7, and every further call leaves 7.
				int nextCount=count+3;
				if(list.size()<=nextCount){
					count=list.size();
				}else{
					count=nextCount;
				}
				super.notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				// Returns count, not list.size(), which is what makes the three-at-a-time paging
				// work.
				return count;
			}

			@Override
			public Object getItem(int position) {
				// Safe for positions below getCount(), because count never exceeds list.size().
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int itemLayoutRes() {
				return R.layout.orders_listview_item;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent,
					ViewHolder holder) {
				
				TextView tv_orderStateName=holder.obtainView(convertView, R.id.orders_listview_item_orderstatename);
				TextView tv_orderId=holder.obtainView(convertView, R.id.orders_listview_item_orderId);
				TextView tv_count=holder.obtainView(convertView, R.id.orders_listview_item_count);
				TextView tv_hprice=holder.obtainView(convertView, R.id.orders_listview_item_hprice);
				tv_orderId.setText(list.get(position).getOrderNo());
				tv_orderStateName.setText(list.get(position).getOrderState());
				int count=0;
				double price=0.0;
				// Sums the product quantities for the count label; each Count string must parse as
				// an integer or the exception leaves getView.
				for (int i = 0; i < list.get(position).getProducts().size(); i++) {
					count+=Integer.parseInt(list.get(position).getProducts().get(i).getCount());
					price+=Integer.parseInt(list.get(position).getProducts().get(i).getCount())*Double.parseDouble(list.get(position).getProducts().get(i).getPrice());
				}
				tv_count.setText(String.valueOf(count));
				// The displayed total is the server's OrderPrice string as received.
				tv_hprice.setText(list.get(position).getOrderPrice());
				ListView listView_01=holder.obtainView(convertView, R.id.orders_listview_item_listview);
				// A new adapter is built for the order's products on every bind, and the height
				// helper lets the nested list show all of its rows inside the outer row.
				MyListItemAdapter listItemAdapter=new MyListItemAdapter(ThreeFragment.this.getActivity(), list.get(position).getProducts());
				listView_01.setAdapter(listItemAdapter);
				ListViewUtils.setListViewHeightBasedOnChildren(listView_01);
				// Tapping any product opens the details screen for the whole order, passed as its
				// order number under the "_id" extra.
				listView_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						Intent intent=new Intent(getActivity(), OrderDetailsActivity.class);
						intent.putExtra("_id", list.get(position).getOrderNo());
						startActivity(intent);
					}
				});
				TextView btn_tuikuai=holder.obtainView(convertView, R.id.orders_listview_item_tuikuan);
				TextView btn_shouhuo=holder.obtainView(convertView, R.id.orders_listview_item_shouhuo);
				TextView btn_pingjia=holder.obtainView(convertView, R.id.orders_listview_item_pingjia);
				TextView btn_tixing=holder.obtainView(convertView, R.id.orders_listview_item_tixing);
				TextView btn_quxiao=holder.obtainView(convertView, R.id.orders_listview_item_qixiaoorder);
				TextView btn_payOrder=holder.obtainView(convertView, R.id.orders_listview_item_payorder);
				TextView btn_logistics=holder.obtainView(convertView, R.id.orders_listview_item_logistics);
				// The order's state id chooses which action buttons appear; an id outside "1" to
				// "5" changes nothing, so a recycled row keeps the visibility it had before.
				if("1".equals(list.get(position).getOrderStateId())){
					btn_quxiao.setVisibility(View.VISIBLE);
					btn_payOrder.setVisibility(View.VISIBLE);
					btn_tuikuai.setVisibility(View.GONE);
					btn_shouhuo.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_logistics.setVisibility(View.GONE);
				}else if("2".equals(list.get(position).getOrderStateId())){
					btn_tixing.setVisibility(View.VISIBLE);
					btn_tuikuai.setVisibility(View.GONE);
					btn_shouhuo.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_payOrder.setVisibility(View.GONE);
					btn_logistics.setVisibility(View.GONE);
				}else if("3".equals(list.get(position).getOrderStateId())){
					btn_tuikuai.setVisibility(View.VISIBLE);
					btn_shouhuo.setVisibility(View.VISIBLE);
					btn_logistics.setVisibility(View.VISIBLE);
					btn_payOrder.setVisibility(View.GONE);
					btn_pingjia.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
				}else if("4".equals(list.get(position).getOrderStateId())){
					// The review button is hidden only when IsReview is exactly "true"; any other
					// value shows it.
					if(list.get(position).getIsReview().equals("true")){
						btn_pingjia.setVisibility(View.GONE);
					}else{
						btn_pingjia.setVisibility(View.VISIBLE);
					}
					btn_quxiao.setVisibility(View.GONE);
					btn_tuikuai.setVisibility(View.GONE);
					btn_shouhuo.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_payOrder.setVisibility(View.GONE);
					btn_logistics.setVisibility(View.GONE);
				}else if("5".equals(list.get(position).getOrderStateId())){
					btn_pingjia.setVisibility(View.GONE);
					btn_quxiao.setVisibility(View.GONE);
					btn_tuikuai.setVisibility(View.GONE);
					btn_shouhuo.setVisibility(View.GONE);
					btn_tixing.setVisibility(View.GONE);
					btn_payOrder.setVisibility(View.GONE);
					btn_logistics.setVisibility(View.GONE);
				}
				// Set again on every bind so that a recycled row reminds about the order at its
				// current position.
				btn_tixing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						remindOrder(list.get(position).getOrderNo());
					}
				});
				return convertView;
			}
		
		}
		
		// Runs on the fragment's thread and is the only place where the list and count are
		// replaced from network results.
		private Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						// Clearing the list and resetting count first means the notify call below
						// shows the first three new orders; if parsing throws partway through, the
						// orders parsed so far are kept.
						list.clear();
						count=0;
						JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
						// datas is read as text and parsed again as an array, so it may arrive
						// either as a JSON array or as a string holding one.
						JSONArray jsonArray=new JSONArray(jsonObject1.getString("datas"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							String OrderNo=jsonObject.getString("OrderNo");
							String OrderPrice=jsonObject.getString("OrderPrice");
							String OrderStateId=jsonObject.getString("OrderStateId");
							String OrderState=jsonObject.getString("OrderState");
							String productString=jsonObject.getString("Products");
							String PayId=jsonObject.getString("PayId");
							String PayType=jsonObject.getString("PayType");
							String IsReview=jsonObject.getString("IsReview");
							String IsRetreat2=jsonObject.getString("IsRetreat");
							List<OrderProduct> products=new ArrayList<OrderProduct>();
							JSONArray jsonArray2=new JSONArray(productString);
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject json = (JSONObject) jsonArray2.get(j);
								String Id=json.getString("Id");
								String StockId=json.getString("StockId");
								String Name=json.getString("Name");
								String Img=json.getString("Img");
								String Price=json.getString("Price");
								String Count=json.getString("Count");
								String Sku=json.getString("Sku");
								String IsReview2=json.getString("IsReview");
								String IsRetreat=json.getString("IsRetreat");
								products.add(new OrderProduct(Id, StockId, Name, Img, Price, Count, Sku, IsReview2, IsRetreat));
							}
							// Every listed field must be present, or getString throws and parsing
							// stops at this order.
							list.add(new OrderInfo(OrderNo, OrderPrice, OrderStateId, OrderState, PayId, PayType, IsReview, IsRetreat2, products));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Outside the try, so the list refreshes even after a parse error.
					myAdapter.notifyDataSetChanged();
					// Resizes the outer list to fit all of its rows, which contain nested lists.
					ListViewUtils.setListViewHeightBasedOnChildren(listView);
					break;

				case 2:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// Shows the server's message field, whether or not the remind request
						// succeeded.
						Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			
		};

		@Override
		public void onRefresh() {
			// After 1000 ms the spinner stops, count returns to 0 and the notify call shows up to
			// three of the old orders until the new response replaces them.
			swipeRefreshLayout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                swipeRefreshLayout.setRefreshing(false);
	                count=0;
	                myAdapter.notifyDataSetChanged();
	                requestOrders();
	            }
	        }, 1000);
		}

		@Override
		public void onLoad() {
			swipeRefreshLayout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	swipeRefreshLayout.setLoading(false);
	            	// When count equals list.size(), every fetched order is already shown, so a
	            	// no-more-data toast appears instead of a server request; otherwise up to
	            	// three more orders are revealed.
	            	if(count==list.size()){
        				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        			}else{
        				myAdapter.notifyDataSetChanged();
        			}
	            }
	        }, 1000);
		}
	}
