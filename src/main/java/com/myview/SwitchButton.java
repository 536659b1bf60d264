/*
 * On/off toggle drawn from four bitmaps. A click flips mSwitchOn, redraws and reports the new
 * state to the listener, while setmSwitchOn changes the state silently. onDraw paints the
 * background and the knob into an offscreen layer. It then draws the mask with DST_IN to cut
 * everything to the switch's outline. The view is always exactly the mask's size.
 */
package com.myview;

import com.obsaren.guohongshangcheng.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * @todo:开关按钮；点一下切换开/关并通知监听者
 */
public class SwitchButton extends View {

	/** 开关状态改变的监听 */
	public interface OnChangeListener {
		public void onChange(SwitchButton sb, boolean state);
	}

	private Bitmap mBottom;// 打开时的底色
	private Bitmap mBtn;// 滑块
	private Bitmap mFrame;// 关闭时的底色和边框
	private Bitmap mMask;// 开关的外形
	/**
	 * One Paint serves every draw; its xfermode is set only for the mask pass and cleared straight
	 * after.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * DST_IN keeps already drawn pixels only where the mask is opaque and scales their alpha by
	 * the mask's alpha.
	 */
	private PorterDuffXfermode mMaskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private boolean mSwitchOn = false;
	private OnChangeListener mListener;

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors decode the bitmaps here, so onMeasure and onDraw can use them without null
	 * checks. setClickable(true) lets taps reach performClick.
	 */
	private void init() {
		mBottom = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bottom);
		mBtn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_btn_pressed);
		mFrame = BitmapFactory.decodeResource(getResources(), R.drawable.switch_frame);
		mMask = BitmapFactory.decodeResource(getResources(), R.drawable.switch_mask);
		setClickable(true);
	}

	/**
	 * @todo:设置开关状态，不通知监听者
	 */
	public void setmSwitchOn(boolean on) {
		mSwitchOn = on;
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored, so layout params cannot stretch or shrink the switch.
		setMeasuredDimension(mMask.getWidth(), mMask.getHeight());
	}

	/**
	 * @todo:点一下切换开关，并通知监听者
	 */
	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so onChange always receives the new value.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, mSwitchOn);
		}
		// super.performClick still runs any OnClickListener and the click sound and accessibility
		// event, after the change listener.
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = mMask.getWidth();
		int h = mMask.getHeight();
		// The offscreen layer limits DST_IN to what this view draws, so pixels already on the
		// canvas underneath are not erased.
		int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mSwitchOn ? mBottom : mFrame, 0, 0, mPaint);
		// 滑块：关在左，开在右
		int top = (h - mBtn.getHeight()) / 2;
		// top is used as the horizontal margin too. With a 100x40 mask and a 36x36 knob, top is 2,
		// so the knob sits at left 2 when off and at 100-36-2 = 62 when on.
		int left = mSwitchOn ? w - mBtn.getWidth() - top : top;
		canvas.drawBitmap(mBtn, left, top, mPaint);
		mPaint.setXfermode(mMaskMode);
		canvas.drawBitmap(mMask, 0, 0, mPaint);
		// Clearing the xfermode keeps the next frame's background and knob from being drawn in
		// DST_IN mode.
		mPaint.setXfermode(null);
		// Restoring the layer composites the masked result onto the real canvas.
		canvas.restoreToCount(layer);
	}
}
