/*
 * Carries worker-thread results onto the UI by message code: local-tab apps (1), recommended apps
 * (2), the box list from AppListLoadThread (4), acceleration progress (5 to 8), import progress
 * (9, 17), a package-added refresh from PackageAddThread (18) and a default state value (19).
 * Codes 5, 6 and 7 share progressPhase: 5 resets it, each 6 advances it, each 7 uses it as an
 * offset. Unlisted codes are ignored.
 */
package com.belrerel.gbox.business.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.model.LocalAppItem;

import java.util.List;

/**
 * 消息机制处理类
 *
 */

class MainHandler extends Handler {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity Activity
     */
    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 消息处理
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.addScrollLayout.setVisibility(View.VISIBLE);
                activity.addGridLayout.setVisibility(View.VISIBLE);
                activity.addLoading.setVisibility(View.GONE);
                // obj must be a List of LocalAppItem; the cast is unchecked.
                List<LocalAppItem> apps = (List<LocalAppItem>) msg.obj;
                // localTabItems is refilled in place, so other holders of that list see the new items.
                activity.localTabItems.clear();
                activity.localTabItems.addAll(apps);
                activity.addScrollLayout.removeAllViews();
                activity.buildLocalTabPages(0);
                break;
            case 2:
                List recommendedList = (List) msg.obj;
                // An empty result leaves the previous recommendations on screen.
                if (recommendedList.size() > 0) {
                    activity.recommendedApps.clear();
                    activity.recommendedApps.addAll(recommendedList);
                    activity.hotAppAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                activity.mainScrollLayout.setVisibility(View.VISIBLE);
                activity.mainPageControl.setVisibility(View.VISIBLE);
                activity.loadingLayout.setVisibility(View.GONE);
                // boxGames becomes the sender's own list object, not a copy, and the main pages
                // restart at page 0.
                activity.boxGames = (List<GameInfo>) msg.obj;
                activity.buildMainPages(0);
                break;
            case 5:
                activity.progressLayout.setVisibility(View.VISIBLE);
                activity.settingLayout.setVisibility(View.GONE);
                // Zeroing here makes the first status message set the phase to 1, so the first
                // item's progress starts at 0.
                activity.progressPhase = 0;
                break;
            case 6:
                String status = (String) msg.obj;
                activity.progressText.setText(status);
                // Each status message opens the next 100-unit span of the bar.
                activity.progressPhase++;
                break;
            case 7:
                Integer progressIndex = (Integer) msg.obj;
                // Each item takes 100 units: with progressPhase 2 and index 40 the bar shows 140;
                // case 6 must arrive before that item's progress.
                activity.memoryProgress.setProgress((activity.progressPhase - 1) * 100 + progressIndex);
                break;
            case 8:
                String gameName = (String) msg.obj;
                // The bar is reset before hiding so the next run starts empty.
                activity.memoryProgress.setProgress(0);
                activity.progressLayout.setVisibility(View.GONE);
                activity.settingLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity.getApplicationContext(), "游戏盒子已成功加速游戏：" + gameName, Toast.LENGTH_SHORT).show();
                break;
            case 9:
                activity.addScrollLayout.setVisibility(View.GONE);
                activity.addGridLayout.setVisibility(View.GONE);
                activity.importProgressLayout.setVisibility(View.VISIBLE);
                // The import bar starts at 0; later what 17 messages set its value directly from
                // obj.
                activity.importProgress.setProgress(0);
                break;
            case 17:
                Integer importIndex = (Integer) msg.obj;
                activity.importProgress.setProgress(importIndex);
                break;
            case 18:
                String appName = (String) msg.obj;
                // The screen that was showing is kept across the rebuild.
                int currentPage = activity.mainScrollLayout.getCurrentScreen();
                activity.mainScrollLayout.removeAllViews();
                activity.buildMainPages(currentPage);
                Toast toast = Toast.makeText(activity.getApplicationContext(),  appName + " 已添加到游戏盒子", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case 19:
                // The value goes into static Constants.defaultState, visible to the whole app.
                Constants.defaultState = (Integer) msg.obj;
                break;
            default:
                break;
        }
    }
}
