/*
 * ListView whose rows can be dragged sideways. dispatchTouchEvent picks the touched row and
 * decides whether the gesture is a horizontal slide; onTouchEvent then moves the row by its
 * scrollX. On release, slideTo starts a Scroller animation that computeScroll steps frame by
 * frame. When a slide off screen ends, the row is put back and RemoveListener gets the position.
 */
package com.norratec.yizhijiaoyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 可以左右滑动删除的 ListView：把一行横向划出屏幕后，通知 RemoveListener 删除这一行。
 * 划得不够远（不到一半宽度，速度也不够）时，这一行滑回原位。
 */
public class SlideCutListView extends ListView {

	/** 滑动速度超过这个值（像素/秒）就算划出 */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * One Scroller is shared by all rows, so only one row animates at a time.
	 */
	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * Created on the first tracked event and recycled after UP or CANCEL.
	 */
	private VelocityTracker velocityTracker;
	private RemoveListener removeListener;
	private RemoveDirection removeDirection;
	/** 手指按下的行和它的视图 */
	private int slidePosition = AdapterView.INVALID_POSITION;
	private View itemView;
	/**
	 * downX and downY decide whether a move is horizontal; lastX gives each move's delta.
	 */
	private int downX;
	private int downY;
	private int lastX;
	private boolean isSlide;
	/** 正在划出（而不是滑回） */
	private boolean isRemoving;

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 上一次划动还没结束时不接新的划动
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(event);
			}
			addVelocityTracker(event);
			downX = (int) event.getX();
			downY = (int) event.getY();
			lastX = downX;
			isSlide = false;
			slidePosition = pointToPosition(downX, downY);
			// Child index is the adapter position minus the first visible position; a touch
			// outside any row leaves itemView null, and no slide starts.
			itemView = slidePosition == AdapterView.INVALID_POSITION ? null
					: getChildAt(slidePosition - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE:
			if (itemView != null && scroller.isFinished()) {
				addVelocityTracker(event);
				int dx = (int) event.getX() - downX;
				int dy = (int) event.getY() - downY;
				// A move becomes a slide when horizontal speed exceeds 600 px/s, or when it passes
				// touchSlop sideways while staying within touchSlop vertically.
				if (Math.abs(getScrollVelocity()) > SNAP_VELOCITY
						|| (Math.abs(dx) > touchSlop && Math.abs(dy) < touchSlop)) {
					isSlide = true;
				}
			}
			break;
		}
		boolean handled = super.dispatchTouchEvent(event);
		// The tracker is recycled only after super has handled the event, because onTouchEvent
		// still reads its velocity on UP.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			recycleVelocityTracker();
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Until a slide is detected, the list scrolls and clicks as usual.
		if (!isSlide || itemView == null) {
			return super.onTouchEvent(ev);
		}
		// Asks ancestors not to intercept, so a parent scroller cannot take over the horizontal
		// drag.
		requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 横向划动时取消列表自己的点击和滚动
			MotionEvent cancelEvent = MotionEvent.obtain(ev);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancelEvent);
			cancelEvent.recycle();

			int x = (int) ev.getX();
			// scrollBy takes the reverse delta; for example, a finger moving right 20 px gives
			// scrollBy(-20), moving content right and making scrollX negative.
			itemView.scrollBy(lastX - x, 0);
			lastX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int velocityX = getScrollVelocity();
			int width = itemView.getWidth();
			// For example, with a 400 px row, a rightward fling over 600 px/s or a drag to scrollX
			// -200 or less slides it out to the right; the mirror case slides it out to the left.
			if (velocityX > SNAP_VELOCITY || itemView.getScrollX() <= -width / 2) {
				slideTo(-width, RemoveDirection.RIGHT);
			} else if (velocityX < -SNAP_VELOCITY || itemView.getScrollX() >= width / 2) {
				slideTo(width, RemoveDirection.LEFT);
			} else {
				slideTo(0, null);
			}
			isSlide = false;
			return true;
		}
		return true;
	}

	/**
	 * 把当前行滑到 targetX：direction 不为 null 时是划出屏幕，结束后通知删除。
	 */
	private void slideTo(int targetX, RemoveDirection direction) {
		removeDirection = direction;
		isRemoving = direction != null;
		int startX = itemView.getScrollX();
		int delta = targetX - startX;
		// Duration in ms equals the distance in px, with at least 100 ms; for example, 150 px
		// takes 150 ms and 30 px takes 100 ms.
		scroller.startScroll(startX, 0, delta, 0, Math.max(Math.abs(delta), 100));
		// The invalidate makes the framework call computeScroll, which drives the animation.
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (itemView != null && scroller.computeScrollOffset()) {
			itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			// Checking isRemoving limits the callback to one per slide out; a slide back to 0
			// never reaches the listener.
			if (scroller.isFinished() && isRemoving) {
				isRemoving = false;
				// 行视图会被复用，先放回原位，删不删由监听者决定
				itemView.scrollTo(0, 0);
				if (removeListener != null) {
					// Reports the position recorded at ACTION_DOWN together with the direction of
					// the slide out.
					removeListener.removeItem(removeDirection, slidePosition);
				}
			}
		}
	}

	private void addVelocityTracker(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Returns 0 when no tracker exists, for example after a DOWN that was passed on while the
	 * scroller was busy.
	 */
	private int getScrollVelocity() {
		if (velocityTracker == null) {
			return 0;
		}
		// Units of 1000 give pixels per second; positive values mean the finger moves right.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	/** 划出的方向 */
	public enum RemoveDirection {
		RIGHT, LEFT
	}

	/** 划出一行后的回调 */
	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}
}
