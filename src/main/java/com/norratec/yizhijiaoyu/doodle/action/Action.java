package com.norratec.yizhijiaoyu.doodle.action;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板上的一个图形。Who drew it (null: this user), its type, colour, line width and points. The points are
 * fractions (0..1) of the board's width and height, so boards of different sizes show it in the same place.
 */
public abstract class Action {

	private String account;
	private int type;
	private int color;
	private int size;
	/**
	 * getPoints returns this list itself, so adding to it changes the shape.
	 */
	private final List<PointF> points = new ArrayList<PointF>();

	/**
	 * Leaves the points as they are.
	 */
	public void set(String account, int type, int color, int size) {
		this.account = account;
		this.type = type;
		this.color = color;
		this.size = size;
	}

	public void addPoint(float x, float y) {
		points.add(new PointF(x, y));
	}

	public String getAccount() {
		return account;
	}

	public int getType() {
		return type;
	}

	public int getColor() {
		return color;
	}

	public int getSize() {
		return size;
	}

	public List<PointF> getPoints() {
		return points;
	}

	/** Draws the shape on a board of the given size. */
	public abstract void onDraw(Canvas canvas, int width, int height);
}
