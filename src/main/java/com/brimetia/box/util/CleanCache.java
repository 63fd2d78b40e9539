/*
 * Measures and empties the app's two cache directories, counting the external one only when
 * storage is mounted. Sizing goes through DataCleanManager.getFolderSize and formatting through
 * Util.getFormatSize.
 */
package com.brimetia.box.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小与清理
 */
public class CleanCache {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = DataCleanManager.getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += DataCleanManager.getFolderSize(context.getExternalCacheDir());
		}
		return Util.getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的所有内容，目录本身保留
	 */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subfolders are emptied first because File.delete fails on a non-empty directory;
				// a failed delete is passed over silently.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
