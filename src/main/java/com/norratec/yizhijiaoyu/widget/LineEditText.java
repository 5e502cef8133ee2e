/*
 * Draws a gray horizontal rule under each text line of an EditText, then draws the text itself on
 * top.
 */
package com.norratec.yizhijiaoyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带下划线的输入框：每一行文字下面画一条横线，像填空题的横线。
 */
public class LineEditText extends EditText {

	private final Paint linePaint = new Paint();
	private final Rect rect = new Rect();

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.GRAY);
		// The stroke width equals the display density, so the line is one dp thick on any screen.
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Starting at scrollX keeps the lines covering the visible width when the text scrolls
		// sideways.
		int left = getScrollX();
		int right = left + getWidth();
		// At least one line is drawn, so an empty field still shows its rule.
		int count = Math.max(getLineCount(), 1);
		for (int i = 0; i < count; i++) {
			int baseline = getLineBounds(i, rect);
			// getLineBounds returns the baseline; adding the paint's descent places the line just
			// below descenders.
			float y = baseline + getPaint().descent();
			canvas.drawLine(left, y, right, y, linePaint);
		}
		// Rules are drawn before super.onDraw, so the text paints over them.
		super.onDraw(canvas);
	}
}
