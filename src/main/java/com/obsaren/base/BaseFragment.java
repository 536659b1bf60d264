/*
 * Counterpart of the activity base for fragments, with the same single dialog slot, parallel badge
 * lists, toasts, header setters and JSON reply check. Dialogs, badges and toasts take their
 * context from getActivity(), so these calls need the fragment to be attached to an activity. The
 * header helpers search a view passed in by the caller rather than the whole screen. The
 * back-title hook is empty here, and a popup hook is left for subclasses to fill.
 */
package com.obsaren.base;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
 * Fragment基类，公共的方法都可以写在这里
 */
public class BaseFragment extends Fragment{

	/**
	 * Single dialog slot shared by showMessage, showMessageX and dialogYes; null means none is
	 * open.
	 */
	private Dialog dialog = null;
	private Window window;
	/**
	 * Index-aligned with badges; entries are only appended together and never removed.
	 */
	private List<View> views = new ArrayList<View>();
	private List<BadgeView> badges = new ArrayList<BadgeView>();// the badge of the view at the same index of views
	private BadgeView badgeView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/** 显示提示的通用对话框（这个方法，传一个String进去，就会显示一个提示对话框,提示内容就是传过来的值） */
	public void showMessage(String string) {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// The host activity is the dialog's context, so this must run while the fragment is
		// attached.
		dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.show();

		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_message);
		// 居中
		dialog.getWindow().setGravity(Gravity.CENTER);
		// For example, a SCREEN_WIDTH of 720 gives a 690-wide dialog whose height wraps its
		// content.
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
		views.add(view);
		// The badge is built with the host activity as context and appended in step with views.
		badgeView = new BadgeView(getActivity(), view);
		badges.add(badgeView);
		badgeView.setText(string);// 传过来的字符串不一样要改的话用.setBadgeCount
		badgeView.setTextSize(12.0f);
		badgeView.setBackgroundResource(R.drawable.bg_rad);
		badgeView.setBadgeMargin(0, 0);
		badgeView.setTextColor(Color.parseColor("#ffffff"));
		badgeView.show();
	}

	
  /** 显示二选一选择窗口的通用方法,传两个String，一个Title,一个content内容 */
	public void showMessageX(String strtext, String strtitle) {

		// Any open dialog is replaced rather than stacked.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		// Not cancelable, so only the two buttons close it.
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

					// Closing on yes depends on dialogYes; an override must dismiss on its own or
					// call super.
					@Override
					public void onClick(View v) {
						// 子类可重写此方法
						dialogYes();
					}
				});
	}

	// 点击确定时调用，子类可重写此方法
	public void dialogYes() {
		// Expects the slot to be filled, as it is when reached from the yes button.
		dialog.dismiss();
		dialog = null;
	}

	// 通用toast方法,传一个String一个int,经过判断,如果传过来的值为0就底部显示Toast
	// 如果传过来的值为1就中间显示Toast,如果传过来的int值为2,就顶部显示Toast
	// 其他数字为底部显示Toast
	public void showToast(String title, int i) {
		// Same position rule as in the activity: 1 is centre, 2 is top, and any other value is
		// bottom.
		Toast toast = Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT);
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
		Toast toast = Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT);
		toast.show();
	}

	// 设置标题通用方法
	public void setThisTitle(String title,View view) {
		try {
			// Searches only the given view's subtree; a null view or a missing id throws and is
			// printed.
			TextView tx_title = (TextView) view.findViewById(R.id.header_title);
			tx_title.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置左侧标题
	public void setLeftText(String leftTitle,View view) {
		try {
			TextView tx_title = (TextView) view.findViewById(R.id.header_left);
			tx_title.setText(leftTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置右侧标题
	public void setRightText(String rightTitle,View view) {
		try {
			TextView tx_title = (TextView) view.findViewById(R.id.header_right_text);
			tx_title.setText(rightTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置右侧图片
	@SuppressWarnings("deprecation")
	public void setRightImageSrc(int image,View view) {
		try {
			Resources r = getResources();
			Drawable d = r.getDrawable(image);
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			// Alpha-bearing drawables get ARGB_8888 and opaque ones RGB_565; a drawable with no
			// intrinsic size (-1) makes createBitmap throw, which is caught.
			Bitmap b = Bitmap.createBitmap(width, height,
					d.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
							: Config.RGB_565);
			Canvas canvas = new Canvas(b);
			d.setBounds(0, 0, width, height);
			d.draw(canvas);
			ImageView ig_title = (ImageView) view.findViewById(R.id.header_right_image);
			ig_title.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 隐藏左侧返回按钮图标
	public void setLeftViewGone(View view){
		// Not wrapped in try/catch, so a missing header_exit throws to the caller.
		view.findViewById(R.id.header_exit).setVisibility(View.GONE);
	}
	
  //点击返回图标时,可用来处理其它事件
	public void onClickTitleLeft(View v){
	}
	//点击右侧标题时,可用来处理其它事件
	public void onClickTitleRight(View v){
		
	}

	/** 子类初始化PopupWindouw的通用方法 */
	public void initPupWindou(){
		
	}

	// 验证网络数据返回的通用方法
	public String VerifyTheNetworkRequest(String reqDatas) throws Exception {
		String datas = null;

		// Bad JSON or a missing result key throws to the caller. On a false result the message
		// dialog is shown and null is returned.
		JSONObject object = new JSONObject(reqDatas);

		boolean result = object.getBoolean("result");

		if (result) {
			datas = object.getString("datas");
		} else {
			showMessage(object.getString("message"));
		}
		return datas;
	}
	
	//获取全局的token
	public String getToken(){
		// Reads the token from the application singleton on every call.
		return MyApplication.getInstanse().getToken();
	}

}
