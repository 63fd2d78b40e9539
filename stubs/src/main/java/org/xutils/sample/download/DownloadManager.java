/*
 * Replacement for the download manager the app takes from the xUtils sample
 * (org.xutils.sample.download): keeps the list of downloads in an xUtils database (so it survives
 * restarts), runs each download with x.http() (resumable, at most MAX_DOWNLOAD_THREAD at once)
 * and tells the DownloadViewHolder bound to a download of its progress and state. xUtils calls
 * the callbacks on the main thread.
 */
package org.xutils.sample.download;

import android.content.Context;
import android.text.TextUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class DownloadManager {

	private static final int MAX_DOWNLOAD_THREAD = 3;

	private static DownloadManager instance;

	private final DbManager db;
	private final List<DownloadInfo> downloadInfoList = new CopyOnWriteArrayList<DownloadInfo>();
	/** The running (queued or loading) download of each DownloadInfo. */
	private final Map<DownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadCallback>();
	private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

	private DownloadManager() {
		DbManager.DaoConfig config = new DbManager.DaoConfig()
				.setDbName("download.db")
				.setDbVersion(1);
		DbManager manager = null;
		try {
			manager = x.getDb(config);
			List<DownloadInfo> saved = manager.selector(DownloadInfo.class).findAll();
			if (saved != null) {
				downloadInfoList.addAll(saved);
			}
		} catch (DbException ex) {
			LogUtil.e(ex.getMessage(), ex);
		}
		db = manager;
	}

	/** The database is found through x.app(), so any context of the app will do. */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/** The download of url, or null. */
	public DownloadInfo getDownloadInfo(String url) {
		for (DownloadInfo info : downloadInfoList) {
			if (TextUtils.equals(url, info.getUrl())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Adds the download of url to the list and starts it. A url already in the list is started
	 * again unless it finished and its file is still there.
	 */
	public void addNewDownload(String gameid, String url, String label, String savePath,
			boolean autoResume, boolean autoRename, String imageurl, String baoming,
			DownloadViewHolder viewHolder) throws DbException {
		DownloadInfo info = getDownloadInfo(url);
		if (info == null) {
			info = new DownloadInfo();
			info.setGameid(gameid);
			info.setUrl(url);
			info.setLabel(label);
			info.setFileSavePath(savePath);
			info.setImageurl(imageurl);
			info.setBaoming(baoming);
			info.setState(DownloadState.STOPPED);
			save(info);
			downloadInfoList.add(info);
		} else if (info.getState() == DownloadState.FINISHED
				&& info.getFileSavePath() != null && new File(info.getFileSavePath()).exists()) {
			return;
		}
		startDownload(url, label, savePath, autoResume, autoRename, viewHolder);
	}

	/**
	 * Starts (or resumes) the download of url. When it is already queued or loading, only the view
	 * holder it reports to changes.
	 */
	public void startDownload(String url, String label, String savePath,
			boolean autoResume, boolean autoRename, DownloadViewHolder viewHolder) throws DbException {
		DownloadInfo info = getDownloadInfo(url);
		if (info == null) {
			info = new DownloadInfo();
			info.setUrl(url);
			save(info);
			downloadInfoList.add(info);
		}
		DownloadCallback running = callbackMap.get(info);
		if (running != null) {
			if (viewHolder != null) {
				running.viewHolder = viewHolder;
			}
			return;
		}

		if (info.getState() == DownloadState.FINISHED || !autoResume) {
			info.setProgress(0);
			info.setCurrent(0);
			info.setFileLength(0);
		}
		info.setLabel(label);
		info.setFileSavePath(savePath);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		info.setState(DownloadState.WAITING);
		save(info);

		DownloadCallback callback = new DownloadCallback(info, viewHolder);
		RequestParams params = new RequestParams(url);
		params.setAutoResume(autoResume);
		params.setAutoRename(autoRename);
		params.setSaveFilePath(savePath);
		params.setExecutor(executor);
		params.setCancelFast(true);
		callbackMap.put(info, callback);
		callback.cancelable = x.http().get(params, callback);
	}

	/** Stops the download; with autoResume its loaded part is kept for a later start. */
	public void stopDownload(DownloadInfo info) {
		if (info.getState() == DownloadState.FINISHED) {
			return;
		}
		DownloadCallback callback = callbackMap.remove(info);
		info.setState(DownloadState.STOPPED);
		saveQuietly(info);
		if (callback != null) {
			callback.cancel();
		}
	}

	/** Stops the download and drops it from the list and the database (the file stays). */
	public void removeDownload(DownloadInfo info) throws DbException {
		DownloadCallback callback = callbackMap.remove(info);
		if (callback != null) {
			callback.cancel();
		}
		if (db == null) {
			throw new DbException("download database unavailable");
		}
		db.delete(info);
		downloadInfoList.remove(info);
	}

	private void save(DownloadInfo info) throws DbException {
		if (db == null) {
			throw new DbException("download database unavailable");
		}
		db.saveOrUpdate(info);
	}

	private void saveQuietly(DownloadInfo info) {
		try {
			save(info);
		} catch (DbException ex) {
			LogUtil.e(ex.getMessage(), ex);
		}
	}

	/**
	 * Follows one run of a download. Only the run still registered in callbackMap changes the
	 * DownloadInfo; the view holder is told whenever it still shows this download.
	 */
	private class DownloadCallback implements Callback.ProgressCallback<File> {

		private final DownloadInfo info;
		private DownloadViewHolder viewHolder;
		private Callback.Cancelable cancelable;

		DownloadCallback(DownloadInfo info, DownloadViewHolder viewHolder) {
			this.info = info;
			this.viewHolder = viewHolder;
		}

		void cancel() {
			if (cancelable != null) {
				cancelable.cancel();
			}
		}

		private boolean isCurrent() {
			return callbackMap.get(info) == this;
		}

		private DownloadViewHolder holder() {
			return viewHolder != null && viewHolder.downloadInfo == info ? viewHolder : null;
		}

		private void setState(DownloadState state) {
			info.setState(state);
			saveQuietly(info);
		}

		@Override
		public void onWaiting() {
			if (isCurrent()) {
				setState(DownloadState.WAITING);
			}
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onWaiting();
			}
		}

		@Override
		public void onStarted() {
			if (isCurrent()) {
				setState(DownloadState.STARTED);
			}
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onStarted();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (isDownloading && isCurrent()) {
				info.setFileLength(total);
				info.setCurrent(current);
				info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
				setState(DownloadState.STARTED);
			}
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onLoading(total, current);
			}
		}

		@Override
		public void onSuccess(File result) {
			if (isCurrent()) {
				info.setFileSavePath(result.getAbsolutePath());
				info.setFileLength(result.length());
				info.setCurrent(result.length());
				info.setProgress(100);
				setState(DownloadState.FINISHED);
			}
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onSuccess(result);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			LogUtil.e("download failed: " + info.getUrl(), ex);
			if (isCurrent()) {
				setState(DownloadState.ERROR);
			}
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onError(ex, isOnCallback);
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			if (isCurrent()) {
				setState(DownloadState.STOPPED);
			}
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onCancelled(cex);
			}
		}

		@Override
		public void onFinished() {
			callbackMap.remove(info, this);
		}
	}
}
