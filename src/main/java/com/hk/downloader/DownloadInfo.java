package com.hk.downloader;

/**
 * One file to download: its id, the name it is saved under, its address and its size.
 */
public class DownloadInfo {

	/**
	 * WebDownloadTask uses its hashCode as the notification id, so it must not be null.
	 */
	private String id;
	/**
	 * Used both as the saved file's name and as the notification title.
	 */
	private String name;
	private String downloadUrl;
	private long size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
