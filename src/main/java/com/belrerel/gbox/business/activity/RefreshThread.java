/*
 * Background refresh that first posts what = 9 to progressHandler and then runs the import
 * animation on this thread. After that it has AppDataManager.loadList send the cached games to
 * statusHandler.
 */
package com.belrerel.gbox.business.activity;

/**
 * 刷新线程类
 * 负责在后台线程中执行应用数据刷新操作
 * 显示导入进度并同步已安装游戏状态
 */
class RefreshThread extends Thread {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	RefreshThread(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void run() {
		
		// 发送消息显示进度文本
		activity.progressHandler.sendEmptyMessage(9);

		// 执行导入进度动画
		activity.animateImportProgress();

		// 同步已安装游戏状态，结果通过Handler返回
		activity.appDataManager.loadList(activity.statusHandler);
	}
}
