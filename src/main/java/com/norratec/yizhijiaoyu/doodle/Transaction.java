package com.norratec.yizhijiaoyu.doodle;

import android.graphics.PointF;

import com.norratec.yizhijiaoyu.doodle.action.Action;

import java.util.List;

/**
 * 白板操作。One step on the shared whiteboard, sent as one line of text:
 * <pre>step;type;color;size;x,y,x,y,...</pre>
 * step {@link #STEP_PATH}: a stroke; type is its ActionTypeEnum value, color its ARGB colour, size its line width
 * and the points are fractions (0..1) of the board's width and height, e.g. "1;1;-16777216;5;0.1,0.2,0.3,0.4".
 * The other steps carry "0;0;0;" and no points, e.g. "2;0;0;0;" undoes the sender's last stroke.
 */
public class Transaction {

	/** A stroke. */
	public static final int STEP_PATH = 1;
	/** Undo the sender's last stroke. */
	public static final int STEP_REVOKE = 2;
	/** Clear the board. */
	public static final int STEP_CLEAR = 3;
	/** Ask the others to send what they have drawn. */
	public static final int STEP_SYNC_REQUEST = 4;
	/** Forget what the sender has drawn: its strokes follow. */
	public static final int STEP_SYNC_PREPARE = 5;
	/** Turn the page. */
	public static final int STEP_FLIP = 6;

	private int step;
	private int type;
	private int color;
	private int size;
	/**
	 * Never null. A step without points keeps this empty array, so encode writes nothing after the
	 * last ';'.
	 */
	private float[] points = new float[0];

	/**
	 * Sets only step. On a fresh Transaction, type, color and size stay 0, which gives "4;0;0;0;".
	 */
	public Transaction makeSyncRequestTransaction() {
		step = STEP_SYNC_REQUEST;
		return this;
	}

	Transaction makeSyncPrepareTransaction() {
		step = STEP_SYNC_PREPARE;
		return this;
	}

	Transaction makeRevokeTransaction() {
		step = STEP_REVOKE;
		return this;
	}

	Transaction makePathTransaction(Action action) {
		step = STEP_PATH;
		type = action.getType();
		color = action.getColor();
		size = action.getSize();
		List<PointF> list = action.getPoints();
		// Two values per point, x then y, so 3 points give an array of 6.
		points = new float[list.size() * 2];
		for (int i = 0; i < list.size(); i++) {
			points[i * 2] = list.get(i).x;
			points[i * 2 + 1] = list.get(i).y;
		}
		return this;
	}

	public int getStep() {
		return step;
	}

	int getType() {
		return type;
	}

	int getColor() {
		return color;
	}

	int getSize() {
		return size;
	}

	/** The points as x0, y0, x1, y1, ... */
	float[] getPoints() {
		return points;
	}

	/** The line of text for this step. Points keep 4 decimals. */
	String encode() {
		StringBuilder sb = new StringBuilder();
		// The trailing ';' is always written, so every line has five fields even without points.
		sb.append(step).append(';').append(type).append(';').append(color).append(';').append(size).append(';');
		for (int i = 0; i < points.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// 0.123456 becomes Math.round(1234.56) = 1235, then 1235 / 10000f, printed as 0.1235.
			sb.append(Math.round(points[i] * 10000) / 10000f);
		}
		return sb.toString();
	}

	/** The step in a line of text, or null if the line is not one. */
	static Transaction decode(String line) {
		// Limit -1 keeps the empty last field of "2;0;0;0;". Without it, split drops that field
		// and the line fails the count of five.
		String[] fields = line.split(";", -1);
		if (fields.length != 5) {
			return null;
		}
		try {
			Transaction transaction = new Transaction();
			// Only step is trimmed. A space around type, color or size makes parseInt throw, and
			// the line is dropped.
			transaction.step = Integer.parseInt(fields[0].trim());
			transaction.type = Integer.parseInt(fields[1]);
			transaction.color = Integer.parseInt(fields[2]);
			transaction.size = Integer.parseInt(fields[3]);
			if (fields[4].trim().length() > 0) {
				String[] values = fields[4].split(",");
				// An odd count cannot pair into x,y, so the whole line is dropped.
				if (values.length % 2 != 0) {
					return null;
				}
				transaction.points = new float[values.length];
				for (int i = 0; i < values.length; i++) {
					transaction.points[i] = Float.parseFloat(values[i]);
				}
			}
			return transaction;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
