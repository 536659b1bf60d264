/*
 * Lists the products of the order held in MyApplication that have not already been returned, each
 * row with an apply button. onCreate reads the stored order and, only when one is present, copies
 * it, drops returned products and attaches the adapter, which reads straight from that copy.
 * Tapping a row narrows the copy to that single product, stores it back in MyApplication and
 * closes this screen on the way to SelectAfterSaleTypeActivity.
 */
package com.obsaren.biz.my.lower.after_sale_service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.myview.BListView;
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
 * 退货/换货列表
 */
public class AfterSaleProductListActivity extends BaseActivity{
    private BListView listView;
    private MyAdapter myAdapter;
    private OrderInfo orderInfo;

    ImageLoader imageLoader=ImageLoader.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersaleservice_activity);
        setThisTitle("退货/换货");
        try {
            // Any exception while reading the order or building the view is caught below, leaving
            // the screen with its title but no rows; a null order likewise skips initView.
            orderInfo= MyApplication.getInstanse().getOrderInfo();
            if(orderInfo!=null){
                initView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        // A copy, so the list that handed the order on keeps all its products
        orderInfo = new OrderInfo(orderInfo.getOrderNo(), orderInfo.getOrderPrice(), orderInfo.getOrderStateId(), orderInfo.getOrderState(),
                orderInfo.getPayId(), orderInfo.getPayType(), orderInfo.getIsReview(), orderInfo.getIsRetreat(), new ArrayList<OrderProduct>(orderInfo.getProducts()));
        //剔除已退货的商品
        for (int i=0;i<orderInfo.getProducts().size();i++){
            // The flag is compared as text, so only the exact string "true" drops a product; after
            // a removal the loop steps back so the element shifted into slot i is checked too.
            // With A(true), B(true), C(false): A is removed, i returns to 0, B is removed, and C
            // stays.
            if(orderInfo.getProducts().get(i).getIsRetreat().equals("true")){
                orderInfo.getProducts().remove(i);
                i--;
            }
        }

        listView=((BListView)findViewById(R.id.altersaleservice_listview));
        myAdapter=new MyAdapter(this);
        listView.setAdapter(myAdapter);

    }

    class MyAdapter extends AbsBaseAdapter {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Row count follows the filtered copy, so returned products never appear.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
            TextView tv_name=holder.obtainView(convertView,R.id.my_evalua_item_name);
            TextView tv_price=holder.obtainView(convertView,R.id.my_evalua_item_price);
            TextView tv_count=holder.obtainView(convertView,R.id.my_evalua_item_price_count);
            TextView tv_sku=holder.obtainView(convertView,R.id.my_evalua_item_price_sku);
            ImageView iv_image=holder.obtainView(convertView,R.id.my_evalua_item_image);
            tv_name.setText(orderInfo.getProducts().get(position).getName());
            tv_price.setText(orderInfo.getProducts().get(position).getPrice());
            tv_count.setText(orderInfo.getProducts().get(position).getCount());
            tv_sku.setText(orderInfo.getProducts().get(position).getSku());
            imageLoader.displayImage(orderInfo.getProducts().get(position).getImg(),iv_image);

            TextView btn_apply=holder.obtainView(convertView,R.id.my_evalua_item_price_button);
            btn_apply.setText("立刻申请");


            // position is captured per bind, so each listener picks the product currently shown in
            // its row.
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderProduct orderProduct=orderInfo.getProducts().get(position);

                    List<OrderProduct> list=new ArrayList<OrderProduct>();
                    list.add(orderProduct);
                    // This rewrites the list the adapter reads from, but finish() right after
                    // means the rows are not redrawn from it.
                    orderInfo.setProducts(list);
                    // Handed on through MyApplication, the same way this screen received it, now
                    // holding exactly one product.
                    MyApplication.getInstanse().setOrderInfo(orderInfo);
                    Intent intent=new Intent(AfterSaleProductListActivity.this, SelectAfterSaleTypeActivity.class);
                    startActivity(intent);
                    // Closing here means back from the next screen skips this product list.
                    finish();
                }
            });

            return convertView;
        }
    }

}
