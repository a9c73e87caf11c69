/*
 * Toggles the floating touch window. The stored int "touch" is read with a default of 1, so an
 * unset value counts as on. The click then flips the button image, the stored value and the
 * FloatWindowService state together.
 */
package com.belrerel.gbox.business.activity;

import android.content.Intent;
import android.view.View;

import com.belrerel.gbox.R;
import com.belrerel.gbox.common.image.PreferenceUtils;
import com.belrerel.gbox.common.service.FloatWindowService;

/**
 * 触摸开关按钮点击监听器
 * 负责处理触摸开关按钮的点击事件，控制浮动窗口服务的启动和停止
 * 包括状态切换、服务管理等功能
 */
class TouchToggleListener implements View.OnClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	TouchToggleListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void onClick(View v) {

		// 检查当前触摸开关状态
		if (PreferenceUtils.getInteger(activity.getApplicationContext(),
				"touch", 1) == 1) {

			// 当前状态为开启，切换到关闭状态
			activity.touchSwitch.setImageResource(R.drawable.touch_off);

			// 保存关闭状态到偏好设置
			PreferenceUtils.putInt(activity.getApplicationContext(),
					"touch", 0);
			
			// 停止浮动窗口服务
			Intent touchIntent = new Intent(activity, FloatWindowService.class);
			// Stopping a service that is not running has no effect, so a preference that is out of
			// step raises no error here.
			activity.stopService(touchIntent);
		} else {

			// 当前状态为关闭，切换到开启状态
			activity.touchSwitch.setImageResource(R.drawable.touch_on);

			// 保存开启状态到偏好设置
			PreferenceUtils.putInt(activity.getApplicationContext(),
					"touch", 1);
			
			// 启动浮动窗口服务
			Intent touchIntent = new Intent(activity, FloatWindowService.class);
			// Starting a service that is already running delivers another start request; it does
			// not create a second instance.
			activity.startService(touchIntent);
		}
	}
}
