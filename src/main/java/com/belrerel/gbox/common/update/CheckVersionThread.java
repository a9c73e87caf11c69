/*
 * Fetches version data from serverUrl on a background thread, stores its fields on the
 * UpdateChecker and sets hasUpdate when the remote versionCode is above the local one. Message 1
 * is sent after the try block, so it follows a failure too; in that case hasUpdate keeps the false
 * that checkUpdate() set, and no prompt appears.
 */
package com.belrerel.gbox.common.update;

import android.content.Context;
import android.util.Log;

import com.belrerel.gbox.net.HttpClient;

import org.json.JSONObject;

/**
 * 检查服务版本线程
 */
class CheckVersionThread extends Thread {
	CheckVersionThread(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	final UpdateChecker updateChecker;

	@Override
	public void run() {
		try {
			Context ctx = updateChecker.context;
			String serverUrl = updateChecker.serverUrl;
			String params = "";

			String apiData = HttpClient.post(ctx, serverUrl, params);
			JSONObject jsonObj = new JSONObject(apiData);
			// versionCode arrives as a string and is parsed; a non-numeric value jumps to the
			// catch before hasUpdate can be set.
			updateChecker.remoteVersionCode = Integer
					.parseInt(jsonObj.getString("versionCode"));
			updateChecker.versionName = jsonObj.getString("versionName");
			updateChecker.versionDetail = jsonObj.getString("versionDetail");
			updateChecker.versionFilename = jsonObj
					.getString("versionFilename");
			updateChecker.versionPath = jsonObj.getString("versionPath");

			if (updateChecker.remoteVersionCode > updateChecker.localVersionCode)
				updateChecker.hasUpdate = true;
		} catch (Exception e) {
			Log.e("update", e.getMessage());
		}

		updateChecker.handler.sendEmptyMessage(1);
	}
}
