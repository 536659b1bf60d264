/*
 * Keeps a ViewPager and a RadioGroup in step. Checking a button pages to its index, and selecting
 * a page checks the button at that same position in the group. Leaving is controlled by the static
 * isClose flag, which the public static handler sets without needing an instance. finish resets
 * the flag, sets the app's current tab to 4 and sends a broadcast before closing.
 */
package com.obsaren.biz.my.lower.allorders;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obsaren.base.MyApplication;
import com.obsaren.biz.my.lower.allorders.fargment.FiveFragment;
import com.obsaren.biz.my.lower.allorders.fargment.FourFragment;
import com.obsaren.biz.my.lower.allorders.fargment.OneFragment;
import com.obsaren.biz.my.lower.allorders.fargment.ThreeFragment;
import com.obsaren.biz.my.lower.allorders.fargment.TwoFragment;
import com.obsaren.guohongshangcheng.R;

import java.util.ArrayList;

/**
 * Order list with five tabs. The "_id" extra picks the start tab, 0 to 4. Back and the header exit
 * close it only after the handler has received message 1 or 2.
 */
@SuppressLint("HandlerLeak") public class OrderIndexFragment extends FragmentActivity {

	private	RadioGroup radioGroup;
	private	ViewPager viewPager;
	private	ArrayList<Fragment> fragmentList =new ArrayList<Fragment>();  
	private	int	currIndex =0;
	/**
	 * This is static so the static handler can reach it. It holds the overlay of the instance
	 * whose initView ran most recently.
	 */
	private static LinearLayout layout;
	/**
	 * This is shared by all instances. finish sets it back to false, so the next screen starts
	 * locked until a message arrives.
	 */
	private static boolean isClose = false;

	//提供处理消息操作的Handler对象  
	public	static Handler	handler	 =	new	Handler() {  
		//接收到消息时被回调  
		public	void handleMessage(Message msg) {  
			//允许退出并隐藏遮挡层  
			if	(msg.what	==	1) {  
				// Message 1 allows leaving and hides the overlay. Message 2 shows a toast and allows
				// leaving, as the toast asks.
				isClose = true;
				layout.setVisibility(View.GONE);
				System.out.println("可退出了");
			} else if(msg.what == 2){
				// Unlike message 1, this does not hide the overlay, so the overlay stays visible
				// while leaving is allowed.
				isClose = true;
				Toast.makeText(MyApplication.getContext(), "数据获取失败，请退出重试！", Toast.LENGTH_SHORT).show();
			}
		} 
	};

	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orders_index_fragment);
		
		// With no extra, this is 0, the first page.
		currIndex = getIntent().getIntExtra("_id", 0);
		initView();
	}  

	private void initView() {

		layout = (LinearLayout) findViewById(R.id.fragment_order_layout);
		radioGroup = (RadioGroup)findViewById(R.id.fragment_radiogroup);
		viewPager = (ViewPager)findViewById(R.id.frame_main_viewpage);  

		fragmentList.add(new OneFragment());  
		fragmentList.add(new TwoFragment());  
		fragmentList.add(new ThreeFragment());  
		fragmentList.add(new FourFragment());  
		fragmentList.add(new FiveFragment());  

		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));  
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());  
		// A limit of 5 covers the four other pages, so all five fragments stay alive once created.
		viewPager.setOffscreenPageLimit(5);

		// 设置当前页面
		viewPager.setCurrentItem(currIndex);
		((RadioButton) radioGroup.getChildAt(currIndex)).setChecked(true);



		// While isClose is false, a click does nothing.
		findViewById(R.id.header_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClose){
					finish();
				}
			}
		});

		// This listener is set after the first button is checked, so that check does not page a
		// second time. Each button id maps to pages 0 to 4.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  

			@Override  
			public	void onCheckedChanged(RadioGroup	group,	int	checkedId) {  
				switch	(checkedId) {  
				case	R.id.fragment__radiobutton1:  
					viewPager.setCurrentItem(0);  
					break;  
				case	R.id.fragment__radiobutton2:  
					viewPager.setCurrentItem(1);  
					break;  
				case	R.id.fragment_radiobutton3:  
					viewPager.setCurrentItem(2);  
					break;  
				case	R.id.fragment_radiobutton4:  
					viewPager.setCurrentItem(3);  
					break;  
				case	R.id.fragment_radiobutton5:  
					viewPager.setCurrentItem(4);  
					break;  
				default:  
					break;  
				}  
			} 
		});
	}  

	/**
	 * getItem returns the fragments built in initView instead of making new ones.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {  

		ArrayList<Fragment> list;  

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {  
			super(fm);  
			this.list = list;  
		}  

		/**
		 * 必须重写的
		 */  
		@Override  
		public	int getCount() {  
			return	list.size();  
		}  

		/**
		 * 必须重写的
		 */  
		@Override  
		public	Fragment getItem(int position) {  
			return	list.get(position);  
		}  

	}  
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { 

		@Override  
		public	void onPageScrollStateChanged(int state) {  

		}  

		@Override  
		public	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {   

		}  

		/**
		 * Checking a button that is already checked fires no change, so paging and checking do not
		 * loop.
		 */
		@Override  
		public	void onPageSelected(int position) {  
			((RadioButton) radioGroup.getChildAt(position)).setChecked(true);  
		}  
	}  

	@Override  
	public boolean onKeyDown(int	keyCode,	KeyEvent	event) { 
		
		boolean flag = false;

		// The first back press is always consumed and closes the screen only when isClose is true.
		// Repeated back events and other keys go to the default handling.
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	event.getRepeatCount()	==	0)	{  
			if(isClose){
				finish();
			}
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void finish() {
		// This runs on every close, from back or from the header exit. It resets isClose after
		// setting the tab and sending the broadcast.
		MyApplication.getInstanse().setCurrentTab(4);
		this.sendBroadcast(new Intent("com.yijiann.obsaren.hegengfinish"));
		isClose = false;
		super.finish();
	}
}
