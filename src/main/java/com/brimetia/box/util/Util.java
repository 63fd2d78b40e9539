/*
 * Collects static helpers used across screens: hint toggling on focus, toasts, phone and package
 * checks, size and url formatting, rounded bitmaps and the download button wiring. Installation
 * state comes from PackageManager lookups. Downloads go to MyApplication.apkdownload_path plus the
 * game name and ".apk". The app id read from the manifest is also stored in UserInfoService.appid.
 */
package com.brimetia.box.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.MyGame;
import com.brimetia.box.ui.MyApplication;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Util {

	private static final String TAG = "Util";

	/**
	 * Created on first use from the application context and then reused, so it does not hold an
	 * activity.
	 */
	private static Toast toast;

	/**
	 * A 1, then a digit 3 to 9, then nine more digits, 11 digits in all; a 10-digit string or a
	 * second digit of 2 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 输入框获得焦点时隐藏提示文字，失去焦点时恢复
	 */
	public static View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!(v instanceof TextView)) {
				return;
			}
			TextView tv = (TextView) v;
			if (hasFocus) {
				CharSequence hint = tv.getHint();
				if (hint != null && hint.length() > 0) {
					// The hint is parked in the view's plain tag, so a TextView using that tag for
					// anything else loses it. Restoring happens only if the tag is still a String.
					tv.setTag(hint.toString());
					tv.setHint("");
				}
			} else if (tv.getTag() instanceof String) {
				tv.setHint((String) tv.getTag());
			}
		}
	};

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 复用同一个 Toast，连续提示时不会排队
	 */
	public static void showTextToast(Context ctx, String msg) {
		if (toast == null) {
			toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 手机号格式：1 开头的 11 位数字
	 */
	public static boolean isMobileNum(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static String getVersionName(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取 manifest 中 meta-data 的 app_id（没有时用包名），保存到 UserInfoService.appid
	 */
	public static String getGameAndAppId(Context ctx) {
		String appid = null;
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// A numeric-looking value is stored as a number in the metadata Bundle, so
			// String.valueOf turns whatever type it is into text.
			if (bundle != null && bundle.get("app_id") != null) {
				appid = String.valueOf(bundle.get("app_id"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(appid)) {
			appid = ctx.getPackageName();
		}
		UserInfoService.appid = appid;
		return appid;
	}

	/**
	 * 包名对应的应用是否已安装
	 */
	public static boolean isInstall(Context ctx, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isAppInstalled(Context ctx, String packageName) {
		return isInstall(ctx, packageName);
	}

	/**
	 * 打开已安装的应用
	 */
	public static void openApp2(String packageName, Context ctx) {
		// A package with no launcher activity gives a null intent and gets the same toast as an
		// empty name.
		Intent intent = TextUtils.isEmpty(packageName) ? null
				: ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			showTextToast(ctx, "无法打开该游戏");
			return;
		}
		// NEW_TASK lets a non-activity context start the game.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * 删除下载目录中的 apk（文件名为 标题 + ".apk"）
	 */
	public static boolean deleteDownloadApk(Context ctx, String title) {
		if (TextUtils.isEmpty(title)) {
			return false;
		}
		File file = new File(MyApplication.apkdownload_path + title + ".apk");
		return file.exists() && file.delete();
	}

	/**
	 * 字节数格式化成 B/KB/MB/GB
	 */
	public static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		// Each step divides by 1024 and prints two decimals: 1023 gives 1023B, 1536 gives 1.50KB
		// and 5242880 gives 5.00MB.
		double kb = size / 1024.0;
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		return df.format(mb / 1024.0) + "GB";
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPixels, roundPixels, paint);
		// SRC_IN keeps the source bitmap only where the rounded rectangle was already drawn, so
		// the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 服务器返回的图片地址整理：去掉空白、转义的斜杠和重复的 http://
	 */
	public static String delwrongurl(String url) {
		if (url == null) {
			return "";
		}
		String s = url.trim().replace("\\/", "/");
		while (s.startsWith("http://http://")) {
			s = s.substring("http://".length());
		}
		return s;
	}

	/**
	 * 我的游戏：只保留本机已安装的，并填上应用图标
	 */
	public static List<MyGame> getMygames(Context ctx, List<MyGame> games) {
		List<MyGame> installed = new ArrayList<MyGame>();
		if (games == null) {
			return installed;
		}
		PackageManager pm = ctx.getPackageManager();
		for (MyGame game : games) {
			if (game == null || TextUtils.isEmpty(game.baoming)) {
				continue;
			}
			try {
				ApplicationInfo info = pm.getApplicationInfo(game.baoming, 0);
				// Each kept game also has its icon_drawable set on the passed object itself.
				game.icon_drawable = pm.getApplicationIcon(info);
				installed.add(game);
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装
			}
		}
		return installed;
	}

	/**
	 * 下载按钮的文字：列表滑动时保留的安装状态（tag R.string.iv_open）优先，否则现查
	 */
	public static void initTextView(TextView tv, String url, String baoming) {
		Object tag = tv.getTag(R.string.iv_open);
		// Only the exact tag "open" counts as installed. Any other non-null tag means not
		// installed, with no lookup.
		boolean installed = tag != null ? "open".equals(tag) : isInstall(tv.getContext(), baoming);
		tv.setText(installed ? "打开" : "下载");
	}

	/**
	 * 下载按钮：已安装则打开，否则加入下载（保存为 下载目录/名字.apk）
	 */
	public static void setOnClickListener(TextView tv, final String url, final String baoming,
			final String gameid, final String name, final String image) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context ctx = v.getContext();
				// Install state is checked at click time, so a game installed after binding opens
				// instead of downloading again.
				if (isInstall(ctx, baoming)) {
					openApp2(baoming, ctx);
				} else if (TextUtils.isEmpty(url)) {
					showTextToast(ctx, "暂无游戏！");
				} else {
					Logger.msg(TAG, "下载地址：" + url);
					try {
						// A DbException from queuing the download is reported to the user as a
						// failed download.
						DownloadManager.getInstance(ctx).addNewDownload(gameid, url, name,
								MyApplication.apkdownload_path + name + ".apk", true, true, image, baoming, null);
						showTextToast(ctx, "已加入下载列表");
					} catch (DbException e) {
						e.printStackTrace();
						showTextToast(ctx, "下载失败！");
					}
				}
			}
		});
	}
}
