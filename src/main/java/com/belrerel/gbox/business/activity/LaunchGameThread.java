package com.belrerel.gbox.business.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.belrerel.gbox.common.image.PreferenceUtils;

/**
 * 启动游戏线程类
 * 负责在后台线程中启动游戏并执行内存优化
 * 
 * 主要功能：
 * - 执行内存优化操作并显示优化进度
 * - 启动游戏应用
 */
class LaunchGameThread extends Thread {
	
	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;
	
	// 游戏包名和名称
	private final String packageName;      // 游戏包名
	private final String gameName;   // 游戏名称

	/**
	 * 构造函数，初始化线程参数
	 * @param mainactivity MainActivity实例
	 * @param gameName 游戏名称
	 * @param packageName 游戏包名
	 */
	LaunchGameThread(MainActivity mainactivity, String gameName, String packageName) {
		super();
		activity = mainactivity;
		this.gameName = gameName;
		this.packageName = packageName;
	}

	/**
	 * 线程执行方法
	 * 执行内存优化和游戏启动操作
	 */
	@Override
	public void run() {
		
		// 检查是否启用内存优化功能
		int memorySwitch = PreferenceUtils.getInteger(activity.getApplicationContext(),
				"memory_swith", 1);
		// The key is read as "memory_swith" and defaults to 1, so optimisation runs unless turned
		// off.
		if (memorySwitch == 1) {
			
			// 准备进度消息文本
			String msgStrings[] = { 
				"游戏盒子正在结束闲置进程",
				"游戏盒子正在清理",
				"游戏盒子正在优化网络",
				"游戏盒子正在重新分配内存" 
			};
			
			// 发送进度条显示消息
			activity.progressHandler.sendEmptyMessage(5);
			
			// 遍历进度消息，显示动画进度
			for (String msg : msgStrings) {
				try {
					// Each message is animated in turn on this thread; an interrupt only moves on
					// to the next message.
					activity.animateProgress(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// 执行后台应用清理
			activity.killBackgroundApps();
			
			// 发送进度条完成消息
			Message msg = new Message();
			// Message 5 opens the progress display; message 8 closes it and carries the game name.
			msg.obj = gameName;
			msg.what = 8;
			activity.progressHandler.sendMessage(msg);
		}
		
		// 获取应用的启动Intent
		final PackageManager pm = activity.getPackageManager();
		// The game launches whether or not optimisation ran; request code 1 identifies its result.
		// A package that is gone or has no launcher activity gives no intent, and nothing starts.
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		
		// 启动游戏应用
		if (intent != null) {
			activity.startActivityForResult(intent, 1);
		}
	}
}
