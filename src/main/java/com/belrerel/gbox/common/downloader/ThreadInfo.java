package com.belrerel.gbox.common.downloader;

/**
 * The byte range one download thread fetches, from startPos to endPos, and how much of it is done.
 */
public class ThreadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private int completeSize;
	private String url;

	public ThreadInfo(int threadId, int startPos, int endPos, int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}

	public String getUrl() {
		return url;
	}
}
