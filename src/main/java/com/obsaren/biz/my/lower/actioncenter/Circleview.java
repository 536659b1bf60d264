/*
 * Draws a seven-sector prize wheel and animates it to a chosen sector. rotate is the only drawing
 * state: onDraw places every sector from it, the step Runnable moves it toward end on the UI
 * thread, and setStopRoter(false) computes end from stopPlace, so setStopPlace must be called
 * first. stopRoter tells whether step is idle.
 */
package com.obsaren.biz.my.lower.actioncenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * @todo:抽奖转盘：7 个扇区，setStopPlace 选好停在哪一格，setStopRoter(false) 开始转，转几圈后停在那一格(指针在正上方)；
 * 停下后 contentDescription 是那一格的奖项
 */
public class Circleview extends View {

	/** 各扇区的奖项，第 0 格开始时在指针下，顺时针排 */
	private static final String[] PRIZES = { "一等奖", "二等奖", "三等奖", "四等奖", "五等奖", "六等奖", "谢谢参与" };
	private static final int[] COLORS = { 0xFFE4393C, 0xFFFF8800, 0xFFE6B800, 0xFF2E9E4F, 0xFF2A7FD4, 0xFF7B4FC9, 0xFF888888 };
	private static final float SWEEP = 360f / PRIZES.length;

	private int screenWidth;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rotate = 0;// 转盘已转过的角度(顺时针)
	private float end = 0;// 这次要停下的角度
	private int stopPlace = 0;
	private boolean stopRoter = true;

	public Circleview(Context context, int screenWidth) {
		super(context);
		this.screenWidth = screenWidth;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 停在哪一格(0..6) */
	public void setStopPlace(int place) {
		stopPlace = place;
	}

	/** false：开始转，停在 setStopPlace 的那一格；true：立刻停下 */
	public void setStopRoter(boolean stop) {
		if (stop) {
			stopRoter = true;
			removeCallbacks(step);
			return;
		}
		// 至少再转 3 圈，停下时第 stopPlace 格的中线对着指针
		float target = (360 - stopPlace * SWEEP) % 360;
		float start = rotate % 360;
		// Example, stopPlace 2 from rest: target = 360 - 2 × 51.43 = 257.14 and start = 0, so end
		// = 1337.14. Sector 2's centre then sits at -90 + 102.86 + 1337.14 = 1350, which is -90,
		// straight up. The % 360 in target makes stopPlace 0 give 0, and adding 360 when target <
		// start keeps the spin forward and over three turns.
		end = rotate - start + 3 * 360 + target + (target < start ? 360 : 0);
		setContentDescription(null);
		// Posts step only when idle, so a call in mid-spin just retargets end.
		if (stopRoter) {
			stopRoter = false;
			post(step);
		}
	}

	/** 每 20 毫秒转一步，越接近终点越慢 */
	private Runnable step = new Runnable() {
		@Override
		public void run() {
			float left = end - rotate;
			// Each tick moves a fifteenth of what remains, but at least 0.5 degrees; in the
			// example the first tick moves 89.14. Because left/15 is below left, the snap happens
			// only once 0.5 degrees or less remain.
			float move = Math.max(left / 15, 0.5f);
			if (left <= move) {
				rotate = end;
				stopRoter = true;
				setContentDescription(PRIZES[stopPlace]);
			} else {
				rotate += move;
				postDelayed(this, 20);
			}
			invalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Uses the smaller of the given screen width and the view height, minus 20 pixels, which
		// leaves room for the pointer drawn 10 pixels above the rim.
		float radius = Math.min(screenWidth, getHeight()) / 2f - 20;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(radius / 9);
		for (int i = 0; i < PRIZES.length; i++) {
			// 第 i 格的中线在 -90 + i * SWEEP + rotate 度(0 度是 3 点钟方向)
			float middle = -90 + i * SWEEP + rotate;
			paint.setColor(COLORS[i]);
			canvas.drawArc(oval, middle - SWEEP / 2, SWEEP, true, paint);
			double angle = Math.toRadians(middle);
			paint.setColor(Color.WHITE);
			canvas.drawText(PRIZES[i], cx + (float) Math.cos(angle) * radius * 0.65f, cy + (float) Math.sin(angle) * radius * 0.65f, paint);
		}
		// 指针：正上方朝下的三角
		Path pointer = new Path();
		pointer.moveTo(cx - radius / 10, cy - radius - 10);
		pointer.lineTo(cx + radius / 10, cy - radius - 10);
		pointer.lineTo(cx, cy - radius + radius / 5);
		pointer.close();
		paint.setColor(Color.BLACK);
		canvas.drawPath(pointer, paint);
	}
}
