/*
 * Static helpers for package information: the running app's version name, the list of installed
 * non-system apps, and starting the system installer for an APK file.
 */
package com.belrerel.gbox.common.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.belrerel.gbox.common.application.MyApplication;
import com.belrerel.gbox.model.LocalAppItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {



    public static String getVersionName() {
        String versionName;
        try {
            versionName = MyApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(MyApplication.getInstance().getPackageName(),
                            0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("update", e.getMessage());
        }
        return "";
    }

    /**
     * 获取机器上一已经安装的非系统应用的列表
     */
    public static List getInstalledApps(Context context) {

        List apps = new ArrayList();

        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // FLAG_SYSTEM is clear for apps the user installed, so preinstalled apps are skipped;
            // system apps that received updates still carry the flag.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                LocalAppItem appItem = new LocalAppItem();
                // Each kept app's icon and label are loaded eagerly through the PackageManager,
                // and the raw List holds only LocalAppItem objects.
                appItem.setIcon(packageInfo.applicationInfo.loadIcon(context
                        .getPackageManager()));
                appItem.setName(packageInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString());
                appItem.setPackageName(packageInfo.packageName);
                apps.add(appItem);
            }
        }

        return apps;
    }

    public static void installApk(File apkFile) {
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the system package installer handle this intent.
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        MyApplication.getInstance().startActivity(intent);

    }
}
