/*
 * Collects a distributor application from text fields, a cascading province, city and county
 * picker, and optional front and back ID photos. Submitting takes one of two paths: with no photos
 * it posts the form at once; with photos it first uploads them off the main thread, then posts the
 * form with the returned image URL string. requestSubmitCallBack, named by string in the request,
 * handles the final response and moves on to the clause screen.
 */
package com.obsaren.biz.my.lower.distribution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.http.thread.UploadFile;
import com.obsaren.utlis.image.PicUtil;
import com.obsaren.utlis.image.SDCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 申请成为分销商：填表，选身份证照片，提交；提交成功后看分销条款
 * 
 */
public class SubmitActivity extends BaseActivity implements View.OnClickListener {

	/** R.array.province_item 各省(同序)的城市数组 */
	private static final int[] CITY_ITEMS = { R.array.beijin_province_item, R.array.shanghai_province_item,
			R.array.zhejiang_province_item, R.array.guangdong_province_item };
	/** 各省各城市(同序)的区县数组 */
	private static final int[][] COUNTY_ITEMS = { { R.array.beijin_city_item }, { R.array.shanghai_city_item },
			{ R.array.hangzhou_city_item, R.array.ningbo_city_item, R.array.wenzhou_city_item },
			{ R.array.guangzhou_city_item, R.array.shenzhen_city_item } };

