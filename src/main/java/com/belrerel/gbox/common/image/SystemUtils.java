/*
 * Static checks for whether external storage is mounted and whether a network connection is
 * available.
 */
package com.belrerel.gbox.common.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 系统工具类
 */
public class SystemUtils {

    /*
     * use proxy
     */
    public static String proxyHost = "10.0.0.200";
    public static String apnUri = "content://telephony/carriers";
    public static int mode = 0;


    public static boolean isSdcardMounted() {
        String flag = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        return flag.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 检查网络联接是否正常
     *
     * @param context 上下文
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, and that case
            // falls through to false.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        } catch (Exception e) {
            // Any failure, such as a missing network-state permission, is logged and treated as no
            // network.
            e.printStackTrace();
        }
        return false;
    }
}
