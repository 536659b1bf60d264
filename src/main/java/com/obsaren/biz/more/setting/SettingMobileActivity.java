/*
 * Displays the setting_mobile_activity layout under the title 消息接收设置, setting only the content and
 * title, with no listeners.
 */
package com.obsaren.biz.more.setting;

import android.os.Bundle;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

/**
 * 描述:消息接收设置
 */
public class SettingMobileActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mobile_activity);
		setThisTitle("消息接收设置");
	}
}
