/*
 * Detail screen that sets its title, reads the "_id" string extra of the launching intent into
 * idString and then calls initVew.
 */
package com.obsaren.biz.my.lower.actioncenter;

import android.os.Bundle;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

public class MyHuoDongDetailsActivity extends BaseActivity {
	private String idString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_huodong_activity);
		setThisTitle("活动详情");
		
		// getStringExtra returns null when the extra is absent, so idString can become null
		// despite its "" default.
		idString = getIntent().getStringExtra("_id");
		System.out.println(idString);
		
		initVew(); 
	}
	private void initVew(){
		
	}
}
