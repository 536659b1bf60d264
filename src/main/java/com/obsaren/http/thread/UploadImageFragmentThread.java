/*
 * Uploads files with form fields through UploadFile.post on a background thread. It expects a JSON
 * reply whose boolean result marks success, whose datas holds an object with the new image Url, or
 * whose message explains the failure. On success, the Url is handed through the Handler to the
 * creating thread, which sends a second request saving it as the account avatar, passing the
 * fragment and callback name to HttpManager. On failure, a toast shows the message. The params map
 * must contain accountId because it is reused for that second request.
 */
package com.obsaren.http.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obsaren.http.HttpManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片文件线程
 * 
 */
@SuppressLint("HandlerLeak")
public class UploadImageFragmentThread extends Thread {
	private String actionUrl;//URL
	private Map<String, String> params;//文件以外的形参
	private Map<String, File> files;//文件形参
	private String callbackMethod;
	private Fragment fragment;

	public UploadImageFragmentThread(String actionUrl,
			Map<String, String> params, Map<String, File> files,
			Fragment fragment,String callbackMethod) {
		this.actionUrl = actionUrl;
		this.params = params;
		this.files = files;
		this.fragment = fragment;
		this.callbackMethod = callbackMethod;
	}

	@Override
	public void run() {
		try {
			// 执行上传头像
			String result = UploadFile.post(actionUrl, params, files);
			System.out.println("上传头像返回结果："+result);
			// I/O and JSON errors, including a missing key, are only printed, so the caller gets
			// neither a toast nor a callback.
			JSONObject jsonObject = new JSONObject(result);
			boolean flag = jsonObject.getBoolean("result");
			if (flag) {
				String imgData = jsonObject.getString("datas");
				// datas is read as text and then parsed as its own object to reach Url.
				JSONObject jsonObject2 = new JSONObject(imgData);
				String headImg = jsonObject2.getString("Url");
				
				Message message = new Message();
				message.obj = headImg;
				message.what = 1;
				handler.sendMessage(message);
			} else {
				final String errorMessage = jsonObject.getString("message");
				// Toast 需在主线程显示
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(fragment.getActivity(),
								errorMessage, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 上传成功后，把新头像地址保存到账号
	private Handler handler = new Handler() {
		// This Handler is bound at construction to the creating thread's Looper, so the object
		// must be built on the UI thread for the toast and the follow-up request to run there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String headImg = msg.obj.toString();//新头像图片URL；
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("avatar", headImg));
				parameters.add(new BasicNameValuePair("accountId", params.get("accountId")));
				// 发送网络请求更换图片地址；
				HttpManager.requestFragmentPostParam("http://203.0.113.10:8080/Account/SaveAccountAvatar", parameters, fragment, true, callbackMethod);
				break;
			}
		};
	};
}
