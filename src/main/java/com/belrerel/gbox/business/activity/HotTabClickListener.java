/*
 * Switches the add screen to the hot tab. It highlights the hot tab, hides the local grid, the
 * paging and the auto-import views, and shows the hot text area. The hot list appears only when a
 * network is available; otherwise the network notice is shown instead.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

import com.belrerel.gbox.R;
import com.belrerel.gbox.common.image.SystemUtils;

/**
 * 热门推荐标签点击监听器
 * 负责处理用户点击热门推荐标签时的界面切换逻辑
 * 包括UI状态切换、热门应用列表显示等功能
 */
class HotTabClickListener implements View.OnClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	HotTabClickListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void onClick(View v) {

		// 更新UI状态：切换到热门推荐标签
		activity.localTab.setBackgroundResource(R.color.transparent);
		activity.hotTab.setBackgroundResource(R.drawable.main_add_top_select_bg);
		
		// 隐藏不相关的UI元素
		activity.addScrollLayout.setVisibility(View.GONE);
		activity.addGridLayout.setVisibility(View.GONE);
		activity.autoImportLayout.setVisibility(View.GONE);
		activity.addPageControlLayout.setVisibility(View.GONE);
		
		// 显示热门推荐相关UI元素
		activity.hotTextLayout.setVisibility(View.VISIBLE);

		// 检查网络连接状态
		if (SystemUtils.isNetworkAvailable(activity.getApplicationContext())) {

			// 网络可用，显示热门应用列表
			activity.hotAppList.setVisibility(View.VISIBLE);
		} else {

			// 网络不可用，隐藏应用列表并显示网络错误提示
			activity.hotAppList.setVisibility(View.GONE);
			// When a network is available, networkLayout is left in whatever state it was in.
			activity.networkLayout.setVisibility(View.VISIBLE);
		}
	}
}
