/*
 * ViewGroup that wraps one scrolling child. It inflates a header above the child and a footer
 * below it for pull-to-refresh and pull-to-load. A drag is taken over only when the child cannot
 * scroll further in the pull direction. onTouchEvent then moves everything by half the finger
 * distance through moveTo, which stores mOffset and requests layout. Letting go past the header or
 * footer height locks the refreshing or loading state and calls the listener; the caller ends that
 * state with setRefreshing(false) or setLoading(false). While either state holds, touches are
 * ignored and a colored bar is drawn.
 */
package com.myview.refresh;

import com.obsaren.guohongshangcheng.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @todo:包着一个列表的下拉刷新、上拉加载布局。列表在顶部时下拉超过头部高度松手即刷新，
 *        在底部时上拉超过尾部高度松手即加载；setRefreshing(false)/setLoading(false)收起。
 */
public class SwipeRefreshLayout extends ViewGroup {

	/** 下拉刷新的监听 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** 上拉加载的监听 */
	public interface OnLoadListener {
		public void onLoad();
	}

	/** 可以拉取的方向 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
	}

	/**
	 * The first child that is neither header nor footer, found by ensureTarget and kept once
	 * found.
	 */
	private View mTarget;// 被包着的列表
	private View mHeader;
	private ProgressBar mHeaderProgress;
	private ImageView mHeaderImage;
	private TextView mHeaderText;
	private TextView mUpdatedAt;
	private View mFooter;
	private ProgressBar mFooterProgress;
	private ImageView mFooterImage;
	private TextView mFooterText;

	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * When false, startPull also needs the target to be scrolled away from its top, which a list
	 * shorter than the view never is.
	 */
	private boolean mLoadNoFull = true;// false：列表没有铺满时不上拉加载
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * Null until setColor runs; dispatchDraw draws no bar while it is null.
	 */
	private int[] mColors;// 刷新、加载时顶部或底部色条的颜色
	private Paint mPaint = new Paint();

