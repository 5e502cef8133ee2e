/*
 * Pages through the shared selection, one image per page, decoded at screen size. paths is the
 * very list ImageManager holds, so a delete here changes the selection for every screen. After
 * each delete the adapter returns POSITION_NONE, so all pages are rebuilt from the shorter list,
 * and the title shows position and count, for example 2/5.
 */
package com.norratec.yizhijiaoyu.cyqlibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;

import java.util.List;

/**
 * 预览已选的图片：左右翻看，从 int extra "ID" 那一张开始；点“删除”把当前这张从 ImageManager 中去掉，
 * 删完了就关闭。
 */
public class PhotoActivity extends Activity {

	private ViewPager pager;
	private TextView titleText;
	private PhotoAdapter adapter;
	private ImageLoader loader;
	/** ImageManager 的已选列表本身，删除直接改它 */
	private List<String> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyq_photo_preview);
		// The loader is created before the early finish below, because onDestroy still runs in
		// that case and destroys it.
		loader = ImageLoader.newInstance(this);
		paths = ImageManager.getInstance().getSourcePathList();
		// With nothing selected there is nothing to page through, so the screen closes before any
		// views are looked up.
		if (paths.isEmpty()) {
			finish();
			return;
		}

		titleText = (TextView) findViewById(R.id.cyq_preview_title);
		pager = (ViewPager) findViewById(R.id.cyq_preview_pager);
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		// Called once directly, because setCurrentItem ran before the listener was added and so
		// onPageSelected did not fire for the start page.
		updateTitle();

		findViewById(R.id.cyq_preview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.cyq_preview_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paths.isEmpty()) {
					finish();
					return;
				}
				// Removes the image at the current page index from the shared list itself, so the
				// selection shrinks for every screen.
				paths.remove(pager.getCurrentItem());
				adapter.notifyDataSetChanged();
				if (paths.isEmpty()) {
					finish();
					return;
				}
				// The title is refreshed after the adapter change, so it shows the updated count.
				updateTitle();
			}
		});
	}

	@Override
	protected void onDestroy() {
		loader.destroy();
		super.onDestroy();
	}

	private void updateTitle() {
		// Positions are shown starting from 1; for example, page index 0 of 3 images reads 1/3.
		titleText.setText((pager.getCurrentItem() + 1) + "/" + paths.size());
	}

	class PhotoAdapter extends PagerAdapter implements ImageLoader.ImageCallback {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后让每一页都重新生成
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(PhotoActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = paths.get(position);
			// The tag lets imageLoad drop a bitmap meant for a page that now shows a different
			// path.
			iv.setTag(path);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Decodes at the screen's width and height, so a large photo is scaled down only to
			// about screen resolution.
			loader.displayBmp(iv, path, R.drawable.default_image,
					new ImageLoader.ImageSize(dm.widthPixels, dm.heightPixels), this);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (params.length > 0 && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
