/*
 * Background scan of installed apps that builds the list offered for import. Apps whose package
 * matches a box game are marked type 1, and the box's own package is left out. Matched apps go to
 * the front, while the others keep their install order.
 */
package com.belrerel.gbox.business.activity;

import android.os.Message;

import com.belrerel.gbox.common.image.PackageUtils;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.model.LocalAppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载应用列表线程类
 * 负责在后台线程中异步获取已安装应用列表
 * 包括匹配游戏数据、过滤游戏盒子自身、发送结果到Handler
 */
class LoadAppsThread extends Thread {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	LoadAppsThread(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	/**
	 * Runs off the UI thread. It replaces activity.localApps directly and posts the filtered list
	 * to progressHandler with what = 1.
	 */
	@Override
	public void run() {

		// 初始化本地游戏列表
		List<LocalAppItem> apps = new ArrayList<LocalAppItem>();

		// 获取系统中已安装的应用列表
		activity.localApps = PackageUtils.getInstalledApps(activity);
		for (int i = 0; i < activity.localApps.size(); i++) {

			// 与游戏列表逐项匹配
			for (int j = 0; j < activity.boxGames.size(); j++) {

				// 处理包名格式，将"|"替换为"."
				String packageString = activity.boxGames.get(j)
						.getPackageName();
				if (packageString.equals("")) {
					packageString = activity.boxGames.get(j)
							.getPackageName();
				} else {
					packageString = activity.boxGames.get(j)
							.getPackageName().replace("|", ".");
				}
				// The comparison is exact, so box entry com|x|y matches only the installed package
				// com.x.y.
				if (packageString.equals(activity.localApps.get(i)
						.getPackageName())) {

					// 找到匹配的应用，将其类型设置为1
					LocalAppItem appItem = activity.localApps.get(i);
					appItem.setType(1);
					activity.localApps.set(i, appItem);
					// The break stops at the first matching box game, so each installed app is
					// marked at most once.
					break;
				}
			}

			// 检查是否为游戏盒子自身，如果不是则添加到列表中
			boolean isMe = activity.localApps.get(i).getPackageName()
					.equals("com.belrerel.gbox");
			if (!isMe) {

				// 匹配到的应用排在前面，其余按原顺序追加
				if (activity.localApps.get(i).getType() == 1) {
					// Each matched app is inserted at index 0, so matched apps come out in reverse
					// order. For example, installed A, B, C with A and C matched gives [C, A, B].
					apps.add(0, activity.localApps.get(i));
				} else {
					apps.add(activity.localApps.get(i));
				}
			}
		}

		// 创建消息对象，将处理后的应用列表发送到Handler
		Message msg = new Message();
		msg.what = 1;
		msg.obj = apps;
		activity.progressHandler.sendMessage(msg);
	}
}
