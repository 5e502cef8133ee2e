/*
 * Bitmap helpers for sizing, saving, downloading and blurring images. save reads a file's bounds
 * first, picks a sample size with reckonThumbnail, decodes the reduced image and rewrites the same
 * path through savePhotoToSDCard_2. blurBitmap shrinks the image by BLUR_SCALE and runs boxBlur
 * horizontally then vertically, twice, between two int buffers. Errors in the file and network
 * helpers are printed and become null, false or no action instead of being thrown.
 */
package com.norratec.yizhijiaoyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理：缩放、压缩、保存、下载、模糊
 */
public class ImageThumbnail {

	/** 拍照后保存的最大边长 */
	private static final int SAVE_MAX_SIDE = 1280;
	/** 模糊前缩小的倍数 */
	private static final int BLUR_SCALE = 4;
	/** 模糊半径（缩小后的像素） */
	private static final int BLUR_RADIUS = 6;

	/**
	 * 缩小到 newWidth x newHeight 以内的倍数，至少为 1
	 */
	public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		int scale = 1;
		if (oldWidth > newWidth || oldHeight > newHeight) {
			// Ceiling division per side, and the larger factor wins so both sides fit. 4000x3000
			// into 1280x1280 gives w = 4 and h = 3, so scale 4. A newWidth or newHeight of 0
			// divides by zero.
			int w = (oldWidth + newWidth - 1) / newWidth;
			int h = (oldHeight + newHeight - 1) / newHeight;
			scale = Math.max(w, h);
		}
		return scale;
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		// Width and height get separate factors, so the aspect ratio changes unless the target
		// keeps it.
		matrix.postScale((float) width / bmpWidth, (float) height / bmpHeight);
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
	}

	/**
	 * 压缩拍好的照片：按最大边 1280 缩小采样，写回原文件
	 */
	public static void save(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size into outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return;
		}
		// BitmapFactory may round the sample size down to a power of two, so a scale of 3 can
		// decode at half size and exceed the 1280 bound.
		options.inSampleSize = reckonThumbnail(options.outWidth, options.outHeight, SAVE_MAX_SIDE, SAVE_MAX_SIDE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decodeFile(path, options);
		if (bitmap != null) {
			// An empty name makes path itself the target, so the original file is overwritten with
			// the smaller image, as JPEG unless the path ends in .png.
			savePhotoToSDCard_2(bitmap, path, "");
			bitmap.recycle();
		}
	}

	private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存图片：name 为空时 path 即文件路径，否则保存为 path 目录下的 name
	 */
	public static boolean savePhotoToSDCard_2(Bitmap bitmap, String path, String name) {
		File file = StringUtils.isBlank(name) ? new File(path) : new File(path, name);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The format follows the file extension, ignoring case; quality 90 matters for JPEG, while
		// PNG is lossless and ignores it.
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(format, 90, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把相册返回的图片（uri）保存为 path；打不开或解不出时不保存
	 */
	public static void savePhotoFromUri(Context context, Uri uri, String path) {
		try {
			savePhotoToSDCard_2(BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri)), path, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载网络图片；失败时为 null
	 */
	public static Bitmap getBitMBitmap(String url) {
		if (StringUtils.isBlank(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// The url goes through ServerSetting.url before opening; both timeouts are 10 seconds,
			// and any status other than 200 gives null.
			conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream itself returns null for data it cannot decode as an image.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 模糊图片（缩小后做两遍盒式模糊）；bitmap 为 null 时为 null
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		// Blurring at a quarter of each side costs less and widens the effect: radius 6 on the
		// small image spans about 24 pixels of the original. Math.max keeps tiny images at least
		// 1x1.
		int w = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
		int h = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		// Each pass blurs rows from pixels into temp, then columns from temp back into pixels, so
		// the result always ends up in pixels.
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, temp, w, h, true);
			boxBlur(temp, pixels, w, h, false);
		}
		// The returned bitmap keeps the reduced size, a quarter of each side.
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * 一个方向上的盒式模糊
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
		// Lines and len swap roles by direction, so one loop covers rows or columns: horizontal
		// reads line * w + k, vertical reads k * w + line.
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is cut at the edges and n counts only pixels inside it. With radius
				// 6, i = 0 averages 7 pixels and an inner pixel averages 13.
				int from = Math.max(0, i - BLUR_RADIUS);
				int to = Math.min(len - 1, i + BLUR_RADIUS);
				for (int k = from; k <= to; k++) {
					int c = horizontal ? src[line * w + k] : src[k * w + line];
					// The unsigned shift keeps alpha in 0..255; each channel is summed separately
					// and divided by n, rounding down.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				int index = horizontal ? line * w + i : i * w + line;
				dst[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
