/*
 * Runs the start-up screen: it turns on the push service, listens for a broadcast that closes it,
 * and asks the server for the latest version. Two seconds later it opens MainActivity unless an
 * update dialog has appeared. The version reply arrives in requestVersionNameCallBack, and a newer
 * version fills a dialog whose list shows one change note per row through MyAdapter. The volatile
 * window field is the signal shared between the UI thread and the delay thread: it is set only
 * when the dialog is built and never cleared, so once set the main screen is not opened
 * automatically.
 */
package com.obsaren.biz.welcome;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.MainActivity;
import com.obsaren.constant.LayoutValue;
import com.obsaren.db.UserFirst;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ApkUpdataUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.stat.StatConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 欢迎界面 */
public class WelcomActivity extends BaseActivity {

	private Dialog dialog = null;
	private volatile Window window;// 更新对话框的窗口，弹出过更新对话框才不为null
	
	public static final String FUWU_STRING = "com.obsaren.hetian.activity.EXIT_APP";
	/**
	 * Registered in initService and unregistered in onDestroy, so the two calls stay paired for
	 * each onCreate.
	 */
	private MsgReceiver exitAppReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		initService();
		upDataApp();
	}

	private void upDataApp() {
		requestVersionName();
	}

	private void requestVersionName() {
		HttpManager.requestVersion(this, "requestVersionNameCallBack");
	}

	/**
	 * Public and named to match the string passed to HttpManager.requestVersion. Any parse failure
	 * is only printed and leaves no dialog, so the delay thread still opens the main screen.
	 */
	public void requestVersionNameCallBack(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String newVersions = json.getString("Versions");
			if (ApkUpdataUtils.CompareVersions(newVersions, this)) {

				String url = json.getString("Url");
				String name = json.getString("Name");
				String Content = json.getString("Content");
				
				List<String> list=new ArrayList<String>();
				// Content holds the change notes separated by commas; for example "fix login,new
				// theme" gives two rows shown as "1 : fix login" and "2 : new theme".
				String[] strings=Content.split(",");
				for (int i = 0; i < strings.length; i++) {
					list.add(strings[i]);
				}
				
				showDia(list, name, url);
			} else {
				showMessage("感谢关注，这是最新版本!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showDia(List<String> messageList, final String name, final String url) {
		
		UserFirst.getInstanse().insert(true);
		
		// Dismisses any earlier dialog first so only one update dialog is on screen.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		// Not cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_versinon);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Width is the screen width minus 30 pixels.
		dialog.getWindow().setLayout((LayoutValue.SCREEN_WIDTH)-30, ViewGroup.LayoutParams.WRAP_CONTENT);

		window.findViewById(R.id.dialog_versinon_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining closes the welcome screen without opening MainActivity, because window
				// is already set.
				finish();
				dialog.dismiss();
				dialog = null;
				
			}
		});
		window.findViewById(R.id.dialog_versinon_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download is started through ApkUpdataUtils with the server-given name and
				// URL before the dialog closes.
				ApkUpdataUtils.downApkAtHttpService(WelcomActivity.this, name, url);
				dialog.dismiss();
				dialog = null;
			}
		});

		ListView listView=(ListView) window.findViewById(R.id.dialog_versinon_listview);
		MyAdapter adapter=new MyAdapter(this, messageList);
		listView.setAdapter(adapter);
	}

	private void initService() {

		try {
			// 打开Pro开关
			XGPro.enableXGPro(getApplicationContext(), true);
			StatConfig.setDebugEnable(false);
		} catch (Exception err) {
			Log.e("TPush", "开启信鸽Pro失败", err);
		}

		// 注册消息服务广播
		exitAppReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FUWU_STRING);
		registerReceiver(exitAppReceiver, filter);

		// 注册推送服务
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.w("TPush", "+++ register push sucess. token:" + data);
				CacheManager.getRegisterInfo(getApplicationContext());
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.w("TPush", "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
			}
		});

		
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					// Checked only once, two seconds after onCreate; a dialog built after this
					// point does not stop MainActivity from opening.
					if (window == null) {// 弹出了更新对话框则等用户更新或退出
						// The welcome activity is not finished here; MsgReceiver finishes it when
						// the exit broadcast arrives.
						startActivityMain();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitAppReceiver);
	}

	private void startActivityMain() {
		startActivity(new Intent(WelcomActivity.this, MainActivity.class));
	}

	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("==已经接收到消息服务=================================");
			finish();
		}
	}
	
	
	
	class MyAdapter extends AbsBaseAdapter{

		private List<String> list=new ArrayList<String>();

		
		public MyAdapter(Context context,List<String> list) {
			super(context);
			this.list=list;
		}

		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.dialog_versinon_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
			
			TextView tv_number =  holder.obtainView(convertView, R.id.dialog_versinon_tiem_number);
			TextView tv_content = holder.obtainView(convertView, R.id.dialog_versinon_tiem_content);
			
			// Rows are numbered from 1, so position 0 shows "1 : ".
			tv_number.setText((position+1)+" : ");
			tv_content.setText(list.get(position));
			
			return convertView;
		}
		
	}
	
	
	

}
