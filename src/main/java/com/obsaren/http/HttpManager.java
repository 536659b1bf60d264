/*
 * Runs one HTTP request per call and hands the response body to a named method on the calling
 * screen. The public methods build an HttpRequest on the UI thread; it shows an optional spinner
 * and starts a worker thread, which sends the body or an error code to a Handler bound to the UI
 * thread. The Handler closes the spinner and then either invokes the callback by reflection or
 * shows a retry dialog, whose retry calls start() again on the same request. Every URL passes
 * through url(), so one system property can redirect all traffic.
 */
package com.obsaren.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.thread.HttprequestVersion;
import com.obsaren.utlis.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求管理类：显示菊花，子线程请求，请求成功后在UI线程调用页面的回调方法(参数是返回的字符串)，
 * 出错时显示重试对话框
 */
public class HttpManager {

	/** 服务器设置(系统属性)：设了就用它替换URL里的协议、主机和端口，如 http://127.0.0.1:8765 */
	private static final String SERVER_PROPERTY = "obsaren.server";

	/** 版本信息的地址 */
	private static final String VERSION_URL = "http://203.0.113.10:8087/Api/Cloud/GetVersion";

	/**
	 * 按服务器设置改写URL：设了 obsaren.server 就替换协议、主机和端口(保留路径和参数)，没设原样返回
	 * @param url 写在代码里的地址
	 */
	public static String url(String url) {
		// Read on every call, so setting or clearing the property affects the next request,
		// retries included.
		String server = System.getProperty(SERVER_PROPERTY);
		if (StringUtils.isEmpty(server)) {
			return url;
		}
		// start lands just after "://", which is 7 for an http URL (indexOf gives 4, plus 3), and
		// end is the slash that opens the path; only scheme, host and port are swapped, and the
		// path and query are kept.
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		if (end < 0) {
			// With no slash after the host, the setting alone is returned, and anything after the
			// host, such as a query, is dropped.
			return server;
		}
		// The kept path starts with its own slash, so a setting that ends in "/" would give "//"
		// before the path.
		return server + url.substring(end);
	}

	/** POST 带参数，回调在 Activity 上 */
	public static void requestPostParam(String url, List<NameValuePair> params, Activity act, boolean isDialog, String callbackMethod) {
		new HttpRequest(url, true, params, act, act, isDialog, callbackMethod).start();
	}

	/** POST 带参数，回调在 Fragment 上，对话框显示在它的 Activity 上 */
	public static void requestFragmentPostParam(String url, List<NameValuePair> params, Fragment fragment, boolean isDialog, String callbackMethod) {
		// getActivity() is read here, so the fragment must be attached. That Activity hosts the
		// spinner and every error dialog, while the callback is looked up on the fragment.
		new HttpRequest(url, true, params, fragment, fragment.getActivity(), isDialog, callbackMethod).start();
	}

