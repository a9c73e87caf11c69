package com.belrerel.gbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.belrerel.gbox.business.activity.MainActivity;
import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.db.BaseDao;
import com.belrerel.gbox.common.image.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Map;

import stubs.GameServer;

/**
 * Runs the app in Robolectric as Android would: the server replacement up, fresh static state,
 * the launcher activity of the manifest, and its background threads joined.
 */
public final class AppTestSupport {
	private static GameServer server;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the server once, clears the state that outlives a test in static fields, and
	 * mounts the SD card, 4 GB with half of it free, as a phone's.
	 */
	public static void setUp() throws Exception {
		if (server == null) {
			server = new GameServer();
			try {
				server.start();
			} catch (BindException e) {
				// Already listening in this JVM.
			}
		}
		setStatic(BaseDao.class, "helper", null);
		setStatic(BaseDao.class, "database", null);
		BaseDao.openDatabase();
		setStatic(Class.forName("com.belrerel.gbox.common.widget.FloatWindowUtil"), "floatView", null);
		Constants.defaultState = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1048576, 524288, 524288);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	public static void goOffline() {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/**
	 * A later launch: the guide has run, the float window was started once and the update was
	 * checked just now.
	 */
	public static void markGuideDone() {
		PreferenceUtils.putInt(app(), "inittouch", 1);
		PreferenceUtils.putInt(app(), "first_load", 1);
		PreferenceUtils.putString(app(), "checkupdate", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Starts the launcher activity that the manifest names, then lets its threads finish.
	 */
	public static MainActivity launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends MainActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Waits until no other thread runs the app's code (its own threads, even before they run, and
	 * the image loaders' pools) and runs what they posted, until nothing is left. A thread in the
	 * snapshot counts even if it has ended since, as the threads it started are not in it; and
	 * only a second quiet look ends the wait, as a pool takes a moment to pick up a task.
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
				Thread thread = entry.getKey();
				boolean appThread = thread.getClass().getName().startsWith("com.belrerel.gbox");
				if (thread != Thread.currentThread() && (appThread || runsAppCode(entry.getValue()))) {
					busy = true;
				}
			}
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean runsAppCode(StackTraceElement[] stack) {
		for (StackTraceElement frame : stack) {
			if (frame.getClassName().startsWith("com.belrerel.gbox")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Installs an app that the launcher can start.
	 */
	public static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}
}
