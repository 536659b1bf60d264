/*
 * Hub screen that opens the address, payment method and invoice screens from three tapped views.
 * None of the intents carries the "_isTure" extra, so PayTypeActivity and InvoiceActivity open
 * with isPicking false and stay open after a choice is saved.
 */
package com.obsaren.biz.my.lower.fastshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.my.lower.address.AddressActivity;
import com.obsaren.guohongshangcheng.R;

public class FastShoppingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_shopping_activity);
		setThisTitle("快速购物");
		
		// Each listener only starts its screen with startActivity, so no result is passed back to
		// this activity.
		findViewById(R.id.fast_shopping_goto_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FastShoppingActivity.this, AddressActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.fast_shopping_goto_paytype).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FastShoppingActivity.this, PayTypeActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.fast_shopping_goto_invoice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FastShoppingActivity.this, InvoiceActivity.class);
				startActivity(intent);
			}
		});
	}

}
