/*
 * Shows a non-cancelable guide dialog holding a ViewPager with one page per entry in list, with
 * the last page using a different layout. A row of dots below marks the current page. showDialog
 * must be called before paging starts, since it builds the dot row that onPageSelected changes,
 * and previousPosition tracks which dot is lit. The pages, dialog and list are passed to
 * MyPagerAdapter.
 */
package com.obsaren.biz.welcome.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;

import java.util.ArrayList;
import java.util.List;

/** 引导页Dialog */
public class GuideDialog implements ViewPager.OnPageChangeListener{
	
	private Dialog dialog;
	private Window window;
	private Context context;
	private LayoutInflater mInflater;
	
	private MyPagerAdapter adapter;
	
	private List<View> listViews = null;
	private LinearLayout layout;
	
	private List<String> list=new ArrayList<String>();
	
	private int previousPosition = 0;
	private int statusBarHeight;
	
	public GuideDialog(Context context,List<String> list,int statusBarHeight) {
		this.context = context;
		this.list = list;
		this.statusBarHeight = statusBarHeight;
	}
	
	@SuppressWarnings("deprecation")
	public void showDialog(){
		dialog = new Dialog(context, R.style.Theme_Dialog_main_guide);
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.guide_activity);
		// Fills the screen width and the screen height minus the status bar height given to the
		// constructor.
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH,(LayoutValue.SCREEN_HEIGHT-statusBarHeight));
		ViewPager viewPager=(ViewPager) window.findViewById(R.id.guide_viewpage);
		
		// The context must be an Activity, or this cast throws.
		mInflater = ((Activity)context).getLayoutInflater();
		listViews = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			if(i == list.size()-1){
				listViews.add(mInflater.inflate(R.layout.guide_item2, null));
			}else{
				listViews.add(mInflater.inflate(R.layout.guide_item1, null));
			}
		}
		
        
        layout = (LinearLayout) window.findViewById(R.id.guide_point);  
        // One params object, 10 by 10 pixels with a 10 pixel left margin, is shared by every dot.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10,10);
        layoutParams.leftMargin = 10;
        
		for (int i = 0; i < listViews.size(); i++) {
			View view = new View(context);
			view.setBackgroundResource(R.drawable.point_guide);
			view.setLayoutParams(layoutParams);
			view.setEnabled(false);
			layout.addView(view);
		}
		
		// Lights the first dot to match the starting page, which requires list to be non-empty.
		layout.getChildAt(0).setEnabled(true);  
		
		adapter = new MyPagerAdapter(context, listViews,dialog,list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		
	}
	
	

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		// Moving from page 0 to 1 lights dot 1, darkens dot 0 and stores 1.
		layout.getChildAt(position).setEnabled(true); 
		layout.getChildAt(previousPosition).setEnabled(false);
		previousPosition = position;
		
	}
}
