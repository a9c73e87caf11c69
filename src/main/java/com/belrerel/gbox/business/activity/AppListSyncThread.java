/*
 * Sends installed apps and box games to the server through appDataManager on a worker thread, and
 * replaces activity.localApps as a side effect. Each set is turned into comma-joined name and
 * package strings; refreshList gets the installed set with the device model and the stored "vid",
 * and uploadIfDue gets the box games with the same vid.
 */
package com.belrerel.gbox.business.activity;

import android.os.Build;

import com.belrerel.gbox.common.image.PackageUtils;
import com.belrerel.gbox.common.image.PreferenceUtils;
import com.belrerel.gbox.model.GameInfo;

import java.util.List;

/**
 * 同步应用列表
 *
 */
class AppListSyncThread extends Thread {

    /**
     * Activity
     */
    final MainActivity activity;

    AppListSyncThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.localApps = PackageUtils.getInstalledApps(activity);
        // Every entry is prefixed with a comma and the first comma is cut later: names A and B
        // give ",A,B" and then "A,B"; an empty list stays "".
        String appNames = "";
        String packageNames = "";
        for (int i = 0; i < activity.localApps.size(); i++) {
            appNames += "," + activity.localApps.get(i).getName();
            packageNames += "," + activity.localApps.get(i).getPackageName();
        }
        String vid = PreferenceUtils.getString(activity.getApplicationContext(), "vid");
        // The second argument is always passed as an empty string.
        activity.appDataManager.refreshList(appNames.equals("") ? appNames : appNames.substring(1), "", Build.MODEL, packageNames.equals("") ? packageNames : packageNames.substring(1), vid);

        //同步游戏盒子中的游戏列表
        List<GameInfo> gameInfos = activity.gameListDao.getGamesFromDb();
        String gameNames = "";
        String gamePackageNames = "";
        for (int i = 0; i < gameInfos.size(); i++) {
            gameNames += "," + gameInfos.get(i).getName();
            gamePackageNames += "," + gameInfos.get(i).getPackageName();
        }
        activity.appDataManager.uploadIfDue(vid, gameNames.equals("") ? gameNames : gameNames.substring(1), gamePackageNames.equals("") ? gamePackageNames : gamePackageNames.substring(1));
    }
}