	/** GET，参数放在URL后面 */
	public static void requestGetParam(String url, Map<String, String> params, Activity act, boolean isDialog, String callbackMethod) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Pairs are added in the map's iteration order. URLEncodedUtils.format encodes them as
		// UTF-8 form data joined by "&", e.g. key k with value "a b" gives k=a+b.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		String query = URLEncodedUtils.format(list, "UTF-8");
		// "&" is chosen when the URL already has a query, so a URL ending in ?x=1 plus k=a+b
		// becomes ?x=1&k=a+b.
		new HttpRequest(url + (url.contains("?") ? "&" : "?") + query, false, null, act, act, isDialog, callbackMethod).start();
	}

	/** GET 不带参数 */
	public static void requestGetNoParam(String url, Activity act, boolean isDialog, String callbackMethod) {
		new HttpRequest(url, false, null, act, act, isDialog, callbackMethod).start();
	}

	/** POST 不带参数(参数已在URL里) */
	public static void requestPostNoParam(String url, Activity act, boolean isDialog, String callbackMethod) {
		new HttpRequest(url, true, null, act, act, isDialog, callbackMethod).start();
	}

	/** 请求最新版本信息，返回 {Versions, Url, Name, Content} */
	public static void requestVersion(Activity act, String callbackMethod) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Fixed form fields sent with every version request.
		params.add(new BasicNameValuePair("applicationId", "37"));
		params.add(new BasicNameValuePair("companyId", "39"));
		new HttprequestVersion(VERSION_URL, params, act, false, callbackMethod).start();
	}

	/**
	 * 一次网络请求：在UI线程创建(显示菊花、建Handler)，在子线程请求
	 */
	@SuppressLint("HandlerLeak")
	private static class HttpRequest implements Runnable {
		/**
		 * One instance per call; the retry button runs the same instance again through start().
		 */
		private String url;// 请求的URL;
		private boolean isPost;// POST 还是 GET;
		private List<NameValuePair> parameters;// POST 的参数, 没有为null;
		private Object target;// 回调方法所在的对象(Activity 或 Fragment);
		private Activity act;// 显示对话框的页面;
		private boolean isDia;// 是否显示菊花;
		private String callbackMethod;// 请求返回后的返回方法名;
		/**
		 * Set only by the spinner's cancel view; after that the Handler drops whatever the attempt
		 * sends back.
		 */
		private boolean isCancel = false;// 菊花上点了取消;
		/**
		 * Holds the spinner while a request runs and the error dialog after a failure; each show
		 * replaces the reference.
		 */
		private Dialog dialog = null;

		HttpRequest(String url, boolean isPost, List<NameValuePair> parameters, Object target, Activity act, boolean isDialog, String callbackMethod) {
			this.url = url;
			this.isPost = isPost;
			this.parameters = parameters;
			this.target = target;
			this.act = act;
			this.isDia = isDialog;
			this.callbackMethod = callbackMethod;
		}

		void start() {
			// Cleared on every start so the Handler processes the answer of this attempt.
			isCancel = false;
			if (isDia) {// 显示菊花
				// start() must run on the UI thread because it shows a Dialog.
				showDia();
			}
			// Each start spawns a new thread running this same object, so all attempts share these
			// fields.
			new Thread(this).start();
		}

		private void showDia() {
			dialog = new Dialog(act, R.style.Theme_Dialog);
			// Not cancelable, so the back key cannot close it; only the cancel view ends it, and
			// that also marks the request cancelled.
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.httpprogressdialog);
			window.setGravity(Gravity.CENTER);
			// Multiplying before dividing keeps integer division from turning 6/7 into 0: a 1080
			// px screen gives 6480 / 7 = 925 px.
			window.setLayout(LayoutValue.SCREEN_WIDTH * 6 / 7, LayoutParams.WRAP_CONTENT);
			// 取消请求;
			window.findViewById(R.id.dialog_http_dismiss).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The worker thread keeps running; only its answer is ignored.
					isCancel = true;
					dialog.dismiss();
				}
			});
		}

		@Override
		public void run() {
			try {
				HttpUriRequest httpRequest;
				if (isPost) {
					// url() is applied on the worker at send time, not when the request was built.
					HttpPost post = new HttpPost(url(url));
					if (parameters != null) {
						post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
					}
					httpRequest = post;
				} else {
					httpRequest = new HttpGet(url(url));
				}
				// 设置请求的超时时间;
				HttpParams httpParams = new BasicHttpParams();
				// Allows 30 s to connect and 30 s without data while reading; either timeout
				// throws and ends up as code 4.
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				int code = httpResponse.getStatusLine().getStatusCode();
				Log.v("网络请求返回码", code + "");
				// Only 200 counts as success. 404 and 500 reuse their number as the message code,
				// and any other status, e.g. 201 or 403, becomes 3. The codes 1, 3, 4, 404 and 500
				// must stay distinct for handleMessage.
				switch (code) {
				case 200:
					// The whole body is read and decoded as UTF-8 on the worker before it is
					// handed over.
					String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					handler.sendMessage(handler.obtainMessage(1, result));
					break;
				case 404:
					handler.sendEmptyMessage(404);
					break;
				case 500:
					handler.sendEmptyMessage(500);
					break;
				default:
					handler.sendEmptyMessage(3);
					break;
				}
			} catch (Exception e) {
				// Every failure, from timeouts and unreachable hosts to errors reading the body,
				// is reported as code 4.
				e.printStackTrace();
				// 连接服务器超时;
				handler.sendEmptyMessage(4);
			}
		}

		/**
		 * The field initializer creates it with the HttpRequest, so it binds to the Looper of the
		 * constructing thread. The public methods must therefore be called on the UI thread, and
		 * handleMessage, the callback and the dialogs all run there.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Returns before touching the dialog, which the cancel click has already
				// dismissed.
				if (isCancel) {// 已取消，不再处理
					return;
				}
				if (isDia) {// 关闭菊花
					// At this point dialog still holds the spinner that start() showed for this
					// attempt.
					dialog.dismiss();
				}
				switch (msg.what) {
				case 1:
					try {
						String result = msg.obj.toString();
						Log.v("网络请求返回数据", result);
						// getMethod finds only public methods, inherited ones included, so the
						// callback must be public and take exactly one String. It is searched on
						// the target's class, which is the fragment when one was given.
						Method method = target.getClass().getMethod(callbackMethod, String.class);
						method.invoke(target, result);
					} catch (Exception e) {
						// A missing method, or an exception thrown by the callback, is only
						// printed; nothing reaches the caller and no dialog is shown.
						e.printStackTrace();
					}
					break;
				case 3:
					showDiaXuanZe("其他异常");
					break;
				case 4:
					showDiaXuanZe("连接服务器超时");
					break;
				case 404:
					showDiaXuanZe("没有找到网页");
					break;
				case 500:
					showDiaXuanZe("服务器内部异常");
					break;
				}
			}
		};

		/** 出错时的重试对话框 */
		private void showDiaXuanZe(String str) {
			// Replaces the reference to the dismissed spinner, so the buttons below close this
			// dialog.
			dialog = new Dialog(act, R.style.Theme_Dialog);
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_xuanze);
			window.setGravity(Gravity.CENTER);
			window.setLayout(LayoutValue.SCREEN_WIDTH * 6 / 7, LayoutParams.WRAP_CONTENT);
			TextView tv_text = (TextView) window.findViewById(R.id.dialog_xuanze_text);
			tv_text.setText(str);
			window.findViewById(R.id.dialog_xuanze_no).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Giving up ends the request without ever calling the callback.
					dialog.dismiss();
				}
			});
			Button button = (Button) window.findViewById(R.id.dialog_xuanze_yes);
			button.setText("重 试");
			// 重新发起请求;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before start(), which shows a new spinner and stores it in dialog
					// when isDia is set.
					dialog.dismiss();
					start();
				}
			});
		}
	}
}
