/*
 * Application subclass that sets up shared state when the process starts. It saves itself in a
 * static field, stores the screen size in LayoutValue, and sets up the shared ImageLoader and
 * common display options. It also holds session data read across screens and the activities that
 * exitApp closes together. All of this lives only in memory and resets when the process restarts.
 */
package com.obsaren.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.constant.LayoutValue;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Set in onCreate, which Android runs before any activity. The static accessors rely on that,
	 * and getContext would throw if called earlier.
	 */
	private static MyApplication instanse;
	/**
	 * Shared image display settings: memory and disk caching, EXIF orientation applied, images
	 * stretched to the target size, and RGB_565, which uses two bytes per pixel.
	 */
	public static DisplayImageOptions options;

	/**
	 * Filled by addActivity; entries are removed only by the clear in exitApp.
	 */
	private List<Activity> activities = new LinkedList<Activity>();
	private boolean login;
	// 登录后的用户Id
	private String token;
	// MainActivity.onResume 时要切换的页签, -1 不切换
	private int currentTab = -1;
	private boolean distribution;
	private String applyState;
	// 在订单页面之间传递的订单
	private OrderInfo orderInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instanse = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Written once at startup, before any activity lays out, so screens can size views from
		// these values.
		LayoutValue.SCREEN_WIDTH = dm.widthPixels;
		LayoutValue.SCREEN_HEIGHT = dm.heightPixels;
		// ImageLoader must be initialized once before any display call, and onCreate is the
		// earliest point.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static MyApplication getInstanse() {
		return instanse;
	}

	public static Context getContext() {
		// Returns the application context, not an activity, so holders of it keep no activity
		// alive.
		return instanse.getApplicationContext();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exitApp() {
		for (Activity activity : activities) {
			// Activities already finishing are skipped, so finish is never called twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public boolean isDistribution() {
		return distribution;
	}

	public void setDistribution(boolean distribution) {
		this.distribution = distribution;
	}

	public String getApplyState() {
		return applyState;
	}

	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
}
