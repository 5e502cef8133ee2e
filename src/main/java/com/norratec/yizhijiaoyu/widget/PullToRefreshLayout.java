/*
 * Pull-down refresh and pull-up load-more frame around one PullableExpandableListView. Touch moves
 * shift the list and two tip labels together through translationY, stored as offset. Release
 * either enters REFRESHING or LOADING and calls the listener, or springs back. While in either
 * state, new pulls are ignored until refreshFinish returns state to INIT and animates back to 0.
 */
package com.norratec.yizhijiaoyu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的外层布局。布局文件里只放一个子视图：PullableExpandableListView。
 * 头部和底部的提示文字由这里自己加上。列表在顶上时往下拉，拉过头部高度再松手就刷新；
 * 列表在底下时往上拉，拉过底部高度再松手就加载更多。数据回来后调用 refreshFinish。
 */
public class PullToRefreshLayout extends FrameLayout {

	/**
	 * Only INIT accepts new pulls; REFRESHING and LOADING hold the head or the footer visible.
	 */
	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	/** 手指移动距离和拉动距离的比例，拉起来有阻力感 */
	private static final float RATIO = 2f;

	private final TextView headView;
	private final TextView loadView;
	/**
	 * Bound to the thread that creates the view, normally the main thread, which runs the delayed
	 * collapse in refreshFinish.
	 */
	private final Handler handler = new Handler();
	private View contentView;
	private OnRefreshListener listener;
	private int state = INIT;
	/** 当前拉动距离：大于 0 是下拉，小于 0 是上拉 */
	private float offset;
	private float lastY;
	private boolean pulling;
	private ValueAnimator animator;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each tip label is 60 dp tall; for example, at density 2 that is 120 px, which is also
		// the pull distance needed to trigger.
		int height = (int) (60 * getResources().getDisplayMetrics().density);
		headView = createTipView(context, height);
		loadView = createTipView(context, height);
	}

	private TextView createTipView(Context context, int height) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Captured before the tip views are added, so the content is child 0 and the two labels
		// become children 1 and 2.
		contentView = getChildAt(0);
		addView(headView);
		addView(loadView);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 头部放在内容上方，底部放在内容下方，拉动时整体平移
		int height = bottom - top;
		// FrameLayout puts every child at the top; the head is then moved above the top edge and
		// the footer below the bottom, so each shows only through translation.
		headView.layout(0, -headView.getMeasuredHeight(), headView.getMeasuredWidth(), 0);
		loadView.layout(0, height, loadView.getMeasuredWidth(), height + loadView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture resets the reference point and starts as not pulling.
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger movement is halved by RATIO; for example, a 30 px finger move shifts the
			// content 15 px.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			// No pulling happens during refresh or load, or without content; moves go to the list
			// as usual.
			if (state != INIT || contentView == null) {
				break;
			}
			// Once offset is non-zero, the pull continues in its direction whatever the list's
			// scroll state. Clamping at 0 stops a downward pull from crossing into an upward one,
			// and the reverse.
			if (offset > 0 || (offset == 0 && dy > 0 && canPullDown())) {
				moveTo(Math.max(0, offset + dy));
			} else if (offset < 0 || (offset == 0 && dy < 0 && canPullUp())) {
				moveTo(Math.min(0, offset + dy));
			} else {
				break;
			}
			// On the first pulling move, the list gets a single ACTION_CANCEL, so a pressed row or
			// started scroll does not act.
			if (!pulling) {
				// 开始拉动，取消列表里的按下和滚动
				pulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Pulling moves are consumed and never reach the list.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// A pulling gesture ends here, and its UP is kept from the list so no click fires.
				release();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canPullDown() {
		return contentView instanceof PullableExpandableListView
				&& ((PullableExpandableListView) contentView).canPullDown();
	}

	private boolean canPullUp() {
		return contentView instanceof PullableExpandableListView
				&& ((PullableExpandableListView) contentView).canPullUp();
	}

	/** 松手：拉够了就刷新或加载，否则弹回去 */
	private void release() {
		// Needs offset of at least the full head height, for example 120 px, which is 240 px of
		// finger travel. The height check stops a refresh with a head that has not been laid out
		// yet.
		if (offset >= headView.getHeight() && headView.getHeight() > 0) {
			state = REFRESHING;
			headView.setText("正在刷新...");
			// Holds the head fully visible while refreshing; the listener is called right away,
			// before the animation ends.
			animateTo(headView.getHeight());
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (-offset >= loadView.getHeight() && loadView.getHeight() > 0) {
			state = LOADING;
			loadView.setText("正在加载...");
			animateTo(-loadView.getHeight());
			if (listener != null) {
				listener.onLoadMore(this);
			}
		} else {
			animateTo(0);
		}
	}

	/**
	 * 刷新或加载结束（调用者只传 0，即成功）。显示结果后收回头部或底部。
	 * 没有在刷新或加载时调用不做任何事。
	 */
	public void refreshFinish(int result) {
		if (state == REFRESHING) {
			headView.setText("刷新成功");
		} else if (state == LOADING) {
			loadView.setText("加载成功");
		} else {
			// Without a refresh or load in progress, nothing changes and no collapse is scheduled.
			return;
		}
		// The success text stays for 500 ms before the head or footer collapses.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// state returns to INIT before the collapse, so moveTo resets the tip texts while
				// animating back to 0.
				state = INIT;
				animateTo(0);
			}
		}, 500);
	}

	private void animateTo(float target) {
		// Canceling the previous animator keeps two animations from both writing offset.
		if (animator != null) {
			animator.cancel();
		}
		// Starts from the current offset, so a collapse that begins mid-animation does not jump.
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/** 内容、头部、底部一起平移到 y，并更新提示文字 */
	private void moveTo(float y) {
		offset = y;
		contentView.setTranslationY(y);
		headView.setTranslationY(y);
		loadView.setTranslationY(y);
		// Tip texts change only in INIT, so "正在刷新..." and the success text are not overwritten
		// during their animations.
		if (state == INIT) {
			headView.setText(y >= headView.getHeight() ? "释放立即刷新" : "下拉刷新");
			loadView.setText(-y >= loadView.getHeight() ? "释放立即加载" : "上拉加载更多");
		}
	}

	/** 刷新和加载更多的回调 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
