/*
 * Shows the goods selection screen from its layout and closes it when the header exit view is
 * tapped.
 */
package com.obsaren.biz.search;

import android.os.Bundle;
import android.view.View;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

/**
 * 选货中心
 *
 */
public class SelectedActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_activity);
		initView();
	}
	
	private void initView(){
		// The header_exit view must exist in selected_activity, because the lookup result is used
		// without a null check.
		findViewById(R.id.header_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
