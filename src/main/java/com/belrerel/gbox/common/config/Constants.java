/*
 * Holds app-wide settings as static fields, among them a download-complete permission name, a
 * service class name and a local download directory.
 */
package com.belrerel.gbox.common.config;

import android.os.Environment;

public class Constants {

	public static int defaultState = 0;
	public static int maxCount = 100;

	/**
	 * Only apps signed like this one may send the "downloadcomplete" broadcast.
	 */
	public static final String downloadPermission = "com.belrerel.gbox.permission.DOWNLOAD_COMPLETE";
	
	// 系统服务
	public static String floatWindowServiceName = "com.belrerel.gbox.common.service.FloatWindowService";
	
	/**
	 * Copied when Constants is initialized, which first triggers CommonProperties' static loading;
	 * later changes to CommonProperties are not seen here.
	 */
	public static String youmiAppKey = CommonProperties.youmiAppKey;
	public static String youmiSecret = CommonProperties.youmiSecret;
	
	public static final String localDownPath = Environment.getExternalStorageDirectory().getPath() + "/localDown/";
}
