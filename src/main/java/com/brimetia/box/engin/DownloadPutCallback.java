/*
 * Declares a callback that receives the current download size.
 */
package com.brimetia.box.engin;

public interface DownloadPutCallback {
	void getDownloadSize(int currentSize);
}
