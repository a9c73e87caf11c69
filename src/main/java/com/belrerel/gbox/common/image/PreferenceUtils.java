/*
 * Static wrappers that read and write int and string values in the app's private preferences;
 * every wrapper skips keys that StringUtils.isEmpty rejects.
 */
package com.belrerel.gbox.common.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the "sp_info" file, opened in private mode.
 */
public class PreferenceUtils {
    public static Integer getInteger(Context context, String key,
                                     Integer defaultValue) {
        // For such a key, null is returned instead of defaultValue, so unboxing the result into an
        // int throws NullPointerException.
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 获取sp中的字符串
     */
    public static String getString(Context context, String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        // A key that is absent reads as an empty string, while a rejected key gives null.
        return preferences.getString(key, "");
    }


    /**
     * 存入int信息到SP中
     */
    public static void putInt(Context context, String key, int value) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        preferences.edit().putInt(key, value).commit();
    }


    /**
     * 存入字符串到SP中
     */
    public static void putString(Context context, String key, String value) {
        // An empty value is not stored, so a previously saved string cannot be cleared through
        // this method.
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }

}
