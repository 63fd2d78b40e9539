package com.brimetia.box.myui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：把安装包下载到 SD 卡根目录（文件名取地址的最后一段，与 ContentActivity /
 * SettingActivity 查找已下载文件的位置相同），显示进度，下载完后打开安装界面。
 * The download runs on its own thread; the handler, made on the UI thread by the caller, brings
 * progress and the end back to the dialog.
 */
public class UpdateNewVersion {

	private Context context;
	private Handler handler;
	private ProgressDialog pd;
	private volatile boolean cancelled;

	public UpdateNewVersion(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void downNewApk(final String url) {
		final File file = new File(Environment.getExternalStorageDirectory().getPath(),
				url.substring(url.lastIndexOf("/") + 1));
		pd = new ProgressDialog(context);
		pd.setTitle("正在下载新版本");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMax(100);
		pd.setCancelable(false);
		pd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelled = true;
			}
		});
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = download(url, file);
				if (!done) {
					file.delete();
				}
				finish(done, file);
			}
		}).start();
	}

	/**
	 * Writes the body to file, reporting the percentage; false on an error or a cancel.
	 */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long current = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (cancelled) {
					return false;
				}
				out.write(buffer, 0, len);
				current += len;
				// An unknown length (-1) leaves the bar at 0 until the end.
				final int percent = total > 0 ? (int) (current * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.setProgress(percent);
						}
					});
				}
			}
			return !cancelled && (total <= 0 || current == total);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finish(final boolean done, final File file) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				if (done) {
					install(file);
				} else if (!cancelled) {
					Toast.makeText(context, "下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
