/*
 * Shows the user's orders fetched with state 4 as an outer list, each row holding a nested list of
 * its products, the total item count and total price, and a single "选择商品" button. The request is
 * sent on every onResume and its response arrives in requestAfterOrdersCallBackMethod, which
 * rebuilds the shared list field and notifies MyAdapter. Tapping the button stores that row's
 * OrderInfo in MyApplication and opens AfterSaleProductListActivity; orders whose IsRetreat is
 * "true" get no button.
 */
package com.obsaren.biz.my.lower.after_sale_service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.myview.BListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ListViewUtils;
import com.obsaren.utlis.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明:退货/换货
 */
public class AfterSaleServiceActivity extends BaseActivity {

    private BListView listView;
    private MyAdapter myAdapter;
    /**
     * Filled only by requestAfterOrdersCallBackMethod and read by MyAdapter; it starts empty, so
     * the list shows no rows until the first response is parsed.
     */
    private List<OrderInfo> list = new ArrayList<OrderInfo>();
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersaleservice_activity);
        setThisTitle("退款/换货");

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means that coming back from the product-list flow shows fresh
        // order data.
        requestAfterOrders();
    }

    private void initView() {
        listView = ((BListView) findViewById(R.id.altersaleservice_listview));
        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);
    }

    /**
     * 请求 orderState 为 4 的订单
     */
    private void requestAfterOrders() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // getToken() is sent as the account id.
        nameValuePairs.add(new BasicNameValuePair("accountId", getToken()));
        nameValuePairs.add(new BasicNameValuePair("orderState", "4"));
        nameValuePairs.add(new BasicNameValuePair("companyId", "39"));//公司id
        nameValuePairs.add(new BasicNameValuePair("applicationId", "37"));
        // The callback is given by its method name as a string, so renaming
        // requestAfterOrdersCallBackMethod must be matched here.
        HttpManager.requestPostParam("http://203.0.113.57:8087/Api/Cloud/GetOrders", nameValuePairs, this, true, "requestAfterOrdersCallBackMethod");

    }

    /**
     * 订单的数据解析
     */
    public void requestAfterOrdersCallBackMethod(String result) {
        try {
            // Only when reqestHttpException returns false is the verified text parsed, and it must
            // then be a JSON array of orders; otherwise the toast below shows and the previous
            // list stays as it was.
            String dataString = VerifyTheNetworkRequest(result);
            if (!reqestHttpException(dataString)) {
                // Clearing before parsing stops repeated resumes from appending duplicate orders.
                list.clear();
                JSONArray jsonArray = new JSONArray(dataString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String OrderNo = jsonObject.getString("OrderNo");
                    String OrderPrice = jsonObject.getString("OrderPrice");
                    String OrderStateId = jsonObject.getString("OrderStateId");
                    String OrderState = jsonObject.getString("OrderState");
                    String PayId = jsonObject.getString("PayId");
                    String PayType = jsonObject.getString("PayType");
                    String IsReview = jsonObject.getString("IsReview");
                    String IsRetreat = jsonObject.getString("IsRetreat");
                    // getString returns the JSON text of the Products value, which is parsed again
                    // below as an array of products.
                    String Products = jsonObject.getString("Products");
                    List<OrderProduct> products = new ArrayList<OrderProduct>();
                    JSONArray jsonArray2 = new JSONArray(Products);
                    for (int k = 0; k < jsonArray2.length(); k++) {
                        JSONObject json = (JSONObject) jsonArray2.get(k);
                        // Every field is read with getString, so a missing key throws and jumps to
                        // the catch below, with the orders parsed so far left in the list.
                        String Id = json.getString("Id");
                        String StockId = json.getString("StockId");
                        String Name = json.getString("Name");
                        String Img = json.getString("Img");
                        String Price = json.getString("Price");
                        String Count = json.getString("Count");
                        String Sku = json.getString("Sku");
                        String IsReview2 = json.getString("IsReview");
                        String IsRetreat2 = json.getString("IsRetreat");
                        products.add(new OrderProduct(Id, StockId, Name, Img, Price, Count, Sku, IsReview2, IsRetreat2));
                    }
                    list.add(new OrderInfo(OrderNo, OrderPrice, OrderStateId, OrderState, PayId, PayType, IsReview, IsRetreat, products));

                }
                myAdapter.notifyDataSetChanged();


            } else {
                showToast2("您还没有此订单");

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Notifying in the catch redraws the list with whatever was cleared or added before
            // the failure.
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * listview适配器
     */
    class MyAdapter extends AbsBaseAdapter {

        public MyAdapter(Context context) {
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
            return R.layout.orders_listview_item;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup, ViewHolder holder) {
            TextView tv_orderStateName = holder.obtainView(convertView, R.id.orders_listview_item_orderstatename);
            TextView tv_orderId = holder.obtainView(convertView, R.id.orders_listview_item_orderId);
            TextView tv_count = holder.obtainView(convertView, R.id.orders_listview_item_count);
            TextView tv_hprice = holder.obtainView(convertView, R.id.orders_listview_item_hprice);
            tv_orderId.setText(list.get(position).getOrderNo());
            tv_orderStateName.setText(list.get(position).getOrderState());
            // Totals are computed from the products on every bind: count sums Count, price sums
            // Price times Count. For products (12.50, 2) and (3, 1), count is 3 and price is 28.0
            // before numberFormat. Count must be integer text and Price decimal text, or parsing
            // throws out of getView.
            int count = 0;
            double price = 0.00;

            for (int i = 0; i < list.get(position).getProducts().size(); i++) {
                count = count + Integer.parseInt(list.get(position).getProducts().get(i).getCount());
                double itemCount = Integer.parseInt(list.get(position).getProducts().get(i).getCount());
                price = price + Double.parseDouble(list.get(position).getProducts().get(i).getPrice()) * itemCount;
            }
            tv_count.setText(String.valueOf(count));
            tv_hprice.setText(Utils.numberFormat(price));
            ListView listView_01 = holder.obtainView(convertView, R.id.orders_listview_item_listview);
            // A new adapter is built on each bind, holding the order's own product list rather
            // than a copy.
            ListItemAdapter listItemAdapter = new ListItemAdapter(AfterSaleServiceActivity.this, list.get(position).getProducts());
            listView_01.setAdapter(listItemAdapter);
            //保证listview展示完毕
            ListViewUtils.setListViewHeightBasedOnChildren(listView_01);

            TextView btn_tuikuai = holder.obtainView(convertView, R.id.orders_listview_item_tuikuan);//退款
            TextView btn_shouhuo = holder.obtainView(convertView, R.id.orders_listview_item_shouhuo);//收货
            TextView btn_pingjia = holder.obtainView(convertView, R.id.orders_listview_item_pingjia);//评价
            TextView btn_tixing = holder.obtainView(convertView, R.id.orders_listview_item_tixing);//提醒发货
            TextView btn_quxiao = holder.obtainView(convertView, R.id.orders_listview_item_qixiaoorder);//取消订单
            TextView btn_payOrder = holder.obtainView(convertView, R.id.orders_listview_item_payorder);//去付款
            // Every button's visibility is set on each bind because rows are recycled and may
            // still carry the state of another order.
            btn_quxiao.setVisibility(View.GONE);
            btn_payOrder.setVisibility(View.GONE);
            btn_tuikuai.setVisibility(View.GONE);
            btn_shouhuo.setVisibility(View.GONE);
            btn_pingjia.setVisibility(View.VISIBLE);
            btn_tixing.setVisibility(View.GONE);

            // The evaluate button is reused as the entry to product selection.
            btn_pingjia.setText("选择商品");


            // Exact text comparison: only "true" hides the button, any other value shows it;
            // getIsRetreat must not return null here.
            if(list.get(position).getIsRetreat().equals("true")){
                btn_pingjia.setVisibility(View.GONE);
            }else{
                btn_pingjia.setVisibility(View.VISIBLE);
            }

            btn_pingjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //存好OrderInfo
                    MyApplication.getInstanse().setOrderInfo(list.get(position));
                    //进入申请退货
                    Intent intent=new Intent(AfterSaleServiceActivity.this,AfterSaleProductListActivity.class);
                    // This screen is not finished, so back returns here and onResume reloads the
                    // orders; the next screen copies the stored OrderInfo before filtering, so
                    // this list's order keeps its products.
                    startActivity(intent);
                }
            });



            return convertView;
        }
    }

    /**
     * listview嵌套的listview适配器
     */
    class ListItemAdapter extends AbsBaseAdapter {
        /**
         * The initial empty list is always replaced by the constructor's argument, which is kept
         * by reference.
         */
        List<OrderProduct> products = new ArrayList<OrderProduct>();

        public ListItemAdapter(Context context, List<OrderProduct> products) {
            super(context);
            this.products = products;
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
        public View getView(int position, View view, ViewGroup viewGroup, ViewHolder holder) {
            TextView tv_name = holder.obtainView(view, R.id.orders_listview_item_listitem_name);
            TextView tv_price = holder.obtainView(view, R.id.orders_listview_item_listitem_price);
            TextView tv_count = holder.obtainView(view, R.id.orders_listview_item_listitem_count);
            TextView tv_sku = holder.obtainView(view, R.id.orders_listview_item_listitem_sku);
            ImageView iv_image = holder.obtainView(view, R.id.orders_listview_item_listitem_image);
            // Price and Count are shown as the received text, without the formatting used for the
            // outer row's total.
            tv_name.setText(products.get(position).getName());
            tv_price.setText(products.get(position).getPrice());
            tv_count.setText(products.get(position).getCount());
            tv_sku.setText(products.get(position).getSku());
            imageLoader.displayImage(products.get(position).getImg(), iv_image);
            return view;
        }
    }

}
