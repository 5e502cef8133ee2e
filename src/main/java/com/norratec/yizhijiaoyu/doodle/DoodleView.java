package com.norratec.yizhijiaoyu.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norratec.yizhijiaoyu.doodle.action.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人白板。Draws a picture (the slide) under everybody's strokes. A touch draws a stroke in the chosen colour,
 * size and type, which is sent to the session when the finger lifts; strokes, undos, clears and sync steps from
 * the others arrive through TransactionCenter. The strokes of a session pass on to the next view that is
 * initialised for it (the screen makes a new one when it turns).
 */
public class DoodleView extends View {

	public interface FlipListener {
		void onFlipPage(Transaction transaction);
	}

	/** BOTH: this user paints, and what the others paint is played back. */
	public enum Mode {
		BOTH
	}

	private String sessionId;
	private String toAccount;
	/**
	 * As an ARGB int, -1 is 0xFFFFFFFF, opaque white.
	 */
	private int bgColor = -1;
	private int paintColor;
	private int paintSize = 5;
	private int paintType;
	private FlipListener flipListener;
	/**
	 * False at start: touches are ignored until setEnableView(true).
	 */
	private boolean enableView;
	/** Everybody's strokes in the order they were drawn; an own stroke has a null account. */
	private final List<Action> actions = new ArrayList<Action>();
	private Action current;
	/**
	 * Volatile because setImageView may run on any thread; onDraw reads it once into a local.
	 */
	private volatile Bitmap background;
	private final RectF bgRect = new RectF();

	public DoodleView(Context context) {
		super(context);
	}

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param sessionId   the RTS session the strokes go to
	 * @param toAccount   who receives them; null for everyone in the session
	 * @param bgColor     the board's colour (-1 is white)
	 */
	public void init(String sessionId, String toAccount, Mode mode, int bgColor, int paintColor, Context context,
					 FlipListener flipListener) {
		this.sessionId = sessionId;
		this.toAccount = toAccount;
		this.bgColor = bgColor;
		this.paintColor = paintColor;
		this.flipListener = flipListener;
		// The view registered before for this session hands over its stroke list and picture, so a
		// recreated view keeps them.
		DoodleView old = TransactionCenter.getInstance().registerDoodleView(sessionId, this);
		if (old != null && old != this) {
			actions.clear();
			actions.addAll(old.actions);
			background = old.background;
		}
		invalidate();
	}

	public void setPaintSize(int size) {
		paintSize = size;
	}

	public void setPaintType(int type) {
		paintType = type;
	}

	public void setPaintColor(int color) {
		paintColor = color;
	}

	/** While false, touches neither draw nor send. */
	public void setEnableView(boolean enable) {
		enableView = enable;
		// Turning off drops the half-drawn stroke; it is never sent.
		if (!enable) {
			current = null;
		}
	}

	/** Sets the picture under the strokes, or none (null). May be called from any thread. */
	public void setImageView(Bitmap bitmap) {
		background = bitmap;
		postInvalidate();
	}

	public void onResume() {
		invalidate();
	}

	/** Stops drawing and sending, and forgets the session's strokes. */
	public void end() {
		enableView = false;
		current = null;
		actions.clear();
		TransactionCenter.getInstance().unregisterDoodleView(sessionId, this);
		invalidate();
	}

	/** Undoes this user's last stroke, here and for the others. */
	public void paintBack() {
		// Searches from the end for the last own stroke; others' strokes are untouched, and
		// nothing is sent if this user has none.
		for (int i = actions.size() - 1; i >= 0; i--) {
			if (actions.get(i).getAccount() == null) {
				actions.remove(i);
				invalidate();
				send(toAccount, new Transaction().makeRevokeTransaction());
				return;
			}
		}
	}

	/** Tells the others to forget this user's strokes: sendSyncData follows with them. */
	public void sendSyncPrepare() {
		send(toAccount, new Transaction().makeSyncPrepareTransaction());
	}

