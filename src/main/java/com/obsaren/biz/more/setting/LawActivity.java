/*
 * Displays the law_activity layout under the title 法律法规; it does nothing beyond setting the
 * content and title.
 */
package com.obsaren.biz.more.setting;

import android.os.Bundle;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

/**
 * 描述:法律法规
 */
public class LawActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_activity);
		setThisTitle("法律法规");
	}
}
