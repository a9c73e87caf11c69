/*
 * Records the click as an analytics event with MobclickAgent, then starts the activity's
 * auto-import through runAutoImport.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 自动导入按钮点击事件监听器
 *
 */
class ImportClickListener implements View.OnClickListener {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    ImportClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行自动导入
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "event_gbox_intelligent_import");
        activity.runAutoImport();
    }
}
