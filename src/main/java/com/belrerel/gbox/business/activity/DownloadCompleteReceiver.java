/*
 * Installs a finished download: on the "downloadcomplete" broadcast it builds the apk path from
 * the "apkid" extra, refuses files outside the download folder, marks the game downloaded in
 * boxGames and the database, rebuilds mainAppList and starts the install. registerAction must be
 * called first; registration requires senders to hold Constants.downloadPermission.
 */
package com.belrerel.gbox.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.image.PackageUtils;
import com.belrerel.gbox.model.GameInfo;

import java.io.File;
import java.io.IOException;

/**
 * 下载完成响应广播接收者
 *
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * Context
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param activity  Activity
     * @param context   Context
     */
    public DownloadCompleteReceiver(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * 注册下载完成响应
     *
     * @param action    action
     */
    public void registerAction(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // A sender lacking that permission is not delivered to this receiver; the null scheduler
        // makes onReceive run on the main thread.
        activity.registerReceiver(this, filter, Constants.downloadPermission, null);
    }

    /**
     * 当广播信息响应的时候触发
     *
     * @param context   Context
     * @param intent    Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("downloadcomplete")) {
            String gameID = intent.getStringExtra("apkid");
            // apkid "123" gives localDownPath + "gbox_123.apk".
            File file = new File(Constants.localDownPath + "gbox_" + gameID + ".apk");
            // Returning here, before any list or table change, keeps an id that resolves out of
            // the folder (with separators or "..") from touching state or being installed.
            if (!isInDownloadFolder(file)) {
                return;
            }
            for (int i = 0; i < activity.boxGames.size(); i++) {
                if (activity.boxGames.get(i).getId().equals(gameID)) {
                    GameInfo appInfo = activity.boxGames.get(i);
                    // The element is changed in place; if no box game has the id, the flag is
                    // still written to the table and the install still runs.
                    appInfo.setDownloadFlag(1);
                    activity.boxGames.set(i, appInfo);
                    break;
                }
            }
            // mainAppList is rebuilt as all installed apps followed by addButtonInfo as the last
            // item.
            activity.mainAppList.clear();
            //更新全局变量
            activity.mainAppList.addAll(activity.boxGames);
            activity.mainAppList.add(activity.addButtonInfo);
            //更新数据表
            activity.gameListDao.updateDownloadFlagToGame(gameID, 1);
            //安装应用
            PackageUtils.installApk(file);
        }
    }

    /**
     * 判断文件是否位于下载目录中
     *
     * @param file  文件
     * @return      是否位于下载目录
     */
    private static boolean isInDownloadFolder(File file) {
        try {
            // The parent of a probe file name in the folder gives the folder itself; canonical
            // paths resolve ".." and links so both parents compare as real directories, and any
            // IOException counts as outside.
            File base = new File(Constants.localDownPath + "gbox_.apk").getCanonicalFile().getParentFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base != null && base.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }
}
