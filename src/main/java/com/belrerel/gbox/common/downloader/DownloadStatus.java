package com.belrerel.gbox.common.downloader;

/**
 * Size of a download and how much of it is done.
 */
public class DownloadStatus {
	private int fileSize;
	private int completeSize;
	private String url;

	public DownloadStatus(int fileSize, int completeSize, String url) {
		this.fileSize = fileSize;
		this.completeSize = completeSize;
		this.url = url;
	}

	public int getFileSize() {
		return fileSize;
	}
}
