/*
 * Exposes the running Application through a static field set in onCreate, so BaseDao can open the
 * database without being passed a Context.
 */
package com.belrerel.gbox.common.application;

import android.app.Application;

public class MyApplication extends Application {
	
    private static MyApplication instance;
    
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
    
    public static String channel = "eyou";
}
