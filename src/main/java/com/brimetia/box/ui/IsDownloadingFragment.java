/*
 * Lists the download records held by the shared DownloadManager in a list whose rows swipe left to
 * reveal a delete button. Deleting asks for confirmation in a dialog, then removes the APK file
 * and the record and updates the shared count label. The adapter reads its count and items
 * straight from the manager on every call, so notifyDataSetChanged is enough to show changes. Each
 * row binds a DownloadItemViewHolder that the manager calls back on progress; the holder redraws
 * from its DownloadInfo and its button stops, resumes, retries, installs or launches, depending on
 * the state.
 */
package com.brimetia.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.swipelistview.SwipeMenu;
import com.brimetia.box.swipelistview.SwipeMenuCreator;
import com.brimetia.box.swipelistview.SwipeMenuItem;
import com.brimetia.box.swipelistview.SwipeMenuListView;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.Logger;
import com.brimetia.box.util.Util;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadState;
import org.xutils.sample.download.DownloadViewHolder;
import org.xutils.view.annotation.ViewInject;

public class IsDownloadingFragment extends Fragment {

	private TextView content;
	private View view;
	private SwipeMenuListView lv;
	private Context context;
	public SwipeAdapter mydownload_adapter;
	private DownloadManager downloadManager;
	private Context mContext;
	private boolean is_downloaded = false;
	private int tem = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated with no parent, so layout parameters on the root element are not
		// applied from a container.
		view = inflater.inflate(R.layout.is_download_fragment, null);
		context = getActivity();
		// The application context is kept for the PackageManager lookups done in the holder.
		mContext = getActivity().getApplicationContext();
		downloadManager = DownloadManager.getInstance(mContext);
		downloadManager.getDownloadInfoList();
		init(getActivity(), view);
		return view;
	}

	private void init(Context ac, View view) {
		lv = (SwipeMenuListView) view.findViewById(R.id.listView);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The creator runs for each row's menu, so every row gets its own single delete
				// item.
				SwipeMenuItem deleteItem = new SwipeMenuItem(ac);
				// set item background and width
				deleteItem.setBackground(R.color.delete_bg);
				// Width is 70dp converted with this class's dp2px; the icon below uses the shared
				// DimensionUtil instead.
				deleteItem.setWidth(dp2px(ac, 70));
				// set item icon
				Drawable drawable = getResources().getDrawable(R.drawable.delete);
				drawable.setBounds(0, 0, DimensionUtil.dip2px(getActivity(), 24), DimensionUtil.dip2px(getActivity(), 24));
				deleteItem.setIcon(drawable);
				menu.addMenuItem(deleteItem);
			}
		};
		lv.setMenuCreator(creator);
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item added by the creator, the delete button; it opens
				// the confirmation dialog rather than deleting at once.
				switch (index) {
					case 0:// 删除
						createDialog(position);
						break;
					default:
						break;
				}
				return false;
			}
		});
		// set swipe direction
		lv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		// set adapter
		mydownload_adapter = new SwipeAdapter();
		lv.setAdapter(mydownload_adapter);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		lv.getAdapter();
		if (lv != null) {
			lv = null;
		}
	}

	public void createDialog(final int position) {

		// Cancelling by back press, outside touch or the cancel button just dismisses; only the
		// confirm button deletes.
		final Dialog dialog = new Dialog(getActivity(), R.style.customDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final View dialogView = View.inflate(getActivity(), R.layout.remove_download_dialog, null);
		final View tv_cancel = dialogView.findViewById(R.id.btn_cancel);
		final View tv_ok = dialogView.findViewById(R.id.btn_sure);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteItem(position);
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}

	/**
	 * Deletes the APK named after the record's title, then removes the record and refreshes the
	 * count label and the list. The record is looked up by position before removal, because
	 * removal shifts later positions. On DbException the error is only logged and the label and
	 * list are not refreshed.
	 */
	public void deleteItem(int position) {
		try {
			Util.deleteDownloadApk(getActivity(), downloadManager.getDownloadInfo(position).getTitle());
			downloadManager.removeDownload(downloadManager.getDownloadInfo(position));
			// A static TextView held by MyApplication shows the number of remaining records.
			MyApplication.tv_download_count.setText(downloadManager.getDownloadInfoListCount() + "");
			mydownload_adapter.notifyDataSetChanged();
		} catch (DbException e) {
			LogUtil.e(e.getMessage(), e);
		}
	}

	/**
	 * Rounds half up by adding 0.5 before truncating: 70dp at density 1.5 gives 105.5, which
	 * becomes 105, and at density 2.75 gives 193.
	 */
	public int dp2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Setting the adapter again makes the list rebuild its rows, so getView runs for each
		// visible item and restarts unfinished downloads with fresh holders.
		mydownload_adapter.notifyDataSetChanged();
		lv.setAdapter(mydownload_adapter);
	}

	private class SwipeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Read live from the manager, so removals elsewhere show after notifyDataSetChanged.
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
			DownloadItemViewHolder itemHolder = null;
			// A new row's holder already refreshes in its constructor; a recycled row's holder is
			// rebound to this position's record through update, which also refreshes.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.isdownloading_item, null);
				itemHolder = new DownloadItemViewHolder(convertView, downloadManager.getDownloadInfo(position));
				convertView.setTag(itemHolder);
				itemHolder.refresh();
			} else {
				itemHolder = (DownloadItemViewHolder) convertView.getTag();
				itemHolder.update(downloadInfo);
			}

			if (downloadInfo.getImageurl().startsWith("http://")) {
				Picasso.with(getActivity()).load(downloadInfo.getImageurl()).into(itemHolder.iv_game_icon);
			} else {
				Logger.i(IsDownloadingFragment.class, "加载游戏时候头像地址" + downloadInfo.getImageurl());
				Picasso.with(getActivity()).load("http://cdn.example/upfiles/image/" + downloadInfo.getImageurl()).into(itemHolder.iv_game_icon);
			}

			// States are compared by value(), so anything below FINISHED is started again each
			// time the row is drawn, with this row's holder as the progress callback.
			if (downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
				try {
					downloadManager.startDownload(downloadInfo.getUrl(), downloadInfo.getLabel(),
							downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
							downloadInfo.isAutoRename(), itemHolder);
				} catch (DbException ex) {
					Toast.makeText(context, "添加下载失败", Toast.LENGTH_LONG).show();
				}
			}

			return convertView;
		}
	}

	/**
	 * Row holder for one download record. The manager calls its callbacks, each of which only
	 * redraws from the current downloadInfo, and its status button is the click target for this
	 * row's state changes.
	 */
	public class DownloadItemViewHolder extends DownloadViewHolder implements View.OnClickListener {

		@ViewInject(R.id.iv_game_icon)
		ImageView iv_game_icon;
		@ViewInject(R.id.iv_stop)
		TextView iv_stop;
		@ViewInject(R.id.progressBar1)
		ProgressBar progressBar;
		@ViewInject(R.id.progressBar1)
		ProgressBar progressBar1;
		@ViewInject(R.id.tv_game_name)
		TextView tv_game_name;
		@ViewInject(R.id.tv_info)
		TextView tv_info;

		public DownloadItemViewHolder(View view, DownloadInfo downloadInfo) {
			super(view, downloadInfo);
			iv_stop.setOnClickListener(this);
			refresh();
		}

		@Override
		public void update(DownloadInfo downloadInfo) {
			// The superclass swaps in the new record before refresh reads it.
			super.update(downloadInfo);
			refresh();
		}

		@Override
		public void onWaiting() {
			refresh();
		}

		@Override
		public void onStarted() {
			refresh();
		}

		@Override
		public void onLoading(long total, long current) {
			refresh();
		}

		@Override
		public void onSuccess(File result) {
			refresh();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			refresh();
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			refresh();
		}

		/**
		 * Redraws the name, the "current/total" size text, the progress and the status button from
		 * downloadInfo alone, ignoring the callback arguments.
		 */
		public void refresh() {
			tv_game_name.setText(downloadInfo.getTitle());
			tv_info.setText(Util.getFormatSize(downloadInfo.getCurrent()) + "/" + Util.getFormatSize(downloadInfo.getFileLength()));
			// A length of zero or less means the total size is not known yet, so the bar stays at
			// 0.
			if (downloadInfo.getFileLength() > 0) {
				progressBar1.setProgress(downloadInfo.getProgress());
			} else {
				progressBar1.setProgress(0);
			}
			DownloadState state = downloadInfo.getState();
			switch (state) {
				case WAITING:
					// Background 0 removes any icon so the text label shows instead.
					iv_stop.setBackgroundResource(0);
					progressBar1.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
					iv_stop.setText("等待中");
					break;
				case STARTED:
					iv_stop.setBackgroundResource(R.drawable.download_stop);
					progressBar1.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
					iv_stop.setText("");
					break;
				case STOPPED:
					iv_stop.setBackgroundResource(R.drawable.download_resume);
					progressBar1.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
					iv_stop.setText("");
					break;
				case ERROR:
					iv_stop.setBackgroundResource(0);
					progressBar1.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
					iv_stop.setText("重试");
					break;
				// Reads the package name from the APK at apkdownload_path + title + ".apk" and
				// stores it with setBaoming, hides the progress views, marks the record complete
				// and tags the button "ok".
				case FINISHED:
					iv_stop.setBackgroundResource(0);
					iv_stop.setText("安 装");

					PackageManager pm = mContext.getPackageManager();
					PackageInfo info = pm.getPackageArchiveInfo(MyApplication.apkdownload_path + downloadInfo.getTitle() + ".apk", PackageManager.GET_ACTIVITIES);
					// The archive info is null when the file is missing or unreadable, and the
					// stored package name is then left as it was.
					if (info != null) {
						String packageName = info.applicationInfo.packageName;
						downloadInfo.setBaoming(packageName);
					}
					tv_info.setVisibility(View.INVISIBLE);
					progressBar1.setVisibility(View.INVISIBLE);
					downloadInfo.isDownloadComplete = true;
					iv_stop.setTag("ok");
					break;
			}
		}

		@Override
		public void onClick(View v) {
			DownloadState state = downloadInfo.getState();

			// WAITING and STARTED stop; STOPPED and ERROR restart with this holder as callback;
			// FINISHED installs or launches the app.
			switch (state) {
				case WAITING:
				case STARTED:
					try {
						downloadManager.stopDownload(downloadInfo);
					} catch (Exception ex) {
						LogUtil.e(ex.getMessage(), ex);
					}
					break;
				case STOPPED:
				case ERROR:
					try {
						downloadManager.startDownload(
								downloadInfo.getUrl(),
								downloadInfo.getLabel(),
								downloadInfo.getFileSavePath(),
								downloadInfo.isAutoResume(),
								downloadInfo.isAutoRename(),
								this
						);
					} catch (DbException ex) {
						Toast.makeText(context, "添加下载失败", Toast.LENGTH_LONG).show();
					}

					break;
				case FINISHED:

					// The package name is read from the APK again here, so the install check below
					// uses the current file even if refresh has not run since the download
					// finished.
					PackageManager pm = mContext.getPackageManager();
					PackageInfo info = pm.getPackageArchiveInfo(MyApplication.apkdownload_path + downloadInfo.getTitle() + ".apk", PackageManager.GET_ACTIVITIES);
					if (info != null) {
						String packageName = info.applicationInfo.packageName;
						downloadInfo.setBaoming(packageName);
					}
					boolean isInstall = Util.isAppInstalled(mContext, downloadInfo.getBaoming());
					// An installed package is launched through its launch intent; otherwise the
					// APK is opened with the package-archive MIME type so the system installer
					// handles it.
					if (isInstall) {
						Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(downloadInfo.getBaoming());
						getActivity().startActivity(intent);
					} else {
						Intent intent_install = new Intent();
						intent_install.setAction(Intent.ACTION_VIEW);
						File file = new File(MyApplication.apkdownload_path + downloadInfo.getTitle() + ".apk");
						if (file.exists()) {
							intent_install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							startActivity(intent_install);
						} else {
							// When the file is gone the record is removed and the list refreshed,
							// so the user must download it again.
							Toast.makeText(context, "目标文件不存在，请重新下载!", Toast.LENGTH_SHORT).show();
							try {
								downloadManager.removeDownload(downloadInfo);
								mydownload_adapter.notifyDataSetChanged();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}

					break;
				default:
					break;
			}
		}
	}
}
