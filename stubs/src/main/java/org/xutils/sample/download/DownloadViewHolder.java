/*
 * Replacement for the download manager the app takes from the xUtils sample
 * (org.xutils.sample.download): base of the list rows that show a download. The constructor
 * injects the subclass's @ViewInject fields from the row view; DownloadManager calls the on*
 * methods on the main thread while this holder shows the download concerned.
 */
package org.xutils.sample.download;

import android.view.View;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;

public abstract class DownloadViewHolder {

	protected DownloadInfo downloadInfo;

	public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		x.view().inject(this, view);
	}

	/** Makes this (recycled) row show another download. */
	public void update(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public abstract void onWaiting();

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File result);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);
}
