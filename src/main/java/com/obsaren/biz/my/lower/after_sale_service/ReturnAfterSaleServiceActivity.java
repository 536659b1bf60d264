/*
 * Collects a return or exchange request for the first product of the order held by MyApplication.
 * The user sets a quantity, writes a reason, picks an invoice option and may attach up to three
 * photos. Photos come from the camera (request 1) or the gallery (request 2), and both go through
 * a crop step (request 3) that saves the bitmap to SD storage and records it in files. On submit,
 * any photos are first uploaded on a worker thread. The handler then reads the returned Url and
 * posts the form, and the callback closes the screen only on the success message.
 */
package com.obsaren.biz.my.lower.after_sale_service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.BaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.http.thread.UploadFile;
import com.obsaren.utlis.StringUtils;
import com.obsaren.utlis.image.PicUtil;
import com.obsaren.utlis.image.SDCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款售后服务
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class ReturnAfterSaleServiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_orderNumber, tv_name, tv_count, tv_attr;
	private ImageView iv_image1, iv_image2, iv_image3, iv_image;
	private Window window;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2;
	/**
	 * Shared through MyApplication; every use below reads only product index 0.
	 */
	private OrderInfo orderInfo = null;
	/**
	 * Quantity to send; it starts at the purchased count, and the +/- buttons keep it between 1
	 * and that count.
	 */
	private int count = 1;
	/**
	 * Sent as isVouchar; changed only by the radio group listener.
	 */
	private boolean hasInvoice = false;
	private EditText editText;
	/**
	 * The "type" extra; it picks the title and is sent unchanged as the request type.
	 */
	private String typeString = "";

	/**
	 * Only accountId is put here, and the map goes with the photo upload.
	 */
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * Keyed by the per-slot file name, so retaking a photo for the same slot replaces its entry;
	 * it holds at most three.
	 */
	Map<String, File> files = new HashMap<String, File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.returnaftersaleservice_activity);
		orderInfo = MyApplication.getInstanse().getOrderInfo();
		typeString = getIntent().getStringExtra("type");

		// Only these two values set a title; any other value keeps the layout's default.
		if (typeString.equals("退货")) {
			setThisTitle("申请退货");
		} else if (typeString.equals("换货")) {
			setThisTitle("申请换货");
		}
		System.out.println(orderInfo);
		// Without an order, no views are bound and no listeners are set.
		if (orderInfo != null) {

			// The count string is parsed, so a product count of "3" starts the quantity at 3.
			count = Integer.parseInt((orderInfo.getProducts().get(0).getCount()));
			initView();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		tv_orderNumber = (TextView) findViewById(R.id.returnaftersaleservice_orderNumber);

		iv_image = (ImageView) findViewById(R.id.returnaftersaleservice_image);
		tv_name = (TextView) findViewById(R.id.returnaftersaleservice_name);
		tv_count = (TextView) findViewById(R.id.returnaftersaleservice_count);
		tv_attr = (TextView) findViewById(R.id.returnaftersaleservice_attr);

		findViewById(R.id.returnaftersaleservice_add).setOnClickListener(this);
		findViewById(R.id.returnaftersaleservice_sub).setOnClickListener(this);
		findViewById(R.id.returnaftersaleservice_action).setOnClickListener(this);

		// Runs before the remaining views are found; it touches only the views bound above.
		initDatas();

		editText = (EditText) findViewById(R.id.returnaftersaleservice_edit);

		iv_image1 = (ImageView) findViewById(R.id.returnaftersaleservice_image1);
		iv_image2 = (ImageView) findViewById(R.id.returnaftersaleservice_image2);
		iv_image3 = (ImageView) findViewById(R.id.returnaftersaleservice_image3);

		iv_image1.setOnClickListener(this);
		iv_image2.setOnClickListener(this);
		iv_image3.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.returnaftersaleservice_radioGroup);
		radioButton1 = (RadioButton) findViewById(R.id.returnaftersaleservice_radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.returnaftersaleservice_radioButton2);

		// Checked before the listener is attached, so this does not change hasInvoice from its
		// initial false.
		initRadioButton(0);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radioButton1.getId() == checkedId) {
					hasInvoice = false;
				} else if (radioButton2.getId() == checkedId) {
					hasInvoice = true;
				}
			}
		});
	}

	/**
	 * An index with no RadioButton child throws, and that exception is only logged.
	 */
	private void initRadioButton(int index) {
		try {
			((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Re-renders the whole product block; it is called again after every quantity change, and
		// errors such as an empty product list are only logged.
		try {
			tv_orderNumber.setText(orderInfo.getOrderNo());
			imageLoader.displayImage(orderInfo.getProducts().get(0).getImg(), iv_image);
			tv_name.setText(orderInfo.getProducts().get(0).getName());
			tv_count.setText(String.valueOf(count));
			tv_attr.setText(orderInfo.getProducts().get(0).getSku());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnaftersaleservice_sub:

			// The shown label is the source of the quantity: if it shows 1, the toast appears and
			// nothing changes; if it shows 3, it becomes 2.
			count = Integer.parseInt(tv_count.getText().toString().trim());
			if (count < 2) {
				showToast2("数量不能在减了");
			} else {
				count--;
				initDatas();
			}

			break;
		case R.id.returnaftersaleservice_add:

			count = Integer.parseInt(tv_count.getText().toString().trim());

			int pcount = Integer.parseInt(orderInfo.getProducts().get(0).getCount());
			// The check is for equality with the purchased count: with 2 bought and 2 shown, the
			// increase is refused.
			if (count == pcount) {
				showToast2("不能大于购买时的数量");
			} else {
				count++;
				initDatas();
			}

			break;

		case R.id.returnaftersaleservice_image1: // 拍照1

			// Remembers the slot so the later crop result (request 3) lands in the matching view
			// and file name.
			photoSlot = 1;

			showUpImgDialog();

			break;

		case R.id.returnaftersaleservice_image2: // 拍照2
			photoSlot = 2;

			showUpImgDialog();

			break;

		case R.id.returnaftersaleservice_image3: // 拍照3
			photoSlot = 3;
			showUpImgDialog();

			break;

		case R.id.returnaftersaleservice_action: // 提交
			System.out.println("上传图片集合大小：" + files.size());
			// With no photos, message 2 skips the upload and submits with an empty imgs value.
			if (files.size() > 0) {
				upImages();
			} else {
				handler.sendEmptyMessage(2);
			}

			break;

		default:
			break;
		}
	}

	private ProgressDialog mProgress = null;

	private void upImages() {
		// The handler dismisses this through closeProgress at the start of every message.
		mProgress = BaseHelper.showProgress(ReturnAfterSaleServiceActivity.this, null, "正在上传图片,请稍后...", false, true);
		params.put("accountId", MyApplication.getInstanse().getToken());
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the main thread; success posts what=1 with the result, while any
					// exception posts 3, which the handler reports as an upload failure.
					String result = UploadFile.post("http://203.0.113.10:8087/Api/Cloud/UploadFiles", params, files);

					System.out.println("上传头像返回结果：" + result.toString());
					// This value must be JSON with a Url field, or handler case 1 reports a
					// failure and sends nothing.
					String dataString = VerifyTheNetworkRequest(result);

					Message message = new Message();
					message.obj = dataString;
					message.what = 1;
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	private int photoSlot = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The path is rebuilt from the name set when the camera was launched; the file was created
		// empty, so a zero length means no photo was written and no crop starts.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String photoPath = SDCard.SDCARD + cameraPhotoName + ".jpg";
			File file = new File(photoPath);
			if (file.length() > 0) {
				Uri uri = Uri.fromFile(file);
				PicUtil.startPhotoZoom(this, uri);
			}
		} else if (requestCode == 2) {
			if (data != null) {
				PicUtil.startPhotoZoom(this, data.getData());
			}
		} else if (requestCode == 3) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					// Slot 2, for example, gives producttuikuan2.jpg, so each slot overwrites its
					// own file.
					String photoName = "producttuikuan" + photoSlot + ".jpg";
					PicUtil.savaBitmapToSd(bitmap, photoName);
					File photoFile = new File(SDCard.SDCARD + photoName);

					if (photoFile != null || !StringUtils.isEmpty(photoName)) {
						this.files.put(photoName, photoFile);
					}

					switch (photoSlot) {
					case 1:
						iv_image1.setImageBitmap(bitmap);
						break;

					case 2:
						iv_image2.setImageBitmap(bitmap);
						break;
					case 3:
						iv_image3.setImageBitmap(bitmap);
						break;

					default:
						break;
					}
				}
			}
		}
	}

	private Dialog dialog = null;

	/**
	 * Any earlier dialog is dismissed first, so at most one exists.
	 */
	private void showUpImgDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this, R.style.Theme_Dialog_down);
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_photo);
		((TextView) window.findViewById(R.id.dialog_photo_title)).setText("请选择要上传的图片");
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30, LinearLayout.LayoutParams.WRAP_CONTENT);

		window.findViewById(R.id.dialog_photo_dismiss).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		window.findViewById(R.id.dialog_photo_camera).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();

				// 拍照
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String dirPath = SDCard.SDCARD;
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// A millisecond timestamp names the photo, and onActivityResult reads it back from
				// cameraPhotoName.
				Date date = new Date(System.currentTimeMillis());
				cameraPhotoName = date.getTime() + "";
				File photoFile = new File(dirPath + cameraPhotoName + ".jpg");
				// Deleting and then creating an empty file lets the length check in
				// onActivityResult tell whether the camera wrote anything.
				if (photoFile.exists()) {
					photoFile.delete();
				}
				try {
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.fromFile(photoFile);
				Log.e("uri", "" + uri);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Request code 1 matches the camera branch in onActivityResult.
				startActivityForResult(camera, 1);
			}
		});

		window.findViewById(R.id.dialog_photo_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Request code 2 matches the gallery branch in onActivityResult.
				startActivityForResult(intent, 2);

			}
		});

	}

	private String cameraPhotoName;

	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String imageUrls = "";
	/**
	 * Runs on the main thread: what 1 means the upload succeeded, 2 means there were no photos,
	 * and every other value is an upload failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeProgress();
			switch (msg.what) {

			case 1:
				String resultString = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(resultString);
					// A missing Url throws JSONException, which shows the failure message and
					// sends no request.
					imageUrls = jsonObject.getString("Url");
					requestReturnProduct();

				} catch (JSONException e) {
					e.printStackTrace();
					showMessage("上传失败");
				}

				break;

			case 2:
				imageUrls = "";
				requestReturnProduct();
				break;

			default:
				showMessage("上传失败");

				break;
			}

		};
	};

	protected void requestReturnProduct() {
		String textString = editText.getText().toString().trim();
		// An empty reason stops the submission after any photo upload has already run.
		if (StringUtils.isEmpty(textString)) {
			showMessage("请输入退款原因");
		} else {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("accountId", getToken()));
			pairs.add(new BasicNameValuePair("companyId", "39"));
			pairs.add(new BasicNameValuePair("type", typeString));
			pairs.add(new BasicNameValuePair("orderNo", orderInfo.getOrderNo()));
			pairs.add(new BasicNameValuePair("productId", orderInfo.getProducts().get(0).getId()));
			pairs.add(new BasicNameValuePair("stockId", orderInfo.getProducts().get(0).getStockId()));

			pairs.add(new BasicNameValuePair("count", String.valueOf(count)));
			// Refund is quantity times unit price; for example, 2 × "19.9" is sent as 39.8.
			pairs.add(new BasicNameValuePair("orderRetreatPrice", String.valueOf(count
					* Double.parseDouble(orderInfo.getProducts().get(0).getPrice()))));
			pairs.add(new BasicNameValuePair("isVouchar", String.valueOf(hasInvoice)));
			pairs.add(new BasicNameValuePair("reason", textString));
			pairs.add(new BasicNameValuePair("imgs", imageUrls));
			// Names the public method below as the callback by string, so renaming that method
			// means changing this string too.
			HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SaveRetreat", pairs, ReturnAfterSaleServiceActivity.this, true, "requestReturnProductCallBack");
		}
	}

	public void requestReturnProductCallBack(String result) {
		System.out.println(result);
		try {
			JSONObject jsonObject = new JSONObject(result);

			String messageString = jsonObject.getString("message");

			showToast2(messageString);

			// Only this exact message closes the screen; any other message is shown and the form
			// stays open for another try.
			if ("退款申请成功！".equals(messageString)) {
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
