/*
 * Applies auto-import results on the handler's thread. what 1 carries GameInfo results: each is
 * matched by exact name to a local-tab item, that item is set to type 1, and unless a box game
 * already has the package-derived id a new game is added to boxGames and the table; then the
 * progress view is hidden, local pages are rebuilt from page 0, the main grid refreshed and a
 * success toast shown. what -1 restores the panels and shows a network failure toast; other codes
 * are ignored.
 */
package com.belrerel.gbox.business.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belrerel.gbox.R;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.model.LocalAppItem;

import java.util.List;

/**
 * 自动导入面板各种情形下的消息处理
 *
 */
class ImportHandler extends Handler {
    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    ImportHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理消息
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                List<GameInfo> cachedGames = (List<GameInfo>) msg.obj;
                //自动导入处理逻辑
                for (int i = 0; i < cachedGames.size(); i++) {
                    //遍历mainPageList，根据游戏名称与热门应用的名称进行比较
                    for (int j = 0; j < activity.localTabItems.size(); j++) {
                        //当名称与热门应用中的某个应用相同时,取得此对象，并设置Type=1
                        if (cachedGames.get(i).getName().equals(activity.localTabItems.get(j).getName())) {
                            LocalAppItem appInfo = activity.localTabItems.get(j);
                            // The local-tab item is marked type 1 even when its game is already
                            // installed.
                            appInfo.setType(1);
                            //Type=1 重新装入数据
                            activity.localTabItems.set(j, appInfo);
                            // The id check uses the dot-free package, "com.a.b" gives "comab", so
                            // a game added before by import, tap or install is not added twice.
                            if (activity.containsBoxGame(appInfo.getPackageName().replace(".", ""))) {
                                break;
                            }
                            //装入GameInfo
                            GameInfo gameInfo = new GameInfo();
                            gameInfo.setId(appInfo.getPackageName().replace(".", ""));
                            gameInfo.setName(appInfo.getName());
                            gameInfo.setIcon(appInfo.getIcon());
                            gameInfo.setIconPath("");
                            gameInfo.setType(1);
                            gameInfo.setPackageName(appInfo.getPackageName());
                            gameInfo.setDefaultFlag(1);
                            gameInfo.setAddButton(false);
                            activity.boxGames.add(gameInfo);
                            // The row is inserted at once, with no check against pending games as
                            // GameItemClickListener does.
                            activity.gameListDao.insertGameInfoIntoDb(gameInfo);
                            break;
                        }
                    }
                }
                // Both outcomes restore the same visibility, undoing what MainHandler case 9 set
                // when the import began.
                activity.addScrollLayout.setVisibility(View.VISIBLE);
                activity.addGridLayout.setVisibility(View.VISIBLE);
                activity.importProgressLayout.setVisibility(View.GONE);
                activity.addScrollLayout.removeAllViews();
                // Local-tab pages restart at page 0 after the import.
                activity.buildLocalTabPages(0);
                activity.refreshMainGrid();
                Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.import_successful, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            // On failure the lists and the table are left unchanged.
            case -1:
                activity.addScrollLayout.setVisibility(View.VISIBLE);
                activity.addGridLayout.setVisibility(View.VISIBLE);
                activity.importProgressLayout.setVisibility(View.GONE);
                Toast.makeText(activity.getApplicationContext(), R.string.network_failure, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
