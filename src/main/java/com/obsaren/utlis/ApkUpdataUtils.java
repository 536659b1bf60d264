/*
 * Decides whether a server version is newer than the installed versionName, and downloads and
 * installs a new APK. CompareVersions compares dot-separated numbers. downApkAtHttpService shows a
 * progress dialog, streams the file to external storage on a worker thread, posts progress back
 * through runOnUiThread, and opens the system installer when done.
 */
package com.obsaren.utlis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.image.SDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @todo:版本比较和新版本 APK 的下载安装
 */
public class ApkUpdataUtils {

	/**
	 * @param newVersion 服务器上的版本号，如 "1.2.0"
	 * @param context
	 * @todo:服务器版本比当前 versionName 新时返回 true
	 */
	public static boolean CompareVersions(String newVersion, Context context) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as no update.
			return false;
		}
		// Every part on both sides must be a decimal integer, or Integer.parseInt throws
		// NumberFormatException to the caller.
		String[] news = newVersion.trim().split("\\.");
		String[] olds = current.trim().split("\\.");
		for (int i = 0; i < Math.max(news.length, olds.length); i++) {
			// A missing part counts as 0, so 1.2 and 1.2.0 are equal and the method returns false.
			int n = i < news.length ? Integer.parseInt(news[i]) : 0;
			int o = i < olds.length ? Integer.parseInt(olds[i]) : 0;
			if (n != o) {
				// The first differing part decides by number, not by text: 1.10 against 1.9
				// compares 10 with 9 and returns true.
				return n > o;
			}
		}
		return false;
	}

	/**
	 * @param act
	 * @param name APK 的名称，存为 SDCard.SDCARD + name + ".apk"
	 * @param url APK 的下载地址
	 * @todo:显示下载进度，下载完后打开安装界面
	 */
	public static void downApkAtHttpService(final Activity act, String name,
			final String url) {
		final Dialog dialog = new Dialog(act, R.style.Theme_Dialog);
		// Not cancelable, so it stays open until the download ends in either the installer or a
		// failure toast; the method must be called on the UI thread.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_versinon_pd);
		window.setGravity(Gravity.CENTER);
		// 30 px narrower than the screen, e.g. 1050 px on a 1080 px screen.
		window.setLayout(LayoutValue.SCREEN_WIDTH - 30,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final SeekBar seekBar = (SeekBar) window.findViewById(R.id.seekBar1);
		final TextView tv = (TextView) window
				.findViewById(R.id.dialog_versinon_pd_tv);
		final File apk = new File(SDCard.SDCARD + name + ".apk");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The folder is made first because FileOutputStream does not create missing
					// directories.
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(
							HttpManager.url(url)).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					// This is -1 when the server sends no length, and progress then stays at 0.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int count = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						count += read;
						// count * 100L is a long product, so files above about 21 MB cannot
						// overflow int; 4096 of 8192 bytes gives 50.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// One UI update is posted for each chunk of up to 8192 bytes.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								seekBar.setProgress(progress);
								tv.setText(progress + "%");
							}
						});
					}
					out.close();
					in.close();
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// 打开安装界面
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							act.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure closes the dialog and shows a toast; nothing is retried.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(act, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
