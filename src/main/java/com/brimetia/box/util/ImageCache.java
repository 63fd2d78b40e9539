/*
 * Loads a network image with Picasso and reports it through a two-step callback: the default
 * resource is delivered at once, then the downloaded bitmap if the load succeeds. Calls from other
 * threads are re-posted to the main thread. Each Picasso Target is kept in a static set until it
 * finishes, so it is not collected mid-load.
 */
package com.brimetia.box.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络图片加载（Picasso）：先回调默认图，取到网络图片后再回调一次
 */
public class ImageCache {

	public interface ImageCallBack {
		/** 网络图片取到后 */
		void LoadImageFromIntenet(Bitmap bm);

		/** 网络图片取到前：默认图 */
		void LoadImageBefore(Bitmap bm);
	}

	/** Picasso 对 Target 只持弱引用，加载完成前在这里保留 */
	private static final Set<Target> targets = new HashSet<Target>();

	public static void getBitmap(String url, Context ctx, ImageCallBack callBack, int defaultRes) {
		getBitmap(url, ctx, callBack, defaultRes, true);
	}

	/**
	 * @param useCache false 时不读也不写缓存（例如头像，地址不变内容会变）
	 */
	public static void getBitmap(final String url, final Context ctx, final ImageCallBack callBack,
			final int defaultRes, final boolean useCache) {
		// Re-posting keeps both callbacks and the set access on the main thread, where Picasso
		// also delivers its results, so the HashSet is only touched from one thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					getBitmap(url, ctx, callBack, defaultRes, useCache);
				}
			});
			return;
		}
		// A defaultRes of 0 passes null to LoadImageBefore instead of decoding a resource.
		callBack.LoadImageBefore(defaultRes == 0 ? null : BitmapFactory.decodeResource(ctx.getResources(), defaultRes));
		// A blank or whitespace-only url ends here, so the caller gets only the default image.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
			return;
		}

		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				targets.remove(this);
				callBack.LoadImageFromIntenet(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// On failure the callback receives nothing after LoadImageBefore; only a log line
				// records it.
				targets.remove(this);
				Logger.e(ImageCache.class, "load failed: " + url);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		targets.add(target);
		RequestCreator request = Picasso.with(ctx).load(url.trim());
		// Skips both Picasso's memory cache and the HTTP cache, for reading and for writing.
		if (!useCache) {
			request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
		}
		request.into(target);
	}

	/**
	 * 图片保存为 png（外部缓存目录，没有时用内部缓存目录），返回文件路径，失败返回 ""
	 */
	public static String write2sdcard(Bitmap bitmap, Context ctx) {
		if (bitmap == null) {
			return "";
		}
		File dir = ctx.getExternalCacheDir();
		if (dir == null) {
			dir = ctx.getCacheDir();
		}
		// Named by the current time in milliseconds, so each call makes a new file, which
		// deleteFile later removes by path.
		File file = new File(dir, "img_" + System.currentTimeMillis() + ".png");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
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
	 * 删除 write2sdcard 保存的文件
	 */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
