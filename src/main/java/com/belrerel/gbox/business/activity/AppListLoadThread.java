/*
 * Builds the box's game list on a worker thread and posts it as message what 4, which MainHandler
 * handles by taking obj as boxGames. It reads installed apps, pending games from appDataManager
 * and stored rows from gameListDao, merges pending games into the rows, drops some rows by install
 * state, rewrites the table in the kept order and sends the list. It writes the shared localApps
 * and pendingApps fields of the activity.
 */
package com.belrerel.gbox.business.activity;

import android.os.Message;

import com.belrerel.gbox.common.image.PackageUtils;
import com.belrerel.gbox.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏盒子初始化线程
 *
 */

class AppListLoadThread extends Thread {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    AppListLoadThread(MainActivity activity) {
        this.activity = activity;
    }
    // 游戏盒子的初始化
    // 获得待下载，已安装的游戏数据
    @Override
    public void run() {
        synchronized (this) {
            // The old list object is emptied before the field is pointed at the fresh one, so any
            // other holder of the old list sees it empty.
            activity.localApps.clear();
            activity.localApps = PackageUtils.getInstalledApps(activity);
            activity.pendingApps = activity.appDataManager.loadAppList();
            List<GameInfo> keptApps = new ArrayList<GameInfo>();
            List<GameInfo> newRecords = activity.gameListDao.getGamesFromDb();

            List<GameInfo> noPendingApps = new ArrayList<GameInfo>();
            // With no stored rows every pending game is taken, whatever its delete flag; otherwise
            // a pending game is added only when its id is not stored and its delete flag is not 0.
            if (newRecords.size() > 0) {
                for (int i = 0; i < activity.pendingApps.size(); i++) {
                    boolean isExists = false;
                    for (int j = 0; j < newRecords.size(); j++) {
                        if (activity.pendingApps.get(i).getId().equals(newRecords.get(j).getId())) {
                            isExists = true;
                            break;
                        }
                    }
                    if (activity.pendingApps.get(i).getDeleteFlag() == 0) {
                        isExists = true;
                    }
                    if (!isExists) {
                        noPendingApps.add(activity.pendingApps.get(i));
                    }
                }
                // New pending games go ahead of the stored rows, keeping their pending order.
                newRecords.addAll(0, noPendingApps);
            } else {
                newRecords.addAll(activity.pendingApps);
            }

            // isExistsApps starts true, so a row of type 0, or one with default flag 0, is always
            // kept; a type 1 row with nonzero default flag is kept only if its package is
            // installed; an empty localApps keeps everything.
            for (int i = 0; i < newRecords.size(); i++) {
                //如果列表中的记录在已安装的列表中不存在，则删除
                boolean isExistsApps = true;
                for (int j = 0; j < activity.localApps.size(); j++) {
                    if (newRecords.get(i).getPackageName().equals(activity.localApps.get(j).getPackageName())) {
                        if (newRecords.get(i).getType() == 0) {
                            GameInfo appInfo = newRecords.get(i);
                            appInfo.setType(1);
                            newRecords.set(i, appInfo);
                        }
                        isExistsApps = true;
                        break;
                    }
                    if ((newRecords.get(i).getType() == 1) && (newRecords.get(i).getDefaultFlag() != 0)) {
                        isExistsApps = false;
                    }
                }
                if (isExistsApps) {
                    if (newRecords.get(i).getType() == 0) {
                        // Uninstalled (type 0) rows are prepended, so they end up reversed ahead
                        // of installed ones: rows A(0), B(1), C(0) give C, A, B.
                        keptApps.add(0, newRecords.get(i));
                    } else {
                        keptApps.add(newRecords.get(i));
                    }
                }
            }
            // The table is emptied and refilled so its rows match keptApps and its order.
            activity.gameListDao.clearGames();
            for (GameInfo appInfo : keptApps) {
                activity.gameListDao.insertGameInfoIntoDb(appInfo);
            }
            Message msg = new Message();
            msg.what = 4;
            msg.obj = keptApps;
            activity.progressHandler.sendMessage(msg);
        }
    }
}
