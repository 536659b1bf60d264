/*
 * Lets the signed-in user view and edit a profile: avatar, nickname, phone, zuoji and chuanzhen.
 * onCreate binds the rows, builds the circular image options and registers MsgReceiver, then
 * initTextDatas fills the views from the UserDB record. Each row click opens one shared Dialog,
 * and confirming it copies the input into a field and its view. requestSaveUser then posts all
 * four values read back from the views, and its callback refreshes the screen. An avatar change
 * runs camera or gallery (request 1 or 2) into crop (request 3), then a confirmation whose
 * dialogYes starts UploadImageThread.
 */
package com.obsaren.biz.my.lower;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.User;
import com.obsaren.constant.LayoutValue;
import com.obsaren.db.UserDB;
import com.obsaren.db.UserSP;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.http.thread.UploadImageThread;
import com.obsaren.utlis.StringUtils;
import com.obsaren.utlis.image.CircleBitmapDisplayer;
import com.obsaren.utlis.image.FileUtil;
import com.obsaren.utlis.image.PicUtil;
import com.obsaren.utlis.image.SDCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VipManagerActivity extends BaseActivity implements OnClickListener {

	/**
	 * Window of the most recent dialog; each show method reassigns it before looking up that
	 * dialog's views.
	 */
	private Window window;
	/**
	 * At most one dialog exists: every show method dismisses and nulls the previous one first, and
	 * the edit buttons null it after dismissing.
	 */
	private Dialog dialog = null;
	/**
	 * Millisecond timestamp naming the camera output file; onActivityResult rebuilds the same path
	 * from it, so it must stay unchanged between launching the camera and the result.
	 */
	private String photoTime;
	private ImageView iv_image;
	private TextView tv_username;
	private TextView tv_nickname;// 昵称
	private TextView tv_phone;// 电话
	private TextView tv_zuoji;// 座机
	private TextView tv_fax;// 传真

	// 需要上传的
	private String nameString = "";
	/**
	 * An empty string in these four fields means "not edited", so initTextDatas shows the database
	 * value instead.
	 */
	private String phoneString = "";
	private String zuoji = "";
	private String chuanzhen = "";

	/**
	 * Cropped avatar saved on storage; set only by the crop result and uploaded by dialogYes.
	 */
	private File avatarFile;

	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * File name of the cropped avatar under SDCard.SDCARD, also used as the key in the upload file
	 * map.
	 */
	private String photoName;
	private MsgReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_manager_activity);
		setThisTitle("个人中心");

		iv_image = (ImageView) findViewById(R.id.vip_manmger_image);
		tv_username = (TextView) findViewById(R.id.vip_manmger_username);
		tv_nickname = (TextView) findViewById(R.id.vip_manmger_nickname);
		tv_phone = (TextView) findViewById(R.id.vip_manmger_phone);
		tv_zuoji = (TextView) findViewById(R.id.vip_manmger_zuoji);
		tv_fax = (TextView) findViewById(R.id.vip_manmger_fax);

		findViewById(R.id.vip_manmger_layout).setOnClickListener(this);
		findViewById(R.id.vip_manmger_layout_nickname).setOnClickListener(this);
		findViewById(R.id.vip_manmger_layout_phone).setOnClickListener(this);
		findViewById(R.id.vip_manmger_layout_zuoji).setOnClickListener(this);
		findViewById(R.id.vip_manmger_layout_fax).setOnClickListener(this);

		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory;
		// CircleBitmapDisplayer draws the avatar as a circle.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisc(true)// 启用外存缓存
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new CircleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Any broadcast with this action reloads the views through MsgReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yijiann.obsaren.hegengUpdata_User");
		// 注册广播
		msgReceiver = new MsgReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(msgReceiver, intentFilter);

		// 初始化数据
		initTextDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}

	// 设置数据
	private void initTextDatas() {
		// Nothing is updated when no user matches the token. Username comes from UserSP, the rest
		// from the record unless edited: with nameString "" the stored nickname shows, after
		// confirming "Lee" the view shows "Lee" even if the record is older.
		User user = UserDB.getInstanse().queryById(getToken());
		Map<String, String> map = UserSP.getInstanse().query();
		if (user != null) {
			imageLoader.displayImage(user.getImageUrl(), iv_image, options);
			tv_username.setText(map.get("username"));
			tv_nickname.setText(nameString.equals("") ? user.getNickName()
					: nameString);
			tv_phone.setText(phoneString.equals("") ? user.getPhone()
					: phoneString);
			tv_zuoji.setText(zuoji.equals("") ? user.getTelePhone() : zuoji);
			tv_fax.setText(chuanzhen.equals("") ? user.getFax() : chuanzhen);
		}
	}

	@Override
	public void onClick(View v) {
		// Phone, zuoji and fax rows share one dialog, and the 1, 2 or 3 passed selects which field
		// it edits.
		switch (v.getId()) {
		case R.id.vip_manmger_layout:// 修改用户头像
			showDialoImage();
			break;
		case R.id.vip_manmger_layout_nickname:// 修改昵称
			showDialogName();
			break;
		case R.id.vip_manmger_layout_phone:// 修改电话号码
			showDialogPhone(1);
			break;
		case R.id.vip_manmger_layout_zuoji:// 修改座机号码
			showDialogPhone(2);
			break;
		case R.id.vip_manmger_layout_fax:// 修改传真号码
			showDialogPhone(3);
			break;
		}
	}

	// 显示修改昵称弹出框
	private void showDialogName() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		// Back cannot close the dialog; only its buttons dismiss it, which keeps the dialog field
		// in step.
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		// Content is set after show(), and the title, input and buttons are looked up from this
		// window afterwards.
		window.setContentView(R.layout.dialog_edit);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Width is LayoutValue.SCREEN_WIDTH minus 30 pixels; height wraps the content.
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
				LayoutParams.WRAP_CONTENT);

		TextView tv_title = (TextView) window
				.findViewById(R.id.dialog_edit_title);
		tv_title.setText("修改名称");

		final EditText ed_text = (EditText) window
				.findViewById(R.id.dialog_edit_editview);
		ed_text.setInputType(InputType.TYPE_CLASS_TEXT);

		window.findViewById(R.id.dialog_edit_no).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});
		window.findViewById(R.id.dialog_edit_yes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Input is trimmed, so "   " counts as empty: a toast appears and the
						// dialog stays open.
						nameString = ed_text.getText().toString().trim();
						if (StringUtils.isEmpty(nameString)) {
							showToast("名字不能为空", 1);
							return;
						}
						// The view is updated before saving because requestSaveUser reads its
						// values back from the TextViews, not from the fields.
						tv_nickname.setText(nameString);
						requestSaveUser();
						dialog.dismiss();
						dialog = null;
					}
				});
	}

	// 显示修改手机、座机或传真号码弹出框
	private void showDialogPhone(final int type) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_edit);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
				LayoutParams.WRAP_CONTENT);

		TextView tv_title = (TextView) window
				.findViewById(R.id.dialog_edit_title);
		// Any other type keeps the layout's title, and confirming then skips every branch but
		// still saves.
		if (type == 1) {
			tv_title.setText("修改手机号码");
		} else if (type == 2) {
			tv_title.setText("修改座机号码");
		} else if (type == 3) {
			tv_title.setText("修改传真号码");
		}

		final EditText ed_text = (EditText) window
				.findViewById(R.id.dialog_edit_editview);
		ed_text.setInputType(InputType.TYPE_CLASS_PHONE);

		window.findViewById(R.id.dialog_edit_no).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});
		window.findViewById(R.id.dialog_edit_yes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == 1) {
							phoneString = ed_text.getText().toString().trim();
							// A true result from StringUtils.resultsPhone rejects the input:
							// toast, and the dialog stays open.
							if (StringUtils.resultsPhone(phoneString)) {
								showToast("手机号码格式不正确", 1);
								return;
							}
							tv_phone.setText(phoneString);
						} else if (type == 2) {
							zuoji = ed_text.getText().toString().trim();
							if (StringUtils.isEmpty(zuoji)) {
								showToast("座机号码不能为空", 1);
								return;
							}
							tv_zuoji.setText(zuoji);
						} else if (type == 3) {
							chuanzhen = ed_text.getText().toString().trim();
							if (StringUtils.isEmpty(chuanzhen)) {
								showToast("传真号码不能为空", 1);
								return;
							}
							tv_fax.setText(chuanzhen);
						}

						// All four values are resent every time, so editing one also saves the
						// others as currently shown.
						requestSaveUser();
						dialog.dismiss();
						dialog = null;
					}
				});
	}

	// 显示修改图片弹出框
	private void showDialoImage() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(this, R.style.Theme_Dialog_down);
		dialog.setCancelable(false);
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_photo);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
				LayoutParams.WRAP_CONTENT);

		window.findViewById(R.id.dialog_photo_dismiss).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only dismisses; dialog stays non-null, and the next show method
						// dismisses it again before replacing it.
						dialog.dismiss();
					}
				});

		window.findViewById(R.id.dialog_photo_camera).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent camera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);// 启动系统相机
						// The directory is created if missing; the file path is joined by plain
						// concatenation, so the directory string supplies any separator.
						String dirPath = SDCard.SDCARD;
						File dir = new File(dirPath);// 创建文件夹
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// 时间
						Date date = new Date(System.currentTimeMillis());
						photoTime = date.getTime() + "";
						// 用时间戳命名文件
						File photoFile = new File(dirPath + photoTime + ".jpg");
						if (photoFile.exists()) {
							photoFile.delete();
						}
						try {
							// A failure here is only printed; the camera is still launched with
							// this uri.
							photoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}

						Uri uri = Uri.fromFile(photoFile);// 转换系统Uri
						Log.e("uri", uri + "");
						// 设置图片路径
						camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(camera, 1);// 调用启动后提交
					}
				});
		window.findViewById(R.id.dialog_photo_photo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 打开系统相册
						Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
						pickIntent.setType("image/*");
						// Request code 2 routes the picked image to the gallery branch of
						// onActivityResult.
						startActivityForResult(pickIntent, 2);
					}
				});
	}

	// 保存用户信息接口
	private void requestSaveUser() {
		// Values come from the views rather than the edit fields; accountId is the token.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("accountId", getToken()));
		list.add(new BasicNameValuePair("nickName", tv_nickname.getText()
				.toString().trim()));
		list.add(new BasicNameValuePair("phone", tv_phone.getText().toString()
				.trim()));
		list.add(new BasicNameValuePair("telePhone", tv_zuoji.getText()
				.toString().trim()));
		list.add(new BasicNameValuePair("fax", tv_fax.getText().toString()
				.trim()));

		// The last argument matches the name of requestSaveUserCallBack below, so the two must
		// stay in sync.
		HttpManager.requestPostParam("http://203.0.113.57:8080/Account/SaveAccountInfo", list, this, false,
				"requestSaveUserCallBack");
	}

	// 保存用户信息接口回调函数
	public void requestSaveUserCallBack(String result) {
		// Prints the raw response, then reloads; edited fields are non-empty, so they keep
		// overriding the stored values.
		System.out.println(result);
		initTextDatas();
	}

	// 图片回调函数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照回调
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 相机拍摄的路径
			String path = SDCard.SDCARD + photoTime + ".jpg";
			File picture = new File(path);
			if (picture.length() > 0) {
				Uri uri = Uri.fromFile(picture);
				PicUtil.startPhotoZoom(this, uri);// 设置图片的裁剪
			}
		}
		// 相册回调
		else if (requestCode == 2) {
			if (data != null) {
				PicUtil.startPhotoZoom(this, data.getData());
			}
		}
		// 裁剪图片回调
		else if (requestCode == 3) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					long shijian = calendar.getTimeInMillis();
					photoName = shijian + "camera.jpg";
					PicUtil.savaBitmapToSd(photo, photoName);
					avatarFile = new File(SDCard.SDCARD + photoName);// 图像
					Bitmap roundedBitmap = FileUtil.getRoundedCornerBitmap(photo, 2f);
					iv_image.setImageBitmap(roundedBitmap);
				}
			}
			if (avatarFile != null || !StringUtils.isEmpty(photoName)) {
				// The confirmation's yes button leads to dialogYes, which uploads the file.
				showMessageX("确定要上传这张头像吗？", "上传提示");
			}
		}
	}

	// 对话框确认按钮
	@Override
	public void dialogYes() {
		super.dialogYes();
		// 图片上传
		Map<String, String> params = new HashMap<String, String>();
		// The token here comes from MyApplication, while requestSaveUser uses getToken().
		params.put("accountId", MyApplication.getInstanse().getToken());
		Map<String, File> files = new HashMap<String, File>();
		files.put(photoName, avatarFile);
		// Upload runs on its own thread; the result goes to requestUpImageCallBack, whose name is
		// passed as a string and must match.
		UploadImageThread upload = new UploadImageThread(
				"http://203.0.113.57:8080/UploadFile/UploadFile", params,
				files, this, "requestUpImageCallBack");
		upload.start();
	}

	// 上传图片回调函数
	public void requestUpImageCallBack(String result) {
		// Shows the server's "message"; a response that is not JSON or lacks that key is only
		// printed, with no toast.
		try {
			JSONObject json = new JSONObject(result);
			showToast2(json.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 接收广播
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// Any non-null intent triggers a full reload from storage.
			if (intent != null) {
				initTextDatas();
			}
		}
	};
}
