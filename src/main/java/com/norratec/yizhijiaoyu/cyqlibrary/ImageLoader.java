/*
 * All work starts from displayBmp. A cache hit calls back at once; a miss sets the placeholder and
 * queues decoding on a pool of three threads, after which the main thread stores the bitmap and
 * calls back. The loader itself never checks whether the view still wants the image, so callers
 * compare params[0] with the view's tag. After destroy shuts the pool down, any result that was
 * already posted is dropped.
 */
package com.norratec.yizhijiaoyu.cyqlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载本地图片：在后台线程按要求的大小缩小解码，解好的图放在内存缓存里，
 * 回到主线程后通过 ImageCallback 交给调用者。
 */
public class ImageLoader {

	/**
	 * Three worker threads decode at once; any further requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Posts results to the main thread, where the cache and the views are touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache;

	private ImageLoader() {
		// 最多用可用内存的 1/8 缓存图片
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes to match the byte budget above; for example, a
				// 200x200 ARGB_8888 bitmap counts 160,000.
				return value.getByteCount();
			}
		};
	}

	/**
	 * Each call makes a fresh loader with its own pool and cache; context is not used.
	 */
	public static ImageLoader newInstance(Context context) {
		return new ImageLoader();
	}

	/**
	 * 显示 path 的图片：缓存里有就马上回调；没有就先显示 defaultResId，解码完再回调。
	 * 回调的 params[0] 是 path，调用者可以据此判断视图是否还要这张图。
	 */
	public void displayBmp(final ImageView imageView, final String path, int defaultResId,
			final ImageSize size, final ImageCallback callback) {
		// The key includes the requested size, so one file requested at grid size and at screen
		// size is cached twice, for example under /a.jpg_200x200.
		final String key = path + "_" + size.width + "x" + size.height;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			// On a hit the callback runs synchronously, inside the caller's getView or
			// instantiateItem.
			callback.imageLoad(imageView, bitmap, path);
			return;
		}
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		// After shutdown, the executor would reject the task by throwing
		// RejectedExecutionException, so the request is skipped instead.
		if (executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = decode(path, size);
				// Missing or undecodable files leave the placeholder in place.
				if (bmp == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Results that arrive after destroy are neither cached nor delivered.
						if (executor.isShutdown()) {
							return;
						}
						cache.put(key, bmp);
						callback.imageLoad(imageView, bmp, path);
					}
				});
			}
		});
	}

	/** 按 size 计算缩小倍数后解码；size 为 0 时按原图解码 */
	private static Bitmap decode(String path, ImageSize size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating any pixels.
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (size.width > 0 && size.height > 0) {
			// Doubles the sample while the halved image still covers the target in both
			// dimensions; for example, 4000x3000 to 200x200 stops at 8, which decodes to 500x375.
			while (options.outWidth / (sample * 2) >= size.width
					&& options.outHeight / (sample * 2) >= size.height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// Each pass opens the file again, because the first stream is closed after the bounds are
		// read.
		return decodeFile(path, options);
	}

	/** 从文件流解码，文件打不开时返回 null */
	private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 关闭失败不影响已解出的图
				}
			}
		}
	}

	/** 停止加载并清空缓存，页面销毁时调用 */
	public void destroy() {
		// shutdownNow interrupts running decodes and drops queued ones, and emptying the cache
		// releases the bitmaps it held.
		executor.shutdownNow();
		cache.evictAll();
	}

	/** 要求的图片大小，0 表示不缩小 */
	public static class ImageSize {
		private final int width;
		private final int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/**
		 * A zero size makes decode skip downsampling and read the image at full size.
		 */
		public static ImageSize getZeroSize() {
			return new ImageSize(0, 0);
		}
	}

	/** 图片加载好后的回调，params[0] 是图片路径 */
	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
