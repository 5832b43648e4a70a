/*
 * Tracks three states in mState: idle, refreshing after a pull-down, and loading after a pull-up.
 * The header label shows drag hints and refresh progress, and the footer label shows loading or
 * the end of the data. onInterceptTouchEvent decides whether a downward drag has begun, then
 * onTouchEvent follows it until release. The owner must call onPullDownRefreshComplete or
 * onPullUpRefreshComplete when its data arrives, or the view stays busy and ignores further
 * refreshes.
 */
package com.obveria.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container holding a header label, a refreshable view and a footer label. Dragging
 * down at the top of the refreshable view (or calling doPullRefreshing) starts a pull-down
 * refresh; the subclass starts a pull-up load through startLoading. Only one refresh runs at a
 * time; requests made while one runs are dropped.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	private final TextView mHeader, mFooter;
	private final T mRefreshableView;
	private final int mTouchSlop, mPullThreshold;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true, mScrollLoadEnabled, mHasMoreData = true;
	private boolean mIsBeingDragged;
	private int mState = IDLE;
	private float mDownY;
	private CharSequence mLastUpdated;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Distance in pixels a drag must reach to refresh: 60 dp, so on a screen of density 2 it
		// is 120 px.
		mPullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		// Called from this constructor, before any field of the subclass is initialised, so an
		// implementation must not depend on its own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createLabel(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 lets the refreshable view take all the height the two labels
		// leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		resetHeader();
		updateFooter();
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a downward drag may refresh. */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDown();
			}
		}, delayMillis);
	}

	/** Ends a page-one load, with or without a pull-down: later pages may be loaded again. */
	public void onPullDownRefreshComplete() {
		// A pull-up load that is still running keeps the no-more-data flag as it is; otherwise the
		// flag is reset so scroll loading works again.
		if (mState != LOADING) {
			setHasMoreData(true);
		}
		if (mState == REFRESHING) {
			mState = IDLE;
			resetHeader();
		}
	}

	public void onPullUpRefreshComplete() {
		if (mState == LOADING) {
			mState = IDLE;
			updateFooter();
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
		// While a drag hint or refresh text is showing, only the stored label changes; it appears
		// at the next reset.
		if (mState == IDLE && !mIsBeingDragged) {
			resetHeader();
		}
	}

	/** Starts a pull-up load if scroll loading is on, more data may exist and nothing runs. */
	protected void startLoading() {
		if (mScrollLoadEnabled && mHasMoreData && mState == IDLE && !mIsBeingDragged) {
			mState = LOADING;
			updateFooter();
			if (mListener != null) {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private void startPullDown() {
		// Drops the request while a refresh or load runs, which also covers a doPullRefreshing
		// that was posted before the state changed.
		if (mState != IDLE) {
			return;
		}
		mState = REFRESHING;
		mHeader.setText("正在刷新...");
		mHeader.setVisibility(VISIBLE);
		// A fresh first page may be followed by more, so the end-of-data footer is cleared.
		mHasMoreData = true;
		updateFooter();
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	private String lastUpdatedText() {
		return mLastUpdated == null ? "" : "最后更新：" + mLastUpdated;
	}

	private void resetHeader() {
		mHeader.setText(lastUpdatedText());
		mHeader.setVisibility(GONE);
	}

	private void updateFooter() {
		// A running load wins over the end-of-data text.
		if (mState == LOADING) {
			mFooter.setText("正在加载...");
			mFooter.setVisibility(VISIBLE);
		} else if (!mHasMoreData) {
			mFooter.setText("没有更多数据");
			mFooter.setVisibility(VISIBLE);
		} else {
			mFooter.setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with a touch slop of 16 px, a press at y=100 moving to y=120 gives 20 > 16
			// and starts a drag if the list is at its top.
			if (!mIsBeingDragged && mPullRefreshEnabled && mState == IDLE
					&& ev.getY() - mDownY > mTouchSlop && isReadyForPullDown()) {
				mIsBeingDragged = true;
				updateDragHeader(ev.getY() - mDownY);
			}
			break;
		default:
			break;
		}
		// Returning true takes over the gesture: the child gets a cancel, and later events come to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return super.onTouchEvent(ev);
		}
		// Measured from the press, not from where the drag was recognised, so the slop counts
		// toward the threshold.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			updateDragHeader(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			resetHeader();
			// Example with a 120 px threshold: releasing at dy=130 refreshes, while releasing at
			// dy=110 only hides the header; a cancel never refreshes.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= mPullThreshold) {
				startPullDown();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void updateDragHeader(float dy) {
		String text = dy >= mPullThreshold ? "松开刷新" : "下拉刷新";
		String updated = lastUpdatedText();
		mHeader.setText(updated.length() == 0 ? text : text + "\n" + updated);
		mHeader.setVisibility(VISIBLE);
	}
}
