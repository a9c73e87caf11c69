/*
 * Drives the real MainActivity under Robolectric and checks its results through the activity's
 * fields, the views it builds and the DAO singletons' database rows. Each test first installs fake
 * packages and seeds rows, then launches, then taps, swipes or sends broadcasts, letting
 * AppTestSupport.settle() run pending work between steps. setUp resets shared state and marks the
 * guide as done, so every launch lands on the main screen rather than the guide. The static
 * helpers build stored games, read the box back from the database and drive the grid pages, and
 * the swipe, long-press and broadcast tests depend on that grid.
 */
package com.belrerel.gbox.business.activity;

import static com.belrerel.gbox.AppTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerel.gbox.AppTestSupport;
import com.belrerel.gbox.R;
import com.belrerel.gbox.business.data.AdListDao;
import com.belrerel.gbox.business.data.GameListDao;
import com.belrerel.gbox.business.data.PushConfigDao;
import com.belrerel.gbox.common.config.CommonProperties;
import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.image.ImageLoader;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.ym.diy.DiyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 3 to 7, 11 and 12: the main screen's box, the sync with the server, the add panel with
 * its import and hot tab, the manage popup and the package broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		// Resets shared state before each test, because the DAOs are singletons and the tests
		// assert exact row counts.
		AppTestSupport.setUp();
		// Without this a launch would open the guide and finish, as StartTest shows, and
		// mainAppList would never be filled.
		AppTestSupport.markGuideDone();
	}

	/**
	 * Builds a stored box entry whose id is the package name with its dots removed, so
	 * "com.local.a" becomes "comlocala"; the tests later match on these ids.
	 */
	static GameInfo localGame(String packageName) {
		GameInfo game = new GameInfo();
		game.setId(packageName.replace(".", ""));
		game.setName(packageName);
		// An empty icon path is used, so these entries have no image to cache.
		game.setIconPath("");
		game.setPackageName(packageName);
		game.setType(1);
		game.setDefaultFlag(1);
		return game;
	}

	@Test
	public void theBoxMergesServerStoredAndInstalledGamesIntoPagesWithDots() throws Exception {
		// One server-known game plus four local apps are installed; the fifth stored package is
		// never installed and so must not count toward the box.
		install("com.gbox.demo.chess", "象棋大师");
		for (String name : new String[] {"a", "b", "c", "d"}) {
			install("com.local." + name, name);
			GameListDao.getInstance().insertGameInfoIntoDb(localGame("com.local." + name));
		}
		GameListDao.getInstance().insertGameInfoIntoDb(localGame("com.local.uninstalled"));

		MainActivity activity = AppTestSupport.launch();

		List<GameInfo> box = box();
		// Seven stored games are expected, and the assertions below fix the first two ids and
		// types, which were not inserted here.
		assertEquals(7, box.size());
		assertEquals("103", box.get(0).getId());
		assertEquals(0, box.get(0).getType());
		assertEquals("102", box.get(2).getId());
		assertEquals(1, box.get(2).getType());
		// Seven games plus the trailing add tile give eight grid entries, and two pages means one
		// page holds fewer than eight tiles.
		assertEquals(8, activity.mainAppList.size());
		assertTrue(activity.mainAppList.get(7).isAddButton());
		assertEquals(2, activity.mainScrollLayout.getChildCount());
		assertEquals(2, activity.mainPageControl.getChildCount());
		assertDot(activity, 0);
		// The icon is cached under a file name with every "/" and ":" stripped, so a path like
		// "a:b/c" is stored as "abc".
		String icon = box.get(0).getIconPath();
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"gboxImgCach/" + icon.replace("/", "").replace(":", "")).exists());

		// All events share one down time; only the event times change, and these set the swipe
		// speed.
		long t = SystemClock.uptimeMillis();
		// A fast leftward drag of 200 px in 20 ms has to advance to page 1 and move the
		// highlighted dot with it.
		activity.mainScrollLayout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		activity.mainScrollLayout.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
		activity.mainScrollLayout.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
		assertDot(activity, 1);
		assertEquals(1, activity.mainScrollLayout.getCurrentScreen());
		// A slow rightward drag of 200 px over 2 s still returns to page 0, so distance alone
		// settles the page here.
		activity.mainScrollLayout.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.mainScrollLayout.onTouchEvent(MotionEvent.obtain(t, t + 1030, MotionEvent.ACTION_MOVE, 300, 100, 0));
		activity.mainScrollLayout.onTouchEvent(MotionEvent.obtain(t, t + 2030, MotionEvent.ACTION_UP, 300, 100, 0));
		assertEquals(0, activity.mainScrollLayout.getCurrentScreen());
		assertDot(activity, 0);

		// A second loader displays the cached icon; the first display may load in the background,
		// so the check runs only after settling and a second display.
		ImageLoader loader = new ImageLoader(activity, R.drawable.icon_default, true, true);
		ImageView view = new ImageView(activity);
		loader.display(icon, view);
		AppTestSupport.settle();
		loader.display(icon, view);
		assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig());
	}

	@SuppressWarnings("unchecked")
	static List<GameInfo> box() {
		return GameListDao.getInstance().getGamesFromDb();
	}

	static void assertDot(MainActivity activity, int page) {
		// The highlighted page is the dot whose drawable was created from R.drawable.blue.
		ImageView dot = (ImageView) activity.mainPageControl.getChildAt(page);
		assertEquals(R.drawable.blue, shadowOf(dot.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Taps the tile at pos of the main grid's current page.
	 */
	static void tapTile(MainActivity activity, int pos) throws Exception {
		// Only the page currently shown is used, so pos indexes that page's adapter, not the whole
		// list.
		GridView page = (GridView) activity.mainScrollLayout.getChildAt(activity.mainScrollLayout.getCurrentScreen());
		page.performItemClick(null, pos, pos);
		AppTestSupport.settle();
	}

	static MainActivity launchWithAddPanel() throws Exception {
		MainActivity activity = AppTestSupport.launch();
		// The add tile is always last in mainAppList, so tapping it opens the add panel.
		tapTile(activity, activity.mainAppList.size() - 1);
		return activity;
	}

	@Test
	public void syncCachesTheServersGameNamesAndReportsTheBoxAtMostDaily() throws Exception {
		// The label contains "&", and the cached name must keep it unchanged.
		install("com.gbox.demo.chess", "象棋&大师");
		install("com.local.notes", "记事本");
		AppTestSupport.launch();
		List<?> cached = PushConfigDao.getInstance().getCachedPackagesFromDb();
		assertEquals(1, cached.size());
		assertEquals("象棋&大师", ((GameInfo) cached.get(0)).getName());
		long reported = PushConfigDao.getInstance().getSendGameTime();
		// A send time above zero shows that the box was reported on the first launch.
		assertTrue(reported > 0);

		// A second launch on the same day with a new app installed must neither refetch the cache
		// nor report again, so both values stay as they were.
		install("com.gbox.demo.planes", "飞机大战");
		AppTestSupport.launch();
		assertEquals(1, PushConfigDao.getInstance().getCachedPackagesFromDb().size());
		assertEquals(reported, PushConfigDao.getInstance().getSendGameTime());
	}

	@Test
	public void thePlusTileListsInstalledAppsAndATapAddsOrRemovesOne() throws Exception {
		for (int i = 0; i < 7; i++) {
			install("com.local.app" + i, "app" + i);
		}
		// Storing app3 ahead of launch makes it the first item of the local tab, marked type 1 (in
		// the box).
		GameListDao.getInstance().insertGameInfoIntoDb(localGame("com.local.app3"));
		MainActivity activity = launchWithAddPanel();

		assertTrue(activity.addPopup.isShowing());
		assertEquals(7, activity.localTabItems.size());
		// Seven installed apps spread over two panel pages.
		assertEquals(2, activity.addScrollLayout.getChildCount());
		assertEquals("com.local.app3", activity.localTabItems.get(0).getPackageName());
		assertEquals(1, activity.localTabItems.get(0).getType());

		GridView page = (GridView) activity.addScrollLayout.getChildAt(0);
		// Tapping the unmarked item at position 1 adds it; the box list and the database each grow
		// from four to five.
		page.performItemClick(null, 1, 1);
		assertEquals(1, activity.localTabItems.get(1).getType());
		assertEquals(5, activity.boxGames.size());
		assertEquals(5, GameListDao.getInstance().getGamesFromDb().size());

		page = (GridView) activity.addScrollLayout.getChildAt(0);
		// Tapping the already-added app3 at position 0 removes it again, clearing its mark and
		// dropping the stored count to four.
		page.performItemClick(null, 0, 0);
		assertEquals(0, activity.localTabItems.get(0).getType());
		assertEquals(4, GameListDao.getInstance().getGamesFromDb().size());
	}

	@Test
	public void intelligentImportAddsTheInstalledGamesTheServerNamed() throws Exception {
		install("com.gbox.demo.chess", "象棋大师");
		install("com.local.notes", "记事本");
		MainActivity activity = launchWithAddPanel();

		// The import runs in the background, so settle before checking the toast and the progress
		// bar.
		activity.addPopup.getContentView().findViewById(R.id.btn_import).performClick();
		AppTestSupport.settle();

		assertEquals(activity.getString(R.string.import_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(100, activity.importProgress.getProgress());
		boolean added = false;
		for (GameInfo game : box()) {
			// Only the installed server-known game is added; the installed app the server does not
			// name must stay out.
			added |= game.getId().equals("comgboxdemochess");
			assertTrue(!game.getPackageName().equals("com.local.notes"));
		}
		assertTrue(added);
	}

	@Test
	public void intelligentImportOfflineWithNothingCachedSaysTheNetworkFailed() throws Exception {
		MainActivity activity = launchWithAddPanel();
		// The cache is cleared after launch because the launch itself fills it, and offline with
		// an empty cache the import has nothing to use.
		PushConfigDao.getInstance().clearCachedPackages();
		AppTestSupport.goOffline();

		activity.addPopup.getContentView().findViewById(R.id.btn_import).performClick();
		AppTestSupport.settle();

		assertEquals(activity.getString(R.string.network_failure), ShadowToast.getTextOfLatestToast());
		// On failure the progress layout is hidden again.
		assertEquals(View.GONE, activity.importProgressLayout.getVisibility());
	}

	@Test
	public void theHotTabListsTheAdsAndADownloadStoresTheAppOnce() throws Exception {
		MainActivity activity = launchWithAddPanel();
		activity.hotTab.performClick();
		assertEquals(View.VISIBLE, activity.hotAppList.getVisibility());
		// Two hot items are expected.
		assertEquals(2, activity.hotAppAdapter.getCount());

		View row = activity.hotAppAdapter.getView(0, null, activity.hotAppList);
		assertEquals("疯狂赛车", ((TextView) row.findViewById(R.id.import_hot_title)).getText().toString());
		// Download is tapped twice; the stored ad table must still hold a single row for the app.
		row.findViewById(R.id.import_hot_download).performClick();
		row.findViewById(R.id.import_hot_download).performClick();

		assertEquals("ad1", DiyManager.requestedAds.get(DiyManager.requestedAds.size() - 1));
		assertEquals("com.gbox.demo.racer", AdListDao.getInstance().getAdItem("comgboxdemoracer").getPackageName());
		// The row count is read with raw SQL on the app database, because the DAO lookup alone
		// cannot show duplicates.
		Cursor rows = SQLiteDatabase.openDatabase(activity.getDatabasePath("gamebox.db").getPath(), null, 0)
				.rawQuery("select count(*) from tb_adlist", null);
		rows.moveToFirst();
		assertEquals(1, rows.getInt(0));

		// Switching back to the local tab must show the grid again.
		activity.localTab.performClick();
		assertEquals(View.VISIBLE, activity.addGridLayout.getVisibility());
	}

	@Test
	public void theHotTabOfflineShowsTheNetworkLayout() throws Exception {
		MainActivity activity = launchWithAddPanel();
		AppTestSupport.goOffline();
		activity.hotTab.performClick();
		assertEquals(View.GONE, activity.hotAppList.getVisibility());
		assertEquals(View.VISIBLE, activity.networkLayout.getVisibility());
	}

	@Test
	public void aLongPressDeletesAGameOrMovesItToTheTop() throws Exception {
		for (String name : new String[] {"a", "b", "c"}) {
			install("com.local." + name, name);
			GameListDao.getInstance().insertGameInfoIntoDb(localGame("com.local." + name));
		}
		MainActivity activity = AppTestSupport.launch();
		// The last stored local game ends up at the end of boxGames.
		int last = activity.boxGames.size() - 1;
		assertEquals("comlocalc", activity.boxGames.get(last).getId());

		longPress(activity, last);
		// "Sort" moves the game to the top, in both the database and the in-memory list.
		activity.managePopup.getContentView().findViewById(R.id.manage_tv_sort).performClick();
		assertEquals("comlocalc", box().get(0).getId());
		assertEquals("comlocalc", activity.boxGames.get(0).getId());

		longPress(activity, 0);
		// Deleting the game now at position 0 removes it from storage and shrinks the list by one,
		// to the old last index.
		activity.managePopup.getContentView().findViewById(R.id.manage_tv_delete).performClick();
		for (GameInfo game : box()) {
			assertTrue(!game.getId().equals("comlocalc"));
		}
		assertEquals(last, activity.boxGames.size());
	}

	static void longPress(MainActivity activity, int pos) throws Exception {
		// Settles first so the grid has laid out its child views; page.getChildAt(pos) would
		// return null before that.
		AppTestSupport.settle();
		// Always uses page 0, so pos must fall on the first page.
		GridView page = (GridView) activity.mainScrollLayout.getChildAt(0);
		page.getOnItemLongClickListener().onItemLongClick(page, page.getChildAt(pos), pos, pos);
		assertTrue(activity.managePopup.isShowing());
	}

	@Test
	public void packageBroadcastsRemoveAGameAndAddAnAdApp() throws Exception {
		install("com.local.a", "a");
		GameListDao.getInstance().insertGameInfoIntoDb(localGame("com.local.a"));
		GameInfo ad = new GameInfo();
		ad.setId("comgboxdemoracer");
		ad.setName("疯狂赛车");
		ad.setIconPath("");
		ad.setPackageName("com.gbox.demo.racer");
		AdListDao.getInstance().saveAdItem(ad);
		MainActivity activity = AppTestSupport.launch();
		int size = activity.boxGames.size();

		// Removing an installed box game's package drops it from the box once the broadcast is
		// handled.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.local.a")));
		AppTestSupport.settle();
		assertEquals(size - 1, activity.boxGames.size());

		install("com.gbox.demo.racer", "疯狂赛车");
		// The reference is kept so the test can check that adding a package updates the same list
		// instance.
		List<GameInfo> before = activity.boxGames;
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.gbox.demo.racer")));
		// The receiver runs on the main looper and hands the work to a PackageAddThread, so idle
		// the looper and then join every such thread before asserting.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof PackageAddThread) {
				thread.join();
			}
		}
		assertSame(before, activity.boxGames);
		AppTestSupport.settle();
		// The toast text is the ad's stored name followed by a fixed suffix, and the app is stored
		// as type 1.
		assertEquals("疯狂赛车 已添加到游戏盒子", ShadowToast.getTextOfLatestToast());
		boolean added = false;
		for (GameInfo game : box()) {
			added |= game.getId().equals("comgboxdemoracer") && game.getType() == 1;
		}
		assertTrue(added);
	}

	@Test
	public void offlineTheBoxHoldsOnlyThePlusTileAndTheSwitchStaysOff() throws Exception {
		AppTestSupport.goOffline();
		MainActivity activity = AppTestSupport.launch();
		// Offline the box holds nothing but the add tile, and the default switch stays off.
		assertEquals(1, activity.mainAppList.size());
		assertTrue(activity.mainAppList.get(0).isAddButton());
		assertEquals(0, Constants.defaultState);
	}

	@Test
	public void anUnknownMarketKeyKeepsTheHotTabHidden() throws Exception {
		String key = CommonProperties.marketKey;
		// marketKey is a static field shared by all tests, so it is restored in finally even when
		// an assertion fails.
		CommonProperties.marketKey = "unknown_market";
		try {
			MainActivity activity = launchWithAddPanel();
			assertEquals(0, Constants.defaultState);
			assertEquals(View.GONE, activity.hotTab.getVisibility());
			// With the hot tab hidden, the panel shows its local-only view instead.
			assertEquals(View.VISIBLE, activity.addPopup.getContentView().findViewById(R.id.local_only).getVisibility());
		} finally {
			CommonProperties.marketKey = key;
		}
	}

	@Test
	public void aCacheOlderThanADayIsFetchedAgain() throws Exception {
		PushConfigDao.getInstance().saveCachedPackagesToDb(Arrays.asList("旧游戏"));
		// Setting the time column to 0 makes the cached row look more than a day old.
		SQLiteDatabase.openDatabase(AppTestSupport.app().getDatabasePath("gamebox.db").getPath(), null, 0)
				.execSQL("update tb_cacheapplist set time = 0");
		install("com.gbox.demo.chess", "象棋大师");
		AppTestSupport.launch();
		List<?> cached = PushConfigDao.getInstance().getCachedPackagesFromDb();
		// The stale entry is replaced by one fetched entry rather than kept beside it.
		assertEquals(1, cached.size());
		assertEquals("象棋大师", ((GameInfo) cached.get(0)).getName());
	}
}
