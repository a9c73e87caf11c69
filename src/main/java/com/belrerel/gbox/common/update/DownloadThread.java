/*
 * Downloads the update file from versionPath into storageDir under versionFilename and reports to
 * UpdateChecker's handler: 2 after each read, 4 at end of stream, 5 when cancelled, and 3 with the
 * error text on failure. Progress travels through the shared downloadProgress field, which the
 * handler reads when message 2 arrives.
 */
package com.belrerel.gbox.common.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载任务线程
 */
class DownloadThread extends Thread {
	DownloadThread(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	final UpdateChecker updateChecker;

	/**
	 * Canonical paths resolve ".." and links; the trailing separator makes a sibling whose name
	 * merely begins with the base name fail the prefix test.
	 */
	private static boolean isInsideStorageDir(File file) throws IOException {
		String base = new File(UpdateChecker.storageDir).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public void run() {
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			// Cleared first so that a cancel from an earlier run does not stop this one at once.
			updateChecker.cancelled = false;
			File tempFile = new File(UpdateChecker.storageDir,
					updateChecker.versionFilename);
			if (!isInsideStorageDir(tempFile))
				throw new IOException("Invalid file name: "
						+ updateChecker.versionFilename);
			URL url = new URL(updateChecker.versionPath);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.connect();
			int fileLength = urlConnection.getContentLength();
			inputStream = urlConnection.getInputStream();
			if (tempFile.exists())
				tempFile.delete();
			fos = new FileOutputStream(tempFile);
			byte[] buffer = new byte[512];
			int readSize = 0;
			int readTotal = 0;
			do {
				readSize = inputStream.read(buffer);
				readTotal += readSize;
				// Percent of Content-Length: 2560 of 10240 bytes gives 25.
				updateChecker.downloadProgress = (int) ((float) readTotal / fileLength * 100f);
				updateChecker.handler.sendMessage(updateChecker.handler
						.obtainMessage(2));
				// A read of -1 marks end of stream and is reported as success (4).
				if (readSize <= 0) {
					updateChecker.handler.sendEmptyMessage(4);
					break;
				}
				fos.write(buffer, 0, readSize);
			} while (!updateChecker.cancelled);
			if (updateChecker.cancelled)
				updateChecker.handler.sendEmptyMessage(5);
		} catch (MalformedURLException exception) {
			exception.printStackTrace();
			updateChecker.handler.sendMessage(updateChecker.handler
					.obtainMessage(3, exception.getMessage()));
		} catch (IOException exception) {
			exception.printStackTrace();
			updateChecker.handler.sendMessage(updateChecker.handler
					.obtainMessage(3, exception.getMessage()));
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	}
}
