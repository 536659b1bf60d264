/*
 * Shared base for the app's screens. On creation it removes the title bar, locks portrait
 * orientation and passes itself to the application object's addActivity. The dialog and window
 * fields form one dialog slot. showMessage and showMessageX each dismiss whatever that slot holds
 * before building a new dialog, and dialogYes or the buttons clear it again. Two parallel lists
 * give each view at most one BadgeView. The header helpers look up fixed ids in the current
 * layout, so they need setContentView to have run with a layout that has those ids.
 * VerifyTheNetworkRequest unwraps a JSON reply built from result, datas and message keys.
 */
package com.obsaren.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.StringUtils;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity基类，公共的方法都可以写在这里
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * Single dialog slot shared by showMessage, showMessageX and dialogYes; null means no dialog
	 * from this class is open.
	 */
	private Dialog dialog = null;
	private Window window;
	/**
	 * Kept index-aligned with badges: both lists are only ever appended together in badgeView and
	 * nothing removes entries, so each listed view stays referenced while the activity lives.
	 */
	private List<View> views = new ArrayList<View>();
	private List<BadgeView> badges = new ArrayList<BadgeView>();// the badge of the view at the same index of views
	/**
	 * Holds the most recently created or reused badge; left package-visible.
	 */
	BadgeView badgeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content is set, so subclasses have to
		// call super.onCreate before their own setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MyApplication.getInstanse().addActivity(this);
		Log.v("当前类名", this.toString());
	}

	@Override
	public void finish() {
		// The real finish is posted to the decor view's queue with a 10 ms delay, so finish()
		// returns before the activity actually closes. Inside the Runnable,
		// BaseActivity.super.finish() is needed to reach Activity.finish; calling finish() there
		// would hit this override and post again.
		if (getWindow().getDecorView() != null) {
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					BaseActivity.super.finish();
				}
			}, 10);
		} else {
			super.finish();
		}
	}

	/**
	 * 添加源点的图片通用方法
	 * @param view
	 * @param string
	 */
	public void badgeView(View view, String string) {
		// 添加源点的图片
		for (int i = 0; i < views.size(); i++) {
			// Views are matched by identity. A view already listed gets no new BadgeView; its own
			// badge is restyled and shown again.
			if (views.get(i) == view) {
				badgeView = badges.get(i);
				badgeView.setText(string);// 传过来的字符串不一样要改的话用.setBadgeCount
				badgeView.setTextSize(12.0f);
				badgeView.setBackgroundResource(R.drawable.bg_rad);
				badgeView.setBadgeMargin(0, 0);
				badgeView.setTextColor(Color.parseColor("#ffffff"));
				badgeView.show();
				return;
			}
		}
		// A view not seen before gets a new BadgeView, added to badges right after the view so the
		// two lists keep equal sizes.
		views.add(view);
		badgeView = new BadgeView(this, view);
		badges.add(badgeView);
		badgeView.setText(string);// 传过来的字符串不一样要改的话用.setBadgeCount
		badgeView.setTextSize(12.0f);
		badgeView.setBackgroundResource(R.drawable.bg_rad);
		badgeView.setBadgeMargin(0, 0);
		badgeView.setTextColor(Color.parseColor("#ffffff"));
		badgeView.show();
	}
	

	/**
	 * 返回按键触发的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes; auto-repeats from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 显示提示的通用对话框（这个方法，传一个String进去，就会显示一个提示对话框,提示内容就是传过来的值） */
	public void showMessage(String string) {

		// Dismissing first keeps at most one dialog in the slot, so a second call replaces the
		// first message rather than stacking on it.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// Not cancelable: back and outside taps leave it open, so only the button in the layout
		// closes it.
		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.show();

		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_message);
		// 居中
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Width is the stored screen width minus 30; for example a SCREEN_WIDTH of 720 gives 690,
		// and height wraps the content.
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
				LayoutParams.WRAP_CONTENT);

		TextView tv_text = (TextView) window
				.findViewById(R.id.dialog_message_text);
		tv_text.setText(string);

		View bt = window.findViewById(R.id.dialog_message_btn);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field lets the next show call skip its dismiss step.
				dialog.dismiss();
				dialog = null;
			}
		});
	}
	
	
	/** 显示二选一选择窗口的通用方法,传两个String，一个Title,一个content内容 */
	public void showMessageX(String strtext, String strtitle) {

		// Same replacement rule as showMessage: any open dialog is dismissed before the choice
		// dialog is built.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.show();

		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_xuanze);
		// 居中
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30,
				LayoutParams.WRAP_CONTENT);

		TextView tv_title = (TextView) window
				.findViewById(R.id.dialog_xuanze_title);

		TextView tv_text = (TextView) window
				.findViewById(R.id.dialog_xuanze_text);

		// 如果传过来的String不为空，则显示传过来的Title如果是空的则显示预先写好的Title
		if (!StringUtils.isEmpty(strtitle)) {
			tv_title.setText(strtitle);
		}

		tv_text.setText(strtext);

		// 取消按钮
		window.findViewById(R.id.dialog_xuanze_no).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});
		// 确定按钮
		window.findViewById(R.id.dialog_xuanze_yes).setOnClickListener(
				new OnClickListener() {

					// The yes button does not dismiss by itself; an override of dialogYes that
					// skips super.dialogYes() leaves the dialog open and the field still set.
					@Override
					public void onClick(View v) {
						// 子类可重写此方法
						dialogYes();
					}
				});
	}

	// 点击确定时调用，子类可重写此方法
	public void dialogYes() {
		// Expects the slot to be filled, as it is when reached from showMessageX's yes button.
		dialog.dismiss();
		dialog = null;
	}

	// 打开键盘事件的方法
	public void OpenIM() {
		InputMethodManager m = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so it hides the keyboard if it is already
		// showing.
		if (m.isActive()) {
			m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 关闭键盘事件的方法
	public void closeIM() {
		InputMethodManager im = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus == null) {
			return;
		}
		im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	// 通用toast方法,传一个String一个int,经过判断,如果传过来的值为0就底部显示Toast
	// 如果传过来的值为1就中间显示Toast,如果传过来的int值为2,就顶部显示Toast
	// 其他数字为底部显示Toast
	public void showToast(String title, int i) {
		Toast toast = Toast.makeText(this, title, Toast.LENGTH_SHORT);
		if (i == 0) {
			toast.setGravity(Gravity.BOTTOM, 0, 0);
		} else if (i == 1) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else if (i == 2) {
			toast.setGravity(Gravity.TOP, 0, 0);
		}else {
			toast.setGravity(Gravity.BOTTOM, 0, 0);
		}
		toast.show();
	}

	// 通用toast方法,传一个String
	public void showToast2(String title) {
		Toast toast = Toast.makeText(this, title, Toast.LENGTH_SHORT);
		toast.show();
	}

	// 设置标题通用方法
	public void setThisTitle(String title) {
		// A layout without header_title makes findViewById return null; the resulting exception is
		// printed and the title is left unchanged.
		try {
			TextView tx_title = (TextView) findViewById(R.id.header_title);
			tx_title.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置左侧标题
	public void setLeftText(String leftTitle) {
		try {
			TextView tx_title = (TextView) findViewById(R.id.header_left);
			tx_title.setText(leftTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置右侧标题
	public void setRightText(String rightTitle) {
		try {
			TextView tx_title = (TextView) findViewById(R.id.header_right_text);
			tx_title.setText(rightTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置右侧图片
	@SuppressWarnings("deprecation")
	public void setRightImageSrc(int image) {
		try {
			Resources r = getResources();
			Drawable d = r.getDrawable(image);
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			// A non-opaque drawable gets ARGB_8888 to keep its alpha, and an opaque one gets
			// RGB_565 at 2 bytes per pixel. A drawable with no intrinsic size reports -1, so
			// createBitmap throws and the catch below prints it.
			Bitmap b = Bitmap.createBitmap(width, height,
					d.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
							: Config.RGB_565);
			Canvas canvas = new Canvas(b);
			d.setBounds(0, 0, width, height);
			d.draw(canvas);
			ImageView ig_title = (ImageView) findViewById(R.id.header_right_image);
			ig_title.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 隐藏左侧返回按钮图标
	public void setLeftViewGone(){
		// Unlike the other header helpers this has no try/catch, so a layout without header_exit
		// throws here.
		findViewById(R.id.header_exit).setVisibility(View.GONE);
	}
	 
	// 点击返回的时候,直接finish,可在子类里重写此方法
	public void onClickTitleLeft(View v) {
		// Subclasses may override; the default goes through the delayed finish above.
		finish();
	}
	//点击右侧标题时,可用来处理其它事件
	public void onClickTitleRight(View v){
		
	}
	

	
	
	
	// 验证网络数据返回的通用方法
	public String VerifyTheNetworkRequest(String reqDatas) throws Exception {
		String datas = null;

		// Bad JSON, or a missing or non-boolean result key, throws to the caller. For
		// {"result":true,"datas":"x"} it returns "x"; for {"result":false,"message":"m"} it shows
		// m in a dialog and returns null.
		JSONObject object = new JSONObject(reqDatas);

		boolean result = object.getBoolean("result");

		if (result) {
			datas = object.getString("datas");
		} else {
			showMessage(object.getString("message"));
		}
		return datas;
	}

	// 判断网络访问是否有异常的通用方法
	public boolean reqestHttpException(String datils) {
		// Only the exact strings "[]" and "{}" count as empty replies; null or any other text
		// returns false.
		if ("[]".equals(datils) || "{}".equals(datils)) {
			return true;
		}
		return false;
	}
	
	
	//获取全局的token
	public String getToken(){
		// Reads the token held by the application singleton on each call; nothing is cached here.
		return MyApplication.getInstanse().getToken();
	}
	

}
