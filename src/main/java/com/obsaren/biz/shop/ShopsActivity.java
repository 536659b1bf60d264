/*
 * Shop home screen fragment that shows a banner carousel and three product sections loaded from
 * two POST requests, whose named callbacks are requestBannersCallBack and getTemplateCallBack. The
 * banner reply refills bannerInfos and rebuilds a ViewFlipper with one dot per image. A Handler
 * message then advances the flipper every mShowNextTime ms while the fragment is resumed, and
 * swipes and taps on the flipper go through a GestureDetector. The template reply refills three
 * lists that initView already handed to the adapters, so the lists are cleared and refilled in
 * place rather than replaced. Clicks on rows, grid cells, fixed buttons and "more" areas open
 * other activities with string extras.
 */
package com.obsaren.biz.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.base.BaseFragment;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.category.CategoryProductListActivity;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.BannerInfo;
import com.obsaren.biz.entity.shop.RecommendInfo;
import com.obsaren.biz.entity.shop.RecommendInfoList;
import com.obsaren.biz.search.SearchActivity;
import com.obsaren.biz.web.WebActivity;
import com.obsaren.biz.web.WebArticleActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.ListViewUtils;
import com.zxing.core.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is suppressed for the inner mHandler, which holds this fragment; its pending
 * messages are removed in onPause.
 */