	/**
	 * Minimum travel before a drag counts as a pull, so taps and small jitters still reach the
	 * list.
	 */
	private int mTouchSlop;
	/**
	 * Y of the last ACTION_DOWN, the origin for every dy computed during the gesture.
	 */
	private float mDownY;
	private int mPull = 0;// 1 下拉，-1 上拉，0 没在拉
	private int mOffset = 0;// 拉动时列表移动的距离，向下为正

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mUpdatedAt = (TextView) mHeader.findViewById(R.id.pull_to_refresh_updated_at);
		mFooter = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull_to_load_progress);
		mFooterImage = (ImageView) mFooter.findViewById(R.id.pull_to_load_image);
		mFooterText = (TextView) mFooter.findViewById(R.id.pull_to_load_text);
		// Header and footer are added here, before any XML children, which is why ensureTarget
		// must skip them.
		addView(mHeader);
		addView(mFooter);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	/**
	 * @todo:刷新、加载时色条的四种颜色（颜色资源id）
	 */
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		// The four ids are resolved at once. dispatchDraw splits the width into equal parts in
		// this order.
		mColors = new int[] { getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4) };
		invalidate();
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * @todo:列表没有铺满时是否也能上拉加载
	 */
	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	/**
	 * @todo:显示或收起头部的刷新状态，不通知监听者
	 */
	public void setRefreshing(boolean refreshing) {
		// Only a change from refreshing to not refreshing stamps the update time, so calling
		// setRefreshing(false) while idle leaves the label alone.
		if (mRefreshing && !refreshing) {
			mUpdatedAt.setText("上次更新：" + DateFormat.format("MM-dd kk:mm", System.currentTimeMillis()));
			mUpdatedAt.setVisibility(View.VISIBLE);
		}
		mRefreshing = refreshing;
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderImage.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		mHeaderText.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_pull_label);
		// Clearing mOffset is enough here, because while refreshing onLayout uses the header
		// height instead of mOffset.
		moveTo(0);
	}

	/**
	 * @todo:显示或收起尾部的加载状态，不通知监听者
	 */
	public void setLoading(boolean loading) {
		mLoading = loading;
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterImage.setVisibility(loading ? View.GONE : View.VISIBLE);
		mFooterText.setText(loading ? R.string.pull_to_refresh_footer_refreshing_label
				: R.string.pull_to_refresh_footer_pull_label);
		// As in setRefreshing, onLayout pins the target up by the footer height while loading,
		// whatever mOffset holds.
		moveTo(0);
	}

	private void ensureTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mHeader && child != mFooter) {
					mTarget = child;
					break;
				}
			}
		}
	}

	/**
	 * Children are placed in onLayout, so every offset change needs requestLayout; invalidate
	 * repaints the color bar.
	 */
	private void moveTo(int offset) {
		mOffset = offset;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		ensureTarget();
		if (mTarget != null) {
			// The target is measured to fill this view exactly. Header and footer are laid outside
			// that area.
			mTarget.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		// UNSPECIFIED height lets the header and footer report their natural height, which is also
		// the pull distance needed to trigger.
		mHeader.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mFooter.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Refreshing pins the target down by the header height, and loading pins it up by the
		// footer height. Otherwise the live drag offset applies. With a 60 px header, refreshing
		// places the target at 60..height+60 and the header at 0..60.
		int offset = mRefreshing ? mHeader.getMeasuredHeight() : mLoading ? -mFooter.getMeasuredHeight() : mOffset;
		if (mTarget != null) {
			mTarget.layout(0, offset, width, height + offset);
		}
		// The header always sits right above the target and the footer right below it, so at
		// offset 0 both lie outside this view's bounds.
		mHeader.layout(0, offset - mHeader.getMeasuredHeight(), width, offset);
		mFooter.layout(0, height + offset, width, height + offset + mFooter.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mColors != null && (mRefreshing || mLoading)) {
			// The bar is 3 dp tall, at the top while refreshing and at the bottom while loading.
			int barHeight = (int) (3 * getResources().getDisplayMetrics().density);
			int top = mRefreshing ? 0 : getHeight() - barHeight;
			for (int i = 0; i < mColors.length; i++) {
				mPaint.setColor(mColors[i]);
				// Multiplying before dividing makes the last part end exactly at the width. At
				// width 1080 with four colors the parts are 0-270, 270-540, 540-810 and 810-1080.
				canvas.drawRect(getWidth() * i / mColors.length, top, getWidth() * (i + 1) / mColors.length,
						top + barHeight, mPaint);
			}
		}
	}

	/**
	 * @todo:按拉动的距离判断是否开始下拉(1)或上拉(-1)
	 */
	private int startPull(float dy) {
		// Returns 1 for a pull down, -1 for a pull up and 0 for no pull. No target means a pull
		// can never start.
		if (mTarget == null) {
			return 0;
		}
		// canScrollVertically(-1) being false means the target is already at its top.
		if (dy > mTouchSlop && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START)
				&& !mTarget.canScrollVertically(-1)) {
			return 1;
		}
		// canScrollVertically(1) being false means the target is at its bottom. The last check
		// applies the mLoadNoFull rule.
		if (dy < -mTouchSlop && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END)
				&& !mTarget.canScrollVertically(1) && (mLoadNoFull || mTarget.canScrollVertically(-1))) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		// During refresh or load nothing is intercepted, so the list keeps scrolling normally.
		if (!isEnabled() || mRefreshing || mLoading) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once mPull is nonzero this returns true, which takes the rest of the gesture from
			// the child. Later moves reach onTouchEvent, measured from the same mDownY.
			mPull = startPull(ev.getY() - mDownY);
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || mLoading) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 列表没有接手时（比如空列表）由这里开始
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// A pull already chosen in onInterceptTouchEvent is kept; otherwise it is chosen here.
			if (mPull == 0) {
				mPull = startPull(dy);
			}
			if (mPull == 1) {
				// Half the finger distance gives resistance, and the clamp stops the target going
				// above its rest position. With a 120 px header, a 250 px drag gives offset 125,
				// which shows the release label.
				moveTo(Math.max(0, (int) dy / 2));
				mHeaderText.setText(mOffset >= mHeader.getMeasuredHeight() ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else if (mPull == -1) {
				moveTo(Math.min(0, (int) dy / 2));
				mFooterText.setText(-mOffset >= mFooter.getMeasuredHeight() ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull == 1 && mOffset >= mHeader.getMeasuredHeight()) {
				// The state is set before the listener is called. A listener that calls
				// setRefreshing(false) at once therefore ends idle.
				setRefreshing(true);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mPull == -1 && -mOffset >= mFooter.getMeasuredHeight()) {
				setLoading(true);
				if (mLoadListener != null) {
					mLoadListener.onLoad();
				}
			} else {
				// A short pull snaps back to offset 0. No time is stamped here, because touches
				// are ignored while refreshing, so mRefreshing is already false.
				setRefreshing(false);
				setLoading(false);
			}
			mPull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			setRefreshing(false);
			setLoading(false);
			mPull = 0;
			break;
		}
		// Every event is consumed, including a down on an empty area, so the later moves of that
		// gesture come here.
		return true;
	}
}
