/*
 * Keeps the floating button up while the service lives. The first start schedules a
 * FloatWindowTask on a timer every 500 ms, with no delay before the first run.
 * shouldHideFloatWindow looks at the front task for that task to use. Destroying the service
 * cancels the timer and removes the window.
 */
package com.belrerel.gbox.common.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import com.belrerel.gbox.common.widget.FloatWindowUtil;

import java.util.List;
import java.util.Timer;

/**
 * 悬浮按钮服务：在桌面上显示悬浮按钮，其他应用在前台时隐藏
 */
public class FloatWindowService extends Service {

	/**
	 * Takes the window changes that FloatWindowTask posts from the timer thread.
	 */
	Handler handler = new Handler();

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check keeps a repeated start from adding a second timer; later starts only pass
		// on to the superclass.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new FloatWindowTask(this), 0, 500);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			// Clearing the field lets a later start of the service schedule a fresh timer.
			timer = null;
		}
		FloatWindowUtil.removeFloatWindow(getApplicationContext());
	}

	/**
	 * False while a home-screen app is in front, true otherwise.
	 */
	boolean shouldHideFloatWindow() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// With no task to look at, the answer is true, the same as when another app is in front.
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return true;
		}
		String top = tasks.get(0).topActivity.getPackageName();
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Every activity that answers the home intent counts, so any installed launcher matches,
		// not only the default one.
		for (ResolveInfo info : getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
			if (info.activityInfo.packageName.equals(top)) {
				return false;
			}
		}
		return true;
	}
}
