/*
 * Opens GuideActivity with the int extra flag = 1, then finishes this activity, so the guide takes
 * the place of the main screen rather than sitting above it.
 */
package com.belrerel.gbox.business.activity;

import android.content.Intent;
import android.view.View;

/**
 * 指南按钮点击监听器
 * 负责处理指南按钮的点击事件
 * 包括跳转到指南页面等功能
 */
class GuideClickListener implements View.OnClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	GuideClickListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void onClick(View v) {

		// 跳转到指南页面
		Intent guideIntent = new Intent(activity, GuideActivity.class);
		
		// 传入标识 flag=1
		guideIntent.putExtra("flag", 1);
		activity.startActivity(guideIntent);
		
		// 结束当前Activity
		activity.finish();
	}
}
