/*
 * Switches the add screen back to the local games tab, the mirror of the hot tab listener: it
 * marks this tab selected and shows the local grid, its page dots and the auto-import row.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

import com.belrerel.gbox.R;

/**
 * 游戏tab点击事件
 *
 */
class LocalTabClickListener implements View.OnClickListener {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    LocalTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.localTab.setBackgroundResource(R.drawable.main_add_top_select_bg);
        activity.hotTab.setBackgroundResource(R.color.transparent);
        activity.addScrollLayout.setVisibility(View.VISIBLE);
        activity.addGridLayout.setVisibility(View.VISIBLE);
        activity.hotTextLayout.setVisibility(View.GONE);
        activity.autoImportLayout.setVisibility(View.VISIBLE);
        activity.addPageControlLayout.setVisibility(View.VISIBLE);
        activity.hotAppList.setVisibility(View.GONE);
        // The hot tab shows this error layout when there is no network, so it has to be hidden
        // here too or it would stay over the local grid.
        activity.networkLayout.setVisibility(View.GONE);
    }
}
