/*
 * Click handler that dismisses the activity's settingPopup, which must already exist when the
 * click arrives.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

/**
 * 弹窗取消按钮点击监听器
 * 负责处理设置弹窗取消按钮的点击事件
 * 包括关闭弹窗等功能
 */
class DismissDialogListener implements View.OnClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	DismissDialogListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void onClick(View v) {

		// 关闭设置弹窗
		activity.settingPopup.dismiss();
	}
}
