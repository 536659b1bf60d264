/*
 * Shows one product's detail screen. onCreate reads the product and stock ids from the launching
 * intent and sends the product detail, company and review requests; each response comes back to
 * the public callback whose name is passed as the last HttpManager argument, and that callback
 * fills its part of the UI. The product detail callback builds the image carousel, the stock list
 * and the merged attribute list attrs, which the property popup shows as grids of choices.
 * Choosing a value in every attribute runs initPopAttrs, which matches the choice to one stock,
 * sets stockInfo and isAddCarAndPay, and so enables buy-now and add-to-cart. Favorite and like
 * state are queried again in onResume while logged in, a like change is reported to the caller
 * through setResult on exit, and a share popup sends to Sina Weibo, QQ, Tencent Weibo, WeChat,
 * email, SMS or the system chooser.
 */
package com.obsaren.biz.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.myview.MyGridView;
import com.myview.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.CompanyInfo;
import com.obsaren.biz.entity.PayOrder;
import com.obsaren.biz.entity.ReviewsInfo;
import com.obsaren.biz.entity.shop.Attr;
import com.obsaren.biz.entity.shop.ProductInfoDatas;
import com.obsaren.biz.entity.shop.ProductInfoImgs;
import com.obsaren.biz.entity.shop.ProductInfoSkus;
import com.obsaren.biz.entity.shop.ProductInfoStocks;
import com.obsaren.biz.my.login.LoginActivity;
import com.obsaren.biz.order.OrderConfirmationAcitivity;
import com.obsaren.biz.service.ActivityFinishSeceiver;
import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ListViewUtils;
import com.obsaren.utlis.StringUtils;
import com.obsaren.utlis.image.PicUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.BaseUIListener;
import com.tencent.weibo.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 商品信息
 */
@SuppressLint("HandlerLeak")
public class ProductInfoActivity extends BaseActivity implements IWeiboHandler.Response,ViewPager.OnPageChangeListener{
	/**显示动画**/
	private boolean isOpen = true;
	/**获取底部高度**/
	private LinearLayout bottomRL;
	/**
	 * Measured height of the bottom bar, refreshed by the pre-draw listener set in onCreate; it
	 * stays 0 until the first layout pass and is subtracted from the screen height to size the
	 * share popup.
	 */
	private int height = 0;
	
	/**
	 * Clickable rows of the main layout; productNoSkuLL and productSkuLL are swapped by
	 * initPopAttrs once a complete attribute choice matches a stock.
	 */
	private LinearLayout shareImg,enshrineImg,praiseImg,evaluateAll,productSeeAboutLL,productProperty_LL,productNoSkuLL,productSkuLL;
	private ImageView collectionIMG,praiseIMG;
	private TextView productInfoName,preferentialPrice,storePrice,buyNowTV,addCarsTV,noEvaluate_TV,productHaveStock_TV,averageScoreTV;
	private TextView productProperty_TV;
	private RatingBar evaluateRB;
	private ListView evaluateLV;
	private WebView webView;
	/**产品名称**/
	private String productName = "商品名";
	/**商品详情传的值**/
	private String productId;
	/**库存ID传的值**/
	private String stockId;
	/**商品属性的值**/
	private TextView pop_price,pop_store,pop_sku,shopInfoTV;
	private ImageView pop_img;
	
	/**上个页面传入的isUP值**/
	private String isUp = "";
	
	/**商品属性的listview**/
	private ListView productPropertyLV;
	/**商品评论的适配器**/
	private ProductEvaluateAdapter evaluateAdapter;
	/**购买的数量**/
	private TextView countTV;
	
	/**商品分享**/
	private String productShareText;
	
	/**商家信息**/
	private CompanyInfo companyInfo;
	/**商品详情信息**/
	private ProductInfoDatas productInfoDatas;
	/**
	 * Reassigned to a new list for every stock while the detail response is parsed, so each
	 * ProductInfoStocks keeps its own sku list; after parsing this field refers to the last
	 * stock's list.
	 */
	private List<ProductInfoSkus> Skus;
	/**商品图片**/
	private List<ProductInfoImgs> infoImgs = new ArrayList<ProductInfoImgs>();
	/**商品颜色和规格**/
	private List<ProductInfoSkus> SelectSku = new ArrayList<ProductInfoSkus>();
	/**种类**/
	private List<ProductInfoStocks> infoStocks = new ArrayList<ProductInfoStocks>();
	/**加入购物车的商品属性**/
	private ProductInfoStocks stockInfo;
	
	/**购物车计数**/
	private int carCount = 1;
	/**需要购物车的总库存**/
	private int allStoreCount = 0;
	
	/**是否已经收藏该商品**/
	private boolean idCollection = false;
	/**是否赞过该商品**/
	private boolean idPraise = false;
	
	/****viewPage***/
	private MyViewPager viewPager;
	private LinearLayout layout;
	private List<View> list = new ArrayList<View>();
	/**
	 * Index of the dot that is currently lit, already reduced modulo the image count, so
	 * onPageSelected knows which dot to switch off.
	 */
	private int previousPosition = 0;
	
