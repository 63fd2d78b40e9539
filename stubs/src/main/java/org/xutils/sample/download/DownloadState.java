/*
 * Replacement for the download manager the app takes from the xUtils sample
 * (org.xutils.sample.download): the state of one download. The download list restarts the
 * downloads whose value is below FINISHED, so STOPPED and ERROR come after it: a download the user
 * stopped, or one that failed, waits for the user to resume it.
 */
package org.xutils.sample.download;

public enum DownloadState {
	WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

	private final int value;

	DownloadState(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	static DownloadState valueOf(int value) {
		for (DownloadState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return STOPPED;
	}
}
