/*
 * Toggles a tapped local-tab app in or out of the box; position indexes the current page's items
 * from getLocalTabPage. For a type 1 item it sets type 0 in localTabItems, removes the matching
 * box game from table and list, and rebuilds both page sets. Otherwise it sets type 1, flags a
 * matching pending game, rebuilds the local pages, and if the box lacks the package appends a new
 * GameInfo and refreshes the main grid.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.model.LocalAppItem;

import java.util.List;

/**
 * Toggles a local-tab item in or out of the box; type 1 marks it as already added.
 */
class GameItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Activity
     */
    final MainActivity activity;

    GameItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int currentPage = activity.addScrollLayout.getCurrentScreen();
        List<LocalAppItem> pageItems = activity.getLocalTabPage(currentPage);
        // An empty page has nothing at position, so the tap is ignored.
        if (pageItems.size() == 0) {
            return;
        }
        LocalAppItem appInfo = pageItems.get(position);
        if (appInfo.getType() == 1) {
            for (int i = 0; i < activity.localTabItems.size(); i++) {
                if (activity.localTabItems.get(i).getPackageName().equals(appInfo.getPackageName())) {
                    appInfo.setType(0);
                    // The page item itself is changed and stored, so the page list and
                    // localTabItems hold the same object.
                    activity.localTabItems.set(i, appInfo);
                    break;
                }
            }
            for (int i = 0; i < activity.boxGames.size(); i++) {
                if (activity.boxGames.get(i).getPackageName().equals(appInfo.getPackageName())) {
                    // Entries with default flag 0 also get their delete flag reset to 0.
                    if (activity.boxGames.get(i).getDefaultFlag() == 0) {
                        activity.pushConfigDao.updatePushAppDeleteFlagToDb(activity.boxGames.get(i).getId(), 0);
                    }
                    // A new GameInfo carrying just the matched game's id is passed to
                    // deleteGameFromDb.
                    GameInfo removeAppInfo = new GameInfo();
                    removeAppInfo.setId(activity.boxGames.get(i).getId());
                    activity.gameListDao.deleteGameFromDb(removeAppInfo);
                    // The list entry is removed after its id is read, and the loop stops because
                    // the indexes have shifted.
                    activity.boxGames.remove(i);
                    break;
                }
            }
            // The main pages restart at page 0 while the local-tab pages keep the current page.
            activity.addScrollLayout.removeAllViews();
            activity.mainScrollLayout.removeAllViews();
            activity.buildMainPages(0);
            activity.buildLocalTabPages(currentPage);
        } else {
            for (int i = 0; i < activity.localTabItems.size(); i++) {
                if (activity.localTabItems.get(i).getPackageName().equals(appInfo.getPackageName())) {
                    appInfo.setType(1);
                    activity.localTabItems.set(i, appInfo);
                    break;
                }
            }
            // Box games are matched by package name so the same app is not added twice.
            boolean isExistApps = false;
            for (int i = 0; i < activity.boxGames.size(); i++) {
                if (activity.boxGames.get(i).getPackageName().equals(appInfo.getPackageName())) {
                    isExistApps = true;
                    break;
                }
            }
            boolean isExistPending = false;
            for (int i = 0; i < activity.pendingApps.size(); i++) {
                if (appInfo.getPackageName().equals(activity.pendingApps.get(i).getPackageName())) {
                    // A matching pending game gets delete flag 1 instead of a new database row.
                    activity.pushConfigDao.updatePushAppDeleteFlagToDb(activity.pendingApps.get(i).getId(), 1);
                    isExistPending = true;
                    break;
                }
            }
            activity.addScrollLayout.removeAllViews();
            // Only the local pages are rebuilt here; the main grid is refreshed only when a game
            // is appended.
            activity.buildLocalTabPages(currentPage);
            if (!isExistApps) {
                GameInfo gameInfo = new GameInfo();
                // The id is the package without dots, "com.a.b" gives "comab", the same derivation
                // used by ImportHandler and by PackageAddThread's adListDao lookup.
                gameInfo.setId(appInfo.getPackageName().replace(".", ""));
                gameInfo.setName(appInfo.getName());
                gameInfo.setIcon(appInfo.getIcon());
                gameInfo.setIconPath("");
                gameInfo.setType(1);
                gameInfo.setPackageName(appInfo.getPackageName());
                gameInfo.setDefaultFlag(1);
                gameInfo.setAddButton(false);
                activity.boxGames.add(gameInfo);
                activity.refreshMainGrid();
                // With a pending match no row is inserted; the delete flag of 1 set above is what
                // lets AppListLoadThread merge that pending game back in on the next load.
                if (!isExistPending) {
                    activity.gameListDao.insertGameInfoIntoDb(gameInfo);
                }
            }
        }
    }
}