@SuppressLint("HandlerLeak")
public class ShopsActivity extends BaseFragment implements OnTouchListener,
		OnGestureListener {

	// 轮播图自动翻页消息
	private static final int FLIPPER_SHOW_NEXT = 1;

	/**
	 * Holds one LinearLayout wrapper per banner image, rebuilt by showTopUI; child i matches dot i
	 * in mPoint.
	 */
	private ViewFlipper mFlipper;
	/**
	 * Receives the flipper's touches through onTouch and reports taps and flings back to this
	 * fragment.
	 */
	private GestureDetector mDetector;

	private RelativeLayout shopScan;
	private LinearLayout shopSearch;
	private LinearLayout shop_Btn_01;
	private LinearLayout shop_Btn_02;
	private LinearLayout shop_Btn_03;
	private LinearLayout shop_Btn_04;

	private ListView jingpin_Listview;
	private ListView cuxiao_Listview;

	private ShopsListAdapter shopsListAdapter;
	private ShopsPromotionListAdapter shopsPromotionListAdapter;

	private View view;

	/**
	 * These three lists are the same objects the adapters display, so callbacks must clear and
	 * refill them, never reassign them, or the adapters keep showing the old lists.
	 */
	private List<RecommendInfo> jingInfos = new ArrayList<RecommendInfo>();
	private List<RecommendInfo> cuInfos = new ArrayList<RecommendInfo>();
	private List<RecommendInfo> taoInfos = new ArrayList<RecommendInfo>();

	private List<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();

	private LinearLayout mPoint;
	/**
	 * 1-based index of the shown banner, kept in the range 1..bannerInfos.size(); onAfterFly and
	 * onSingleTapUp subtract 1 to reach list and child indexes.
	 */
	private int mCurNumber = 1;
	/**
	 * Delay in milliseconds between automatic banner flips.
	 */
	private long mShowNextTime = 5000;

	private TextView jingpin_tv;
	private TextView cuxiao_tv;
	private TextView haitao_tv;

	/**
	 * Stay null until a template reply is parsed; the "more" click handlers check for that.
	 */
	private RecommendInfoList jingInfoLists;
	private RecommendInfoList cuInfoLists;
	private RecommendInfoList taoInfoLists;

	private LinearLayout shop_cuxiao_ll;
	private LinearLayout shop_haitao_ll;

	private GridView shop_grid;
	private ShopsGridAdapter shopsGridAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached to the container here, because the fragment returns the view for the
		// framework to attach.
		view = inflater.inflate(R.layout.shops_activity, container, false);

		// Reset because a rebuilt view starts again on the flipper's first child.
		mCurNumber = 1;

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// initView must run before the requests so the views and adapters exist when a callback
		// updates them.
		this.initView();
		this.requestBanners();
		// /////////////////////////////////////////////模板请求开始!
		this.getTemplate();
		// ////////////////////////////////////////////////模板请求结束!!
		return view;
	}

	/**
	 * Posts fixed companyId and applicationId values; the reply goes to getTemplateCallBack.
	 */
	private void getTemplate() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("companyId", "39"));
		params.add(new BasicNameValuePair("applicationId", "37"));
		HttpManager.requestFragmentPostParam(
				"http://203.0.113.10:8087/Api/Cloud/GetTemplate", params,
				this, true, "getTemplateCallBack");
	}

	/**
	 * The checked response must be a JSON array of sections: element 0 fills jingInfos, 1 fills
	 * cuInfos, 2 fills taoInfos, and any later elements are read but not stored. A missing key
	 * throws JSONException into the catch at the end. That stops parsing midway and skips the
	 * adapter notifications, so earlier sections can already be refilled while the lists do not
	 * redraw.
	 */
	public void getTemplateCallBack(String response) {
		try {
			String strInfos = VerifyTheNetworkRequest(response);

			JSONArray m_arr = new JSONArray(strInfos);
			for (int i = 0; i < m_arr.length(); i++) {
				JSONObject temObj = (JSONObject) m_arr.get(i);
				String tId = temObj.getString("Id");
				String tTitle = temObj.getString("Title");
				String tMoreUrl = temObj.getString("MoreUrl");
				// Each section's item list comes from its "Info" value, parsed as a nested array.
				JSONArray m_Info = new JSONArray(temObj.getString("Info"));
				// If the reply has fewer than three sections, the missing holder stays null on
				// first load and setUI then throws into the catch, which skips every notify call
				// below.
				if (i == 0) {
					// Cleared in place because shopsListAdapter holds this same list.
					jingInfos.clear();
					for (int j = 0; j < m_Info.length(); j++) {
						JSONObject obj = (JSONObject) m_Info.get(j);
						String Id = obj.getString("Id");
						String Title = obj.getString("Title");
						String Img = obj.getString("Img");
						String Type = obj.getString("Type");
						String Url = obj.getString("Url");
						String Note = obj.getString("Note");
						String StockId = obj.getString("StockId");
						String price = obj.getString("Price");
						jingInfos.add(new RecommendInfo(Id, Title, Img, Type,
								Url, Note, StockId, price));
					}
					// Wraps the section id, title and more-link with the shared item list; the
					// click handlers read MoreUrl and the item rows from it.
					jingInfoLists = new RecommendInfoList(tId, tTitle,
							tMoreUrl, jingInfos);
				} else if (i == 1) {
					cuInfos.clear();
					for (int j = 0; j < m_Info.length(); j++) {
						JSONObject obj = (JSONObject) m_Info.get(j);
						String Id = obj.getString("Id");
						String Title = obj.getString("Title");
						String Img = obj.getString("Img");
						String Type = obj.getString("Type");
						String Url = obj.getString("Url");
						String Note = obj.getString("Note");
						String StockId = obj.getString("StockId");
						String price = obj.getString("Price");
						cuInfos.add(new RecommendInfo(Id, Title, Img, Type,
								Url, Note, StockId, price));
					}
					cuInfoLists = new RecommendInfoList(tId, tTitle, tMoreUrl,
							cuInfos);
				} else if (i == 2) {
					taoInfos.clear();
					for (int j = 0; j < m_Info.length(); j++) {
						JSONObject obj = (JSONObject) m_Info.get(j);
						String Id = obj.getString("Id");
						String Title = obj.getString("Title");
						String Img = obj.getString("Img");
						String Type = obj.getString("Type");
						String Url = obj.getString("Url");
						String Note = obj.getString("Note");
						String StockId = obj.getString("StockId");
						String price = obj.getString("Price");
						taoInfos.add(new RecommendInfo(Id, Title, Img, Type,
								Url, Note, StockId, price));
					}
					taoInfoLists = new RecommendInfoList(tId, tTitle, tMoreUrl,
							taoInfos);
				}
			}
			// Section titles are set first; the adapters then redraw from the refilled lists.
			this.setUI(jingInfoLists, cuInfoLists, taoInfoLists);
			shopsListAdapter.notifyDataSetChanged();
			// The height helper runs again after each notify so it works from the new row count,
			// not the empty lists measured in initView.
			ListViewUtils.setListViewHeightBasedOnChildren(jingpin_Listview);
			shopsPromotionListAdapter.notifyDataSetChanged();
			ListViewUtils.setListViewHeightBasedOnChildren(cuxiao_Listview);
			shopsGridAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three holders must be non-null; each supplies only its title to a section header.
	 */
	private void setUI(RecommendInfoList jingInfoLists,
			RecommendInfoList cuInfoLists, RecommendInfoList taoInfoLists) {
		jingpin_tv.setText(jingInfoLists.getTitle());
		cuxiao_tv.setText(cuInfoLists.getTitle());
		haitao_tv.setText(taoInfoLists.getTitle());
	}

	/**
	 * Must run after the view is inflated: it finds the children, binds adapters to the shared
	 * lists and wires all click listeners.
	 */
	private void initView() {

		jingpin_tv = (TextView) view.findViewById(R.id.shop_jingpin_TV);
		cuxiao_tv = (TextView) view.findViewById(R.id.shop_cuxiao_TV);
		haitao_tv = (TextView) view.findViewById(R.id.shop_haitao_TV);

		shop_cuxiao_ll = (LinearLayout) view.findViewById(R.id.shop_cuxiao_LL);
		shop_haitao_ll = (LinearLayout) view.findViewById(R.id.shop_haitao_LL);

		mPoint = (LinearLayout) view.findViewById(R.id.shouye2_point);
		mFlipper = (ViewFlipper) view.findViewById(R.id.shoye1_top_vf);
		this.mDetector = new GestureDetector(this);
		// Flipper touches go to onTouch, then to the detector, which calls onFling or
		// onSingleTapUp.
		mFlipper.setOnTouchListener(this);

		jingpin_Listview = (ListView) view
				.findViewById(R.id.shops_jingpin_listview);
		cuxiao_Listview = (ListView) view
				.findViewById(R.id.shops_cuxiao_listview);
		shop_grid = (GridView) view.findViewById(R.id.shop_grid);

		shopsListAdapter = new ShopsListAdapter(this.getActivity(), jingInfos);
		jingpin_Listview.setAdapter(shopsListAdapter);
		// First measured while the list is still empty; getTemplateCallBack measures again after
		// data arrives.
		ListViewUtils.setListViewHeightBasedOnChildren(jingpin_Listview);
		shopsPromotionListAdapter = new ShopsPromotionListAdapter(this.getActivity(), cuInfos);
		cuxiao_Listview.setAdapter(shopsPromotionListAdapter);
		ListViewUtils.setListViewHeightBasedOnChildren(cuxiao_Listview);

		shopsGridAdapter = new ShopsGridAdapter(this.getActivity(), taoInfos);
		shop_grid.setAdapter(shopsGridAdapter);

		shopSearch = (LinearLayout) view
				.findViewById(R.id.product_list_header_search);
		shopScan = (RelativeLayout) view
				.findViewById(R.id.product_list_titleright);

		shop_Btn_01 = (LinearLayout) view.findViewById(R.id.shop_btn_01);
		shop_Btn_02 = (LinearLayout) view.findViewById(R.id.shop_btn_02);
		shop_Btn_03 = (LinearLayout) view.findViewById(R.id.shop_btn_03); // 按钮id:2
		shop_Btn_04 = (LinearLayout) view.findViewById(R.id.shop_btn_04);

		shopSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent();
				searchIntent.setClass(getActivity(), SearchActivity.class);
				startActivity(searchIntent);
			}
		});

		shopScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent scanIntent = new Intent();
				scanIntent.setClass(getActivity(), CaptureActivity.class);
				startActivity(scanIntent);
			}
		});
		// Rows only exist after a template reply, so jingInfoLists is set by the time a row can be
		// tapped; the item's Url is sent as the category id.
		jingpin_Listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", jingInfoLists.getInfo()
						.get(position).getUrl());
				startActivity(intent);
			}
		});

		cuxiao_Listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Promotion and grid items send their Url as the product id and their StockId as
				// the stock id.
				intent.putExtra("_productId", cuInfos.get(position).getUrl());
				intent.putExtra("_stockId", cuInfos.get(position).getStockId());
				intent.setClass(getActivity(), ProductInfoActivity.class);
				startActivity(intent);
			}
		});

		shop_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("_productId", taoInfos.get(position).getUrl());
				intent.putExtra("_stockId", taoInfos.get(position).getStockId());
				intent.setClass(getActivity(), ProductInfoActivity.class);
				startActivity(intent);
			}
		});

		// The four fixed buttons send category ids "1", "3", "2" and "4" in order, each with
		// isMARK "Y".
		shop_Btn_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", "1");
				intent.putExtra("isMARK", "Y");
				startActivity(intent);
			}
		});

		shop_Btn_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", "3");
				intent.putExtra("isMARK", "Y");
				startActivity(intent);
			}
		});

		shop_Btn_03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", "2");
				intent.putExtra("isMARK", "Y");
				startActivity(intent);
			}
		});

		shop_Btn_04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", "4");
				intent.putExtra("isMARK", "Y");
				startActivity(intent);
			}
		});

		shop_cuxiao_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards taps that come before the template reply has been parsed.
				if (cuInfoLists == null)
					return;
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", cuInfoLists.getMoreUrl());
				startActivity(intent);
			}
		});
		shop_haitao_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (taoInfoLists == null)
					return;
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", taoInfoLists.getMoreUrl());
				startActivity(intent);
			}
		});

	}

	DisplayImageOptions options;
	/**
	 * Shared loader instance used by showTopUI to load banner images asynchronously.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Posts only companyId; the reply goes to requestBannersCallBack.
	 */
	private void requestBanners() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("companyId", "39"));
		HttpManager.requestFragmentPostParam(
				"http://203.0.113.10:8087/Api/Cloud/GetBanners", params, this,
				false, "requestBannersCallBack");
	}

	/**
	 * Replaces bannerInfos with the parsed array and rebuilds the carousel only when it holds at
	 * least one banner. An empty reply leaves the old flipper children in place while bannerInfos
	 * is empty, and flipperShowNext then skips flipping. A missing key stops the loop with the
	 * list partly filled and showTopUI not called.
	 */
	public void requestBannersCallBack(String response) {

		try {
			String mInfo = VerifyTheNetworkRequest(response);

			Log.i("请求banner图返回值", mInfo + "");

			JSONArray m_arr = new JSONArray(mInfo);
			bannerInfos.clear();
			for (int i = 0; i < m_arr.length(); i++) {
				JSONObject obj = (JSONObject) m_arr.get(i);
				String Id = obj.getString("Id");
				String Name = obj.getString("Name");
				String Img = obj.getString("Img");
				String Type = obj.getString("Type");
				String Url = obj.getString("Url");
				String Note = obj.getString("Note");
				bannerInfos.add(new BannerInfo(Id, Name, Img, Type, Url, Note));
			}
			if (bannerInfos != null && bannerInfos.size() > 0) {
				this.showTopUI();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Schedules the first automatic flip one interval after the fragment becomes visible;
		// onPause removes it so nothing flips while paused.
		mHandler.sendEmptyMessageDelayed(FLIPPER_SHOW_NEXT,
				mShowNextTime);
		super.onResume();
	}

	@Override
	public void onPause() {
		mHandler.removeMessages(FLIPPER_SHOW_NEXT);
		super.onPause();
	}

	/**
	 * Each FLIPPER_SHOW_NEXT flips once. flipperShowNext already removes and re-posts this
	 * message, so the extra post below is removed again at the next flip, and the rate stays one
	 * flip per mShowNextTime.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLIPPER_SHOW_NEXT:
				ShopsActivity.this.flipperShowNext();
				mHandler.sendEmptyMessageDelayed(FLIPPER_SHOW_NEXT,
						mShowNextTime);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Both containers are emptied first so a reload does not add views twice; each banner adds a
	 * centered wrapper to the flipper and a dot at the same index to mPoint.
	 */
	private void showTopUI() {
		// 初始化top图片和小圆点布局;
		mPoint.removeAllViews();
		mFlipper.removeAllViews();
		for (int i = 0; i < bannerInfos.size(); i++) {
			// 循环添加图片
			ImageView image = new ImageView(getActivity());
			LinearLayout.LayoutParams imageParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			LinearLayout layout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layout.setGravity(Gravity.CENTER);
			layout.addView(image, imageParams);
			mFlipper.addView(layout, layoutParams);
			// Starts an asynchronous load; the ImageView is blank until the image arrives.
			imageLoader.displayImage(bannerInfos.get(i).getImg(), image,
					MyApplication.options); // 图片
			// 循环添加小圆点
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams pointParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			pointParams.setMargins(6, 6, 6, 6);
			mPoint.addView(point, i, pointParams);
		}

		// Highlights the dot for the current mCurNumber right after the rebuild.
		this.onAfterFly();
	}

	// 向右滑动后的动画
	private boolean flipperShowPre() {
		// Removing the pending flip restarts the timer, so an automatic flip does not follow a
		// manual one straight away.
		mHandler.removeMessages(FLIPPER_SHOW_NEXT);

		mFlipper.setInAnimation(getActivity(), R.anim.view_in_from_left);
		mFlipper.setOutAnimation(getActivity(), R.anim.view_out_to_right);
		mFlipper.showPrevious();
		// Wraps in step with showPrevious: with 3 banners, 1 becomes 0 and then 3, the last child.
		mCurNumber--;
		if (mCurNumber == 0)
			mCurNumber = bannerInfos.size();

		mHandler.sendEmptyMessageDelayed(FLIPPER_SHOW_NEXT,
				mShowNextTime);

		this.onAfterFly();
		return true;
	}

	// 向左滑动后的动画
	private boolean flipperShowNext() {
		mHandler.removeMessages(FLIPPER_SHOW_NEXT);

		// Skips the flip when there are no banners, but the timer is still re-posted below, so
		// polling continues until banners arrive.
		if (mFlipper != null && bannerInfos != null
				&& bannerInfos.size() != 0) {
			mFlipper.setInAnimation(getActivity(), R.anim.view_in_from_right);
			mFlipper.setOutAnimation(getActivity(), R.anim.view_out_to_left);
			mFlipper.showNext();
			mCurNumber++;
			// Wraps in step with showNext: with 3 banners, 3 becomes 4 and then 1, the first
			// child.
			if (mCurNumber == bannerInfos.size() + 1)
				mCurNumber = 1;
		}
		mHandler.sendEmptyMessageDelayed(FLIPPER_SHOW_NEXT,
				mShowNextTime);

		this.onAfterFly();
		return true;
	}

	// 当前页对应的小圆点设为亮色，其余设为暗色
	private void onAfterFly() {
		// Returns early when showTopUI has not built any dots yet.
		if (mPoint == null || mPoint.getChildCount() == 0)
			return;
		// Loops over bannerInfos.size(), which matches the dot count after showTopUI has run.
		for (int i = 0; i < bannerInfos.size(); i++) {
			mPoint.getChildAt(i).setBackgroundResource(R.drawable.dot_dark);
		}
		// The null check covers an mCurNumber that falls outside the current dots.
		if (mPoint != null && mPoint.getChildAt(mCurNumber - 1) != null)
			mPoint.getChildAt(mCurNumber - 1).setBackgroundResource(
					R.drawable.dot_white);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Rejects taps when mCurNumber is outside 1..size, for example when there are no banners.
		if (mCurNumber < 1 || mCurNumber > bannerInfos.size())
			return false;
		String type = bannerInfos.get(mCurNumber - 1).getType();
		Intent bannerIntent = new Intent();
		// Type "0" opens a category listing using the banner Id and isACT "Y", "1" opens an
		// article using Url as the category id, and "2" opens a web page at Url; any other type
		// leaves the intent with no target class.
		if (type.equals("0")) {
			bannerIntent.setClass(getActivity(),
					CategoryProductListActivity.class);
			bannerIntent.putExtra("_categorychildid", bannerInfos.get(
					mCurNumber - 1).getId());
			bannerIntent.putExtra("isACT", "Y");
		} else if (type.equals("1")) {
			// 文章内容
			bannerIntent.putExtra("_webcontent", "");
			bannerIntent
					.putExtra("_title", bannerInfos.get(mCurNumber - 1).getName());
			bannerIntent.putExtra("_categorychildid",
					bannerInfos.get(mCurNumber - 1).getUrl());
			bannerIntent.setClass(getActivity(), WebArticleActivity.class);
		} else if (type.equals("2")) {
			// 网页
			bannerIntent.putExtra("_title", bannerInfos.get(mCurNumber - 1).getName());
			bannerIntent
					.putExtra("_url", bannerInfos.get(mCurNumber - 1).getUrl());
			bannerIntent.setClass(getActivity(), WebActivity.class);
		}
		startActivity(bannerIntent);

		// Returns false even after starting an activity.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal travel over 20 px counts: a swipe from x=300 to x=200 gives 100, so it
		// shows the next banner; vertical movement is ignored.
		if (e1.getX() - e2.getX() > 20) // 向左翻
			return flipperShowNext();
		else if (e1.getX() - e2.getX() < -20) // 向右翻
			return flipperShowPre();
		return false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// stopFlipping only affects the ViewFlipper's own auto-flip; the handler-driven flips are
		// stopped in onPause.
		if (mFlipper != null) {
			mFlipper.stopFlipping();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards the event to the detector and returns its result as this listener's result.
		return this.mDetector.onTouchEvent(event);
	}

}
