/*
 * Shows the about screen: on creation it requests start-up image URLs and company details, then
 * wires two rows that use them. Both requests return through callback methods named by string, and
 * those callbacks fill the list and companyInfo fields that the click handlers read. Until a
 * callback has filled its field, the row falls back: the welcome row asks for the images again,
 * and the call row shows a toast.
 */
package com.obsaren.biz.more.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.CompanyInfo;
import com.obsaren.biz.welcome.guide.GuideDialog;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:关于
 */
public class AboutActivity extends BaseActivity {

	/**
	 * Null until the first image callback runs; each callback replaces it with a fresh list, so a
	 * negative response leaves it empty rather than null.
	 */
	private List<String> list; // 存放欢迎图片url的集合
	private CompanyInfo companyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		getStartImgs();
		getGetCompany();
		initView();
	}

	private void initView() {
		this.findViewById(R.id.about_welcome_LL).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty list, left by a negative or unparsable response, triggers
						// another fetch instead of opening an empty guide.
						if (list != null && list.size() > 0) {
							new GuideDialog(AboutActivity.this, list,
									getStatusHeight(AboutActivity.this))
									.showDialog();
						} else {
							getStartImgs();
						}
					}
				});
		this.findViewById(R.id.about_call_LL).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (companyInfo != null) {
							Uri uri = Uri.parse("tel:"
									+ companyInfo.getPhone());
							// ACTION_DIAL opens the dialer with the number filled in; the user
							// still places the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						} else {
							showToast2("当前无法联系客服");
						}
					}
				});
	}

	/**
	 * 功能描述:获取欢迎图片
	 */
	private void getStartImgs() {
		// The last argument names the callback method below, so renaming
		// requestStartImagesCallBackMethod means changing this string too.
		HttpManager.requestGetNoParam("http://203.0.113.10:8087/Api/Cloud/GetStartImgs", this, false,
				"requestStartImagesCallBackMethod");
	}

	public void requestStartImagesCallBackMethod(String result) {
		try {
			// Reset before parsing so URLs from an earlier response never mix with new ones; a
			// JSON error midway keeps only the URLs read so far.
			list = new ArrayList<String>();
			JSONObject json = new JSONObject(result);
			boolean isOk = json.getBoolean("result");
			if (isOk) {
				String datas = json.getString("datas");
				JSONArray jsonArray = new JSONArray(datas);
				for (int i = 0; i < jsonArray.length(); i++) {
					String urlString = ((JSONObject) jsonArray.get(i))
							.getString("Url");
					list.add(urlString);
				}
			} else {
				Toast.makeText(this, json.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 描述:获取公司信息
	 */
	private void getGetCompany() {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("companyId", "39"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetCompany", valuePairs, this,
				false, "getGetCompanyCallBack");
	}

	public void getGetCompanyCallBack(String result) {
		try {
			String dataString = VerifyTheNetworkRequest(result);
			// When VerifyTheNetworkRequest gives back an empty string, companyInfo keeps its
			// previous value, which is null on the first call.
			if (!StringUtils.isEmpty(dataString)) {
				JSONObject json = new JSONObject(dataString);
				// The arguments are read before the constructor runs, so a missing key throws, is
				// caught below, and no partial record is stored.
				companyInfo = new CompanyInfo(
						"",
						json.getString("Name"),
						json.getString("EnglishName"),
						json.getString("ShortName"),
						json.getString("Phone"),
						json.getString("Fax"),
						json.getString("Address"),
						json.getString("Longitude"),
						json.getString("Latitude"),
						json.getString("Icon"),
						json.getString("Content")
						);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusHeight(Activity activity) {
		int statusBarHeight = 0;
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		// When the visible frame reports a top of 0, the height is read from the platform's
		// internal status_bar_height dimension by reflection; if that fails too, 0 is returned.
		if (0 == statusBarHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				int statusBarHeightId = Integer.parseInt(dimenClass
						.getField("status_bar_height").get(dimen)
						.toString());
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
}
