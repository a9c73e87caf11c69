/*
 * Keeps the box in step with package changes. On removal the first box game with that package is
 * deleted from the table and list and the main pages are rebuilt on the current screen; on
 * addition the work is handed to PackageAddThread. Each action is checked separately.
 */
package com.belrerel.gbox.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrerel.gbox.model.GameInfo;

/**
 * 包资源变化监听器
 *
 */
class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    PackageChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // The data string is "package:" plus the name; substring(8) drops that 8-character
            // prefix, so "package:com.a.b" gives "com.a.b".
            String packageName = intent.getDataString().substring(8);
            for (int i = 0; i < activity.boxGames.size(); i++) {
                if (activity.boxGames.get(i).getPackageName().equals(packageName)) {
                    GameInfo appInfo = activity.boxGames.get(i);
                    activity.gameListDao.deleteGameFromDb(appInfo);
                    this.activity.boxGames.remove(i);
                    break;
                }
            }
            // The pages are rebuilt even when no box game matched.
            int currentPage = activity.mainScrollLayout.getCurrentScreen();
            activity.mainScrollLayout.removeAllViews();
            activity.buildMainPages(currentPage);
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The same prefix is cut here before the name is handed to the thread.
            String packageName = intent.getDataString().substring(8);

            //包安装后比较重的操作，新建线程处理
            new PackageAddThread(this, packageName).start();
        }
    }
}
