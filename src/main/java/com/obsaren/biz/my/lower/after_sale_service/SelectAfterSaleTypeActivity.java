/*
 * Lets the user choose return or exchange, then opens ReturnAfterSaleServiceActivity with that
 * choice as the "type" extra, and finishes so that going back skips this chooser.
 */
package com.obsaren.biz.my.lower.after_sale_service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

/**
 * 选择退货模式换货
 * 
 *
 */
public class SelectAfterSaleTypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_after_type_activity);
		setThisTitle("退货/换货");
		findViewById(R.id.select_after_type_tuihuo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This value must equal one of the two strings ReturnAfterSaleServiceActivity
				// compares in onCreate, which sets its title from it and sends it as the request
				// type.
				Intent intent = new Intent(SelectAfterSaleTypeActivity.this, ReturnAfterSaleServiceActivity.class).putExtra("type", "退货");
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.select_after_type_huanhuo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectAfterSaleTypeActivity.this, ReturnAfterSaleServiceActivity.class).putExtra("type", "换货");
				startActivity(intent);
				finish();
			}
		});
	}
}
