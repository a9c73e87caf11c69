/*
 * Counts the settings button as an analytics event with MobclickAgent, then opens the settings
 * popup through showSettingPopup.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 管理界面控件的事件处理，查看设置菜单
 *
 */
class SettingClickListener implements View.OnClickListener {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    SettingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示设置菜单Popup
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // 统计设置按钮点击次数
        MobclickAgent.onEvent(activity, "event_gbox_setting");
        activity.showSettingPopup();
    }
}
