/*
 * Handles the remove item of the manage popup: it closes the popup, deletes the game with the same
 * id from boxGames and the database, and rebuilds the main pages on the screen that was showing.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

import com.belrerel.gbox.model.GameInfo;

/**
 * 移除菜单点击事件处理
 *
 */
class DeleteClickListener implements View.OnClickListener {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 游戏数据对象
     */
    private final GameInfo appInfo;

    /**
     * 构造函数
     *
     * @param activity  activity
     * @param appInfo   游戏数据对象
     */
    DeleteClickListener(MainActivity activity, GameInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    /**
     * click时的操作
     * @param v view
     */
    @Override
    public void onClick(View v) {
        activity.managePopup.dismiss();
        // Only the first id match is removed, and the loop stops there because the indexes shift
        // after remove; with no match nothing is deleted, but the pages are still rebuilt.
        for (int i = 0; i < activity.boxGames.size(); i++) {
            if (activity.boxGames.get(i).getId().equals(appInfo.getId())) {
                activity.boxGames.remove(i);
                //将数据从数据库中删除
                activity.gameListDao.deleteGameFromDb(appInfo);
                // Default flag 0 entries also get their delete flag reset to 0.
                if (appInfo.getDefaultFlag() == 0) {
                    activity.pushConfigDao.updatePushAppDeleteFlagToDb(appInfo.getId(), 0);
                }
                break;
            }
        }
        // The current screen is read before the views are removed so the rebuild can return to it.
        int currentPage = activity.mainScrollLayout.getCurrentScreen();
        activity.mainScrollLayout.removeAllViews();
        //刷新应用数据
        activity.buildMainPages(currentPage);
    }
}
