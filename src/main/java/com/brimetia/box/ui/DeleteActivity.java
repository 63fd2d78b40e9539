/*
 * Confirms and removes a download chosen by its position in the DownloadManager instance.
 * Confirming the dialog deletes the downloaded apk file by the entry's title, then removes that
 * entry from the manager.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.brimetia.box.R;
import com.brimetia.box.util.Util;

import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;

public class DeleteActivity extends Activity {

	private DownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete);
		downloadManager = DownloadManager.getInstance(this);

	}

	/**
	 * Builds a new dialog on every call. Cancel, back or a touch outside all close it, and only
	 * the confirm button deletes.
	 */
	public void createDialog(final int position) {
		final Dialog dialog = new Dialog(this,R.style.customDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View dialogView = View.inflate(this, R.layout.remove_download_dialog, null);
		View tv_cancel = dialogView.findViewById(R.id.btn_cancel);
		View tv_ok = dialogView.findViewById(R.id.btn_sure);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteItem(position);
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}
	public void deleteItem(int position) {
		try {
			// The file is deleted by the entry's title first, then the entry at the same position
			// is looked up again and removed. A DbException is only printed, so a step that
			// already ran is not undone.
			Util.deleteDownloadApk(this,downloadManager.getDownloadInfo(position).getTitle());
			downloadManager.removeDownload(downloadManager.getDownloadInfo(position));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
