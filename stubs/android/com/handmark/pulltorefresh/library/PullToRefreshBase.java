// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
// registry serves: a vertical LinearLayout around a refreshable view with a text indicator at
// each end. Dragging down while the view is at its top fires onPullDownToRefresh, dragging up at its
// bottom fires onPullUpToRefresh, as the Mode allows; onRefreshComplete ends the refreshing state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a view with a text indicator at each end and turns a vertical drag of at least 60 dp from
 * its top or bottom into a refresh call, as the Mode allows. Unlike the library, which scrolls the
 * content along with the finger and animates it back, this stub leaves the wrapped view in place
 * and only shows and hides the text labels.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeaderLabel;
	private final TextView mFooterLabel;
	private final int mTouchSlop;
	private final int mRefreshDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private CharSequence mLastUpdatedLabel;
	private float mDownY;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int mPulling;

	private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedLabel = label;
			if (mHeaderLabel.getVisibility() == View.VISIBLE) {
				showLabel(mHeaderLabel, (String) mHeaderLabel.getTag());
			}
			if (mFooterLabel.getVisibility() == View.VISIBLE) {
				showLabel(mFooterLabel, (String) mFooterLabel.getTag());
			}
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLabel = createLabel(context);
		mFooterLabel = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addRefreshableView(mRefreshableView, mHeaderLabel, mFooterLabel);
	}

	/** Makes the wrapped view; XML attributes of this element are handed to it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Places the wrapped view and the two indicators; here the indicators sit above and below it. */
	protected void addRefreshableView(T refreshableView, View headerLabel, View footerLabel) {
		addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLabel.setVisibility(View.GONE);
		mFooterLabel.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startPullIfReady(event.getY() - mDownY);
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0) {
				startPullIfReady(dy);
			}
			if (mPulling == 1) {
				showLabel(mHeaderLabel, dy >= mRefreshDistance ? "松开刷新" : "下拉刷新");
			} else if (mPulling == -1) {
				showLabel(mFooterLabel, -dy >= mRefreshDistance ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = event.getActionMasked() == MotionEvent.ACTION_UP;
			if (mPulling == 1 && release && dy >= mRefreshDistance) {
				mRefreshing = true;
				showLabel(mHeaderLabel, "正在刷新...");
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullDownToRefresh(this);
				}
			} else if (mPulling == -1 && release && -dy >= mRefreshDistance) {
				mRefreshing = true;
				showLabel(mFooterLabel, "正在加载...");
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullUpToRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			mPulling = 0;
			return true;
		default:
			return true;
		}
	}

	private void startPullIfReady(float dy) {
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPulling = 1;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPulling = -1;
		}
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(View.GONE);
		return label;
	}

	private void showLabel(TextView label, String text) {
		label.setTag(text);
		// The label is shown on its own line after a fixed prefix, while the library shows the
		// given label text as it is.
		label.setText(mLastUpdatedLabel == null ? text : text + "\n最后更新：" + mLastUpdatedLabel);
		label.setVisibility(View.VISIBLE);
	}
}