	private EditText ed_phone, ed_shopName, ed_realName, ed_alipay, ed_weixin, ed_address, ed_identity;
	private Spinner sp_province, sp_city, sp_county;
	private int photoId;// 正在选的是哪张身份证照片(正面或反面的 ImageView id)
	/**
	 * Keyed by file name, so picking a side again replaces its earlier file instead of adding a
	 * second one.
	 */
	private Map<String, File> files = new TreeMap<String, File>();// 按名字排：正面(card_main)在前

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_distribution);
		setThisTitle("申请分销");
		initView();
	}

	private void initView() {
		ed_phone = (EditText) findViewById(R.id.distribution_Phone);
		ed_shopName = (EditText) findViewById(R.id.distribution_shopName);
		ed_realName = (EditText) findViewById(R.id.distribution_realName);
		ed_alipay = (EditText) findViewById(R.id.distribution_Alipay);
		ed_weixin = (EditText) findViewById(R.id.distribution_Weixin);
		ed_address = (EditText) findViewById(R.id.distribution_Address);
		ed_identity = (EditText) findViewById(R.id.distribution_Identity);
		findViewById(R.id.distribution_card_main).setOnClickListener(this);
		findViewById(R.id.distribution_card_nev).setOnClickListener(this);
		findViewById(R.id.distribution_submit).setOnClickListener(this);

		sp_province = (Spinner) findViewById(R.id.province_spinner);
		sp_city = (Spinner) findViewById(R.id.city_spinner);
		sp_county = (Spinner) findViewById(R.id.county_spinner);
		sp_province.setAdapter(ArrayAdapter.createFromResource(this, R.array.province_item, R.layout.simple_spinner_item));
		setCities(0);
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setCities(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setCounties(sp_province.getSelectedItemPosition(), position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** 换省：城市换成这个省的，区县换成它第一个城市的 */
	private void setCities(int province) {
		// Indices must line up with R.array.province_item: position p uses CITY_ITEMS[p], and city
		// c within it uses COUNTY_ITEMS[p][c]. For example, province 2, city 1 loads
		// ningbo_city_item. A province list longer than four entries, or a city array longer than
		// its COUNTY_ITEMS row, throws ArrayIndexOutOfBoundsException.
		sp_city.setAdapter(ArrayAdapter.createFromResource(this, CITY_ITEMS[province], R.layout.simple_spinner_item));
		setCounties(province, 0);
	}

	private void setCounties(int province, int city) {
		sp_county.setAdapter(ArrayAdapter.createFromResource(this, COUNTY_ITEMS[province][city], R.layout.simple_spinner_item));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.distribution_card_main: // 身份证正面
		case R.id.distribution_card_nev: // 身份证反面
			// photoId records which side was tapped, so onActivityResult knows which file name and
			// ImageView the cropped result belongs to.
			photoId = v.getId();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
			break;
		case R.id.distribution_submit: // 提交：有照片先上传
			// With no photos picked, the form is posted directly with an empty imgs value;
			// otherwise the upload runs first and its callback posts the form.
			if (files.isEmpty()) {
				requestSubmit("");
			} else {
				upImages();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Two steps: code 2 returns the picked image and hands it to PicUtil.startPhotoZoom; code
		// 3 is handled as the crop result, with the Bitmap in the "data" extra.
		if (requestCode == 2 && data != null) {
			PicUtil.startPhotoZoom(this, data.getData());
		} else if (requestCode == 3 && data != null && data.getExtras() != null) {
			Bitmap photo = data.getExtras().getParcelable("data");
			// Example: after a tap on the front card, the file is card_main.jpg, saved under
			// SDCard.SDCARD, stored in files under that key and shown in the tapped ImageView.
			String name = (photoId == R.id.distribution_card_main ? "card_main" : "card_nev") + ".jpg";
			PicUtil.savaBitmapToSd(photo, name);
			files.put(name, new File(SDCard.SDCARD + name));
			((ImageView) findViewById(photoId)).setImageBitmap(photo);
		}
	}

	/** 上传身份证照片，返回的地址(逗号分隔)随申请一起提交 */
	private void upImages() {
		// Runs the multipart upload on a plain background thread and returns through
		// runOnUiThread, because upImagesCallBack touches views and issues the next request. An
		// IOException leaves result null, and that null is still passed on.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", getToken());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = UploadFile.post("http://203.0.113.10:8087/Api/Cloud/UploadFiles", params, files);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String upResult = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						upImagesCallBack(upResult);
					}
				});
			}
		}).start();
	}

	/**
	 * A null from VerifyTheNetworkRequest stops here silently; bad JSON or a missing Url key shows
	 * the upload-failed message. The Url value is forwarded unchanged as imgs.
	 */
	private void upImagesCallBack(String result) {
		try {
			String dataString = VerifyTheNetworkRequest(result);
			if (dataString != null) {
				requestSubmit(new JSONObject(dataString).getString("Url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("上传失败");
		}
	}

	private void requestSubmit(String imgs) {
		// Values are read from the form at submit time. Spinner items are sent as their displayed
		// text through String.valueOf, which gives "null" when a spinner has no selection.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("accountId", getToken()));
		pairs.add(new BasicNameValuePair("companyId", "39"));
		pairs.add(new BasicNameValuePair("applicationId", "37"));
		pairs.add(new BasicNameValuePair("phone", ed_phone.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("shopName", ed_shopName.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("realName", ed_realName.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("alipay", ed_alipay.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("weixin", ed_weixin.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("province", String.valueOf(sp_province.getSelectedItem())));
		pairs.add(new BasicNameValuePair("city", String.valueOf(sp_city.getSelectedItem())));
		pairs.add(new BasicNameValuePair("county", String.valueOf(sp_county.getSelectedItem())));
		pairs.add(new BasicNameValuePair("address", ed_address.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("identity", ed_identity.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("imgs", imgs));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SaveDistribution", pairs, this, true, "requestSubmitCallBack");
	}

	/** 提交成功：提示，转到分销条款(它关闭时结束整个分销流程) */
	public void requestSubmitCallBack(String result) {
		// The toast text comes from the message key of the raw result, not from what
		// VerifyTheNetworkRequest returned. On success the clause screen starts and this form
		// finishes, so Back does not return to it.
		try {
			if (VerifyTheNetworkRequest(result) != null) {
				showToast2(new JSONObject(result).getString("message"));
				startActivity(new Intent(this, DistributionClauseActivity.class));
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
