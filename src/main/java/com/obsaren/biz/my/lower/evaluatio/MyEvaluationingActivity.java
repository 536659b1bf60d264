/*
 * Lets the user review the first product of the order held by the application object: three rating
 * bars, review text and up to five photos. Each photo slot opens a bottom dialog that offers the
 * camera or the gallery. Either path hands the picture to PicUtil.startPhotoZoom. A result with
 * request code 3 then carries a bitmap, which is saved and queued in files. On submit, queued
 * files are uploaded on a worker thread first, and the handler stores the returned Url in
 * imageUrls. With no files, imageUrls is set empty and the upload is skipped. Both paths end in
 * requestUpEvaluation, whose reply reaches requestUpImagesCallBack.
 */
package com.obsaren.biz.my.lower.evaluatio;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.BaseHelper;
import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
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
 * 发表评论，晒单
 */
@SuppressLint("HandlerLeak")
public class MyEvaluationingActivity extends BaseActivity implements
		OnClickListener {
	private EditText ed_text;
	private ImageView iv_image1;
	private ImageView iv_image2;
	private ImageView iv_image3;
	private ImageView iv_image4;
	private ImageView iv_image5;
	private RatingBar ratingBar, ratingBar2, ratingBar3;
	private Window window;
	/** 判断点击的哪个 */
	private int imageIndex = 0;
	private Dialog dialog = null;
	/**
	 * Sent as the imgs field. It holds the upload reply's Url, or an empty string when no photo
	 * was queued.
	 */
	private String imageUrls = "";
	/**
	 * Millisecond timestamp that names the camera output file. It must be kept until
	 * onActivityResult rebuilds the same path.
	 */
	private String photoTime;
	private OrderInfo orderInfo = null;
	/**
	 * Only accountId is ever put here, and the same map is reused by every upload.
	 */
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * Keyed by productN.jpg, so retaking a photo for the same slot replaces the entry instead of
	 * adding one.
	 */
	Map<String, File> files = new HashMap<String, File>();
	private ProgressDialog mProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_evaluation_activity);
		setThisTitle("评价/晒单");
		orderInfo = MyApplication.getInstanse().getOrderInfo();
		// With no order, no view is bound and no click listener is set, so the screen does
		// nothing.
		if (orderInfo != null) {
			initView();
		}
	}

	private void initView() {
		ed_text = (EditText) findViewById(R.id.my_evaluation_text);
		iv_image1 = (ImageView) findViewById(R.id.my_evaluationing_image1);
		iv_image2 = (ImageView) findViewById(R.id.my_evaluationing_image2);
		iv_image3 = (ImageView) findViewById(R.id.my_evaluationing_image3);
		iv_image4 = (ImageView) findViewById(R.id.my_evaluationing_image4);
		iv_image5 = (ImageView) findViewById(R.id.my_evaluationing_image5);
		iv_image1.setOnClickListener(this);
		iv_image2.setOnClickListener(this);
		iv_image3.setOnClickListener(this);
		iv_image4.setOnClickListener(this);
		iv_image5.setOnClickListener(this);
		findViewById(R.id.my_evaluation_action).setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.my_evaluation_ratingbar1);
		ratingBar2 = (RatingBar) findViewById(R.id.my_evaluation_ratingbar2);
		ratingBar3 = (RatingBar) findViewById(R.id.my_evaluation_ratingbar3);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						closeIM();
					}
				});
		ratingBar2
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						closeIM();
					}
				});
		ratingBar3
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						closeIM();
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Each image slot records its index before the dialog opens, because the photo arrives
		// later in a separate callback.
		switch (v.getId()) {
		case R.id.my_evaluationing_image1:
			imageIndex = 1;
			showUpImgDialog();
			break;
		case R.id.my_evaluationing_image2:
			imageIndex = 2;
			showUpImgDialog();
			break;
		case R.id.my_evaluationing_image3:
			imageIndex = 3;
			showUpImgDialog();
			break;
		case R.id.my_evaluationing_image4:
			imageIndex = 4;
			showUpImgDialog();
			break;
		case R.id.my_evaluationing_image5:
			imageIndex = 5;
			showUpImgDialog();
			break;
		case R.id.my_evaluation_action:
			upMyEvaluation();
			break;

		}
	}

	private void upMyEvaluation() {
		// Any queued photo forces the upload first. Otherwise message 2 goes straight to posting
		// the review.
		if (files.size() > 0) {
			upImages();
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	private void upImages() {
		mProgress = BaseHelper.showProgress(this, null, "正在上传图片,请稍后...",
				false, true);
		params.put("accountId", MyApplication.getInstanse().getToken());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread. The checked reply goes to the handler as message
					// 1. Any exception, including a null result, sends message 3 instead.
					String result = UploadFile.post("http://203.0.113.1:8087/Api/Cloud/UploadFiles",
							params, files);
					System.out.println("上传头像返回结果：" + result.toString());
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

	/**
	 * Runs on the main thread and closes the progress dialog for every message before acting on
	 * it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			closeProgress();
			switch (msg.what) {
			case 1:
				String resultString = msg.obj.toString();
				// If the reply is not JSON with a Url field, the error is only printed and the
				// review is never posted.
				try {
					JSONObject jsonObject = new JSONObject(resultString);
					imageUrls = jsonObject.getString("Url");
					requestUpEvaluation();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				imageUrls = "";
				requestUpEvaluation();
				break;

			// Message 3, from a failed upload, ends here.
			default:
				showMessage("上传失败");
				break;
			}
		};
	};

	/**
	 * 上传评论
	 */
	private void requestUpEvaluation() {
		try {
			String textString = ed_text.getText().toString().trim();
			// Empty text stops submission even after photos were uploaded. A second tap uploads
			// the files again.
			if (StringUtils.isEmpty(textString)) {
				showMessage("请输入评论内容");
			} else {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// Only the first product of the order is reviewed. An empty product list throws,
				// is caught below, and closes the screen.
				pairs.add(new BasicNameValuePair("orderNo", orderInfo
						.getOrderNo()));
				pairs.add(new BasicNameValuePair("productId", orderInfo
						.getProducts().get(0).getId()));
				pairs.add(new BasicNameValuePair("stockId", orderInfo
						.getProducts().get(0).getStockId()));
				pairs.add(new BasicNameValuePair("accountId", getToken()));
				pairs.add(new BasicNameValuePair("content", textString));
				pairs.add(new BasicNameValuePair("imgs", imageUrls));
				// Ratings are sent as float text, so four stars becomes "4.0".
				pairs.add(new BasicNameValuePair("gradeService", ratingBar
						.getRating() + ""));
				pairs.add(new BasicNameValuePair("gradeLogistics", ratingBar2
						.getRating() + ""));
				pairs.add(new BasicNameValuePair("gradeQuality", ratingBar3
						.getRating() + ""));
				pairs.add(new BasicNameValuePair("applicationId", "37"));
				pairs.add(new BasicNameValuePair("companyId", "39"));
				// The callback is passed as a method name string, so it must match
				// requestUpImagesCallBack exactly.
				HttpManager.requestPostParam("http://203.0.113.1:8087/Api/Cloud/SaveReview", pairs, this,
						true, "requestUpImagesCallBack");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast2("评论出现异常，请重试!");
			finish();
		}
	}

	public void requestUpImagesCallBack(String result) {
		try {
			String messageString = new JSONObject(result).getString("message");
			showToast2(messageString);
			// The broadcast is sent for any parseable reply. The screen closes only when the
			// message equals the exact success text.
			sendBroadcast(new Intent("com.yijiann.obsaren.hegengUpdata_Order"));
			if (messageString.equals("评论成功！")) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择照片的方式
	 */
	private void showUpImgDialog() {
		// Dismisses any earlier dialog so that only one photo chooser is shown at a time.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this, R.style.Theme_Dialog_down);
		// Back cannot close it. Only the dismiss, camera and gallery buttons do.
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_photo);

		((TextView) window.findViewById(R.id.dialog_photo_title)).setText("请选择要上传的图片");
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
				LayoutParams.WRAP_CONTENT);
		window.findViewById(R.id.dialog_photo_dismiss).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		window.findViewById(R.id.dialog_photo_camera).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent camera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						String dirPath = SDCard.SDCARD;
						File dir = new File(dirPath);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						Date date = new Date(System.currentTimeMillis());
						// For example, a time of 1234567 ms names the file 1234567.jpg.
						photoTime = date.getTime() + "";

						File photoFile = new File(dirPath + photoTime + ".jpg");
						// A leftover file is replaced by a new empty one. The later length check
						// then tells whether the camera actually wrote to it.
						if (photoFile.exists()) {
							photoFile.delete();
						}
						try {
							photoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Uri uri = Uri.fromFile(photoFile);
						Log.e("uri", uri + "");
						camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// Request code 1 is the camera path and 2 is the gallery path in
						// onActivityResult.
						startActivityForResult(camera, 1);
					}
				});
		window.findViewById(R.id.dialog_photo_photo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, 2);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String path = SDCard.SDCARD + photoTime + ".jpg";
			File file = new File(path);
			// A zero length means the camera returned OK without writing the image, so nothing is
			// cropped.
			if (file.length() > 0) {
				Uri uri = Uri.fromFile(file);
				PicUtil.startPhotoZoom(this, uri);
			}
		} else if (requestCode == 2) {
			if (data != null) {
				PicUtil.startPhotoZoom(this, data.getData());
			}
		} else if (requestCode == 3) {
			// Only request code 3 adds to files. The camera and gallery results only start
			// cropping.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// For example, slot 3 gives product3.jpg, and the same name is used for the
					// file on storage and the map key.
					String photoName = "product" + imageIndex + ".jpg";
					PicUtil.savaBitmapToSd(photo, photoName);
					File photoFile = new File(SDCard.SDCARD + photoName);
					if (photoFile != null || !StringUtils.isEmpty(photoName)) {
						files.put(photoName, photoFile);
					}
					// The same index picks the preview view, so the thumbnail matches the queued
					// file.
					switch (imageIndex) {
					case 1:
						iv_image1.setImageBitmap(photo);
						break;
					case 2:
						iv_image2.setImageBitmap(photo);
						break;
					case 3:
						iv_image3.setImageBitmap(photo);
						break;
					case 4:
						iv_image4.setImageBitmap(photo);
						break;
					case 5:
						iv_image5.setImageBitmap(photo);
						break;
					}
				}
			}
		}
	}

	/**
	 * 关闭加载框
	 */
	private void closeProgress() {
		// The null check and reset make repeated calls harmless, since every handler message calls
		// this. Errors from dismiss are only printed.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
