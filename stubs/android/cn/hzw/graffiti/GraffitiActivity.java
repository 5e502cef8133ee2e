// Stand-in for the Graffiti library (cn.hzw.graffiti), which no registry serves: a small screen,
// built in code, that shows the picture of the GraffitiParams, draws red strokes on it by touch and,
// on 保存, writes the picture with its strokes to mSavePath and returns RESULT_OK with the saved path
// in the extra KEY_IMAGE_PATH. 取消 or back returns RESULT_CANCELED without data.
package cn.hzw.graffiti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GraffitiActivity extends Activity {

	public static final String KEY_PARAMS = "key_graffiti_params";
	public static final String KEY_IMAGE_PATH = "key_image_path";

	private GraffitiParams mParams;
	private Bitmap mBitmap;
	private GraffitiView mGraffitiView;

	public static void startActivityForResult(Activity activity, GraffitiParams params, int requestCode) {
		Intent intent = new Intent(activity, GraffitiActivity.class);
		intent.putExtra(KEY_PARAMS, params);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParams = (GraffitiParams) getIntent().getSerializableExtra(KEY_PARAMS);
		if (mParams != null && mParams.mImagePath != null) {
			mBitmap = BitmapFactory.decodeFile(mParams.mImagePath);
		}
		if (mBitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		LinearLayout bar = new LinearLayout(this);
		bar.addView(button("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(button("清屏", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGraffitiView.clear();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(button("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mGraffitiView = new GraffitiView(this, mBitmap, mParams.mPaintSize);
		root.addView(mGraffitiView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	private void save() {
		File file = new File(mParams.mSavePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Bitmap result = mGraffitiView.drawResult();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				result.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra(KEY_IMAGE_PATH, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** Shows the picture fitted in the view and keeps the strokes in the picture's own pixels. */
	private static class GraffitiView extends View {
		private final Bitmap mBitmap;
		private final float mPaintSize;
		private final List<Path> mPaths = new ArrayList<Path>();
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Matrix mMatrix = new Matrix();
		private final Matrix mInverse = new Matrix();
		private Path mCurrent;

		GraffitiView(Context context, Bitmap bitmap, float paintSize) {
			super(context);
			mBitmap = bitmap;
			mPaintSize = paintSize;
			// Strokes are always red here, while the library lets the user choose pen colour and
			// shape.
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(0, 0, w, h),
					Matrix.ScaleToFit.CENTER);
			mMatrix.invert(mInverse);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			canvas.concat(mMatrix);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			drawPaths(canvas);
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float[] point = { event.getX(), event.getY() };
			mInverse.mapPoints(point);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCurrent = new Path();
				mCurrent.moveTo(point[0], point[1]);
				mPaths.add(mCurrent);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (mCurrent != null) {
					mCurrent.lineTo(point[0], point[1]);
				}
				break;
			default:
				break;
			}
			invalidate();
			return true;
		}

		void clear() {
			mPaths.clear();
			invalidate();
		}

		Bitmap drawResult() {
			Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
			drawPaths(new Canvas(result));
			return result;
		}

		private void drawPaths(Canvas canvas) {
			float scale = mMatrix.mapRadius(1f);
			mPaint.setStrokeWidth(scale > 0 ? mPaintSize / scale : mPaintSize);
			for (Path path : mPaths) {
				canvas.drawPath(path, mPaint);
			}
		}
	}
}
