/*
 * Shows a wheel screen: a Circleview built with the display width is added to the Lottery frame at
 * a fixed 300dp height. Each press of the start button draws a random stop index and passes it to
 * the wheel through setStopPlace, then calls setStopRoter(false).
 */
package com.obsaren.biz.my.lower.actioncenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.android.DeviceUtils;
import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;

import java.util.Random;

public class LotteryActivity extends BaseActivity {
	Circleview view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_activity);
		FrameLayout layout = (FrameLayout) findViewById(R.id.Lottery);
		int screnWidth = getWindowManager().getDefaultDisplay().getWidth();
		final Random random = new Random();
		final Circleview wheel = new Circleview(this, screnWidth);
		layout.addView(wheel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300, this)));

		findViewById(R.id.lottery_begin_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextInt(7) yields 0 to 6 inclusive, so 6 is the largest index the wheel ever
				// receives.
				int place = random.nextInt(7);
				Log.e("当前的位置", place + "");
				wheel.setStopPlace(place);
				wheel.setStopRoter(false);
			}
		});
	}

}
