/*
 * Draws an ImageView's normal content into an offscreen layer, then clears everything outside the
 * centered inscribed circle, so the image shows as a circle.
 */
package com.norratec.yizhijiaoyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按 ImageView 的方式画出图片，再把内切圆以外的部分擦掉。
 */
public class RoundImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR makes pixels transparent wherever the mask path is drawn.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With zero width or height, nothing is drawn and no layer is created.
		if (w == 0 || h == 0) {
			return;
		}
		// The separate layer keeps the clearing limited to this view's pixels instead of punching
		// through what is drawn behind it.
		int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		path.reset();
		// The radius is half the shorter side; for example, 200 by 100 gives a 50 px circle
		// centered at 100, 50.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Inverse fill covers everything outside the circle, which is the area that gets cleared.
		path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		canvas.drawPath(path, maskPaint);
		// Restoring composites the clipped layer back onto the canvas.
		canvas.restoreToCount(layer);
	}
}
