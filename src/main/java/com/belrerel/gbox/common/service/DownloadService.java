package com.belrerel.gbox.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.belrerel.gbox.R;
import com.belrerel.gbox.business.data.FileStateDao;
import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.downloader.DownloadStatus;
import com.belrerel.gbox.common.downloader.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载网络游戏的服务：多线程分段下载，通知栏显示进度，完成后广播"downloadcomplete"
 */
public class DownloadService extends Service {

	/**
	 * Number of ranged parts one apk is fetched in.
	 */
	private static final int THREAD_COUNT = 3;

	String downloadDir = Constants.localDownPath;
	Map<String, Integer> downloadedSizes = new HashMap<String, Integer>();
	Map<String, Integer> totalSizes = new HashMap<String, Integer>();
	String apkId;
	String apkName;
	FileStateDao downloadDao = FileStateDao.getInstance();
	boolean statusUpdated = false;
	long lastProgress = -1;
	private int startId;
	private Handler handler = new DownloadHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;
		apkId = intent.getStringExtra("apkid");
		apkName = intent.getStringExtra("apkname");
		String url = intent.getStringExtra("downPath");
		String fileName = intent.getStringExtra("fileName");
		if ("startDownload".equals(intent.getStringExtra("flag"))) {
			statusUpdated = false;
			lastProgress = -1;
			// The row reads 1 while the download runs; the handler deletes it on completion.
			downloadDao.insertFileState(apkId, 1);
			new DownloadThread(this, url, fileName).start();
		} else if ("silentDownload".equals(intent.getStringExtra("flag"))) {
			new SilentDownloadThread(this, url, fileName).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Runs on a worker thread; DownloadHandler counts the parts' bytes on the main thread.
	 */
	void download(String url, String fileName) {
		DownloadTask task = new DownloadTask(url, downloadDir, fileName, THREAD_COUNT, this, handler, startId);
		DownloadStatus status = task.startTasks();
		if (status == null) {
			// Nothing to fetch: the game is no longer marked as downloading.
			downloadDao.deleteFileState(apkId);
			stopSelf(startId);
			return;
		}
		totalSizes.put(url, status.getFileSize());
		downloadedSizes.put(url, 0);
		task.resume();
	}

	/**
	 * The same download with a handler that drops the progress, so nothing is shown or broadcast.
	 */
	void silentDownload(String url, String fileName, String dir) {
		DownloadTask task = new DownloadTask(url, dir, fileName, THREAD_COUNT, this, new Handler(getMainLooper()), startId);
		task.startTasks();
		task.resume();
	}

	/**
	 * One notification per game: its name and percent, or that it is complete when done is 1.
	 */
	void updateNotification(String id, String name, long percent, int done) {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.icon_default);
		builder.setContentTitle(name);
		if (done == 1) {
			builder.setContentText("下载完成");
		} else {
			builder.setContentText("正在下载 " + percent + "%");
			builder.setProgress(100, (int) percent, false);
			builder.setOngoing(true);
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id.hashCode(), builder.getNotification());
	}
}
