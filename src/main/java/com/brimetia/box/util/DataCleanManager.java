/*
 * Sums file sizes under a path recursively and formats the total for display.
 */
package com.brimetia.box.util;

import java.io.File;

/**
 * 缓存大小
 */
public class DataCleanManager {

	/**
	 * 目录（含子目录）大小，格式化成 B/KB/MB/GB
	 */
	public static String getCacheSize(File file) throws Exception {
		return Util.getFormatSize(getFolderSize(file));
	}

	static long getFolderSize(File file) {
		// A null or missing path counts as 0, and a folder whose listFiles gives null adds
		// nothing.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}
}
