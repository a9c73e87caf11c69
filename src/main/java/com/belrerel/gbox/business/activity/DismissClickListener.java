package com.belrerel.gbox.business.activity;

import android.view.View;

/**
 * 取消Popup点击事件
 *
 */
class DismissClickListener implements View.OnClickListener {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * click时的操作
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        activity.addPopup.dismiss();
    }
}
