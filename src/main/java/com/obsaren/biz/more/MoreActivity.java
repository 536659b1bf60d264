/*
 * Settings screen: four switches whose states are read from and written to preference singletons,
 * plus rows for clearing the cache, the legal page, feedback, an update check and an about page.
 * The update check runs requestVersionName, then requestVersionNameCallBack compares versions and,
 * when it reports an update, showDia opens a dialog listing the comma-separated change notes.
 * MyAdapter numbers those notes. The only showMessageX prompt here is the clear-cache one, and
 * dialogYes clears the internal cache.
 */
package com.obsaren.biz.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.myview.SwitchButton;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.more.setting.AboutActivity;
import com.obsaren.biz.more.setting.FeedbackActivity;
import com.obsaren.biz.web.WebViewActivity;
import com.obsaren.constant.LayoutValue;
import com.obsaren.db.FloatingWindowSP;
import com.obsaren.db.MobilePictureSP;
import com.obsaren.db.PositionSP;
import com.obsaren.db.UserFirst;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ApkUpdataUtils;
import com.obsaren.utlis.DataCleanManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 更多页面（设置中心）
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener
{
	private SwitchButton sb_tupian;// 图片
	private SwitchButton sb_fuchuang;// 悬浮窗
	private SwitchButton sb_shengyin;// 声音开关
	private SwitchButton sb_dili;// 地理位置

	/**
	 * Holds the version dialog currently shown; showDia dismisses any earlier one before making a
	 * new one, and both buttons set it back to null after dismissing.
	 */
	private Dialog dialog = null;
	/**
	 * Window of the current dialog, used to set its content and find its buttons and list.
	 */
	private Window window;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		setThisTitle("设置中心");
		initView();
	}

	public void getIsSwitch()
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("accountId", ""));
		pairs.add(new BasicNameValuePair("companyId", ""));
		pairs.add(new BasicNameValuePair("pushUserId", ""));
		pairs.add(new BasicNameValuePair("channelId", ""));

		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/IsSwitch", pairs, this, false,
				"getIsSwitchCallBack");
	}

	public void getIsSwitchCallBack(String result)
	{
	}

	private void initView()
	{
		findViewById(R.id.more_go_clearlaji).setOnClickListener(this);// 清空垃圾
		findViewById(R.id.more_go_falv).setOnClickListener(this);// 法律声明
		findViewById(R.id.more_go_fankui).setOnClickListener(this);// 意见反馈
		findViewById(R.id.more_go_gengxin).setOnClickListener(this);// 检查更新
		findViewById(R.id.more_go_guanyu).setOnClickListener(this);// 关于我们

		sb_tupian = (SwitchButton) findViewById(R.id.more_tupian);
		sb_fuchuang = (SwitchButton) findViewById(R.id.more_fuchuang);
		sb_dili = (SwitchButton) findViewById(R.id.more_dili);
		sb_shengyin = (SwitchButton) findViewById(R.id.more_tuisong);
		sb_shengyin.setmSwitchOn(true);

		// Positions are restored before any listener is attached, so restoring them cannot trigger
		// the writes below.
		sb_tupian.setmSwitchOn(MobilePictureSP.getInstanse().getIsOpen());
		sb_fuchuang.setmSwitchOn(FloatingWindowSP.getInstanse().getIsOpen());
		sb_dili.setmSwitchOn(PositionSP.getInstanse().getIsOpen());

		sb_tupian.setOnChangeListener(new SwitchButton.OnChangeListener()
		{
			public void onChange(SwitchButton sb, boolean state)
			{
				// Each change is saved at once, so the next visit to this screen shows it.
				MobilePictureSP.getInstanse().insert(state);
			}
		});
		sb_fuchuang.setOnChangeListener(new SwitchButton.OnChangeListener()
		{
			public void onChange(SwitchButton sb, boolean state)
			{
				FloatingWindowSP.getInstanse().insert(state);
			}
		});
		sb_dili.setOnChangeListener(new SwitchButton.OnChangeListener()
		{
			public void onChange(SwitchButton sb, boolean state)
			{
				PositionSP.getInstanse().insert(state);
			}
		});
		sb_shengyin.setOnChangeListener(new SwitchButton.OnChangeListener()
		{
			@Override
			public void onChange(SwitchButton sb, boolean state)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.more_go_clearlaji:// 清理缓存
			// Nothing is cleared here; clearing happens only if the user confirms and dialogYes
			// runs.
			showMessageX("确定清理缓存吗？", "提示");
			break;
		case R.id.more_go_falv:// 法律声明
			Intent intent_Law = new Intent(MoreActivity.this, WebViewActivity.class);
			intent_Law.putExtra("_id", 4);
			startActivity(intent_Law);
			break;
		case R.id.more_go_fankui:// 意见反馈
			startActivity(new Intent(MoreActivity.this, FeedbackActivity.class));
			break;
		case R.id.more_go_gengxin:// 检查更新
			requestVersionName();
			break;
		case R.id.more_go_guanyu:// 关于我们
			Intent intent = new Intent(MoreActivity.this, AboutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void dialogYes()
	{
		super.dialogYes();

		// Clears the internal cache of this app context.
		DataCleanManager.cleanInternalCache(this);

	}

	/**
	 * <p>
	 * 请求最新版本信息
	 */
	private void requestVersionName()
	{
		// The reply arrives in requestVersionNameCallBack, named here by string.
		HttpManager.requestVersion(this, "requestVersionNameCallBack");
	}

	/**
	 * <p>
	 * 请求最新版本信息回调
	 */
	public void requestVersionNameCallBack(String result)
	{
		try
		{
			// The reply must hold Versions, and for an update also Url, Name and Content; a
			// missing key throws and is caught below, so no dialog or message appears.
			JSONObject json = new JSONObject(result);
			String newVersions = json.getString("Versions");
			/* 对比版本 */
			if (ApkUpdataUtils.CompareVersions(newVersions, this))
			{
				String url = json.getString("Url");
				String name = json.getString("Name");
				String Content = json.getString("Content");
				List<String> list = new ArrayList<String>();

				// Example: "Fix login,Faster loading" gives two rows, "1 : Fix login" and "2 :
				// Faster loading"; an empty Content gives one empty row.
				String[] strings = Content.split(",");
				for (int i = 0; i < strings.length; i++)
				{
					list.add(strings[i]);
				}
				showDia(list, name, url);
			}
			else
			{
				showMessage("感谢关注，这是最新版本!");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 版本信息弹框
	 */
	private void showDia(List<String> messageList, String name, String url)
	{

		// Sets the UserFirst flag to true every time an update dialog is shown.
		UserFirst.getInstanse().insert(true);
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		// Not cancelable, so only the two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_versinon);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Width is 30 pixels less than LayoutValue.SCREEN_WIDTH; height wraps the content.
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30, ViewGroup.LayoutParams.WRAP_CONTENT);

		window.findViewById(R.id.dialog_versinon_no).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Declining closes the dialog and also finishes this settings activity.
				finish();
				dialog.dismiss();
				dialog = null;
			}
		});
		window.findViewById(R.id.dialog_versinon_yes).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// name and url are the showDia parameters captured by this listener.
				ApkUpdataUtils.downApkAtHttpService(MoreActivity.this, name, url);
				dialog.dismiss();
				dialog = null;
			}
		});
		ListView listView = (ListView) window.findViewById(R.id.dialog_versinon_listview);

		// A new adapter is made for each dialog over the note list just parsed.
		MyAdapter myAdapter = new MyAdapter(this, messageList);
		listView.setAdapter(myAdapter);

	}

	class MyAdapter extends AbsBaseAdapter
	{
		/**
		 * The initial empty list is replaced by the constructor argument; the adapter reads the
		 * caller's list directly.
		 */
		private List<String> list = new ArrayList<String>();

		public MyAdapter(Context context, List<String> list)
		{
			super(context);
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id; the list is not changed while the dialog is shown.
			return position;
		}

		@Override
		public int itemLayoutRes()
		{
			return R.layout.dialog_versinon_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent, AbsBaseAdapter.ViewHolder holder)
		{
			TextView tv_number = holder.obtainView(convertView, R.id.dialog_versinon_tiem_number);
			TextView tv_content = holder.obtainView(convertView, R.id.dialog_versinon_tiem_content);
			// Rows are numbered from 1, so position 0 shows "1 : ".
			tv_number.setText((position + 1) + " : ");
			tv_content.setText(list.get(position));
			return convertView;
		}
	}

}
