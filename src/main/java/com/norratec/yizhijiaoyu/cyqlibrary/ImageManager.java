/*
 * Process-wide holder of the chosen image paths and of the thumbnail paths found by the album,
 * shared by every screen through getInstance. The maximum count is static, so setting it affects
 * every screen opened afterwards.
 */
package com.norratec.yizhijiaoyu.cyqlibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已选图片的管理者：发文章页、相册页和预览页共用同一份路径列表。
 */
public class ImageManager {

	private static ImageManager instance;
	private static int maxCount = 9;

	private final List<String> sourcePathList = new ArrayList<String>();
	/** 原图路径 -> 系统缩略图路径（相册页查到的） */
	private final Map<String, String> thumbPaths = new HashMap<String, String>();

	private ImageManager() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	public static void setMaxCount(int count) {
		maxCount = count;
	}

	public static int getMaxCount() {
		return maxCount;
	}

	/** 已选图片的路径列表，直接修改它就是修改选择 */
	public List<String> getSourcePathList() {
		// Returns the live list, not a copy; the album and preview screens modify it directly.
		return sourcePathList;
	}

	public void addImagePath(String path) {
		// Duplicates are ignored, so each path appears at most once.
		if (!sourcePathList.contains(path)) {
			sourcePathList.add(path);
		}
	}

	/** 原图的缩略图路径，没有时为 null */
	public String getThumbPath(String sourcePath) {
		return thumbPaths.get(sourcePath);
	}

	/**
	 * Package-private, so only classes in this package record thumbnails.
	 */
	void putThumbPath(String sourcePath, String thumbPath) {
		thumbPaths.put(sourcePath, thumbPath);
	}
}
