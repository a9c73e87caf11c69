package com.belrerel.gbox.common.image;

import android.content.Context;

import com.belrerel.gbox.common.application.MyApplication;

/**
 * The channel the app was published through; MainActivity stores it as the "vid" that the server
 * receives.
 */
public class ChannelInfo {

	public static String channel = "";

	public ChannelInfo(Context context) {
		channel = MyApplication.channel;
	}
}
