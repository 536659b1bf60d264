/*
 * Offers nine ways to share one fixed recommendation text. A tap either builds an Intent for SMS,
 * mail or any text app, or hands off to an SDK. One Tencent instance covers QQ, QQ zone and
 * Tencent Weibo, a WeChat API object is created per tap, and the Weibo share API registered in
 * onCreate sends Weibo posts. Outcomes come back through shareListener and loginListener for
 * Tencent and through onResponse for Weibo, each shown as a toast.
 */
package com.obsaren.biz.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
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

import org.json.JSONObject;

/**
 * @todo:分享本软件：新浪微博、QQ好友、微信好友、朋友圈、短信、邮件、QQ空间、腾讯微博、更多
 */
public class ShareActivity extends BaseActivity implements IWeiboHandler.Response {

	private String shareText;// 分享的文字
	private Tencent mTencent;
	/***新浪微博分享***/
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_share_activity);
		setThisTitle("分享好友");

		// Built once from the app name; every channel except Weibo sends this text.
		shareText = "我在用" + getResources().getString(R.string.app_name) + "购物，很方便，推荐给你！";
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// 创建微博分享接口实例，注册到微博客户端
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
		mWeiboShareAPI.registerApp();
		initView();
	}

	private void initView() {
		/**新浪微博**/
		findViewById(R.id.share_sina_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToSina();
			}
		});

		/**QQ好友**/
		findViewById(R.id.share_qq_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTencent.shareToQQ(ShareActivity.this, getQQParams(), shareListener);
			}
		});

		/**微信好友**/
		findViewById(R.id.share_wechat_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeixin(false);
			}
		});

		/**朋友圈**/
		findViewById(R.id.share_wechat_py_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeixin(true);
			}
		});

		/**短信分享**/
		findViewById(R.id.share_message_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the messaging app with shareText prefilled in sms_body and no recipient.
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
				sendIntent.putExtra("sms_body", shareText);
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivityForResult(sendIntent, 1002);
			}
		});

		/**邮件**/
		findViewById(R.id.share_email_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers a chooser of mail apps, with a fixed subject and shareText as the body.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("plain/text");
				email.putExtra(Intent.EXTRA_SUBJECT, "共享软件");
				email.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"), 1001);
			}
		});

		/**QQ空间**/
		findViewById(R.id.share_qzone_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTencent.shareToQzone(ShareActivity.this, getQQParams(), shareListener);
			}
		});

		/**腾讯微博**/
		findViewById(R.id.share_qweibo_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting needs a valid session with an open ID. Without one, this tap only starts
				// login and shows a hint; once loginListener has stored the token, a second tap
				// posts.
				boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
				if (!ready) {
					mTencent.login(ShareActivity.this, "all", loginListener);
					showToast2("请先登录微博帐号");
				} else {
					new Weibo(ShareActivity.this, mTencent.getQQToken()).sendText(shareText, shareListener);
				}
			}
		});

		/**更多**/
		findViewById(R.id.share_more_LL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Generic fallback that offers any app accepting text/plain and does not wait for
				// a result.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
	}

	/**
	 * QQ好友、QQ空间分享的参数
	 */
	private Bundle getQQParams() {
		// Built fresh for each tap. QQ and QQ zone get the same title, link and summary, and both
		// report through shareListener.
		Bundle params = new Bundle();
		params.putString("title", getResources().getString(R.string.app_name));
		params.putString("targetUrl", "http://www.baidu.com");
		params.putString("summary", shareText);
		return params;
	}

	/** QQ好友、QQ空间、腾讯微博分享的回调 */
	IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			showToast2(getString(R.string.weibosdk_demo_toast_share_success));
		}

		@Override
		public void onError(UiError e) {
			showToast2(getString(R.string.weibosdk_demo_toast_share_failed) + "：" + e.errorMessage);
		}

		@Override
		public void onCancel() {
			showToast2(getString(R.string.weibosdk_demo_toast_share_canceled));
		}
	};

	/** QQ登录(腾讯微博要先登录)的回调 */
	IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// Expects a JSONObject with access_token, expires_in and openid; a wrong type or a
			// missing key lands in the catch. The session is updated only when all three are
			// non-empty, and otherwise nothing is shown.
			try {
				JSONObject json = (JSONObject) response;
				String token = json.getString("access_token");
				String expires = json.getString("expires_in");
				String openId = json.getString("openid");
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
					showToast2("登录成功");
				}
			} catch (Exception e) {
				showToast2("返回为空,登录失败");
			}
		}

		@Override
		public void onError(UiError e) {
			showToast2("登录失败：" + e.errorMessage);
		}

		// Cancelling login is silent; the tap has already shown its hint.
		@Override
		public void onCancel() {
		}
	};

	private void shareToSina() {
		// When the Weibo client is not installed, a download listener is registered so that
		// cancelling its download shows a toast.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(ShareActivity.this,
							R.string.weibosdk_demo_cancel_download_weibo, Toast.LENGTH_SHORT).show();
				}
			});
		}

		// 从第三方到微博，接收参数代码
		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);

		// Just above, the launching Intent is handed to the SDK on every tap, with this activity
		// as handler. A failing environment check throws WeiboShareException, which is shown as a
		// long toast; a false return sends nothing.
		try {
			// 检测微博客户端环境
			if (mWeiboShareAPI.checkEnvironment(true)) {
				sendMessage();
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A result delivered to this running activity arrives as a new Intent, so it is also
		// handed to the SDK, which reports through onResponse.
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 成功，1 取消，2 失败
		switch (baseResp.errCode) {
		// Codes other than these three match no case and show nothing.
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
		// Weibo posts use the string resource template rather than shareText; a client without API
		// support gets only a hint toast.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			TextObject textObject = new TextObject();
			textObject.text = getString(R.string.weibosdk_demo_share_text_template);
			// Clients reporting 10351 or above take a WeiboMultiMessage; older ones take a
			// single-media WeiboMessage carrying the same text.
			if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = textObject;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(request);
			} else {
				WeiboMessage weiboMessage = new WeiboMessage();
				weiboMessage.mediaObject = textObject;
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;
				mWeiboShareAPI.sendRequest(request);
			}
		} else {
			Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/*****微信分享：toTimeline 为 true 时分享到朋友圈******/
	private void shareToWeixin(boolean toTimeline) {
		// A fresh API object is created and registered on every share, so no WeChat state lives on
		// between taps.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.baidu.com";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.app_name);
		msg.description = shareText;
		try {
			// The thumbnail comes from the logo with size arguments 60 and 60; if that throws, the
			// share goes out without a thumbnail.
			Bitmap bitmap = PicUtil.getResourcesToBitmap(R.drawable.ic_logo, ShareActivity.this, 60, 60);
			msg.setThumbImage(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// A false from sendReq is the only failure reported; the final outcome from WeChat is not
		// handled in this class.
		if (!iwxapi.sendReq(req)) {
			showToast2("分享失败，请确认已安装微信");
		}
	}
}
