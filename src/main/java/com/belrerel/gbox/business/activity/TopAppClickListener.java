/*
 * Pins a game to the top of the box: closes the popup, moves the game to index 0 of boxGames,
 * rewrites the table in that order, and rebuilds the main pages before scrolling to the first
 * screen.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

import com.belrerel.gbox.model.GameInfo;

/**
 * 置顶菜单点击事件
 *
 */
class TopAppClickListener implements View.OnClickListener {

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
    TopAppClickListener(MainActivity activity, GameInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        activity.managePopup.dismiss();
        //将appInfo移动到队列首位
        for (int i = 0; i < activity.boxGames.size(); i++) {
            if (activity.boxGames.get(i).getId().equals(appInfo.getId())) {
                activity.boxGames.remove(i);
                break;
            }
        }
        // The listener's own appInfo is inserted, so it lands at the top even when no id matched
        // and nothing was removed.
        activity.boxGames.add(0, appInfo);
        // boxGames更新顺序流入数据表
        activity.gameListDao.clearGames();
        for (int i = 0; i < activity.boxGames.size(); i++) {
            activity.gameListDao.insertGameInfoIntoDb(activity.boxGames.get(i));
        }
        int currentPage = activity.mainScrollLayout.getCurrentScreen();
        activity.mainScrollLayout.removeAllViews();
        // 刷新界面
        activity.buildMainPages(currentPage);
        // The pages are rebuilt on the old screen, then scrolled to screen 0 where the pinned game
        // now sits.
        activity.mainScrollLayout.snapToScreen(0);
    }
}
