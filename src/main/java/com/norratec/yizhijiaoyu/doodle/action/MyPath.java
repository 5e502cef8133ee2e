/*
 * Draws a free-hand stroke: onDraw multiplies each stored fraction by the board's size and joins
 * the points with straight segments, or draws a single dot when there is only one point.
 */
package com.norratec.yizhijiaoyu.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * 手绘线条。A free-hand stroke through its points; a single point is drawn as a dot.
 */
public class MyPath extends Action {

	/**
	 * Each stroke has its own Paint, and onDraw resets the colour and width from the action's
	 * fields on every draw.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyPath() {
		paint.setStyle(Paint.Style.STROKE);
		// Round caps make a lone point a round dot and give the line ends a soft finish.
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	public void onDraw(Canvas canvas, int width, int height) {
		List<PointF> points = getPoints();
		if (points.isEmpty()) {
			return;
		}
		paint.setColor(getColor());
		paint.setStrokeWidth(getSize());
		PointF first = points.get(0);
		if (points.size() == 1) {
			canvas.drawPoint(first.x * width, first.y * height, paint);
			return;
		}
		Path path = new Path();
		// Example: the point (0.5, 0.25) on an 800 by 600 board lands at (400, 150).
		path.moveTo(first.x * width, first.y * height);
		for (int i = 1; i < points.size(); i++) {
			PointF point = points.get(i);
			path.lineTo(point.x * width, point.y * height);
		}
		canvas.drawPath(path, paint);
	}
}
