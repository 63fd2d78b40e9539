/*
 * Replacement for the download manager the app takes from the xUtils sample
 * (org.xutils.sample.download): one download, a row of the xUtils database table download_info.
 */
package org.xutils.sample.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.File;

@Table(name = "download_info")
public class DownloadInfo {

	@Column(name = "id", isId = true)
	private long id;

	@Column(name = "gameid")
	private String gameid;

	// Named so that xUtils does not take getState() (which returns the enum) as its getter.
	@Column(name = "state")
	private int stateValue = DownloadState.STOPPED.value();

	@Column(name = "url")
	private String url;

	@Column(name = "label")
	private String label;

	@Column(name = "fileSavePath")
	private String fileSavePath;

	/** Percent done, 0 to 100. */
	@Column(name = "progress")
	private int progress;

	@Column(name = "fileLength")
	private long fileLength;

	/** Bytes loaded so far. */
	@Column(name = "currentLength")
	private long current;

	@Column(name = "autoResume")
	private boolean autoResume;

	@Column(name = "autoRename")
	private boolean autoRename;

	@Column(name = "imageurl")
	private String imageurl;

	/** Package name of the game's apk. */
	@Column(name = "baoming")
	private String baoming;

	/** Whether the row's details are open in the download list; kept in memory only. */
	public boolean isexpand;

	/** Set by the download list once it has shown the download as finished; in memory only. */
	public boolean isDownloadComplete;

	public DownloadInfo() {
	}

	/** Name of the saved file without ".apk": the apk is apkdownload_path + title + ".apk". */
	public String getTitle() {
		if (fileSavePath == null) {
			return label;
		}
		String name = new File(fileSavePath).getName();
		return name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
	}

	public DownloadState getState() {
		return DownloadState.valueOf(stateValue);
	}

	void setState(DownloadState state) {
		this.stateValue = state.value();
	}

	void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getUrl() {
		return url;
	}

	void setUrl(String url) {
		this.url = url;
	}

	public String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public int getProgress() {
		return progress;
	}

	void setProgress(int progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getCurrent() {
		return current;
	}

	void setCurrent(long current) {
		this.current = current;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public String getImageurl() {
		return imageurl;
	}

	void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getBaoming() {
		return baoming;
	}

	public void setBaoming(String baoming) {
		this.baoming = baoming;
	}
}
