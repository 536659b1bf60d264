/*
 * Posts form parameters to a server URL on a background thread and shows an optional cancellable
 * progress dialog. The result comes back through a Handler on the thread that built the object. A
 * 200 reply's body is passed by reflection to a named method of the Activity. Other status codes
 * and exceptions become message codes that open a retry dialog, and retrying reruns the same
 * request on a fresh thread. The isTag and isCancel flags are shared between the worker and UI
 * callbacks: they decide whether the loop continues and whether late replies are ignored. The
 * object must be created on a Looper thread, normally the UI thread, because the Handler and the
 * dialogs bind to it.
 */
package com.obsaren.http.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 版本更新网络请求线程
 * 
 */
@SuppressLint("HandlerLeak")
public class HttprequestVersion extends Thread{
	private String url;// 请求的URL;
	private List<NameValuePair> parameters;// 请求的参数;
	/**
	 * Keeps the loop in run going. It is cleared once any response arrives, when the user cancels,
	 * and again in the handler.
	 */
	private boolean isTag = true;// 循环请求的标签;
	private String callbackMethod;// 请求返回后的返回方法名；
	private Activity act;// 页面对象；
	private boolean isDia;// 是否显示菊花；
	private Dialog dialog = null;// 菊花；
	/**
	 * Once true, handleMessage drops every later message, so a reply that arrives after cancelling
	 * triggers neither the callback nor an error dialog.
	 */
	private boolean isCancel = false;// 菊花上点了取消；
	
	public HttprequestVersion(String url, List<NameValuePair> parameters, Activity act, boolean isDialog, String callbackMethod) {
		this.url = url;
		this.parameters = parameters;
		this.act = act;
		this.callbackMethod = callbackMethod;
		this.isDia = isDialog;
		if (isDialog) {// 显示菊花
			showDia();
		}
	}
	
	/**
	 * Builds the progress dialog at 6/7 of LayoutValue.SCREEN_WIDTH; for example, 1080 gives 925
	 * because integer division truncates 6480/7. The back key can't close it. Only its cancel
	 * button can, and that button also stops the loop and marks the request as cancelled.
	 */
	private void showDia(){
		dialog = new Dialog(act, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.httpprogressdialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH * 6 / 7,
						LayoutParams.WRAP_CONTENT);
		// 取消请求;
		window.findViewById(R.id.dialog_http_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isTag = false;
				isCancel = true;
				dialog.dismiss();
			}
		});
	}
	
	
	@Override
	public void run() {
		try {
			while (isTag) {
				// Each pass builds a new request, entity and client with 30-second connect and
				// read timeouts, so a retry starts from nothing but the stored url and parameters.
				HttpPost httpRequest = new HttpPost(HttpManager.url(url));
				HttpEntity httpentity = new UrlEncodedFormEntity(parameters,"UTF-8");
				httpRequest.setEntity(httpentity);
				
				// 设置请求的超时时间;
				HttpParams httpParams = new BasicHttpParams(); // 网络请求对象参数;
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000); // 设置链接超时值
				HttpConnectionParams.setSoTimeout(httpParams, 30000); // 设置获取数据超时值
				HttpClient httpClient = new DefaultHttpClient(httpParams); // 网络请求对象;
				HttpResponse httpResponse;
				httpResponse = httpClient.execute(httpRequest); // 网络请求结果;

				if (httpResponse.getStatusLine().getStatusCode() != -1) {

					// Any received status ends the loop, so one completed exchange means one pass.
					// A 200 status carries the body as a string, 404 and 500 send their own codes,
					// and anything else sends 3.
					isTag = false;
					int code = httpResponse.getStatusLine().getStatusCode();
					Log.v("网络请求返回码", code+"");
					switch (code) {
					case 200:
						HttpEntity he = httpResponse.getEntity(); // 获取返回的数据;
						String resultPost = EntityUtils.toString(he); // 转换成字符串;
						Message msg = handler.obtainMessage(1, resultPost);
						handler.sendMessage(msg);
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
				}
			}
		} catch (Exception e) {
			// Every exception, whether a timeout, an unreachable host or an encoding failure, is
			// reported as code 4, so the user always sees the timeout text with a retry button.
			e.printStackTrace();
			// 连接服务器超时;
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Created during field initialisation, so it binds to the Looper of the thread that constructs
	 * this object, and every case below runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isCancel){// 已取消，不再处理；
				return;
			}
			// The progress dialog is closed before any outcome is handled, so it doesn't stay on
			// top of the error dialog or the callback's UI.
			if(isDia){// 关闭菊花；
				dialog.dismiss();
			}
			isTag = false;
			switch (msg.what) {
			case 1:
				try {
					String result = msg.obj.toString();
					Log.v("网络请求返回数据", result);
					// getMethod finds only public methods, so the Activity needs a public method
					// with this name taking one String. If the method is missing or throws, the
					// error is only printed.
					Method method = act.getClass().getMethod(callbackMethod, String.class);
					method.invoke(act, result);

				} catch (Exception e) {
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
	
	/**
	 * 用来判断服务器返回的东西是正确的，还是错误的
	 * @param jsonString，JSON数据;
	 * @return true：数据不是正确的数据，返回空数据;
	 * false：数据是正确的;
	 * */
	public boolean isException(String jsonString){
		// Returns true for whatever StringUtils.isEmpty treats as empty, for an empty JSON object
		// or array, and for the literal bodies 404 and 500. For example, "[]" gives true and "[1]"
		// gives false.
		return (StringUtils.isEmpty(jsonString)||"{}".equals(jsonString)||"[]".equals(jsonString)||"404".equals(jsonString)||"500".equals(jsonString));
	}
	
	/**
	 * Shows an error dialog with str. Its no button only closes the dialog, and its yes button,
	 * relabelled as retry, restarts the request. It reassigns the shared dialog field, so later
	 * dismiss calls act on whichever dialog was built last.
	 */
	private void showDiaXuanZe(String str){
		dialog = new Dialog(act, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_xuanze);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH * 6 / 7,
						LayoutParams.WRAP_CONTENT);
		TextView tv_text = (TextView)window.findViewById(R.id.dialog_xuanze_text);
		tv_text.setText(str);
		// 取消请求;
		window.findViewById(R.id.dialog_xuanze_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isTag = false;
			}
		});
		Button button = (Button)window.findViewById(R.id.dialog_xuanze_yes);
		button.setText("重 试");
		// 重新发起请求;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isTag = true;
				if(isDia){
					showDia();
				}
				// Calls run on a new Thread instead of calling start again, because a Java Thread
				// object can be started only once.
				new Thread(new Runnable() {
					@Override
					public void run() {
						qixiancheng();
					}
				}).start();
				
			}
		});
	}
	
	private void qixiancheng(){
		run();
	}
	
}
