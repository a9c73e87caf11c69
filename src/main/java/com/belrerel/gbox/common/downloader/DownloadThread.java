/*
 * Fetches one inclusive byte range of a file over HTTP and writes it at the matching offset of the
 * file that DownloadTask created. run() requests the remaining range, writes bytes as they arrive,
 * records progress in the task's ThreadInfo and posts a message for each chunk to the task's
 * Handler. It ends at the range end, at end of stream, on an exception, or after a write that
 * finds the task paused.
 */
package com.belrerel.gbox.common.downloader;

import android.content.Context;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

	final DownloadTask downloadTask;
	private int threadId;
	private int startPos;
	private int endPos;
	/**
	 * Bytes already written for this part; the next byte belongs at startPos + completeSize.
	 */
	private int completeSize;
	private String url;
	private Context context;
	private int taskId;

	public DownloadThread(DownloadTask downloadTask, int threadId,
			int startPos, int endPos, int completeSize, String url,
			Context context, int taskId) {

		this.downloadTask = downloadTask;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
		this.context = context;
		this.taskId = taskId;
	}

	/**
	 * Range asks only for the unwritten rest: startPos 300, completeSize 100 and endPos 599 give
	 * bytes=400-599. connect() is called here, so every header must be set before it.
	 */
	private void configureConnection(HttpURLConnection connection)
			throws IOException {
		connection.setConnectTimeout(10000);
		connection.setRequestMethod("GET");
		connection
				.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		connection.setRequestProperty("Accept-Language", "zh-CN");
		connection.setRequestProperty("Referer", this.url);
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Range", "bytes=" + (startPos + completeSize) + "-"
				+ endPos);
		connection
				.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.connect();
	}

	@Override
	public void run() {
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		HttpURLConnection connection = null;

		File file = new File(downloadTask.savePath, downloadTask.fileName);
		try {
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url.openConnection();

			configureConnection(connection);

			System.out.println("responseCode:" + connection.getResponseCode());

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
					|| connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				randomAccessFile = new RandomAccessFile(file, "rwd");

				randomAccessFile.seek(startPos + this.completeSize);
				inputStream = connection.getInputStream();
				byte[] buffer = new byte[4096];
				int length = 0;
				// A 200 answer ignored the range and sends the whole file: skip to this part.
				int skip = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? startPos + completeSize : 0;
				// Reads into the buffer and discards until the stream reaches this part's first
				// missing byte; each read is capped at skip so no byte of the part is thrown away.
				while (skip > 0 && (length = inputStream.read(buffer, 0, Math.min(buffer.length, skip))) != -1) {
					skip -= length;
				}
				// Reads stop at the part's end, endPos included.
				while (startPos + completeSize <= endPos && (length = inputStream.read(buffer, 0,
						Math.min(buffer.length, endPos + 1 - startPos - completeSize))) != -1) {
					// Each read is capped at the bytes left in the part, endPos + 1 - startPos -
					// completeSize, so data past endPos is never written; with 50 left, at most 50
					// of the 4096 buffer bytes are used.
					randomAccessFile.write(buffer, 0, length);
					completeSize += length;
					// Kept on the part, so that resume() goes on from here.
					((ThreadInfo) downloadTask.threadInfos.get(threadId)).setCompleteSize(completeSize);

					// Message 1 carries the chunk length in arg1, the task id in arg2 and the url
					// in obj.
					Message message = Message.obtain();
					message.what = 1;
					message.obj = this.url;
					message.arg1 = length;
					message.arg2 = downloadTask.taskId;
					downloadTask.handler.sendMessage(message);

		            // Checked after the write and the progress update, so a paused part loses no
		            // bytes and resume() restarts at exactly the saved completeSize; finally still
		            // closes the streams on this return.
		            if (downloadTask.state == 3) {
		                System.out.println("-----pause----");
		                return;
		            }
					
				}
				System.out.println("threadid:" + threadId + "is over");
			}

		} catch (Exception e) {
			System.out.println("threaid has exception");
			e.printStackTrace();
		} finally{
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
