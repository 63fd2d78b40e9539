/*
 * Reads and writes small UTF-8 text files by name in the external storage root, whose path is
 * captured once at construction. Failures are logged and turned into a quiet no-op or a null read,
 * except in createSDFile, which lets IOException reach the caller.
 */
package com.brimetia.box.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD 卡根目录下的小文本文件读写
 */
public class FileHelper {

	private String sdPath;

	public FileHelper(Context context) {
		this.sdPath = Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * SD 卡是否可用
	 */
	public boolean hasSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(sdPath, fileName);
		// An existing file is returned untouched, so calling this twice is harmless.
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	public void writeSDFile(String content, String fileName) {
		FileOutputStream fos = null;
		try {
			// Opened without append, so each write replaces the whole file; null content leaves it
			// empty.
			fos = new FileOutputStream(new File(sdPath, fileName));
			fos.write((content == null ? "" : content).getBytes("UTF-8"));
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取文件内容，文件不存在或读取失败返回 null
	 */
	public String readSDFile(String fileName) {
		File file = new File(sdPath, fileName);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1 KB chunks into memory and decodes all bytes at once, so multi-byte
			// characters split across chunks stay intact.
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
