/*
 * Runs the app's five-tab shell: a FragmentTabHost whose tabs are switched from a RadioGroup, plus
 * a splash dialog shown once when the window first gains focus. The handler sequences the splash.
 * Message 2 shows a full-screen welcome dialog, then either fetches start images on first run or
 * schedules message 1 after 3 s. Message 1 starts a service, hides the placeholder image and
 * dismisses the dialog. The tab host and radio group are static so other code can switch tabs, and
 * back presses are counted so two presses within 3 s exit.
 */
package com.obsaren.biz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.obsaren.base.MyApplication;
import com.obsaren.biz.car.CarActivity;
import com.obsaren.biz.category.CategoryActivity;
import com.obsaren.biz.home.HomeActivity;
import com.obsaren.biz.my.VipActivity;
import com.obsaren.biz.shop.ShopsActivity;
import com.obsaren.biz.welcome.guide.GuideDialog;
import com.obsaren.constant.LayoutValue;
import com.obsaren.db.IsOpenSP;
import com.obsaren.db.UserFirst;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity implements
		HomeActivity.OnBackListener {

	/**
	 * Static so the static setCurrentTab can reach them; they hold the views of whichever instance
	 * last ran initView, and stay null before that.
	 */
	private static FragmentTabHost mTabHost;
	private static RadioGroup mTabRg;
	/**
	 * Tab index i hosts fragments[i]; this order must match both the radio button ids in the
	 * listener and the RadioGroup child order that setCurrentTab and initCurrentTab index into.
	 */
	private final Class fragments[] = { HomeActivity.class,
			ShopsActivity.class, CategoryActivity.class, CarActivity.class,
			VipActivity.class };
	private ImageView iv_image;
	private Window window;
	private Dialog dialog = null;
	/**
	 * Starts true and is cleared the first time message 2 runs, so focus changes after that never
	 * show the splash again.
	 */
	private boolean tag = true;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MainActivity.this.startService(new Intent(
						"com.obsaren.guohongshangchengLongin"));
				iv_image.setVisibility(View.GONE);
				// Dialog is created in case 2, and message 1 is only posted from case 2 or from
				// the start-image callback, which both run after it exists.
				dialog.dismiss();
				System.gc();
				break;
			case 2:
				// Status-bar height is taken from the top of the visible frame, e.g. top 48 with
				// SCREEN_HEIGHT 1920 sizes the dialog to 1872 so it fills the area below the bar.
				Rect frame = new Rect();
				MainActivity.this.getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				tag = false;
				dialog = new Dialog(MainActivity.this,
						R.style.Theme_Dialog_main);
				dialog.setCancelable(false);
				dialog.show();
				window = dialog.getWindow();
				window.setContentView(R.layout.welcome_activity);
				dialog.getWindow().setLayout(
						LayoutValue.SCREEN_WIDTH,
						LayoutValue.SCREEN_HEIGHT - statusBarHeight);
				startService(new Intent("com.obsaren.guohongshangchengUserFirstStart"));
				// On first run the start-image callback ends the splash; otherwise the splash
				// simply stays for 3000 ms.
				if (UserFirst.getInstanse().query()) {
					onFirst();
				} else {
					handler.sendEmptyMessageDelayed(1, 3000);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		iv_image = (ImageView) findViewById(R.id.activity_image);
		IsOpenSP.getInstanse().insert(true);
		initView();
		initService();
	}

	/**
	 * Posting from focus change rather than onCreate means the decor view has been laid out, so
	 * case 2 measures a real status-bar height.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && tag)
			handler.sendEmptyMessage(2);

	}

	/**
	 * The last argument names the public callback below, which receives the response body as a
	 * String, so its name and signature must stay in step with this call.
	 */
	private void onFirst() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("applicationId", "37"));
		pairs.add(new BasicNameValuePair("companyId", "39"));
		pairs.add(new BasicNameValuePair("type", "1"));
		HttpManager.requestPostParam("http://203.0.113.57:8087/Api/Cloud/GetStartImgs", pairs, this,
				true, "requestStartImagesCallBackMethod");
	}

	/**
	 * Expects a "result" flag, a "datas" array of objects with "Url", and a "message". On success
	 * it shows GuideDialog over the splash, ends the splash after 300 ms and marks first run done;
	 * a false flag or any JSON error ends the splash at once. UserFirst is updated only on
	 * success, so a failed fetch is retried next launch.
	 */
	public void requestStartImagesCallBackMethod(String result) {
		try {
			List<String> list = new ArrayList<String>();
			JSONObject json = new JSONObject(result);

			boolean success = json.getBoolean("result");
			if (success) {
				String datas = json.getString("datas");
				JSONArray jsonArray = new JSONArray(datas);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject items = (JSONObject) jsonArray.get(i);
					String urlString = items.getString("Url");
					list.add(urlString);
				}
				Rect frame = new Rect();
				MainActivity.this.getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				LayoutValue.SCREEN_RECT = statusBarHeight;
				new GuideDialog(MainActivity.this, list, statusBarHeight)
						.showDialog();
				handler.sendEmptyMessageDelayed(1, 300);
				UserFirst.getInstanse().insert(false);
			} else {
				Toast.makeText(MainActivity.this, json.getString("message"),
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	private void initService() {

	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tag and indicator are just the index as text; tabs are selected by index through the
			// RadioGroup listener.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_1:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.tab_rb_2:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.tab_rb_3:
					mTabHost.setCurrentTab(2);
					break;
				case R.id.tab_rb_4:
					mTabHost.setCurrentTab(3);
					break;
				case R.id.tab_rb_5:
					mTabHost.setCurrentTab(4);
					break;
				default:
					break;
				}
			}
		});
		mTabHost.setCurrentTab(1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		initCurrentTab();
	}
	/**
	 * MyApplication's current tab acts as a one-shot request: -1 means none, any other value is
	 * applied to the tab host and the matching radio button, then reset to -1 so it is used once.
	 */
	private void initCurrentTab() {
		if(MyApplication.getInstanse().getCurrentTab() == -1){
		}else{
			mTabHost.setCurrentTab(MyApplication.getInstanse().getCurrentTab());
			((RadioButton)mTabRg.getChildAt(MyApplication.getInstanse().getCurrentTab())).setChecked(true);
			MyApplication.getInstanse().setCurrentTab(-1);
		}
		
	}

	/**
	 * Back is handled in onKeyDown without calling super, and this empty override keeps any other
	 * route from the default finish.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	public void backEvent() {
		Toast.makeText(MainActivity.this, "back", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs initView to have run; RadioGroup child index must equal the tab index.
	 */
	public static void setCurrentTab(int Current) {
		mTabHost.setCurrentTab(Current);
		((RadioButton) mTabRg.getChildAt(Current)).setChecked(true);
	}

	private int backPresses = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Repeat count 0 means only the first event of a held key counts, so auto-repeat cannot
		// reach the second press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitApp();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	/**
	 * Each press increments backPresses and starts a thread that zeroes it after 3000 ms. Presses
	 * at 0 s and 2 s reach 2 and exit; presses at 0 s and 4 s see the reset at 3 s, so the second
	 * press shows the hint again.
	 */
	private void exitApp() {

		backPresses++;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					backPresses = 0;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
		if (backPresses < 2) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
		} else {
			startService(new Intent("com.obsaren.guohongshangchengExit"));
			startService(new Intent(
					"com.obsaren.guohongshangchengUserFirstStop"));
			// Clears the open flag set to true in onCreate.
			IsOpenSP.getInstanse().insert(false);
			MyApplication.getInstanse().exitApp();
			MainActivity.this.finish();
		}

	}
}
