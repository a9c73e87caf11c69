/*
 * Back button handler that sends the whole task to the background with moveTaskToBack(true), so
 * the activity is not finished.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

/**
 * 返回按钮点击监听器
 * 负责处理返回按钮的点击事件
 * 包括将应用移到后台等功能
 */
class BackClickListener implements View.OnClickListener {
	
	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	BackClickListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void onClick(View v) {

		// 将应用移到后台，而不是完全退出
		activity.moveTaskToBack(true);
	}
}
