/*
 * Tells whether a service with a given class name is among the services the system reports as
 * running.
 */
package com.belrerel.gbox.common.image;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 悬浮按钮服务工具类
 */
public class TouchUtil {

	/**
	 * Whether a service of this class name is among the running services.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so no cap can hide the one sought.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
