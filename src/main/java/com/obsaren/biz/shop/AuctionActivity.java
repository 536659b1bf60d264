/*
 * Shows the auction page in a WebView and lets that page open the order screen through a
 * JavaScript bridge named "demo". The start URL set in the initializer also defines the trusted
 * origin. isAuctionOrigin compares scheme, host and port against it, both for links followed in
 * the page and for bridge calls. Bridge calls are moved onto the UI thread through mHandler before
 * the current page URL is read and the Intent is built.
 */
package com.obsaren.biz.shop;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.order.SpecialOffer;
import com.obsaren.biz.order.SpecialOfferAcitivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;

@SuppressLint("SetJavaScriptEnabled")
public class AuctionActivity extends BaseActivity {
	private WebView webView;
	private String url;
	/**
	 * Rebuilt on every bridge call and handed to SpecialOfferAcitivity as the "_specialOffer"
	 * extra.
	 */
	private SpecialOffer specialOffer ;
	/**
	 * Created while the activity is constructed on the main thread, so posted work runs on the UI
	 * thread where WebView methods may be called.
	 */
	private Handler mHandler = new Handler();


	{
		// Runs before onCreate, so url is already set when loadWeb and isAuctionOrigin read it.
		url = HttpManager.url("http://203.0.113.10:8087/Api/Auction/AuctionUnderway?companyId=16&applicationId=1&accountId=45");
	}
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_group_buying);
		setThisTitle("拍卖");
		setRightImageSrc(R.drawable.campaign_share);
		

		webView = (WebView) findViewById(R.id.webview_group_buying);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Exposed to the page as "demo"; opens the order screen for the chosen offer
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final int productId, final int stockId,final int activityId,final int activityTypeId,
					final String orderPrice,final String imageUrl,final String name) {
				// Bridge methods are invoked off the UI thread, so the origin check and
				// startActivity are deferred to the main looper.
				mHandler.post(new Runnable() {
					public void run() {
						// Checks the page shown right now, so a page from another origin that was
						// reached in this WebView cannot open the order screen.
						if (!isAuctionOrigin(webView.getUrl())) {
							return;
						}
						specialOffer = new SpecialOffer();
						// The int ids become strings by concatenation, so 42 is stored as "42".
						specialOffer.setProductId(productId + "");
						specialOffer.setStockId(stockId + "");
						specialOffer.setActivityId(activityId + "");
						specialOffer.setActivityTypeId(activityTypeId + "");
						specialOffer.setOrderPrice(orderPrice);
						specialOffer.setImageUrl(imageUrl);
						specialOffer.setName(name);
						
						Intent intent = new Intent();
						intent.putExtra("_specialOffer", specialOffer);
						intent.setClass(AuctionActivity.this, SpecialOfferAcitivity.class);
						AuctionActivity.this.startActivity(intent);
					}
				});
			}
		}, "demo");
		loadWeb();
	}
	
	private void loadWeb(){
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAuctionOrigin(url)) {
					view.loadUrl(url);
				} else {
					try {
						AuctionActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true for every URL means the WebView never navigates on its own.
				// Same-origin pages are loaded explicitly, and any other URL goes to whatever app
				// handles ACTION_VIEW; if no app does, the URL is dropped.
				return true;
			}
		});
		
		webView.loadUrl(url);
	}

	private boolean isAuctionOrigin(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri page = Uri.parse(pageUrl);
		// String.valueOf turns a missing page scheme or host into "null" instead of failing. Ports
		// must match exactly: two URLs with no port both give -1, but an explicit :80 on one side
		// does not match an omitted port on the other.
		return base.getScheme().equalsIgnoreCase(String.valueOf(page.getScheme()))
				&& base.getHost().equalsIgnoreCase(String.valueOf(page.getHost()))
				&& base.getPort() == page.getPort();
	}
	
}
