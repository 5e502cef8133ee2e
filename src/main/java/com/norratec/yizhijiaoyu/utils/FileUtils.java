/*
 * Ensures the directory named by YzConstant.USER_HTTPS_BKS exists when constructed and returns
 * File handles inside it.
 */
package com.norratec.yizhijiaoyu.utils;

import java.io.File;

/**
 * 文件操作类
 */

public class FileUtils {

	public FileUtils() {
		File dir = new File(YzConstant.USER_HTTPS_BKS);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 根据文件名创建文件并返回
	 */
	public File createFile(String fileName) {
		return new File(YzConstant.USER_HTTPS_BKS, fileName);
	}
}
