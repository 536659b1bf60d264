/*
 * Shows the member card screen from its static layout and sets the title; it loads no data.
 */
package com.obsaren.biz.my.lower;

import android.os.Bundle;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

/**
 * 
 * 我的会员卡
 * 
 *
 */
public class MyVipCardActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vipcard_activity);
		setThisTitle("我的会员卡");
	}

}
