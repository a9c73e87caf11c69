/*
 * Splits one HTTP download into byte ranges that are fetched in parallel into a single file
 * created at full size, and tracks a shared run state. startTasks() asks the server for the
 * length, creates the file at that size and builds one ThreadInfo per part. resume() then starts a
 * DownloadThread for each part from its saved completeSize. Those threads read state after each
 * write, so pause() stops them and a later resume() continues where each part stopped.
 * startTasks() must run first, because resume() does nothing while threadInfos is null.
 */
package com.belrerel.gbox.common.downloader;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadTask {

	private String url;
	String savePath;
	private int threadCount;
	private int blockSize;
	private int totalSize;
	/**
	 * Parts in threadId order; DownloadThread looks up its entry with get(threadId) to store
	 * progress, so each entry's position must equal its id.
	 */
	List threadInfos;
	private Context context;
	// 1 = idle, 2 = downloading, 3 = paused
	volatile int state = 1;

	int taskId;

	String fileName;
	Handler handler;

	public DownloadTask(String url, String savePath, String fileName,
			int threadCount, Context context, Handler handler, int taskId) {
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
		this.threadCount = threadCount;
		this.context = context;
		this.handler = handler;

		this.taskId = taskId;
	}

	private boolean isUrlValid(String url) {
		boolean result = true;
		return result;
	}

	/**
	 * Issues a GET only to read Content-Length, then replaces any existing file and sets the new
	 * one's length to totalSize so each part can seek into it. On an exception or a status other
	 * than 200/206, totalSize keeps its earlier value, which starts at 0.
	 */
	private void prepareFile() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
					|| connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				totalSize = connection.getContentLength();
				// An unknown length comes back as -1; the toast only informs, and startTasks()
				// then stops on the same check.
				if (totalSize <= 0) {
					Toast.makeText(context, "网络故障,无法获取文件大小.",
							Toast.LENGTH_SHORT).show();
				}
				File dir = new File(savePath);
				if (!dir.exists()) {
					if (dir.mkdirs()) {
						System.out.println("mkdirs success.");
					}
				}

				File oldFile = new File(savePath + fileName);
				if (oldFile.exists()) {
					oldFile.delete();
				}
				
				File file = new File(savePath, fileName);
				// setLength reserves the whole size before any part writes, so parts can land at
				// their offsets in any order.
				RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
				accessFile.setLength(totalSize);
				accessFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public void onStatusChanged(String status) {

	}

	public boolean isDownloading() {

		boolean result = false;
		if (state == 2) {
			result = true;
		}
		return result;
	}

	public boolean isPaused() {

		boolean result = false;
		if (state == 3) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the starting status (total size, 0 done) after planning the parts, or null when no
	 * size is known.
	 */
	public DownloadStatus startTasks() {
		if (isUrlValid(this.url)) {
			prepareFile();
			// Without a size there are no parts to fetch, and no status.
			if (totalSize <= 0) {
				return null;
			}
			// Integer division: totalSize 10 with 3 threads gives blockSize 3, so the loop makes
			// parts 0-2 and 3-5 and the last part takes 6-9, absorbing the remainder.
			blockSize = (totalSize / threadCount);
			System.out.println("range is:" + blockSize);
			threadInfos = new ArrayList();
			for (int i = 0; i < threadCount - 1; i++) {
				ThreadInfo info = new ThreadInfo(i, i * blockSize, (i + 1)
						* blockSize - 1, 0, this.url);
				System.out.println("set threaid：" + info.getThreadId()
						+ "startPos:" + info.getStartPos() + "endPos:" + info.getEndPos()
						+ "CompeleteSize:" + info.getCompleteSize() + "url:"
						+ info.getUrl());
				threadInfos.add(info);
			}

			// The last part always ends at totalSize - 1, whatever the division left over.
			ThreadInfo info = new ThreadInfo(threadCount - 1,
					(threadCount - 1) * blockSize, totalSize - 1, 0, this.url);
			System.out.println("set threaid：" + info.getThreadId()
					+ "startPos:" + info.getStartPos() + "endPos:" + info.getEndPos()
					+ "CompeleteSize:" + info.getCompleteSize() + "url:" + info.getUrl());
			threadInfos.add(info);
			return new DownloadStatus(totalSize, 0, this.url);
		} else {
			// Sums progress over the existing parts; each part's size is endPos - startPos + 1
			// because both ends are inclusive.
			int completeSize = 0;
			int fileSize = 0;
			for (Iterator iterator = threadInfos.iterator(); iterator.hasNext();) {
				ThreadInfo info = (ThreadInfo) iterator.next();
				completeSize += info.getCompleteSize();
				fileSize += (info.getEndPos() - info.getStartPos()) + 1;
			}

			return new DownloadStatus(fileSize, completeSize, this.url);
		}
	}

	/**
	 * Threads start only when the task is not already downloading, so repeated calls don't run two
	 * threads on the same range; each thread begins at startPos + completeSize.
	 */
	public void resume() {
		if (threadInfos != null) {
			System.out.println("infos is not null");

			if (state != 2) {
				state = 2;
				for (Iterator iterator = threadInfos.iterator(); iterator
						.hasNext();) {
					ThreadInfo info = (ThreadInfo) iterator.next();
					new DownloadThread(this, info.getThreadId(),
							info.getStartPos(), info.getEndPos(), info.getCompleteSize(), info.getUrl(),
							this.context, taskId).start();
				}
			}
		}
	}

	/**
	 * Threads see the change only after their next write, then return; their progress stays in
	 * threadInfos.
	 */
	public void pause() {
		state = 3;
	}

	/**
	 * Running threads stop only on state 3, so setting idle does not halt them.
	 */
	public void reset() {
		state = 1;
	}
}
