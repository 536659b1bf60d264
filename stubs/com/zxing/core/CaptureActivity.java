/*
 * Stand-in for the project's scanner screen (com.zxing.core.CaptureActivity), whose camera preview needs a
 * device camera. This one takes its picture from the album button (capture_xiangce): it decodes the picked
 * image with com.google.zxing:core, opens the text when it is a web address, or else shows it in a dialog.
 * capture_exit closes the screen. Layout: capture (preview_view is a placeholder for the camera preview).
 */
package com.zxing.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obsaren.guohongshangcheng.R;

import java.io.InputStream;

public class CaptureActivity extends Activity implements View.OnClickListener {

	/** 相册选图 */
	private static final int REQUEST_ALBUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);

		findViewById(R.id.capture_exit).setOnClickListener(this);
		findViewById(R.id.capture_xiangce).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_exit: // 返回
			finish();
			break;
		case R.id.capture_xiangce: // 相册
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_ALBUM);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Result result = decode(data.getData());
			if (result == null) {
				Toast.makeText(this, "未识别到条码", Toast.LENGTH_SHORT).show();
			} else {
				handleResult(result);
			}
		}
	}

	/**
	 * @todo:解码图片中的条码，没有则返回 null
	 */
	private Result decode(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @todo:网址则打开，否则显示内容
	 */
	private void handleResult(Result result) {
		String text = result.getText();
		if (URLUtil.isNetworkUrl(text)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(isTwoDimen(result.getBarcodeFormat()) ? R.string.barcode_tow_dimen_success
						: R.string.barcode_one_dimen_success)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private static boolean isTwoDimen(BarcodeFormat format) {
		return format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX
				|| format == BarcodeFormat.AZTEC || format == BarcodeFormat.PDF_417
				|| format == BarcodeFormat.MAXICODE;
	}
}
