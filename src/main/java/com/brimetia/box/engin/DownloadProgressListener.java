/*
 * Declares a callback that receives a download size and whether the download is complete.
 */
package com.brimetia.box.engin;

public interface DownloadProgressListener {
	void onDownloadSize(int size,boolean isComplete);
}
