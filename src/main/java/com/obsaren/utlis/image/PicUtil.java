/*
 * Saves bitmaps to the app's external folder, asks the system crop screen for a square 200 by 200
 * crop, and scales drawable resources to exact sizes.
 */
package com.obsaren.utlis.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtil {

	/**
	 * @param bitmap
	 * @param name
	 * @todo:把图片保存为 SDCard.SDCARD + name (同步写完)
	 */
	public static void savaBitmapToSd(Bitmap bitmap, String name) {
		File dir = new File(SDCard.SDCARD);
		if (!dir.exists()) {
			// FileOutputStream needs the folder to exist before it opens the file.
			dir.mkdirs();
		}
		try {
			// name is used as given, with no extension added, although the data is always JPEG.
			FileOutputStream out = new FileOutputStream(SDCard.SDCARD + name);
			// JPEG drops transparency; quality 100 keeps the loss as small as the format allows.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// Failures are only printed, so callers cannot tell whether the file was written.
			e.printStackTrace();
		}
	}

	/**
	 * @param activity
	 * @param uri
	 * @todo:裁切照片，裁好的 Bitmap 在 requestCode 3 的 extras "data" 中返回
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data set, the cropped bitmap comes back inside the result Intent rather than
		// as a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * @param resId
	 * @param context
	 * @param width
	 * @param height
	 * @todo:资源图片转成指定大小的 Bitmap
	 */
	public static Bitmap getResourcesToBitmap(int resId, Context context,
			int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resId);
		// Width and height are set exactly, so the aspect ratio is not kept; true turns on
		// filtering while scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
