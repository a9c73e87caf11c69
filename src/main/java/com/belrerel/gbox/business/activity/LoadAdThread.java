/*
 * Background thread that fetches the ad list from DiyManager and posts it to progressHandler with
 * what = 2. A null result posts nothing, so the handler receives no message for it.
 */
package com.belrerel.gbox.business.activity;

import android.os.Message;

import com.belrerel.ym.diy.DiyManager;

import java.util.List;
import java.util.Map;

/**
 * 加载广告线程类
 * 负责在后台线程中异步获取广告数据
 * 获取成功后将广告列表发送到Handler
 */
class LoadAdThread extends Thread {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	LoadAdThread(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void run() {
		
		// 调用广告SDK获取广告数据
		List<Map<String, String>> adList = DiyManager.getAdList(activity);
		if (adList != null) {

			// 创建消息对象，将广告数据发送到Handler
			Message msg = new Message();
			msg.what = 2;
			msg.obj = adList;
			activity.progressHandler.sendMessage(msg);
		}
	}
}
