/*
 * Opens the system package installer for a finished download: the "androidurl" extra is the key
 * used to look up the download record, and its title names the APK file under the application's
 * download directory.
 */
package com.brimetia.box.engin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brimetia.box.ui.MyApplication;
import com.brimetia.box.util.Logger;

import java.io.File;

import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;

public class DownloadCompleteBroadCast extends BroadcastReceiver {

	private static final String TAG = "DownloadCompleteBroadCast";
	@Override
	public void onReceive(Context ctx, Intent intent) {
			String str = intent.getStringExtra("androidurl");
			Logger.msg(TAG, "___________________>str:"+str);
			DownloadManager downloadManager = DownloadManager.getInstance(ctx);
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(str);
			Intent intent_install = new Intent();
			intent_install.setAction("android.intent.action.VIEW");
			// With a title of "Demo" the file is apkdownload_path followed by "Demo.apk".
			File file = new File(MyApplication.apkdownload_path+downloadInfo.getTitle()+".apk");
			intent_install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed because the activity is started from a receiver's context rather than from an
			// activity.
			intent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent_install);
	}

}
