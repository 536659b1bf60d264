/*
 * Keeps the signed-in user's account and distribution status refreshed in the background while
 * started with the START action, and stops on EXIT. Both actions are posted to the handler, so
 * startThreads and stopThreads run on the main thread in order with incoming results. startThreads
 * reads the stored user id and starts a poller thread that every five seconds spawns one account
 * request and one distribution request. Each request sends its response body back as handler
 * message 1 or 5, or message 2 on a non-200 status. The handler parses the JSON, updates
 * MyApplication state and the user database, and broadcasts the new values.
 */
package com.obsaren.biz.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.Utils;
import com.baidu.android.pushservice.PushManager;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.User;
import com.obsaren.db.UserDB;
import com.obsaren.db.UserSP;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginService extends Service {

	// 用户信息-开始和关闭程序的标识
	public static final String START = "com.obsaren.guohongshangchengLongin";
	public static final String EXIT = "com.obsaren.guohongshangchengExit";

	/**
	 * Set by startThreads, then read by the request threads and the handler; an empty value means
	 * no stored user, so the service stops.
	 */
	private String userId = "";

	private boolean isFirst = true;
	/**
	 * Volatile because the poller thread reads it while the main thread writes it; false also
	 * makes the handler drop late results.
	 */
	private volatile boolean isRun = true;
	private volatile Thread poller; // 正在轮询的线程，再次开始时旧的线程退出

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Both flags are reset on every command, EXIT included; for EXIT, message 4 then sets
			// isRun false again, and a later START re-enables polling and the push check.
			isFirst = true;
			isRun = true;
			String action = intent.getAction();
			if (START.equals(action)) {
				handler.sendEmptyMessage(3);
			} else if (EXIT.equals(action)) {
				handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			stopSelf();
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/** 更新用户信息 */
	private void updataUserInfo() {
		// Each call starts a new thread and returns at once, so the poller never waits for the
		// reply; with 40-second timeouts and a 5-second loop, several requests can be in flight
		// together.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 根据ID获取用户信息
					Log.d("更新用户信息服务", "正在更新用户信息..." + userId);
					String uri = "http://203.0.113.57:8080/Account/GetAccountInfo";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("accountId", userId));
					HttpPost request = new HttpPost(HttpManager.url(uri));
					HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					request.setEntity(entity);
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 40000);
					HttpConnectionParams.setSoTimeout(httpParameters, 40000);
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpResponse response = httpClient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					// Status 200 passes the body to the handler as message 1; any other status
					// sends message 2, which is only logged.
					switch (responseCode) {
					case 200:
						HttpEntity responseEntity = response.getEntity();
						String body = EntityUtils.toString(responseEntity);
						Message msg = handler.obtainMessage(1, body);
						handler.sendMessage(msg);
						break;
					default:
						handler.sendEmptyMessage(2);
						break;
					}
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected void startThreads() {
		Log.d("更新用户信息服务", "更新服务已开启");
		userId = UserSP.getInstanse().query().get("userId");
		// Without a stored user id there is nothing to poll, so the service stops instead of
		// starting the loop.
		if (StringUtils.isEmpty(userId)) {
			Log.d("更新用户信息服务", "用户ID为空");
			stopSelf();
		} else {
			(poller = new Thread(new Runnable() {
				@Override
				public void run() {
					while (isRun && poller == Thread.currentThread()) {
						try {
							updataUserInfo();
							getisDistribution();
							Thread.sleep(5 * 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			})).start();
		}
	}

	/** 获取是否是分销产品 */
	private void getisDistribution() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String uri = "http://203.0.113.57:8087/Api/Cloud/IsDistribution";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("accountId", userId));
					params.add(new BasicNameValuePair("companyId", "39"));
					params.add(new BasicNameValuePair("applicationId", "37"));
					HttpPost request = new HttpPost(HttpManager.url(uri));
					HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					request.setEntity(entity);
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, 40000);
					HttpConnectionParams.setSoTimeout(httpParameters, 40000);
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpResponse response = httpClient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					Log.d("请求分销返回码==-=-", responseCode + "");

					switch (responseCode) {
					case 200:
						HttpEntity responseEntity = response.getEntity();
						String body = EntityUtils.toString(responseEntity);
						Message msg = handler.obtainMessage(5, body);
						handler.sendMessage(msg);
						break;
					default:
						handler.sendEmptyMessage(2);
						break;
					}
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected void stopThreads() {
		Log.d("更新用户信息服务", "更新服务已退出");
		// The poller stops after its current round, and results still arriving are dropped by the
		// isRun checks in the handler.
		isRun = false;
		stopSelf();
	}

	/**
	 * Created with no looper argument, so it is bound to the thread constructing the service, the
	 * main thread; commands and results are handled there one at a time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 成功获取用户信息
				try {
					// 请求结果返回
					String result = msg.obj.toString();
					// The body must hold a "datas" entry, read as text and parsed again as the
					// account object; any missing key throws, is caught below, and nothing is
					// updated.
					JSONObject reply = new JSONObject(result);
					String datas = reply.getString("datas");
					JSONObject account = new JSONObject(datas);
					String userName = account.getString("NickName");
					String userImage = account.getString("Avatar");
					String phone = account.getString("Phone");
					String email = account.getString("Email");
					String tel = account.getString("TelePhone");
					String fax = account.getString("Fax");
					String jiFen = account.getString("Score");

					// Empty contact fields are shown as "--"; avatar and score are kept as
					// returned.
					if (StringUtils.isEmpty(userName)) {
						userName = "--";
					}
					if (StringUtils.isEmpty(phone)) {
						phone = "--";
					}
					if (StringUtils.isEmpty(tel)) {
						tel = "--";
					}
					if (StringUtils.isEmpty(fax)) {
						fax = "--";
					}
					if (StringUtils.isEmpty(email)) {
						email = "--";
					}
					// Results arriving after EXIT are discarded, so a stopped service does not
					// mark the user logged in again.
					if (isRun) {
						MyApplication.getInstanse().setLogin(true);
						MyApplication.getInstanse().setToken(userId);
						User user = new User(userId, userName, userImage, phone, tel, fax, email, jiFen);

						UserDB.getInstanse().insertUser(user); // 更新数据库中的用户信息

						Intent intent = new Intent("com.yijiann.obsaren.hegengUpdata_User");
						Bundle bundle = new Bundle();
						bundle.putParcelable("user", user);
						intent.putExtras(bundle);
						MyApplication.getContext().sendBroadcast(intent); // 发送广播
						// Only the first successful account result after a start command reaches
						// the push setup; later rounds skip it until the next command resets
						// isFirst.
						if (isFirst) {
							Utils.logStringCache = Utils.getLogText(getApplicationContext());
							if (!Utils.hasBind(getApplicationContext())) {
								// The push service is started only when no binding is recorded
								// yet, using the value found under "api_key".
								PushManager.startWork(getApplicationContext(), 0, com.baidu.Utils.getMetaValue(MyApplication.getContext(), "api_key"));
							}
							isFirst = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2: // 错误
				Log.d("更新用户信息回调", "Msg=2( 错误 )");
				break;
			case 3:
				startThreads();
				break;
			case 4:
				stopThreads();
				break;
			case 5:
				try {
					// 分销
					// 请求结果返回
					String result = msg.obj.toString();
					System.out.println("数据------" + result);
					JSONObject reply = new JSONObject(result);
					boolean isOk = reply.getBoolean("result");
					if (isRun) {
						if (isOk) {
							JSONObject json = new JSONObject(reply.getString("datas"));
							String applyState = json.getString("ApplyState");
							// ApplyState "2" or "1" turns distribution on and stores that state;
							// any other value, e.g. "0", turns it off and keeps the earlier stored
							// state.
							if (applyState.equals("2")) {
								MyApplication.getInstanse().setDistribution(true);
								MyApplication.getInstanse().setApplyState("2");
							} else if (applyState.equals("1")) {
								MyApplication.getInstanse().setDistribution(true);
								MyApplication.getInstanse().setApplyState("1");
							} else {
								MyApplication.getInstanse().setDistribution(false);

							}

						} else {
							MyApplication.getInstanse().setDistribution(false);
						}

						Intent intent = new Intent("com.yijiann.obsaren.hegengfenxiao");
						Bundle bundle = new Bundle();
						// Extras are read back from MyApplication, so ApplyState may still carry a
						// value from an earlier round when distribution is off.
						bundle.putBoolean("isDistribution", MyApplication.getInstanse().isDistribution());
						bundle.putString("ApplyState", MyApplication.getInstanse().getApplyState());
						intent.putExtras(bundle);
						MyApplication.getContext().sendBroadcast(intent); // 发送广播

					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			}
		}
	};

}
