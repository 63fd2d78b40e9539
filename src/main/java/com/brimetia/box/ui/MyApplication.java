/*
 * Runs once per process before any screen. It initialises xUtils, resolves the channel id and
 * prepares the apk download folder, storing both values in static fields that requests and
 * downloads read.
 */
package com.brimetia.box.ui;

import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import com.brimetia.box.util.GetDataImpl;

import java.io.File;

import org.xutils.x;

/**
 * The application: it starts xUtils (view injection, http, db) and keeps the few values that
 * every screen shares.
 */
public class MyApplication extends Application {

	/** 渠道号，每个请求都带上（ContentActivity 启动时还会用 SD 卡上缓存的值覆盖） */
	public static String agentId = "";

	/** 下载的 apk 存放目录，以分隔符结尾，使用时直接拼上 "游戏名.apk" */
	public static String apkdownload_path = "";

	/** "我的"页面上正在下载数的角标，由 MineCenterFragment 设置 */
	public static TextView tv_download_count;

	@Override
	public void onCreate() {
		super.onCreate();
		// Comes first, since the xUtils http, db and download code used elsewhere depends on this
		// init.
		x.Ext.init(this);
		agentId = readAgentId();
		apkdownload_path = apkFolder();
	}

	/**
	 * The channel id from the APK (META-INF/gamechannel_<id>) or the manifest's agent_id; empty
	 * when neither can be read.
	 */
	private String readAgentId() {
		try {
			String id = GetDataImpl.getAgentId(this);
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			// getChannel opens the APK by its source path, which can be missing.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The apk folder on external storage when it is mounted, otherwise in the app's own files.
	 */
	private String apkFolder() {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = new File(Environment.getExternalStorageDirectory(), "brimetia");
		} else {
			root = getFilesDir();
		}
		File folder = new File(root, "apk");
		// Created up front so a download can write into it. The returned path ends in a separator,
		// e.g. <root>/brimetia/apk/ in the mounted case.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getPath() + File.separator;
	}
}
