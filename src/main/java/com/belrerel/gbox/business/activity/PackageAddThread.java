/*
 * Handles a newly installed package. The worker thread reads the stored games and installed apps,
 * then on the UI thread replaces boxGames and localApps, and either marks the box game with that
 * package as installed or adds a game found in adListDao under the dot-free id. Each path that
 * changes the box posts message 18 with the game's name.
 */
package com.belrerel.gbox.business.activity;

import android.os.Message;

import com.belrerel.gbox.common.image.PackageUtils;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.model.LocalAppItem;

import java.util.List;

/**
 * 当有新的应用产生的时候，需要查询所有应用并相比较处理新应用，工作量比较大
 *
 */
class PackageAddThread extends Thread {

    /**
     * 包广播接收者
     */
    final PackageChangeReceiver receiver;

    /**
     * 包名
     */
    private final String packageName;

    /**
     * 构造函数
     *
     * @param receiver    包广播接收者
     * @param packageName 包名
     */
    PackageAddThread(PackageChangeReceiver receiver, String packageName) {
        this.receiver = receiver;
        this.packageName = packageName;
    }

    /**
     * Runs off the broadcast thread, which only loads the lists; they replace the activity's, and
     * are matched, on the main thread, and results reach the UI only through message code 18.
     */
    @Override
    public void run() {
        // Both reads run on this worker thread, not the broadcast thread.
        final List<GameInfo> games = receiver.activity.gameListDao.getGamesFromDb();
        final List<LocalAppItem> apps = PackageUtils.getInstalledApps(receiver.activity);
        receiver.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isAdd = true;
                // The old lists are emptied before the fields take the new ones, so boxGames now
                // mirrors the table and any entry held only in memory is gone.
                receiver.activity.boxGames.clear();
                receiver.activity.boxGames = games;
                receiver.activity.localApps.clear();
                receiver.activity.localApps = apps;
                //判断是不是从应用目录添加
                for (int i = 0; i < receiver.activity.boxGames.size(); i++) {
                    if (receiver.activity.boxGames.get(i).getPackageName().equals(packageName)) {
                        GameInfo appInfo = receiver.activity.boxGames.get(i);
                        // Only the first game with this package is marked: type 1 in memory and
                        // install flag 1 in the table.
                        appInfo.setType(1);
                        receiver.activity.boxGames.set(i, appInfo);
                        receiver.activity.gameListDao.updateInstallFlagToGame(appInfo.getId(), 1);
                        isAdd = false;
                        //发送应用添加通知
                        Message msg = new Message();
                        msg.what = 18;
                        msg.obj = appInfo.getName();
                        receiver.activity.progressHandler.sendMessage(msg);
                        break;
                    }
                }
                if (isAdd) {
                    //查询新的GameInfo
                    GameInfo appInfo = receiver.activity.adListDao.getAdItem(packageName.replace(".", ""));
                    if (appInfo.getId() != null) {
                        appInfo.setType(1);
                        appInfo.setDefaultFlag(1);
                        appInfo.setAddButton(false);
                        // The ad item is checked again by id, since a box game with that id can
                        // exist under another package name.
                        boolean isExist = false;
                        for (int i = 0; i < receiver.activity.boxGames.size(); i++) {
                            if (receiver.activity.boxGames.get(i).getId().equals(appInfo.getId())) {
                                isExist = true;
                                break;
                            }
                        }
                        // When the game is already present nothing is sent, so no toast or page
                        // rebuild follows.
                        if (!isExist) {
                            receiver.activity.boxGames.add(appInfo);
                            receiver.activity.gameListDao.insertGameInfoIntoDb(appInfo);
                            //发送应用添加通知
                            Message msg = new Message();
                            msg.what = 18;
                            msg.obj = appInfo.getName();
                            receiver.activity.progressHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }
}
