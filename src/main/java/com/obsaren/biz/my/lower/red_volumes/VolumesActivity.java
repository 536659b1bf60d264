/*
 * Menu screen with two entries: one opens RedEnvelopesActivity and the other opens
 * YouHuiJuanActivity. Both use plain Intents without the picking extras, so both lists open in
 * browse-only mode and return no result.
 */
package com.obsaren.biz.my.lower.red_volumes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

/**
 * action 红包，优惠券展示
 * 
 */
public class VolumesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volumes_activity);
		setThisTitle("红包/优惠券");

		findViewById(R.id.volumes_go_hongbao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(VolumesActivity.this, RedEnvelopesActivity.class));
			}
		});

		findViewById(R.id.volumes_go_youhuijuan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(VolumesActivity.this, YouHuiJuanActivity.class));
			}
		});
	}
}