	/** Sends this user's strokes to account, or to the view's receivers when it is null. */
	public void sendSyncData(String account) {
		// A null account falls back to toAccount, which may itself be null, meaning everyone.
		TransactionCenter.getInstance().sendToRemote(sessionId, account != null ? account : toAccount, ownPaths());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A zero size would divide by zero below and give infinite coordinates.
		if (!enableView || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		// Coordinates are fractions of the view, so strokes fit any screen, e.g. x 540 on a
		// 1080-wide view is 0.5.
		float x = event.getX() / getWidth();
		float y = event.getY() / getHeight();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				current = SupportActionType.getInstance().newAction(paintType);
				// When no action can be made for paintType, the touch is not consumed and nothing
				// is drawn.
				if (current == null) {
					return false;
				}
				// A null account marks the stroke as this user's own.
				current.set(null, paintType, paintColor, paintSize);
				current.addPoint(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.addPoint(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (current != null) {
					// Kept and sent only when the finger lifts; a cancelled gesture is dropped
					// unsent.
					current.addPoint(x, y);
					actions.add(current);
					send(toAccount, new Transaction().makePathTransaction(current));
					current = null;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				current = null;
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fills the whole board first, also the margins the picture leaves.
		canvas.drawColor(bgColor);
		int width = getWidth();
		int height = getHeight();
		Bitmap bitmap = background;
		if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			// 居中等比显示
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			float w = bitmap.getWidth() * scale;
			float h = bitmap.getHeight() * scale;
			bgRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
			canvas.drawBitmap(bitmap, null, bgRect, null);
		}
		// Drawn in order, later strokes on top; the stroke in progress is drawn last.
		for (Action action : actions) {
			action.onDraw(canvas, width, height);
		}
		if (current != null) {
			current.onDraw(canvas, width, height);
		}
	}

	/** Steps from another member of the session (called on the main thread). */
	void onReceive(String account, List<Transaction> transactions) {
		for (Transaction transaction : transactions) {
			switch (transaction.getStep()) {
				case Transaction.STEP_PATH:
					Action action = SupportActionType.getInstance().newAction(transaction.getType());
					if (action != null) {
						action.set(account, transaction.getType(), transaction.getColor(), transaction.getSize());
						float[] points = transaction.getPoints();
						// Points come as x,y pairs; an odd trailing value is ignored.
						for (int i = 0; i + 1 < points.length; i += 2) {
							action.addPoint(points[i], points[i + 1]);
						}
						actions.add(action);
					}
					break;
				case Transaction.STEP_REVOKE:
					// Removes only the sender's most recent stroke.
					for (int i = actions.size() - 1; i >= 0; i--) {
						if (TextUtils.equals(actions.get(i).getAccount(), account)) {
							actions.remove(i);
							break;
						}
					}
					break;
				case Transaction.STEP_CLEAR:
					// Removes everybody's strokes, this user's too.
					actions.clear();
					break;
				case Transaction.STEP_SYNC_REQUEST:
					List<Transaction> reply = ownPaths();
					// The prepare goes first so the requester drops this user's old strokes before
					// receiving them again; the reply goes only to the requester.
					reply.add(0, new Transaction().makeSyncPrepareTransaction());
					TransactionCenter.getInstance().sendToRemote(sessionId, account, reply);
					break;
				case Transaction.STEP_SYNC_PREPARE:
					// Removes all of the sender's strokes, unlike revoke, which removes one.
					for (int i = actions.size() - 1; i >= 0; i--) {
						if (TextUtils.equals(actions.get(i).getAccount(), account)) {
							actions.remove(i);
						}
					}
					break;
				case Transaction.STEP_FLIP:
					if (flipListener != null) {
						flipListener.onFlipPage(transaction);
					}
					break;
			}
		}
		// One redraw for the whole batch.
		invalidate();
	}

	/**
	 * A new list each call, holding only this user's strokes in drawing order.
	 */
	private List<Transaction> ownPaths() {
		List<Transaction> paths = new ArrayList<Transaction>();
		for (Action action : actions) {
			if (action.getAccount() == null) {
				paths.add(new Transaction().makePathTransaction(action));
			}
		}
		return paths;
	}

	private void send(String account, Transaction transaction) {
		List<Transaction> list = new ArrayList<Transaction>(1);
		list.add(transaction);
		TransactionCenter.getInstance().sendToRemote(sessionId, account, list);
	}
}
