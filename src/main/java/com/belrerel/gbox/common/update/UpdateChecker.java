/*
 * Runs an app self-update. checkUpdate() reads the installed versionCode and starts a thread that
 * fetches the server's version data, and UpdateHandler turns the worker threads' messages into
 * dialogs on the handler's thread. When the server version is newer, a prompt offers the download;
 * the progress dialog starts the download thread. Its outcome leads to opening the installer, a
 * retry prompt after a failure, or a re-download prompt after a cancel. Worker threads and dialog
 * listeners share state through this object's package-private fields.
 */
package com.belrerel.gbox.common.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class UpdateChecker {
	static final String storageDir = Environment.getExternalStorageDirectory()
			.getPath();

	/**
	 * Written by the worker threads and read by UpdateHandler once the matching message arrives.
	 */
	int remoteVersionCode, localVersionCode, downloadProgress;
	String versionName, versionDetail, versionFilename, versionPath;
	Boolean hasUpdate = false;
	Boolean cancelled = false;

	private ProgressDialog progressDialog;

	private String updateTitle = "更新";
	private String newVersionMsg = "发现新版本：";
	private String askUpdateMsg = "是否立即更新";
	private String confirmText = "确定";

	private String laterText = "下次再说";
	private String downloadingMsg = "正在下载更新。。。";
	private String cancelText = "取消下载";
	private String warningTitle = "警告";
	private String redownloadPromptMsg = "本次下载已经被取消，是否重新下载？";

	private String errorTitle = "错误";
	private String retryPromptMsg = "下载更新失败，是否重试？";
	private String retryText = "重新下载";

	private String notNowText = "以后再说";
	/**
	 * Built with the default Handler constructor, so messages run on the looper of the thread that
	 * creates this object, and the dialogs are shown there.
	 */
	Handler handler = new UpdateHandler(this);
	Context context;
	protected String serverUrl;

	public UpdateChecker(Context context, String serverUrl) {
		this.context = context;
		this.serverUrl = serverUrl;
	}

	final void updateProgress(int progress) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.setProgress(progress);
	}

	/**
	 * Offers only a positive button; dismissing the dialog any other way starts nothing.
	 */
	final void showMessage(Boolean hasUpdate, CharSequence title,
			CharSequence message) {
		// only prompt when a newer version is available
		if (hasUpdate) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setPositiveButton(confirmText, new StartDownloadListener(
					this));
			builder.create().show();
		}
	}

	/**
	 * On success, opens the installer for the downloaded file; on failure, shows the error text
	 * with a retry button.
	 */
	final void onDownloadFinished(boolean succeeded, CharSequence message) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (succeeded)
			installApk();
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message + "\n" + retryPromptMsg);
			builder.setTitle(errorTitle);
			builder.setPositiveButton(retryText, new RetryDownloadListener(this));
			builder.setNegativeButton(notNowText, null);
			builder.create().show();
		}
	}

	private void readLocalVersionCode() {
		try {
			localVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			// When the package can't be found, the code falls back to 1, so any remote versionCode
			// above 1 counts as newer.
			localVersionCode = 1;
		}
	}

	/**
	 * Each call builds a fresh dialog and a new download thread; the dialog is shown before the
	 * thread starts, so its progress messages have a target.
	 */
	final void showDownloadDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(downloadingMsg);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setButton(cancelText, new CancelDownloadListener(this));
		progressDialog.show();
		startDownload();
	}

	private void startDownload() {
		new DownloadThread(this).start();
	}

	private void installApk() {
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(storageDir, versionFilename)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	final void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(redownloadPromptMsg);
		builder.setTitle(warningTitle);
		builder.setPositiveButton(retryText, new ConfirmDownloadListener(this));
		builder.setNegativeButton(notNowText, null);
		builder.create().show();
	}

	/**
	 * The local code is read first because the thread compares against it; hasUpdate is reset so a
	 * result from an earlier check cannot raise a prompt.
	 */
	public void checkUpdate() {
		readLocalVersionCode();
		hasUpdate = false;
		new CheckVersionThread(this).start();
	}
}
