/*
 * Dialog button handler that dismisses the dialog it is attached to, whatever button index it
 * receives.
 */
package com.belrerel.gbox.business.activity;

import android.content.DialogInterface;

/**
 * 取消对话框点击监听器
 * 负责处理对话框取消按钮的点击事件
 * 包括关闭对话框等功能
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	CancelDialogListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// 关闭对话框
		dialog.dismiss();
	}
}
