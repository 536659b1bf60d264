/*
 * Shows the order payment screen by inflating its layout and setting the title, with no further
 * behaviour.
 */
package com.obsaren.biz.order;

import android.os.Bundle;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

/**
 * 订单支付 
 *
 */
public class OrderPayAcitivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_activity);
		setThisTitle("订单支付");
		
	}
	
	
	
}
