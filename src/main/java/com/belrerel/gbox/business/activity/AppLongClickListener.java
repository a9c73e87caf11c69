/*
 * Opens the manage popup for the long-pressed game on the current main page, ignoring the add cell
 * and empty pages. It always returns true, which consumes the long press so no normal item click
 * follows it.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belrerel.gbox.model.GameInfo;

import java.util.List;

/**
 * App网格项长按监听器
 * 负责处理用户长按应用网格项时的管理功能
 * 显示对应游戏的管理弹窗
 */
class AppLongClickListener implements AdapterView.OnItemLongClickListener {

	// 外部类引用，用于访问MainActivity的成员变量和方法
	final MainActivity activity;

	// 构造函数，传入MainActivity实例
	AppLongClickListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// 根据当前页面索引获取对应的游戏列表
		int currentIndex = activity.mainScrollLayout.getCurrentScreen();
		List<GameInfo> gridData = activity.getMainPage(currentIndex);
		if (gridData.size() != 0) {

			// 检查长按的是否为添加按钮
			if (!gridData.get(position).isAddButton()) {

				// 如果管理弹窗已显示，先关闭它
				if ((activity.managePopup != null)
						&& activity.managePopup.isShowing()) {
					// Dismissing an open popup first keeps at most one manage popup on screen.
					activity.managePopup.dismiss();
				}
				// 获取长按位置的视图
				View convertView = parent.getChildAt(position);

				// 显示管理弹窗，传入游戏信息
				activity.showManagePopup(convertView, gridData.get(position));
			}
		}
		return true;
	}
}
