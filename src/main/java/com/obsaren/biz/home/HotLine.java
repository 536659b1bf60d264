/*
 * Screen that only shows the hot-line layout; it loads no data and handles no input.
 */
package com.obsaren.biz.home;

import android.os.Bundle;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

public class HotLine extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_hot_line_activity);
	}
}
