package com.belrerel.gbox.common.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the "sp_info" file, opened with mode 0 (private).
 */
public class PreferenceUtils {
    public static Integer getInteger(Context context, String what,
                                     Integer defaultval) {
        // An empty key returns null rather than the default.
        if (StringUtils.isEmpty(what)) {
            return null;
        }

        SharedPreferences SP = context.getSharedPreferences("sp_info", 0);
        return SP.getInt(what, defaultval);
    }

    /**
     * 获取sp中的字符串
     */
    public static String getString2(Context context, String what) {
        if (StringUtils.isEmpty(what)) {
            return null;
        }

        SharedPreferences SP = context.getSharedPreferences("sp_info", 0);
        // A missing key gives "", while an empty key gives null.
        return SP.getString(what, "");
    }


    /**
     * 存入int信息到SP中
     */
    public static void putInt2(Context context, String what, int value) {
        if (StringUtils.isEmpty(what)) {
            return;
        }
        SharedPreferences SP = context.getSharedPreferences("sp_info", 0);
        // commit writes synchronously and blocks the caller until the write finishes.
        SP.edit().putInt(what, value).commit();
    }


    /**
     * 存入字符串到SP中
     */
    public static void putString2(Context context, String what, String value) {
        // An empty value is not stored, so any earlier value is kept and cannot be cleared here.
        if (StringUtils.isEmpty(what) || StringUtils.isEmpty(value)) {
            return;
        }

        SharedPreferences SP = context.getSharedPreferences("sp_info", 0);
        SP.edit().putString(what, value).commit();
    }

}