	/**评论**/
	private List<ReviewsInfo> reviewsInfos = new ArrayList<ReviewsInfo>();
	/**是否做了点赞**/
	private String isPraise = "";
	/****商品属性***/
	List<Attr> attrs = new ArrayList<Attr>();
	/**
	 * Shared ImageLoader; images for the carousel and the popup thumbnail are loaded through it
	 * with the options built in onCreate.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**属性适配器**/
	private ProductAttrsListAdapter listAdapter = null;
	/**关闭此页面的广播**/
	private ActivityFinishSeceiver seceiver;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info_activity);
		setThisTitle("详细");
		
		// Caches images in memory and on disc, honours EXIF rotation, stretches them to the target
		// view and decodes as RGB_565, which needs two bytes per pixel instead of four for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		
		// Both ids come from the launching intent; when an extra is missing getStringExtra returns
		// null and that null is sent in every request that uses the id.
		productId = getIntent().getStringExtra("_productId");
		stockId = getIntent().getStringExtra("_stockId");
		
		// The second argument is the default, so a missing "isUP" key gives "N"; the value is
		// passed back unchanged as "data" when the screen closes after a like change.
		isUp = getIntent().getExtras().getString("isUP", "N");
		
		// Text used as the QQ share summary and the WeChat share description.
		productShareText = "我在"+getResources().getString(R.string.app_name)+"发现了一个不错的商品，赶快来看看吧。";
		
		
		/*
		 * 获取底部栏高度
		 * */
		bottomRL = (LinearLayout) findViewById(R.id.product_info_bom);  
		ViewTreeObserver vto = bottomRL.getViewTreeObserver();   
		// The listener returns true so drawing goes on, and it stays registered, so height follows
		// the bar's size on every frame instead of being read once.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {   
		    @Override   
		    public boolean onPreDraw() {   
		        height = bottomRL.getMeasuredHeight();   
		        return true;   
		    }   
		}); 
		
		/**获取Tencent**/
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		
		 /**关闭此页面的广播**/
        IntentFilter intentFilter = new IntentFilter();
        // Registers the finish receiver for this action; onDestroy unregisters the same instance,
        // so each screen registers exactly once and releases exactly once.
        intentFilter.addAction("com.yijiann.obsaren.hegengfinish");
        seceiver = new ActivityFinishSeceiver();
        registerReceiver(seceiver,intentFilter);
		
		
		// initView binds the views that the callbacks write into, so it has to run before the
		// three requests are sent.
		initView();
		getProductDetail();
		getGetCompany();
		getPorductDetailReviews();
	}
	
	 /**获取商品评论**/
 	private void getPorductDetailReviews() {
 		// Reviews are requested by product id together with the same fixed companyId literal sent
 		// by the other requests on this screen.
 		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
 		pairs.add(new BasicNameValuePair("productId",productId));
 		pairs.add(new BasicNameValuePair("companyId","39"));
 	
 		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetPorductDetailReviews", pairs, this, false, "getPorductDetailReviewsCallBack");
 	}
 	
 	/**
 	 * Parses the payload checked by VerifyTheNetworkRequest as a JSON array of reviews, one
 	 * ReviewsInfo per element; a missing key in any element throws and the empty catch below
 	 * leaves the views as they were.
 	 */
 	public void getPorductDetailReviewsCallBack(String result){
 		 try {
 			String dataString = VerifyTheNetworkRequest(result);
 			if(!StringUtils.isEmpty(dataString)){
 				
 				JSONArray jsonArray = new JSONArray(dataString);
 				
 				// reviewsInfos is cleared in place instead of replaced because evaluateAdapter was
 				// built on this same list object in initView, so filling it here is what the
 				// adapter displays.
 				reviewsInfos.clear();
 				
 				List<String> imagesList;
 				
 				for (int i = 0; i < jsonArray.length(); i++) {
 					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
 					
 					String AverageGrade = jsonObject.getString("AverageGrade");
 					String Avatar = jsonObject.getString("Avatar");
 					String NickName = jsonObject.getString("NickName");
 					String Content = jsonObject.getString("Content");
 					String Imgs = jsonObject.getString("Imgs");
 					String GradeQuality = jsonObject.getString("GradeQuality");
 					String CreateDate = jsonObject.getString("CreateDate");
 					
 					// A fresh list per review so that reviews do not share one image list.
 					imagesList = new ArrayList<String>();
 					
 					// Imgs is a comma separated string; pieces shorter than five characters are
 					// skipped, so "a.jpg,,b.png" gives two entries and the empty piece between the
 					// commas is dropped.
 					String images[] = Imgs.split(",");
 					
 					imagesList.clear();
 					
 					for (int o = 0; o < images.length; o++) {
 						if(images[o].length()>=5){
 							imagesList.add(images[o]);
 						}
 					}
 					
 					reviewsInfos.add(new ReviewsInfo(AverageGrade, Avatar, NickName, Content, GradeQuality, CreateDate, imagesList));
 				}
 				
 				// With an empty array the review list is hidden and the no-review text shown; with
 				// at least one review the list is shown and setReviews binds it.
 				if(reviewsInfos != null && reviewsInfos.size()>0){
 					evaluateLV.setVisibility(View.VISIBLE);
 					noEvaluate_TV.setVisibility(View.GONE);
 					setReviews();
 				}else{
 					evaluateLV.setVisibility(View.GONE);
 					noEvaluate_TV.setVisibility(View.VISIBLE);
 				}
 			}
 		 } catch (Exception e) {
 			 
 		 }
 	}
 	
 	private void setReviews(){
 		// The score shown for the whole product is taken from the first review's AverageGrade;
 		// Float.valueOf turns "4.5" into 4.5 stars on the rating bar and throws on text that is
 		// not a number.
 		averageScoreTV.setText(reviewsInfos.get(0).getAverageGrade()+"分");
 		evaluateRB.setRating(Float.valueOf(reviewsInfos.get(0).getAverageGrade()));
 		
 		evaluateLV.setAdapter(evaluateAdapter);
    	// Called after setAdapter because it measures the rows the adapter supplies;
    	// notifyDataSetChanged then redraws with the refilled list.
    	ListViewUtils.setListViewHeightBasedOnChildren(evaluateLV);
    	evaluateAdapter.notifyDataSetChanged();
 	}
	
	/*** 获取商家详情***/
 	private void getGetCompany() {
 		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
 		pairs.add(new BasicNameValuePair("companyId","39"));
 		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetCompany", pairs, this, false, "getGetCompanyCallBack");
 	}
 	
 	/**
 	 * Builds CompanyInfo from the payload with an empty first argument; any missing key throws
 	 * before the assignment, so companyInfo stays null and the contact button then shows its
 	 * cannot-contact toast.
 	 */
 	public void getGetCompanyCallBack(String result){
 		try {
 			String dataString = VerifyTheNetworkRequest(result);
 			if(!StringUtils.isEmpty(dataString)){
 				JSONObject json = new JSONObject(dataString);
 				
 			
 				companyInfo = new CompanyInfo("", json.getString("Name"), json.getString("EnglishName"), json.getString("ShortName"),
 												 json.getString("Phone"), json.getString("Fax"), json.getString("Address"), json.getString("Longitude"), 
 												 json.getString("Latitude"), json.getString("Icon"), json.getString("Content"));
 				
 				
 				if(companyInfo != null){
 					shopInfoTV.setText(companyInfo.getName());
 				}
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		
 	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, for example after LoginActivity, so the favorite and
		// like icons match the current account; a logged-out user gets no query and the icons keep
		// their last state.
		if(MyApplication.getInstanse().isLogin()){
			getCollectionIs(getToken());
			getIsPraise(getToken());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending carousel ticks are removed so the handler does not move the pager after the
		// activity is gone; the receiver registered in onCreate is released here.
		handler.removeMessages(1);
		unregisterReceiver(seceiver);
		super.onDestroy();
	}
	
	private void initView(){
		evaluateAll = (LinearLayout) findViewById(R.id.product_evaluate_all_LL);
		shareImg = (LinearLayout) findViewById(R.id.product_info_share_img);
		enshrineImg = (LinearLayout) findViewById(R.id.product_info_enshrine_img);
		praiseImg = (LinearLayout) findViewById(R.id.product_info_praise_img);
		productSeeAboutLL = (LinearLayout) this.findViewById(R.id.product_see_about_LL);
		productProperty_LL = (LinearLayout) this.findViewById(R.id.product_property_LL);
		productNoSkuLL = (LinearLayout) this.findViewById(R.id.product_nosku_LL);
		productSkuLL = (LinearLayout) this.findViewById(R.id.product_sku_LL);
	
		collectionIMG = (ImageView) findViewById(R.id.product_info_collection_IMG);
		praiseIMG = (ImageView) this.findViewById(R.id.product_info_praise_IMG);
		
		productInfoName = (TextView) findViewById(R.id.product_info_name);
		preferentialPrice = (TextView) findViewById(R.id.product_info_preferential_price);
		storePrice = (TextView) this.findViewById(R.id.product_info_store_price);
		buyNowTV = (TextView) findViewById(R.id.product_info_buy_now);
		addCarsTV = (TextView) findViewById(R.id.product_info_add_car);
		shopInfoTV = (TextView) findViewById(R.id.product_info_shop_name);
		noEvaluate_TV = (TextView) this.findViewById(R.id.no_evaluate_TV);
		productProperty_TV = (TextView) this.findViewById(R.id.product_property_TV);
		productHaveStock_TV = (TextView) this.findViewById(R.id.product_have_stock_TV);
		averageScoreTV = (TextView) this.findViewById(R.id.average_score);
		
		evaluateRB = (RatingBar) this.findViewById(R.id.evaluate_ratingbar);

		evaluateLV = (ListView) findViewById(R.id.product_evaluate_LV);
		
		/**评论适配**/
		evaluateAdapter = new ProductEvaluateAdapter(ProductInfoActivity.this, reviewsInfos);
		
		webView = (WebView) this.findViewById(R.id.product_info_web);
		// Single column layout plus zoom controls for the HTML product description loaded later by
		// getGetDetailCallBack.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		/**查看全部评论**/
		evaluateAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full review list opens only when at least one review was loaded; otherwise a
				// toast is shown.
				if(reviewsInfos != null && reviewsInfos.size() >0){
					Intent intent = new Intent();
					intent.putExtra("_productId", productId);
					intent.setClass(ProductInfoActivity.this, ProductEvaluateListActivity.class);
					ProductInfoActivity.this.startActivity(intent);
				}else{
					showToast2("此商品还没有评论，快去购买并添加吧");
				}
			}
		});
		
		/**分享**/
		shareImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 showPopWindow();
			}
		});
		
		/**查看详细**/
		this.productSeeAboutLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDetail();
			}
		});
		
		/**商品属性**/
		this.productProperty_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPropertyPopWindow();
			}
		});
		
		/**添加收藏**/
		enshrineImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// idCollection comes from the IsFavorite query or the last successful add or
					// cancel, so the same button removes a favorite when it is set and adds one
					// when it is not.
					if(MyApplication.getInstanse().isLogin() == true){
						if(idCollection){
							collectionDelProduct();
						}else{
							collectionAdd();
						}
					}else{
						showToast2("请先登录。");
						ProductInfoActivity.this.startActivity(new Intent(ProductInfoActivity.this, LoginActivity.class));
					}
			}
		});
		
		/**添加点赞**/
		praiseImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					if(MyApplication.getInstanse().isLogin() == true){
						// Same toggle pattern as the favorite button, driven by idPraise.
						if(idPraise){
							cancelPraise();
						}else{
							addPraise();
						}
					}else{
						showToast2("请先登录。");
						ProductInfoActivity.this.startActivity(new Intent(ProductInfoActivity.this, LoginActivity.class));
					}
			}
		});
		
		/**立即购买**/
		buyNowTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getInstanse().isLogin() == true){
					// isAddCarAndPay is true only after initPopAttrs matched a full attribute
					// choice to a stock; until then the tap opens the property popup so the user
					// can choose.
					if(isAddCarAndPay){
						if(stockInfo != null && productInfoDatas  != null){
							buyNow();
						}
					}else{
						showToast2("请选择产品属性");
						showPropertyPopWindow();
					}
				}else{
					showToast2("请先登录。");
					ProductInfoActivity.this.startActivity(new Intent(ProductInfoActivity.this, LoginActivity.class));
				}
			}
		});
		
		/**添加购物车**/
		addCarsTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getInstanse().isLogin() == true){
				if(isAddCarAndPay){
					if(stockInfo != null && productInfoDatas  != null){
						carsAdd();
					}
				}else{
					showToast2("请选择产品属性");
					showPropertyPopWindow();
				}
				}else{
					showToast2("请先登录。");
					ProductInfoActivity.this.startActivity(new Intent(ProductInfoActivity.this, LoginActivity.class));
				}
			}
		});
		
		/**客服**/
		this.findViewById(R.id.product_info_contact).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(companyInfo != null){
					// ACTION_DIAL opens the dialer with the company phone filled in but does not
					// place the call.
					Uri uri = Uri.parse("tel:" + companyInfo.getPhone());  
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}else{
					showToast2("当前无法联系客服");
				}
			}
		});
		
	}
	
	  /**
	    * 获取商品详情
	    */
	   private void getDetail(){
	   	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("productId",productId));
	   	// The HTML description is fetched only when the user taps the see-more row, not when the
	   	// screen opens.
	   	HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetDetail", pairs, this, false, "getGetDetailCallBack");
	   }
	   
	   public void getGetDetailCallBack(String result){
		   try {
			   String dataString = VerifyTheNetworkRequest(result);
			   // The web view replaces the see-more row, so the row cannot be tapped again once a
			   // response has arrived.
			   webView.setVisibility(View.VISIBLE);
			   productSeeAboutLL.setVisibility(View.GONE);
			   // The payload is URL-decoded and loaded as an HTML string with no base URL, so
			   // relative links inside it have nothing to resolve against.
			   webView.loadDataWithBaseURL(null, URLDecoder.decode(dataString), "text/html","utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	   }
	
	/**
	 * 商品图片加载
	 * **/
	private void initViewPage(){
		// Builds one page view and one indicator dot per product image; the page views go into
		// list and are shared by the Adapter for every virtual position.
		viewPager = (MyViewPager) findViewById(R.id.product_top_viewpage);
		
		layout = (LinearLayout) findViewById(R.id.product_point);
		
		// One 15 by 15 pixel layout with a 10 pixel left margin is reused for every dot; dots
		// start disabled and only the selected one is enabled.
		LayoutParams params = new LayoutParams(15, 15);
		params.leftMargin = 10;
		
		System.out.println(productInfoDatas.getImgs().size());
		for (int i = 0; i < productInfoDatas.getImgs().size(); i++) {
			View page = LayoutInflater.from(this).inflate(R.layout.viewpage_item, null);
			
			ImageView iv_image = (ImageView) page.findViewById(R.id.viewpage_item_image);
			
			
			imageLoader.displayImage(productInfoDatas.getImgs().get(i).getUrl(), iv_image, options);
			
				View view = new View(this);
				view.setBackgroundResource(R.drawable.point_background);
				view.setLayoutParams(params);
				view.setEnabled(false);
				
				layout.addView(view);
				
			viewPager.setCurrentItem(i);
			list.add(page);
		}
		
		// With no images there are no pages or dots, and returning here avoids the modulo by zero
		// below.
		if(list.size() == 0) return;
		// item is rounded down to a multiple of the image count, so item % size is always 0 and
		// the first dot is lit; with 4 images 1073741823 becomes 1073741820.
		int item = Integer.MAX_VALUE / 2;
		item = item-item%list.size();
		layout.getChildAt(item%list.size()).setEnabled(true);
		viewPager.setAdapter(new Adapter());
		viewPager.setOnPageChangeListener(this);
		// Auto-advance starts only with more than one image, first tick after 3000 ms.
		if(list.size()>1){
			viewPager.setEnabled(true);
			handler.sendEmptyMessageDelayed(1, 3000);
		}
		
		
	}
	
	/** 轮播图每3秒自动翻到下一页 **/
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				handler.sendEmptyMessageDelayed(1, 3000);
				break;
			}
		};
	};
	
	/**
	 * 添加收藏
	 */
	private void collectionAdd(){
		// Sent as a GET with the intent's stockId rather than the stock chosen in the popup.
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("productId", productId);
		map.put("stockId", stockId);
		map.put("accountId", getToken());
		map.put("companyId", "39");
		HttpManager.requestGetParam("http://203.0.113.10:8087/Api/Cloud/AddFavorite", map, this, true, "collectionAddCallBack");
	}
	
	/**
	 * The raw response is parsed directly for a boolean "result"; the icon and idCollection change
	 * only when it is true, so a refused or unreadable reply leaves the old state.
	 */
	public void collectionAddCallBack(String result){
		try {
			JSONObject json = new JSONObject(result);
			boolean isTrue = json.getBoolean("result");
			
			if(isTrue){
				collectionIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_enshrine_01));
				showToast2("收藏成功");
				idCollection = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消收藏
	 */
	private void collectionDelProduct(){
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("productId", productId);
		map.put("stockId", stockId);
		map.put("accountId", getToken());
		map.put("companyId", "39");
		HttpManager.requestGetParam("http://203.0.113.10:8087/Api/Cloud/CancelFavoriteBy", map, this, true, "collectionDelProductCallBack");
	}
	
	/**
	 * Mirror of collectionAddCallBack: on true the icon returns to the not-favorited image and
	 * idCollection is cleared.
	 */
	public void collectionDelProductCallBack(String result){
		try {
			JSONObject json = new JSONObject(result);
			boolean isTrue = json.getBoolean("result");
			
			if(isTrue){
				collectionIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_enshrine_00));
				showToast2("取消收藏");
				idCollection = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否收藏
	 * @param accountId
	 * 
	 */
	private void getCollectionIs(String accountId){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		pairs.add(new BasicNameValuePair("productId",productId));
		pairs.add(new BasicNameValuePair("stockId",stockId));
		pairs.add(new BasicNameValuePair("accountId",accountId));
		pairs.add(new BasicNameValuePair("companyId","39"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/IsFavorite", pairs, this,true, "getCollectionIsCallBack");
	}
	
	/**
	 * Unlike the add and cancel callbacks this one writes the server's answer into idCollection
	 * whether it is true or false and sets the matching icon.
	 */
	public void getCollectionIsCallBack(String result){
		try {
			JSONObject json = new JSONObject(result);
			boolean isTrue = json.getBoolean("result");
			idCollection = isTrue;
			if(idCollection){
				collectionIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_enshrine_01));
			}else{
				collectionIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_enshrine_00));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**判断是否点赞**/
	private void getIsPraise(String accountId){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("productId",productId));
		pairs.add(new BasicNameValuePair("accountId",accountId));
		pairs.add(new BasicNameValuePair("companyId","39"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/IsPraise", pairs, this, true, "getIsPraiseCallBack");
	}
	
	/**
	 * Sets idPraise and the like icon from the server's answer either way; isPraise is left
	 * untouched because only a change made on this screen is reported on exit.
	 */
	public void getIsPraiseCallBack(String result){
		try {
			JSONObject json = new JSONObject(result);
			boolean isTrue = json.getBoolean("result");
			idPraise = isTrue;
			
			if(idPraise){
				praiseIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_praise_01));
			}else{
				praiseIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_praise_00));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞
	 */
	private void addPraise(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", productId);
		map.put("accountId", getToken());
		map.put("companyId", "39");
		HttpManager.requestGetParam("http://203.0.113.10:8087/Api/Cloud/AddPraise", map, this, true, "addPraiseCallBack");
	}
	
	/**
	 * Besides the icon and idPraise, isPraise becomes "T" to record that the like state changed
	 * during this visit, which makes the exit handlers return a result.
	 */
	public void addPraiseCallBack(String result){
		try {
			JSONObject json = new JSONObject(result);
			boolean isTrue = json.getBoolean("result");
			
			if(isTrue){
				praiseIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_praise_01));
				showToast2("成功点赞");
				idPraise = true;
				isPraise = "T";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消点赞
	 */
	private void cancelPraise(){
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("productId", productId);
		map.put("accountId", getToken());
		map.put("companyId", "39");
		HttpManager.requestGetParam("http://203.0.113.10:8087/Api/Cloud/CancelPraise", map, this, true, "cancelPraiseCallBack");
	}
	
	public void cancelPraiseCallBack(String result){
		try {
			JSONObject json = new JSONObject(result);
			boolean isTrue = json.getBoolean("result");
			
			if(isTrue){
				praiseIMG.setImageDrawable(getResources().getDrawable(R.drawable.product_praise_00));
				showToast2("取消点赞");
				idPraise = false;
				// "F" records an unlike during this visit; exit code treats "T" and "F" alike and
				// only checks that some change happened.
				isPraise = "F";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 商品详情
	 */
	private void getProductDetail(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		pairs.add(new BasicNameValuePair("productId",productId));
		pairs.add(new BasicNameValuePair("stockId",stockId));
		
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetProductDetail", pairs, this, true, "getProductDetailCallBack");
	}
	
	/**
	 * Parses the product object: Imgs becomes infoImgs, SelectSku becomes SelectSku, and each
	 * element of Stocks becomes a ProductInfoStocks with its own sku list; then attrs and
	 * allStoreCount are derived from the stocks and setView fills the screen.
	 */
	public void getProductDetailCallBack(String result){
		try {
			 String dataString = VerifyTheNetworkRequest(result);
			 
			 if(!StringUtils.isEmpty(result)){
				 JSONObject jsonObject = new JSONObject(dataString);
				 
				 String Id = jsonObject.getString("Id");
				 String Name = jsonObject.getString("Name");
				 String SalePrice = jsonObject.getString("SalePrice");
				 String StorePrice = jsonObject.getString("StorePrice");
				 
				 /**获取详细图片**/
				 JSONArray jsonArrayImg = new JSONArray(jsonObject.getString("Imgs"));
				 for (int i = 0; i < jsonArrayImg.length(); i++) {
					 JSONObject json = (JSONObject) jsonArrayImg.get(i);
					 String Url = json.getString("Url");
					infoImgs.add(new ProductInfoImgs(Url));
				}
				 /**获取颜色和规格**/
				 JSONArray jsonArraySelectSku = new JSONArray(jsonObject.getString("SelectSku"));
				 for (int i = 0; i < jsonArraySelectSku.length(); i++) {
					 JSONObject json = (JSONObject) jsonArraySelectSku.get(i);
					 String PropertyId = json.getString("PropertyId");
					 String PropertyName = json.getString("PropertyName");
					 String ValueId = json.getString("ValueId");
					 String Value = json.getString("Value");
					 
					 SelectSku.add(new ProductInfoSkus(PropertyId, PropertyName, ValueId, Value));
				}
				 /**获取颜色和规格的数量**/
				 infoStocks.clear();
				 JSONArray jsonArrayStocks = new JSONArray(jsonObject.getString("Stocks"));
				 for (int i = 0; i < jsonArrayStocks.length(); i++) {
					 JSONObject json = (JSONObject) jsonArrayStocks.get(i);
					 
					 String StockId = json.getString("StockId");
					 String Count = json.getString("Count");
					 String StocksSalePrice = json.getString("SalePrice");
					 String StocksStorePrice = json.getString("StorePrice");
					 
					 Skus = new ArrayList<ProductInfoSkus>();
					 JSONArray jsonArraySkus = new JSONArray(json.getString("Skus"));
					 for (int j = 0; j < jsonArraySkus.length(); j++) {
						 JSONObject jsonSkus = (JSONObject) jsonArraySkus.get(j);
						 
						 String PropertyId = jsonSkus.getString("PropertyId");
						 String PropertyName = jsonSkus.getString("PropertyName");
						 String ValueId = jsonSkus.getString("ValueId");
						 String Value = jsonSkus.getString("Value");
						 
						 Skus.add(new ProductInfoSkus(PropertyId, PropertyName, ValueId, Value));
					}
					 infoStocks.add(new ProductInfoStocks(StockId, Count, StocksSalePrice, StocksStorePrice, Skus));
				}
				 
				 // ProductInfoDatas is built on the same list objects this class keeps, so
				 // infoImgs and infoStocks and the detail object stay in step.
				 productInfoDatas = new ProductInfoDatas(Id, Name, SalePrice, StorePrice, infoImgs, infoStocks, SelectSku);
				 
				 // Merges the sku entries of all stocks into one Attr per property name, values in
				 // order of first appearance; stocks [Red,M], [Red,L], [Blue,M] give Color [Red,
				 // Blue] and Size [M, L]. Each Attr starts with an empty selected value and index
				 // -1, meaning nothing is chosen.
				 for (int i = 0; i < infoStocks.size(); i++) {
					 for (int j = 0; j < infoStocks.get(i).getSkus().size(); j++) {
						 String nameString = infoStocks.get(i).getSkus().get(j).getPropertyName();
						 String valueString = infoStocks.get(i).getSkus().get(j).getValue();
					 
					   // When attrs is empty the else branch creates the first Attr; otherwise the
					   // name is searched and a new Attr is added only when no existing one
					   // matched.
					   if(attrs.size() != 0){
						   boolean isNewAttr = true;
					     for (int k = 0; k < attrs.size(); k++) {
					    	 String attrName = attrs.get(k).getName();
					    	 if(attrName.equals(nameString)){
					    		
					    		// The contains check keeps each value once per property even
					    		// though several stocks repeat it.
					    		if(!attrs.get(k).getValues().contains(valueString)){
					    			attrs.get(k).getValues().add(valueString);
					    		}
					    		 isNewAttr = false;
					    	 }
						}
					     
					     if(isNewAttr){
					    	 List<String> strings = new ArrayList<String>();
				    		 strings.add(valueString);
					    	 attrs.add(new Attr(nameString, "", -1, strings));
					     }
					     
					   }else{
						   List<String> strings = new ArrayList<String>();
				    	   strings.add(valueString);
						   attrs.add(new Attr(nameString, "", -1, strings));
					   }
					}
					 
					 // Sums the Count of every stock, so stocks of 5, 3 and 0 give 8; this total
					 // caps the quantity until a full choice narrows it to one stock. A Count that
					 // is not a whole number throws and skips setView.
					 this.allStoreCount = this.allStoreCount+Integer.parseInt(infoStocks.get(i).getCount());
					 
				}
				 
				 setView();
				
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 赋值
	 */
	private void setView(){
		
		// The carousel is built here because it needs productInfoDatas, which exists only after
		// the detail response was parsed.
		initViewPage();
		
		productInfoName.setText(productInfoDatas.getName());
		preferentialPrice.setText("￥"+productInfoDatas.getSalePrice());
		storePrice.setText("￥"+productInfoDatas.getStorePrice());
	}
	
	/**
	 * 弹出属性
	 */
	private void showPropertyPopWindow() {
		// Returns silently until the detail response has been parsed, since the popup lists attrs
		// and prices from it.
		if(productInfoDatas == null) return;
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.product_info_property_pop, null);
		// Full screen width and two thirds of the screen height; the division runs first in
		// integer math, so 1920 becomes 1920/3*2 = 1280.
		final PopupWindow popupWindow = new PopupWindow(findViewById(R.id.mainLayout), LayoutValue.SCREEN_WIDTH,LayoutValue.SCREEN_HEIGHT/3*2);
		popupWindow.setAnimationStyle(R.style.dialog_style_down_anim);
		popupWindow.setContentView(contentView);
		
		// isOpen is false while the popup is shown, so the product_out animation is not started
		// again; initClose sets it back when the popup closes.
		if(isOpen)
		{
			initOpen();
		}
		
		popupWindow.setFocusable(true);
		productPropertyLV = (ListView) contentView.findViewById(R.id.product_property_LV);
		
		pop_price = (TextView) contentView.findViewById(R.id.pop_price);
		pop_store = (TextView) contentView.findViewById(R.id.pop_store);
		pop_sku = (TextView) contentView.findViewById(R.id.pop_sku);
		pop_img = (ImageView) contentView.findViewById(R.id.product_property_IMG);
		
		// Shows the total across all stocks until initPopAttrs replaces it with the chosen stock's
		// count.
		pop_store.setText("(库存 "+allStoreCount+")");
		
		if(productInfoDatas.getImgs().size()>0)
		imageLoader.displayImage(productInfoDatas.getImgs().get(0).getUrl(), pop_img, options);
		
		// A new list adapter and a new quantity footer are made for every popup; listAdapter is
		// reassigned so grid clicks refresh the list of the popup currently open.
		listAdapter = new ProductAttrsListAdapter(this);
		View view = LayoutInflater.from(this).inflate(R.layout.property_pop_select_count, null);
		productPropertyLV.addFooterView(view);
		productPropertyLV.setAdapter(listAdapter);
		
		countTV = (TextView) view.findViewById(R.id.count_TV);
		Button add_BT = (Button) view.findViewById(R.id.add_BT);
		Button SUB_BT = (Button) view.findViewById(R.id.SUB_BT);
		
		// The empty click listeners here and below make those areas clickable, so touches on them
		// are consumed there and do not reach the content view's touch listener that closes the
		// popup.
		view.findViewById(R.id.textView333).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// carCount lives in the activity, so the chosen quantity survives closing and reopening
		// the popup.
		countTV.setText(carCount+"");
		
		
		popupWindow.showAtLocation((View) findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
		
		// A touch that no child consumes, such as one on the empty area around the sheet, plays
		// the closing animation and dismisses the popup.
		popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				initClose();
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
		
		contentView.findViewById(R.id.product_property_jiaodian).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		contentView.findViewById(R.id.product_property_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		/**退出**/
		contentView.findViewById(R.id.product_property_fork_IMG).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initClose();
				 popupWindow.setFocusable(false);
				popupWindow.dismiss();
			}
		});
		
		/**立即购买**/
		contentView.findViewById(R.id.product_property_buy_now).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getInstanse().isLogin() == true){
				if(isAddCarAndPay){
					if(stockInfo != null && productInfoDatas  != null){
						buyNow();
					}
				}else{
					showToast2("请选择产品属性");
				}
				}else{
					showToast2("请先登录。");
					ProductInfoActivity.this.startActivity(new Intent(ProductInfoActivity.this, LoginActivity.class));
				}
			}
		});
		
		/**添加购物车**/
		contentView.findViewById(R.id.product_property_add_car).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getInstanse().isLogin() == true){
				if(isAddCarAndPay){
					if(stockInfo != null && productInfoDatas  != null){
						carsAdd();
					}
				}else{
					showToast2("请选择产品属性");
				}
				}else{
					showToast2("请先登录。");
					ProductInfoActivity.this.startActivity(new Intent(ProductInfoActivity.this, LoginActivity.class));
				}
			}
		});

		/**增加**/
		add_BT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity stops at allStoreCount; with 3 in stock and carCount at 3 the plus
				// button shows a toast instead of going to 4.
				if(carCount < allStoreCount){
					carCount++;
					countTV.setText(carCount+"");
				}else{
					showToast2("超出数量范围");
				}
			}
		});
		
		/**减少**/
		SUB_BT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity never drops below 1.
				if(carCount >=2){
					carCount--;
					countTV.setText(carCount+"");
				}else{
					showToast2("最少选择一件商品");
				}
			}
		});
	   }
	
	/**
	 * 弹出窗口动画
	 */
	private void initOpen(){
		// fillAfter keeps the main layout at the animation's last frame while the popup is open;
		// initClose plays product_in the same way and sets isOpen back to true.
		isOpen = false;
		LinearLayout main_layout = (LinearLayout) this.findViewById(R.id.mainLayout);
		 Animation animation = AnimationUtils.loadAnimation(this,R.anim.product_out);
		 animation.setFillAfter(true);
		 main_layout.startAnimation(animation);
	}
	
	/**
	 * 关闭窗口动画
	 */
	private void initClose(){
		isOpen = true;
		LinearLayout main_layout = (LinearLayout) this.findViewById(R.id.mainLayout);
		 Animation animation = AnimationUtils.loadAnimation(this,R.anim.product_in);
		 animation.setFillAfter(true);
		 main_layout.startAnimation(animation);
	}
	
	/**
	 * 立即购买
	 */
	private void buyNow(){
		List<PayOrder> list = new ArrayList<PayOrder>();
		// Line total is quantity times the stock's sale price, so 2 and "19.90" give 39.8; a sale
		// price that is not a number throws NumberFormatException.
		double hprice =  carCount * Double.valueOf(stockInfo.getSalePrice());
	   StringBuffer buffer = new StringBuffer();
		
	   // Builds a description such as "Color:Red  Size:M  " from the chosen stock's skus, each
	   // pair followed by two spaces.
	   for (int i = 0; i < stockInfo.getSkus().size(); i++) {
		   buffer.append(stockInfo.getSkus().get(i).getPropertyName());
		   buffer.append(":");
		   buffer.append(stockInfo.getSkus().get(i).getValue());
		   buffer.append("  ");
	   }
	   // One PayOrder for the chosen stock: the first product image or an empty string, the
	   // quantity and prices as strings, the sku description and fixed shipping text.
	   list.add(new PayOrder("", productId, stockInfo.getStockId(), productInfoDatas.getName(), infoImgs.size()>0 ? infoImgs.get(0).getUrl() : "", ""+carCount, stockInfo.getSalePrice(), ""+hprice, buffer.toString(), "免运费","1"));
		
		System.out.println("购买的参数======="+list);
		Intent intent = new Intent();
		// The order list travels to OrderConfirmationAcitivity as a parcelable list extra under
		// "_list".
		intent.putParcelableArrayListExtra("_list", (ArrayList<? extends Parcelable>) list);
		
		intent.setClass(this, OrderConfirmationAcitivity.class);
		startActivity(intent);
	}
	
	/**
	 * 加入购物车
	 */
	private void carsAdd(){
		// Unlike the favorite requests, the cart request uses the stock chosen in the popup and
		// its sale price, with the current quantity.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("productId",productId));
		pairs.add(new BasicNameValuePair("stockId",stockInfo.getStockId()));
		pairs.add(new BasicNameValuePair("accountId",getToken()));
		pairs.add(new BasicNameValuePair("price",stockInfo.getSalePrice()));
		pairs.add(new BasicNameValuePair("count",carCount+""));
		
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/AddShoppingCart", pairs, this, true, "carsAddCallBack");
	}
	
	/**
	 * The server's message is shown as a toast whether the result is true or false; an unreadable
	 * reply is ignored without a toast.
	 */
	public void carsAddCallBack(String result){
		try{
				JSONObject json  = new JSONObject(result);
				boolean isTrue = json.getBoolean("result");
				if(isTrue){
					showToast2(json.getString("message"));
				}else{
					showToast2(json.getString("message"));
				}
		}catch (Exception e) {
		}
	}
	
	 /**
	 * 分享弹窗
	 */
	private void showPopWindow() {
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.product_info_share_pop, null);
		// Full width and the screen height minus the bottom bar height, shown as a drop-down
		// anchored to the bottom bar; any touch not consumed by a share option closes it.
		final PopupWindow popupWindow = new PopupWindow(findViewById(R.id.mainLayout), LayoutValue.SCREEN_WIDTH,LayoutValue.SCREEN_HEIGHT-height);
		
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		
		popupWindow.showAsDropDown(bottomRL);
		
		popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
		
		/**新浪微博**/
		contentView.findViewById(R.id.share_sina_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareToSina();
				popupWindow.dismiss();
			}
		});
		
		/**QQ好友**/
		contentView.findViewById(R.id.share_qq_LL).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareToQQ();
				popupWindow.dismiss();
			}
		});

		/**微信好友**/
		contentView.findViewById(R.id.share_wechat_LL).setOnClickListener(new OnClickListener() {
			  
			@Override
			public void onClick(View v) {
				ShareToWeixin(false);
				popupWindow.dismiss();
			}
		});
		
		/**朋友圈**/
		contentView.findViewById(R.id.share_wechat_py_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareToWeixin(true);
				popupWindow.dismiss();
			}
		});
		
		/**腾讯微博**/
		contentView.findViewById(R.id.share_qweibo_LL).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				 // If the Tencent session is not valid or has no open id, a QQ login starts with
				 // loginListener and the share popup stays open so the user can tap again
				 // afterwards; otherwise the text dialog opens.
				 mWeibo = new Weibo(ProductInfoActivity.this, mTencent.getQQToken());
				if (mTencent !=null) {
					  boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId()!=null;
					  if(!ready){
						   mTencent.login(ProductInfoActivity.this,"all", loginListener);
						   Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"+SystemClock.elapsedRealtime());
						   showToast2("请先登录微博帐号");
					  }else{
						  showShareDialogQQWeibo();
						  popupWindow.dismiss();
					  }
				}
			
			}
		});
		
		
		/**邮件**/
		contentView.findViewById(R.id.share_email_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				String emailSubject = "共享软件";
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(android.content.Intent.EXTRA_TEXT,"示例商城真的很不错哦！");
				// Email shares a fixed subject and body through a chooser, started with request
				// code 1001.
				startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"), 1001);
				popupWindow.dismiss();
			}
		});
		
		/**短信分享**/
		 contentView.findViewById(R.id.share_message_LL).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// SMS opens the messaging app with a fixed body, started with request code
					// 1002.
					Uri smsToUri = Uri.parse("smsto:");  
					Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);  
					sendIntent.putExtra("sms_body", "我要共享这个软件");  
					sendIntent.setType("vnd.android-dir/mms-sms");  
					startActivityForResult(sendIntent, 1002);
					popupWindow.dismiss();
				}
			});
		 
		 /**更多**/
		contentView.findViewById(R.id.share_more_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
		    	intent.setType("image/*");
		    	intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		    	intent.putExtra(Intent.EXTRA_TEXT, "示例商城真的很不错哦！");
		    	// Shares fixed text through the system chooser; this option leaves the share popup
		    	// open.
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(Intent.createChooser(intent, getTitle()));   
			}
		});
	}
	
	/***Share To QQ Weibo***/
	protected void showShareDialogQQWeibo() {
		// The dialog cannot be cancelled with back or an outside touch; only its two buttons close
		// it.
		final Dialog dialog = new Dialog(ProductInfoActivity.this,R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.show();
		 Window window = dialog.getWindow();
		 window.setContentView(R.layout.dialog_share);
		 dialog.getWindow().setGravity(Gravity.CENTER);
		 
		 dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH-30, LayoutParams.WRAP_CONTENT);
		 final EditText ed_text = (EditText) window.findViewById(R.id.dialog_edit_editview);
		 ed_text.setInputType(InputType.TYPE_CLASS_TEXT);
		 
		 window.findViewById(R.id.dialog_share_no).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 
		 window.findViewById(R.id.dialog_share_yes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String contentString = ed_text.getText().toString().trim();
				// Empty input only shows a hint and keeps the dialog open; otherwise the text is
				// sent with a fixed suffix and a progress dialog stays up until TQQApiListener
				// dismisses it.
				if(StringUtils.isEmpty(contentString)){
					showToast("说点什么吧", 1);
				}else{
					mWeibo.sendText(contentString+" -- 示例商城分享!",  new TQQApiListener("add_t",false,ProductInfoActivity.this));
					Util.showProgressDialog(ProductInfoActivity.this, null, null);
					dialog.dismiss();
				}
			}
		});
	}
	
	 /** 腾讯微博接口的回调 */
    private class TQQApiListener extends BaseUIListener {
        /**
         * Scope and re-auth flag given by the caller; the only construction here passes "add_t"
         * and false, so the re-auth branch in onComplete is not taken for shares from this screen.
         */
        private String mScope = "all";
        private Boolean mNeedReAuth = false;

        public TQQApiListener(String scope, boolean needReAuth,Activity activity) {
        	super(activity);
        	mScope = scope;
            mNeedReAuth = needReAuth;
        }

        /**
         * A ret of 0 posts a message to mHandler, which shows the success text; 100030 with
         * re-auth enabled restarts authorization on the UI thread; any other code shows nothing
         * beyond closing the progress dialog.
         */
        @Override
        public void onComplete(Object response) {
        	final Activity activity = ProductInfoActivity.this;
            try {
                JSONObject json = (JSONObject) response; 
                int ret = json.getInt("ret");
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("id")) {
                        // The id of the new post is kept in mLastAddTweetId when the response
                        // carries one.
                        mLastAddTweetId = data.getString("id");
                        System.out.println(mLastAddTweetId);
                    }
                }
                if (ret == 0) {
                    Message msg = mHandler.obtainMessage(0, mScope);
                    Bundle data = new Bundle();
                    data.putString("response", response.toString());
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }else if (ret == 100030 && mNeedReAuth) {
                    Runnable reAuth = new Runnable() {
                        public void run() {
                            mTencent.reAuth(activity, mScope,
                                    new BaseUIListener(ProductInfoActivity.this));
                        }
                    };
                    runOnUiThread(reAuth);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Util.toastMessage(ProductInfoActivity.this, "onComplete() JSONException: "
                        + response.toString());
            }
            // Runs on every path, including a JSON failure, so the progress dialog opened before
            // sendText is always closed.
            Util.dismissDialog();
        }
    }
    private Weibo mWeibo = null;
    private String mLastAddTweetId = null; 
    
    /**
     * Every message it receives shows the share-success text; it is only sent when the Tencent
     * Weibo response has ret 0.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	showMessage("分享成功");
           
        }
    };
	
    /**
	 * 使用自定义的Listener实例
	 */
	IUiListener loginListener = new BaseUiListener() {
		// Called only after BaseUiListener has rejected null or empty responses, so the login JSON
		// handed to initOpenidAndToken is non-empty.
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"+SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
		}
	};
	
	
	
	/**
	 * 登陆时需要的监听器
	 * 
	 */
	private class BaseUiListener implements IUiListener {
		/**
		 * Null and empty JSON responses count as failed logins and skip doComplete; errors and
		 * cancels only toast and close any progress dialog.
		 */
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				showToast2("返回为空,登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				showToast2("返回为空,登录失败");
				return;
			}
			showToast2("登录成功");
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(ProductInfoActivity.this, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(ProductInfoActivity.this, "onCancel: ");
			Util.dismissDialog();

		}
	}
   
	public Tencent mTencent;
	/**
	 * 初始化openid和token
	 * @param jsonObject
	 */
	public void initOpenidAndToken(JSONObject jsonObject){
		// Token and open id are stored only when access_token, expires_in and openid are all
		// non-empty; a missing key throws and the empty catch leaves the session unchanged.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)){
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			} 
		} catch(Exception e) {
			
		}
	}
	
	/***新浪微博分享***/
	 private IWeiboShareAPI  mWeiboShareAPI = null;
	
	 
	/*****微信分享********/
	private IWXAPI iwxapi;
	
	/**
	 * Creates and registers the Weibo API on each share, watches for a cancelled client download,
	 * handles any response in the current intent, then sends only if checkEnvironment reports a
	 * ready client; a WeiboShareException is shown as a long toast.
	 */
	private void ShareToSina() {
		// 创建微博分享接口实例
	    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");

	    // 注册第三方应用到微博客户端中，向微博中注册
	    mWeiboShareAPI.registerApp();
		
		 if (!mWeiboShareAPI.isWeiboAppInstalled()) {
		        mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
		            @Override
		            public void onCancel() {
		                Toast.makeText(ProductInfoActivity.this, 
		                        R.string.weibosdk_demo_cancel_download_weibo, Toast.LENGTH_SHORT).show();
		            }
		        });
		    }
		    
		    // 从第三方到微博，接收参数代码
		  	mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
		  	
		  	 try {
		  		 // 检测微博客户端环境
				boolean isEnvironmentReady = this.mWeiboShareAPI.checkEnvironment(true);
				if(isEnvironmentReady){
					sendMessage();
				}
			  } catch (WeiboShareException e) {
					e.printStackTrace();
				    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			  }
			    
		}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns its result by delivering a new intent here, and
		// handleWeiboResponse passes it to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 成功，1 取消，2 失败
		switch (baseResp.errCode) {
        // Codes other than 0, 1 and 2 produce no toast.
        case 0:
            showToast2(getString(R.string.weibosdk_demo_toast_share_success));
            break;
        case 1:
        	showToast2(getString(R.string.weibosdk_demo_toast_share_canceled));
            break;
        case 2:
            showToast2(getString(R.string.weibosdk_demo_toast_share_failed)
                    + "Error Message: " + baseResp.errMsg);
            break;
        }
	}
	
	 private void sendMessage() {

	        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
	            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
	            // Clients at support level 10351 or higher receive the multi-message request,
	            // older ones the single-message request; both carry the same text object.
	            if (supportApi >= 10351 ) {
	                sendMultiMessage();
	            } else {
	                sendSingleMessage();
	            }
	        } else {
	            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
	        }

	       
	    }

	    /**
	     * 第三方应用发送请求消息到微博，唤起微博分享界面。
	     * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时使用。
	     */
	    private void sendMultiMessage() {

	        // 1. 初始化微博的分享消息
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	           weiboMessage.textObject = getTextObj();
	        // 2. 初始化从第三方到微博的消息请求
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // 用transaction唯一标识一个请求
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.multiMessage = weiboMessage;
	                // 3. 发送请求消息到微博，唤起微博分享界面
	        mWeiboShareAPI.sendRequest(request);
	    }


	    /**
	     * 第三方应用发送请求消息到微博，唤起微博分享界面。
	     */
	    private void sendSingleMessage() {

	        // 1. 初始化微博的分享消息
	        WeiboMessage weiboMessage = new WeiboMessage();
	               weiboMessage.mediaObject = getTextObj();

	        // 2. 初始化从第三方到微博的消息请求
	        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
	        // 用transaction唯一标识一个请求
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.message = weiboMessage;

	        // 3. 发送请求消息到微博，唤起微博分享界面
	        mWeiboShareAPI.sendRequest(request);
	    }
	    
	    
	    /**
	     * 获取分享的文本模板。
	     * 
	     */
	    private String getSharedText() {
	        return getString(R.string.weibosdk_demo_share_text_template);
	    }

	    /**
	     * 获取分享的文本对象
	     * @return
	     */
	    private TextObject getTextObj() {
	        TextObject textObject = new TextObject();
	        // The shared text comes from a string resource template and does not include the
	        // product name.
	        textObject.text = getSharedText();
	        return textObject;
	    }
	    
	   /*****QQ share****/
	   IUiListener qqShareListener = new IUiListener() {
			@Override
			public void onCancel() 
			{
			}
			@Override
			public void onComplete(Object response)
			{
				showToast2("分享成功");
			}
			@Override
			public void onError(UiError e) {
				Log.w("QQ好友分享失败", e.toString());
			}
		};
	    
	    
	    /**
	     * QQ好友分享
	     */
	    private void ShareToQQ()
	   {
			// The QQ share uses the productName field as title and productShareText as summary;
			// the result only toasts on success and logs on error.
			Bundle params = new Bundle();
			params.putString("title",productName);
			params.putString("targetUrl","http://www.baidu.com");
			params.putString("summary",productShareText);
		    
		    doShareToQQ(params);
	   }
	    
	    private void doShareToQQ(Bundle params)
	    {
			mTencent.shareToQQ(this, params, qqShareListener);
	   }
	    
	   /*****Weixin share******/
	    protected void ShareToWeixin(boolean toTimeline)
	    {
	    	// The WeChat API is created and registered on every share; the message is a web page
	    	// link with productName as title and productShareText as description.
	    	iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			   
	    	iwxapi.registerApp("YOUR_WECHAT_APP_ID"); 
	    	 
	    	WXWebpageObject webpage = new WXWebpageObject();
	    	 
	    	webpage.webpageUrl = "http://www.baidu.com";
	    	    
	    	WXMediaMessage msg = new WXMediaMessage(webpage);
	    	   
	    	msg.title = productName;
	    	    
	    	msg.description = productShareText;      
	    	   
	    	try {
	    		// A 60 by 60 thumbnail from the app logo; if building it throws, the message is
	    		// still sent without a thumbnail.
	    		Bitmap bitmap = PicUtil.getResourcesToBitmap(R.drawable.ic_logo, ProductInfoActivity.this,60,60);
	    		
				msg.setThumbImage(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
	  	    	  
	  	      SendMessageToWX.Req req = new SendMessageToWX.Req();  
	  	    	    
	  	      req.transaction = String.valueOf(System.currentTimeMillis()); 
	  	    	    
	  	      req.message = msg;      
		  	    
	  	      // true posts to Moments (WXSceneTimeline), false sends to a chat (WXSceneSession).
	  	      if(toTimeline)
	  	      {
	  	    		req.scene = SendMessageToWX.Req.WXSceneTimeline;  
	  	      }else{
	  	    		req.scene = SendMessageToWX.Req.WXSceneSession;  
	  	      }
	  	    	      
	  	      iwxapi.sendReq(req);
	    }
	    
	    /**
	 	 * 提示框
	 	 */
	 	public static AlertDialog dialog;
	 	
	    /**
		 * 商品图片的viewpage
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			// The virtual position is reduced to a dot index; with 3 images 1073741825 % 3 = 2, so
			// the third dot is lit and the previously lit one switched off.
			layout.getChildAt(position % list.size()).setEnabled(true);
			layout.getChildAt(previousPosition).setEnabled(false);
			previousPosition = position % list.size();
		}
	    
		/**
		 * Reports Integer.MAX_VALUE pages so the carousel can keep moving forward; every position
		 * maps to list.get(position % size), so the same few views are reused for all positions.
		 */
		class Adapter extends PagerAdapter {
			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// With three or fewer images a view leaving one position is the same object needed
				// at a neighbouring position, so it stays attached; adding a view that already has
				// a parent throws, which is why instantiateItem catches and ignores the error.
				if (list.size() > 3) {
					((ViewPager) container).removeView(list.get(position % list.size()));
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				try {
					((ViewPager) container).addView(list.get(position %
									list.size()), 0);
				} catch (Exception e) {

				}
				// The view itself is returned as the page key, matching the identity check in
				// isViewFromObject.
				return list.get(position % list.size());
			}
		}
		
		 /**
		 * 根据已选属性匹配对应库存
		 */
		private void initPopAttrs(){
			 // Requires a value in every attribute, then joins the chosen values in attrs order
			 // and compares them with each stock's sku values joined in sku order; choosing Red
			 // then M gives "RedM" and matches the stock whose skus are Red and M.
			 String selectedValues = "";
			   
			   for (int i = 0; i < attrs.size(); i++) {
				   if(StringUtils.isEmpty((attrs.get(i).getSelectedValue()))){
					   // One attribute without a choice clears isAddCarAndPay and returns before
					   // any stock is searched, leaving the price and stock texts as they were.
					   isAddCarAndPay = false;
					   return ;
				   }else{
					   selectedValues = selectedValues+attrs.get(i).getSelectedValue();
				   }
			   }
			   
			   // Reset before the scan so a complete choice that matches no stock leaves buying
			   // and adding to the cart disabled.
			   isAddCarAndPay = false;
			   
			   for (int i = 0; i < infoStocks.size(); i++) {
				    String stockValues = "";
				    for (int j= 0; j< infoStocks.get(i).getSkus().size(); j++) {
				    		String valueString = infoStocks.get(i).getSkus().get(j).getValue();
				    		stockValues = stockValues + valueString;
					}
				    
				    if(stockValues.equals(selectedValues)){
				    	isAddCarAndPay = true;
				    	
				    	// stockInfo gets a new ProductInfoStocks with the matched stock's fields;
				    	// the sku list is passed by reference rather than copied here.
				    	stockInfo = new ProductInfoStocks(infoStocks.get(i).getStockId(), infoStocks.get(i).getCount(), infoStocks.get(i).getSalePrice(), infoStocks.get(i).getStorePrice(), infoStocks.get(i).getSkus());
				    	
				    	pop_price.setText("￥"+infoStocks.get(i).getSalePrice());
				    	// The quantity limit shrinks to the matched stock's count, so the plus
				    	// button then stops at that stock rather than the sum of all stocks.
				    	this.allStoreCount = Integer.parseInt(infoStocks.get(i).getCount());
				    	pop_store.setText("(库存 "+infoStocks.get(i).getCount()+")");
				    	
				    	StringBuffer buffer = new StringBuffer();
				    	
				    	// Builds a summary such as "Red" "M" with each value in double quotes,
				    	// shown both in the popup and on the main screen row.
				    	for (int j = 0; j < infoStocks.get(i).getSkus().size(); j++) {
				    		buffer.append("\"");
				    		buffer.append(infoStocks.get(i).getSkus().get(j).getValue());
				    		buffer.append("\"");
				    		buffer.append(" ");
						}
				    	
				    	pop_sku.setText("已选："+buffer.toString());
				    	
				    	productNoSkuLL.setVisibility(View.GONE);
						productSkuLL.setVisibility(View.VISIBLE);
				    	
						productProperty_TV.setText("已选："+buffer.toString());
						productHaveStock_TV.setText("(库存 "+infoStocks.get(i).getCount()+")");
				    }
			   }
		}
		
		/****商品属性***/
		class ProductAttrsListAdapter extends AbsBaseAdapter
		{

			/**
			 * One row per Attr; each getView call creates a fresh grid adapter for that row, so
			 * notifyDataSetChanged rebuilds every grid with current selections.
			 */
			public ProductAttrsListAdapter(Context context) {
				super(context);
			}

			@Override
			public int getCount() {
				return attrs.size();
			}

			@Override
			public Object getItem(int position) {
				return attrs.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int itemLayoutRes() {
				return R.layout.property_pop_listitem;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
				
				TextView tv_name = holder.obtainView(convertView,R.id.property_name_TV);
				tv_name.setText(attrs.get(position).getName());
				
				final MyGridView myGridView = holder.obtainView(convertView, R.id.property_pop_grid);
				
				ProductAttrsGridAdapter gridAdapter = new ProductAttrsGridAdapter(ProductInfoActivity.this, attrs.get(position));
				
				
				myGridView.setAdapter(gridAdapter);
				
				return convertView;
			}
		}
		
		/**
		 * Grid of one Attr's values; tapping a value writes the selection into attrs, re-runs
		 * initPopAttrs and refreshes the whole list so highlights move.
		 */
		class ProductAttrsGridAdapter extends AbsBaseAdapter
		{
			/**属性名**/
			private Attr attr;
			
			public ProductAttrsGridAdapter(Context context,Attr attr) {
				super(context);
				this.attr = attr;
			}

			@Override
			public int getCount() {
				return attr.getValues().size();
			}

			@Override
			public Object getItem(int position) {
				return attr.getValues().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int itemLayoutRes() {
				return R.layout.property_pop_listitem_griditem;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
				
				final LinearLayout layout = holder.obtainView(convertView, R.id.property_grid_item);
				final TextView tv_name = holder.obtainView(convertView, R.id.property_grid_item_TV);
				
				tv_name.setText(attr.getValues().get(position));
				
				// The value at selectedIndex is drawn with the selected background and orange
				// text; with the initial index of -1 no value is highlighted.
				if(attr.getSelectedIndex() == position){
					layout.setBackgroundResource(R.drawable.btn_property_true);
					tv_name.setTextColor(ProductInfoActivity.this.getResources().getColor(R.color.orange));
				}else{
					layout.setBackgroundResource(R.drawable.btn_property_false);
					tv_name.setTextColor(ProductInfoActivity.this.getResources().getColor(R.color.gray));
				}
				
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Finds the Attr by name in attrs and stores both the index and the value,
						// because initPopAttrs reads getSelectedValue while the grid reads
						// getSelectedIndex.
						for (int i = 0; i < attrs.size(); i++) {
							if(attrs.get(i).getName().equals(attr.getName())){
								attrs.get(i).setSelectedIndex(position);
								attrs.get(i).setSelectedValue(attr.getValues().get(position));
							}
						}
						
						initPopAttrs();
						listAdapter.notifyDataSetChanged();
					}
				});
				
				return convertView;
			}
		}
		
		/**
		 * 
		 * 返回时回传点赞状态
		 */
		@Override
		public void onClickTitleLeft(View view) 
		{
			// Only a like or unlike made during this visit sets RESULT_OK with isUp under "data";
			// otherwise the screen finishes with no result set here.
			super.onClickTitleLeft(view);
			
			if(isPraise.equals("T") || isPraise.equals("F"))
			{
				Intent intent = new Intent(ProductInfoActivity.this,CategoryProductListActivity.class);
				intent.putExtra("data",isUp);
				setResult(RESULT_OK, intent);
			}
			
			this.finish();
		};
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Repeated key events from holding back are passed on; the first back press
					// follows the same result rule as the title-bar back button and finishes.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						if(isPraise.equals("T") || isPraise.equals("F"))
						{
							Intent intent = new Intent(ProductInfoActivity.this,CategoryProductListActivity.class);
							intent.putExtra("data",isUp);
							setResult(RESULT_OK, intent);
						}
						
						finish();
						return true;
					}
					return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Set only by initPopAttrs; it gates buyNow and carsAdd in both the main-screen buttons
		 * and the popup buttons.
		 */
		private boolean isAddCarAndPay = false;
		
}
