/*
 * Calls appDataManager.fetchSwitch with progressHandler and CommonProperties.marketKey on a worker
 * thread instead of the UI thread.
 */
package com.belrerel.gbox.business.activity;

import com.belrerel.gbox.common.config.CommonProperties;

/**
 * 请求数据，结果交给progressHandler处理
 *
 */

class ServerRequestThread extends Thread {
    final MainActivity activity;

    ServerRequestThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appDataManager.fetchSwitch(activity.progressHandler, CommonProperties.marketKey);
    }
}
