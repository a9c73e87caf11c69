/*
 * Checks launching games, downloading network games, the settings popup and the update check
 * against the stub GameServer. Each test starts from AppTestSupport's fresh state with the guide
 * marked done, so launch opens the main screen directly. Helpers install a local game, find a tile
 * by game id and run DownloadService by hand. After tapping tiles through MainScreenTest.tapTile,
 * the tests settle the app's threads and then read what Robolectric recorded: toasts, dialogs,
 * started activities and services, notifications, and files under the download path.
 */
package com.belrerel.gbox.business.activity;

import static com.belrerel.gbox.AppTestSupport.install;
import static com.belrerel.gbox.business.activity.MainScreenTest.localGame;
import static com.belrerel.gbox.business.activity.MainScreenTest.tapTile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belrerel.gbox.AppTestSupport;
import com.belrerel.gbox.R;
import com.belrerel.gbox.business.data.FileStateDao;
import com.belrerel.gbox.business.data.GameListDao;
import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.downloader.DownloadTask;
import com.belrerel.gbox.common.image.PreferenceUtils;
import com.belrerel.gbox.common.service.DownloadService;
import com.belrerel.gbox.common.service.FloatWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.GameServer;

/**
 * Jobs 8, 9, 10, 13 and 17: launching a game, downloading and installing a network game, the
 * settings popup and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndDownloadTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		// markGuideDone also records a fresh update check, so launch shows no update dialog unless
		// a test resets checkupdate.
		AppTestSupport.markGuideDone();
	}

	/**
	 * Gives the position of the game with this id in mainAppList, or -1 when it is absent; the
	 * tests pass it to tapTile as the tile index.
	 */
	static int indexOf(MainActivity activity, String id) {
		for (int i = 0; i < activity.mainAppList.size(); i++) {
			if (id.equals(activity.mainAppList.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Installs com.local.a with a launcher activity and stores it as a local game before launch,
	 * so the main screen lists it; the tests look it up as comlocala.
	 */
	static MainActivity launchWithLocalGame() throws Exception {
		install("com.local.a", "a");
		GameListDao.getInstance().insertGameInfoIntoDb(localGame("com.local.a"));
		return AppTestSupport.launch();
	}

	@Test
	public void launchingAGameFreesMemoryFirst() throws Exception {
		// Importance 400 is Android's background level, so freeing memory before the launch should
		// kill this process; getBackgroundPackage then reads the package that was killed.
		ActivityManager.RunningAppProcessInfo idle = new ActivityManager.RunningAppProcessInfo("com.idle", 9, new String[] {"com.idle"});
		idle.importance = 400;
		ActivityManager am = (ActivityManager) AppTestSupport.app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(idle));
		MainActivity activity = launchWithLocalGame();

		tapTile(activity, indexOf(activity, "comlocala"));

		assertEquals("com.idle", shadowOf(am).getBackgroundPackage());
		assertEquals("游戏盒子已成功加速游戏：com.local.a", ShadowToast.getTextOfLatestToast());
		// The memory bar back at 0 with its layout gone shows that the cleanup finished before the
		// game started.
		assertEquals(0, activity.memoryProgress.getProgress());
		assertEquals(View.GONE, activity.progressLayout.getVisibility());
		// The game is started for a result, so it is read from the for-result queue rather than
		// the plain one.
		assertEquals("com.local.a", shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getPackageName());
	}

	@Test
	public void withTheMemorySwitchOffAGameLaunchesAtOnce() throws Exception {
		// With memory_swith at 0 no memory is freed, so no toast appears and the game starts at
		// once.
		PreferenceUtils.putInt(AppTestSupport.app(), "memory_swith", 0);
		MainActivity activity = launchWithLocalGame();

		tapTile(activity, indexOf(activity, "comlocala"));

		assertNull(ShadowToast.getLatestToast());
		assertEquals("com.local.a", shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getPackageName());
	}

	@Test
	public void aGameWithoutALauncherActivityStartsNothing() throws Exception {
		PreferenceUtils.putInt(AppTestSupport.app(), "memory_swith", 0);
		// Installed without a launcher activity, the package has no launch intent for the tap to
		// use.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.local.a";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.local.a";
		shadowOf(AppTestSupport.app().getPackageManager()).installPackage(info);
		GameListDao.getInstance().insertGameInfoIntoDb(localGame("com.local.a"));
		MainActivity activity = AppTestSupport.launch();
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler collects any exception a background thread throws during the tap, so
		// a crash off the main thread shows up in the list instead of going unnoticed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			tapTile(activity, indexOf(activity, "comlocala"));
		} finally {
			// The previous handler is restored even if the tap throws, so later tests get the
			// usual behaviour.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(Arrays.asList(), crashes);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void aConfirmedDownloadFetchesTheApkInPartsThenInstallsIt() throws Exception {
		MainActivity activity = AppTestSupport.launch();
		// Game 101 comes from the server's list and is not installed, so tapping it asks whether
		// to download.
		int tile = indexOf(activity, "101");
		tapTile(activity, tile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_content), shadowOf(dialog).getMessage().toString());
		// Confirming starts DownloadService; settle lets the activity's threads finish before the
		// started service is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		assertEquals("gbox_101.apk", start.getStringExtra("fileName"));

		// Robolectric records services without running them, so the service is built and started
		// by hand with startId 1.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		// The state row stays 1 until the service's handler deletes it on the main looper, which
		// has not run yet, so a second tap only toasts that the game is downloading.
		assertEquals(1, FileStateDao.getInstance().getFileState("101"));
		tapTile(activity, tile);
		assertEquals(activity.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());

		// The file must match the stub byte for byte, which holds only if each ranged part was
		// written at its own offset.
		byte[] served = AppTestSupport.class.getClassLoader().getResourceAsStream("stubs/files/apk/101.apk").readAllBytes();
		File apk = new File(Constants.localDownPath + "gbox_101.apk");
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// The state reads 0 once completion has deleted the row.
		assertEquals(0, FileStateDao.getInstance().getFileState("101"));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// Notifications are keyed by the game id's hash, so the progress updates and the
		// completion share one entry, which ends as complete.
		assertEquals(1, shown.size());
		assertEquals("下载完成", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertInstaller(apk);

		// A tap after completion finds the downloaded file and opens the installer again instead
		// of downloading.
		tapTile(activity, tile);
		assertInstaller(apk);
	}

	/**
	 * Reads the next activity started on the application and checks that it views the apk at this
	 * path.
	 */
	static void assertInstaller(File apk) {
		Intent install = shadowOf(AppTestSupport.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aCompletionForAFileOutsideTheDownloadFolderOrWithoutThePermissionIsIgnored() throws Exception {
		MainActivity activity = AppTestSupport.launch();
		// A completion whose apkid climbs out of the download folder must start no installer, even
		// when it is sent with the right permission.
		activity.sendBroadcast(new Intent("downloadcomplete").putExtra("apkid", "/../../x"), Constants.downloadPermission);
		AppTestSupport.settle();
		assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());
		// Every receiver of downloadcomplete must require the download permission, so a broadcast
		// sent without it is not delivered to them.
		for (ShadowApplication.Wrapper receiver : shadowOf(AppTestSupport.app()).getRegisteredReceivers()) {
			if (receiver.intentFilter.matchAction("downloadcomplete")) {
				assertEquals(Constants.downloadPermission, receiver.broadcastPermission);
			}
		}
	}

	/**
	 * Starts a download of game 101 from this url, settles until it ends, and returns where the
	 * apk is written.
	 */
	static File download(String url) throws Exception {
		Intent start = new Intent(AppTestSupport.app(), DownloadService.class).putExtra("flag", "startDownload")
				.putExtra("apkid", "101").putExtra("apkname", "a").putExtra("downPath", url).putExtra("fileName", "gbox_101.apk");
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		AppTestSupport.settle();
		return new File(Constants.localDownPath + "gbox_101.apk");
	}

	@Test
	public void aServerWithoutRangesGivesTheWholeFileAndOneWithoutTheFileEndsTheDownload() throws Exception {
		byte[] served = AppTestSupport.class.getClassLoader().getResourceAsStream("stubs/files/apk/101.apk").readAllBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// This server ignores Range headers and answers every request with 200 and the whole body.
		server.createContext("/", exchange -> {
			try {
				exchange.sendResponseHeaders(200, served.length);
				exchange.getResponseBody().write(served);
			} catch (IOException e) {
				// The size request reads no body.
			} finally {
				exchange.close();
			}
		});
		server.start();
		try {
			File apk = download("http://127.0.0.1:" + server.getAddress().getPort() + "/101.apk");
			assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		} finally {
			server.stop(0);
		}
		// After the whole-file download, the downloading state ends at 0.
		assertEquals(0, FileStateDao.getInstance().getFileState("101"));

		// The stub server has no none.apk, so the download gets no file, yet the state still
		// returns to 0 rather than staying marked as downloading.
		download(GameServer.baseUrl() + "/files/apk/none.apk");
		assertEquals(0, FileStateDao.getInstance().getFileState("101"));
	}

	@Test
	public void aPausedDownloadResumesWhereEachPartStopped() throws Exception {
		AtomicInteger counted = new AtomicInteger();
		DownloadTask[] task = new DownloadTask[1];
		// Each progress message adds its arg1 bytes to the count and pauses the task, so every
		// part stops after one chunk and has to resume from where it stopped.
		Handler pauseOnEachPart = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				counted.addAndGet(msg.arg1);
				task[0].pause();
				// Returning true without queuing drops the message; this handler only counts.
				return true;
			}
		};
		task[0] = new DownloadTask(GameServer.baseUrl() + "/files/apk/102.apk", Constants.localDownPath, "gbox_102.apk",
				3, AppTestSupport.app(), pauseOnEachPart, 1);
		int size = task[0].startTasks().getFileSize();
		// At most 20 resume rounds are tried; the loop ends as soon as the counted bytes reach the
		// file size.
		for (int i = 0; i < 20 && counted.get() < size; i++) {
			task[0].resume();
			AppTestSupport.settle();
		}
		byte[] served = AppTestSupport.class.getClassLoader().getResourceAsStream("stubs/files/apk/102.apk").readAllBytes();
		// The count equals the file size only if no part re-sent or skipped bytes when resuming.
		assertEquals(served.length, counted.get());
		assertArrayEquals(served, Files.readAllBytes(new File(Constants.localDownPath + "gbox_102.apk").toPath()));
	}

	@Test
	public void theDownloadDialogsCancelClosesItAndNoNetworkStartsNothing() throws Exception {
		MainActivity activity = AppTestSupport.launch();
		tapTile(activity, indexOf(activity, "101"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.settle();
		assertTrue(!dialog.isShowing());

		tapTile(activity, indexOf(activity, "101"));
		// Going offline after the dialog opens makes the confirm, not the tap, meet the network
		// check.
		AppTestSupport.goOffline();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals(activity.getString(R.string.network_failure), ShadowToast.getTextOfLatestToast());
		// With no service started, nothing was downloaded.
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void theSettingsPopupShowsTheVersionTogglesTheTouchServiceAndOpensTheGuide() throws Exception {
		ActivityManager am = (ActivityManager) AppTestSupport.app().getSystemService(Context.ACTIVITY_SERVICE);
		// Reporting FloatWindowService as running makes the popup show the touch switch as on.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(AppTestSupport.app(), FloatWindowService.class);
		shadowOf(am).setServices(Arrays.asList(running));
		MainActivity activity = AppTestSupport.launch();

		activity.findViewById(R.id.main_setting).performClick();
		View settings = activity.settingPopup.getContentView();
		assertEquals("版本号：1.0", ((TextView) settings.findViewById(R.id.versionname)).getText().toString());
		assertEquals(R.drawable.touch_on, shadowOf(activity.touchSwitch.getDrawable()).getCreatedFromResId());

		activity.touchSwitch.performClick();
		// Switching off stops the service and shows touch_off; switching on again starts it and
		// shows touch_on.
		assertEquals(FloatWindowService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.touch_off, shadowOf(activity.touchSwitch.getDrawable()).getCreatedFromResId());
		activity.touchSwitch.performClick();
		assertEquals(FloatWindowService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.touch_on, shadowOf(activity.touchSwitch.getDrawable()).getCreatedFromResId());

		settings.findViewById(R.id.setting_btn_close).performClick();
		assertTrue(!activity.settingPopup.isShowing());
		activity.findViewById(R.id.main_setting).performClick();
		settings.findViewById(R.id.setting_guide).performClick();
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(1, guide.getIntExtra("flag", 0));
	}

	@Test
	public void theUpdateCheckDownloadsTheNewerVersionAndStartsTheInstaller() throws Exception {
		// A checkupdate of 0 makes the last check look long past, so launch checks again and
		// stores the current time.
		PreferenceUtils.putString(AppTestSupport.app(), "checkupdate", "0");
		MainActivity activity = AppTestSupport.launch();
		assertTrue(Long.parseLong(PreferenceUtils.getString(activity, "checkupdate")) > 0);

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the stub server's release notes for the newer version.
		assertEquals("新增游戏加速，修复已知问题", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();

		// The update apk is written to the root of external storage, not to the games' download
		// path.
		File apk = new File(android.os.Environment.getExternalStorageDirectory(), "gbox_update.apk");
		byte[] served = AppTestSupport.class.getClassLoader().getResourceAsStream("stubs/files/apk/gbox_update.apk").readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
