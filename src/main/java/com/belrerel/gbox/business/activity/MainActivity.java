/*
 * Runs the home screen: a paged grid of box games that ends in an add button, plus an add popup
 * with local and hot tabs, a settings popup and a manage popup opened by long press. initViews
 * wires the views and inflates the three popup layouts once, and later calls reuse them. Each grid
 * page shows six items, and mainAppList is rebuilt as boxGames plus addButtonInfo on every build.
 * Loading runs on worker threads started here, and the animate methods post progress to
 * progressHandler. A first launch only opens the guide and finishes; later launches load apps,
 * register receivers and check for updates.
 */
package com.belrerel.gbox.business.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrerel.gbox.R;
import com.belrerel.gbox.config.ApiUrls;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.model.LocalAppItem;
import com.belrerel.gbox.business.adapter.AdAdapter;
import com.belrerel.gbox.business.adapter.GameGridAdapter;
import com.belrerel.gbox.business.adapter.LocalAppAdapter;
import com.belrerel.gbox.business.data.AdListDao;
import com.belrerel.gbox.business.data.FileStateDao;
import com.belrerel.gbox.business.data.GameListDao;
import com.belrerel.gbox.business.data.PushConfigDao;
import com.belrerel.gbox.business.manager.AppDataManager;
import com.belrerel.gbox.common.base.BaseActivity;
import com.belrerel.gbox.common.application.MyApplication;
import com.belrerel.gbox.common.config.Constants;
import com.belrerel.gbox.common.image.ChannelInfo;
import com.belrerel.gbox.common.image.PackageUtils;
import com.belrerel.gbox.common.image.PreferenceUtils;
import com.belrerel.gbox.common.image.SystemUtils;
import com.belrerel.gbox.common.image.TouchUtil;
import com.belrerel.gbox.common.service.DownloadService;
import com.belrerel.gbox.common.service.FloatWindowService;
import com.belrerel.gbox.common.update.UpdateChecker;
import com.belrerel.gbox.common.widget.PageControlView;
import com.belrerel.gbox.common.widget.ScrollLayout;
import com.belrerel.ym.diy.DiyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序主Activity
 */
public class MainActivity extends BaseActivity {
	/**
	 * Root layout of the screen. The add and setting popups are shown centred on it, and a tap on
	 * it goes to the same BackClickListener type as the back button.
	 */
	private FrameLayout mainLayout;
	LinearLayout addLoading;
	LinearLayout loadingLayout;
	LinearLayout autoImportLayout;
	LinearLayout settingLayout;
	LinearLayout progressLayout;
	LinearLayout localTab;
	LinearLayout hotTab;
	private LinearLayout importButton;
	LinearLayout importProgressLayout;
	private LinearLayout settingButton;
	LinearLayout memorySwitch;
	LinearLayout networkLayout;
	LinearLayout hotTextLayout;
	LinearLayout addPageControlLayout;
	LinearLayout addGridLayout;
	private LinearLayout middleLayout;
	private LinearLayout guideLayout;
	ScrollLayout addScrollLayout;
	ScrollLayout mainScrollLayout;
	PageControlView addPageControl;
	PageControlView mainPageControl;
	PopupWindow addPopup;
	PopupWindow settingPopup;
	PopupWindow managePopup;
	AlertDialog dialog;
	private View addView;
	private View settingView;
	private View manageView;
	private ImageView loadingImage;
	private ImageView addLoadingImage;
	private ImageView importCloseButton;
	private ImageView settingCloseButton;
	TextView progressText;
	private TextView versionText;
	private TextView localOnlyText;
	private TextView deleteText;
	private TextView sortText;
	ProgressBar memoryProgress;
	ProgressBar importProgress;
	ImageView touchSwitch;
	private ImageView backButton;
	private ImageView homeButton;
	private AnimationDrawable loadingAnimation;
	private AnimationDrawable addLoadingAnimation;
	ListView hotAppList;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Number of main-grid pages after the last build. refreshMainGrid compares the new count
	 * against it to choose between rebuilding every page and replacing only the last one.
	 */
	private int lastPageCount;
	/**
	 * Sentinel entry flagged as the add button. It is created in onCreate and appended as the
	 * final item of mainAppList on every build.
	 */
	GameInfo addButtonInfo;
	List<GameInfo> boxGames;
	List<GameInfo> mainAppList;// 仅用于主页显示
	List<GameInfo> pendingApps;
	List<LocalAppItem> localApps;// 已安装的应用，供GameGridAdapter使用
	List<LocalAppItem> localTabItems;// 添加面板本地标签中的应用
	List recommendedApps;// 广告位热门推荐应用
	/**
	 * Step for animateProgress: 5 gives 20 messages, with values 5, 10, ... 100.
	 */
	private int progressStep = 5;
	/**
	 * Step for animateImportProgress: 2 gives 51 messages, with values 2 to 102, and the last two
	 * are capped to 100.
	 */
	private int progressStepSlow = 2;
	int progressPhase = 0;
	/**
	 * Target of the progress and status messages that animateProgress and animateImportProgress
	 * send. Those methods post values to it rather than touching views themselves.
	 */
	Handler progressHandler;
	Handler statusHandler;
	GameListDao gameListDao;
	AppDataManager appDataManager;
	FileStateDao fileStateDao;
	PushConfigDao pushConfigDao;
	AdListDao adListDao;
	private PackageChangeReceiver packageReceiver;
	private DownloadCompleteReceiver downloadReceiver;
	AdAdapter hotAppAdapter;

	/**
	 * Only creates the empty lists and fetches the DAO and manager singletons. No view work can
	 * happen here, because the layout is set later in onCreate.
	 */
	public MainActivity() {
		boxGames = new ArrayList();
		mainAppList = new ArrayList();
		pendingApps = new ArrayList();
		localApps = new ArrayList();
		localTabItems = new ArrayList();
		// 初始化存放广告位热门应用信息的对象
		recommendedApps = new ArrayList();
		gameListDao = GameListDao.getInstance();
		appDataManager = AppDataManager.getInstance();
		fileStateDao = FileStateDao.getInstance();
		pushConfigDao = PushConfigDao.getInstance();
		adListDao = AdListDao.getInstance();
	}

	/**
	 * ChannelInfo is constructed and then dropped, and only its static channel field is read
	 * afterwards. That field must be non-null here, since toString is called on it.
	 */
	private void saveVid() {
		new ChannelInfo(MyApplication.getInstance());
		PreferenceUtils.putString(this, "vid", ChannelInfo.channel.toString());
	}

	/**
	 * Must run after setContentView, because it looks up views in the main layout. The add, manage
	 * and setting layouts are inflated once here, and each popup built later wraps these same view
	 * objects.
	 */
	private void initViews() {
		mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		mainLayout.setOnClickListener(new BackClickListener(this));

		homeButton = (ImageView) findViewById(R.id.main_btn_home);
		homeButton.setOnClickListener(new HomeButtonListener(this));
		backButton = (ImageView) findViewById(R.id.main_btn_back);
		backButton.setOnClickListener(new BackClickListener(this));
		middleLayout = (LinearLayout) findViewById(R.id.middle_layout);
		// The do-nothing listener makes middleLayout clickable, so taps inside it are consumed
		// there instead of falling through to mainLayout's back handler.
		middleLayout.setOnClickListener(new NoOpClickListener(this));
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		loadingImage.setImageResource(R.drawable.loading);
		// The loading drawable is set just above, so this cast sees that resource. It is then
		// looped continuously rather than played once.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.setOneShot(false);
		loadingAnimation.start();

		settingLayout = (LinearLayout) findViewById(R.id.main_layout_setting);
		progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
		progressText = (TextView) findViewById(R.id.progress_text);

		memoryProgress = (ProgressBar) findViewById(R.id.memory_progressbar);

		mainScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		mainPageControl = (PageControlView) findViewById(R.id.pageControl);

		settingButton = (LinearLayout) findViewById(R.id.main_setting);
		settingButton.setOnClickListener(new SettingClickListener(this));

		memorySwitch = (LinearLayout) findViewById(R.id.memory_swith);
		// The memory switch defaults to on (1) when the preference is unset. The same memory_swith
		// value becomes the show flag passed to GameGridAdapter when grid pages are built.
		if (PreferenceUtils.getInteger(getApplicationContext(), "memory_swith", 1) == 1) {
			memorySwitch.setBackgroundResource(R.drawable.memory_swith_on_bg);
		} else {
			memorySwitch.setBackgroundResource(R.drawable.memory_swith_off_bg);
		}

		memorySwitch.setOnClickListener(new MemorySwitchListener(this));

		// Inflated without a parent because it becomes the content of the add PopupWindow in
		// showAddPopup.
		addView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.main_add, null);
		localOnlyText = (TextView) addView.findViewById(R.id.local_only);
		localTab = (LinearLayout) addView.findViewById(R.id.tv_local);
		hotAppList = (ListView) addView.findViewById(R.id.lv_hotapp);
		hotTab = (LinearLayout) addView.findViewById(R.id.tv_hot);
		addLoading = (LinearLayout) addView.findViewById(R.id.add_loading);
		addLoadingImage = (ImageView) addView
				.findViewById(R.id.add_loading_img);
		// No image is set here before the cast, so the add_loading_img view must already hold an
		// AnimationDrawable from its layout.
		addLoadingAnimation = (AnimationDrawable) addLoadingImage.getDrawable();
		addLoadingAnimation.setOneShot(false);
		addLoadingAnimation.start();

		importProgressLayout = (LinearLayout) addView
				.findViewById(R.id.layout_import_progress);
		importProgress = (ProgressBar) addView.findViewById(R.id.import_progressbar);
		addScrollLayout = (ScrollLayout) addView.findViewById(R.id.main_add_ScrollLayout);
		addGridLayout = (LinearLayout) addView.findViewById(R.id.add_grid_layout);
		addPageControl = (PageControlView) addView.findViewById(R.id.main_add_pageControl);

		autoImportLayout = (LinearLayout) addView.findViewById(R.id.layout_auto_import);
		networkLayout = (LinearLayout) addView.findViewById(R.id.network);
		hotTextLayout = (LinearLayout) addView.findViewById(R.id.layout_hot_text);
		addPageControlLayout = (LinearLayout) addView.findViewById(R.id.layout_pageontrol);
		importButton = (LinearLayout) addView.findViewById(R.id.btn_import);
		importButton.setOnClickListener(new ImportClickListener(this));
		importCloseButton = (ImageView) addView.findViewById(R.id.import_btn_close);
		importCloseButton.setOnClickListener(new DismissClickListener(this));

		// Shared by every long-press: showManagePopup rebinds its delete and sort listeners on
		// each call.
		manageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.main_manage, null);
		deleteText = (TextView) manageView.findViewById(R.id.manage_tv_delete);
		sortText = (TextView) manageView.findViewById(R.id.manage_tv_sort);

		settingView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.main_setting, null);
		settingCloseButton = (ImageView) settingView.findViewById(R.id.setting_btn_close);
		touchSwitch = (ImageView) settingView.findViewById(R.id.touch_switch);
		guideLayout = (LinearLayout) settingView.findViewById(R.id.setting_guide);
		versionText = (TextView) settingView.findViewById(R.id.versionname);
		versionText.setText("\u7248\u672c\u53f7\uff1a"
				+ PackageUtils.getVersionName());

	}

	/**
	 * Builds one three-column page per six items and selects the given page. Each page gets the
	 * whole mainAppList and its own page index. Example: 13 games plus the add button make 14
	 * items, and ceil(14 / 6.0) = 3 pages. Views already in mainScrollLayout are not removed here.
	 */
	void buildMainPages(int page) {
		lastPageCount = 0;

		mainAppList.clear();
		mainAppList.addAll(boxGames);
		mainAppList.add(addButtonInfo);

		// The add button was just appended, so the list is never empty and this branch runs on
		// every call.
		if (mainAppList.size() > 0) {
			// Dividing by the float 6.0F lets ceil round up: 6 items give 1 page, 7 give 2.
			// Integer division would drop the partial page.
			lastPageCount = (int) Math.ceil(mainAppList.size() / 6.0F);

			for (int i = 0; i < lastPageCount; ++i) {
				this.addMainGridPage(mainAppList, i, PreferenceUtils.getInteger(
						this.getApplicationContext(), "memory_swith", 1) == 1);
			}

			this.mainScrollLayout.setSelectedPage(page);
			this.mainPageControl.bindScrollLayout(this.mainScrollLayout);
		}

	}

	/**
	 * Appends one page per six local-tab items to the add popup's scroll layout. The given page is
	 * applied both as the selected page and as the current screen.
	 */
	void buildLocalTabPages(int page) {
		// With no local-tab items, no page is built and no page is selected.
		if (this.localTabItems.size() > 0) {
			int pageCount = (int) Math.ceil(this.localTabItems.size() / 6.0F);

			for (int i = 0; i < pageCount; ++i) {
				this.addLocalTabGridPage(this.localTabItems, i);
			}

			this.addScrollLayout.setSelectedPage(page);
			this.addScrollLayout.setCurrentScreen(page);
			this.addPageControl.bindScrollLayout(this.addScrollLayout);
		}

	}

	/**
	 * Toggles the manage popup for the long-pressed item. The popup is created on first use and
	 * reused afterwards.
	 */
	void showManagePopup(View clickView, final GameInfo appInfo) {
		if (this.managePopup == null) {
			// 90 by 45 dp, with focus. The background drawable lets touches outside the popup
			// dismiss it.
			this.managePopup = new PopupWindow(this.manageView, this.dpToPx(90.0F), this.dpToPx(45.0F), true);
			this.managePopup.setBackgroundDrawable(new BitmapDrawable());
		}

		// These listeners are rebound on every call so that delete and sort act on the item just
		// pressed, even though the popup object is shared.
		this.deleteText.setOnClickListener(new DeleteClickListener(this, appInfo));
		this.sortText.setOnClickListener(new TopAppClickListener(this, appInfo));
		if (this.managePopup.isShowing()) {
			this.managePopup.dismiss();
		} else if (this.screenWidth > 500) {
			this.managePopup.showAsDropDown(clickView, dpToPx(5.0F), -this.dpToPx(45.0F));
		} else {
			this.managePopup.showAsDropDown(clickView, 0, -this.dpToPx(45.0F));
		}

	}

	/**
	 * Linear search of boxGames by id. packageName must be non-null, since equals is called on it,
	 * and an empty list returns false.
	 */
	boolean containsBoxGame(String packageName) {
		boolean found = false;

		for (int i = 0; i < this.boxGames.size(); ++i) {
			if (packageName.equals(this.boxGames.get(i).getId())) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Same search over localApps by package name, with the same non-null rule for packageName.
	 */
	private boolean containsLocalApp(String packageName) {
		boolean found = false;

		for (int i = 0; i < this.localApps.size(); ++i) {
			if (packageName.equals(this.localApps.get(i).getPackageName())) {
				found = true;
				break;
			}
		}

		return found;
	}

	/**
	 * Each of these loaders starts a fresh worker thread that receives this activity.
	 */
	private void loadLocalApps() {
		new AppListSyncThread(this).start();
	}

	private void loadSettingsData() {
		new ServerRequestThread(this).start();
	}

	private void loadNetworkHot() {
		new LoadAdThread(this).start();
	}

	final void runAutoImport() {
		new RefreshThread(this).start();
	}

	private void checkUpdate() {
		new UpdateChecker(this, ApiUrls.CHECK_UPDATE_URL).checkUpdate();
	}

	/**
	 * Clears the old pages and shows the loading view before AppListLoadThread starts, so stale
	 * pages are not displayed while it runs.
	 */
	private void loadMainApps() {
		this.mainScrollLayout.removeAllViews();
		this.mainScrollLayout.setVisibility(View.GONE);
		this.mainPageControl.setVisibility(View.GONE);
		this.loadingLayout.setVisibility(View.VISIBLE);
		new AppListLoadThread(this).start();
	}

	/**
	 * Returns the slice of mainAppList for the given page: indices page*6 through page*6+5, with
	 * the end clamped to the last index. Example: with 14 items, page 2 gives start 12 and end 17,
	 * which clamps to 13, so items 12 and 13 are returned. A page past the end returns an empty
	 * list.
	 */
	List getMainPage(int page) {
		List pageItems = new ArrayList();

		for (int i = 0; i < this.mainAppList.size(); ++i) {
			int start = (int) (page * 6.0F);
			int end = (int) (6.0F * (page + 1) - 1.0F);
			// A negative end, as from page -1, is also clamped to the last index. With start at
			// -6, page -1 then returns every item.
			if (end > this.mainAppList.size() - 1 || end < 0) {
				end = this.mainAppList.size() - 1;
			}

			if (i >= start && i <= end) {
				pageItems.add(this.mainAppList.get(i));
			}
		}

		return pageItems;
	}

	/**
	 * Same paging rule as getMainPage, applied to localTabItems.
	 */
	final List getLocalTabPage(int page) {
		List pageItems = new ArrayList();

		for (int i = 0; i < this.localTabItems.size(); ++i) {
			int start = (int) (page * 6.0F);
			int end = (int) (6.0F * (page + 1) - 1.0F);
			if (end > this.localTabItems.size() - 1 || end < 0) {
				end = this.localTabItems.size() - 1;
			}

			if (i >= start && i <= end) {
				pageItems.add(this.localTabItems.get(i));
			}
		}

		return pageItems;
	}

	/**
	 * The adapter gets the whole list plus the page index. Taps are routed to
	 * localTabItemClickListener.
	 */
	private void addLocalTabGridPage(List data, int page) {
		GridView gv = new GridView(this);
		gv.setAdapter(new LocalAppAdapter(this, data, page));
		gv.setNumColumns(3);
		gv.setSelector(R.anim.grid_light);
		gv.setOnItemClickListener(localTabItemClickListener);
		addScrollLayout.addView(gv);
	}

	/**
	 * show carries the memory_swith preference. localApps, the installed-app list, is passed to
	 * each adapter, and long presses go to itemLongClickListener.
	 */
	private void addMainGridPage(List data, int page, boolean show) {
		GridView gv = new GridView(this);
		gv.setAdapter(new GameGridAdapter(this, data, page, localApps, show));
		gv.setNumColumns(3);
		gv.setSelector(R.anim.grid_light);
		gv.setOnItemClickListener(mainItemClickListener);
		gv.setOnItemLongClickListener(itemLongClickListener);
		gv.setGravity(Gravity.CENTER);
		mainScrollLayout.addView(gv);
	}

	/**
	 * Opens the add popup, or closes it if it is already showing. It is created on first use as
	 * the screen width minus 20 dp by 340 dp.
	 */
	final void showAddPopup() {
		if (addPopup == null) {
			addPopup = new PopupWindow(addView, screenWidth - dpToPx(20F), dpToPx(340F), true);
			addPopup.setBackgroundDrawable(new BitmapDrawable());
			addPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		}

		// Every call resets the popup to the local tab: the grid and auto-import are shown, the
		// hot list is hidden and the local tab is highlighted.
		this.addPageControlLayout.setVisibility(View.VISIBLE);
		this.addScrollLayout.setVisibility(View.VISIBLE);
		this.addPageControl.setVisibility(View.VISIBLE);
		this.autoImportLayout.setVisibility(View.VISIBLE);
		this.hotTextLayout.setVisibility(View.GONE);
		this.hotAppList.setVisibility(View.GONE);
		this.localTab.setVisibility(View.VISIBLE);
		this.hotTab.setVisibility(View.VISIBLE);
		this.localOnlyText.setVisibility(View.GONE);
		this.localTab.setBackgroundResource(R.drawable.main_add_top_select_bg);
		this.hotTab.setBackgroundResource(R.color.transparent);
		// When the network is available and Constants.defaultState is 0, both tabs are replaced by
		// the local-only text.
		if (SystemUtils.isNetworkAvailable(this.getApplicationContext())
				&& Constants.defaultState == 0) {
			this.localTab.setVisibility(View.GONE);
			this.hotTab.setVisibility(View.GONE);
			this.localOnlyText.setVisibility(View.VISIBLE);
		}

		this.localTab.setOnClickListener(new LocalTabClickListener(this));
		this.hotTab.setOnClickListener(new HotTabClickListener(this));
		// This runs before the show-or-dismiss choice below, so a call that dismisses the popup
		// still starts LoadAppsThread.
		this.showAddLoading();
		// With defaultState 1, the ad load starts and a new AdAdapter is bound to the shared
		// recommendedApps list on every call.
		if (Constants.defaultState == 1) {
			this.loadNetworkHot();
			hotAppAdapter = new AdAdapter(this, recommendedApps);
			hotAppList.setAdapter(hotAppAdapter);
		}

		if (addPopup.isShowing()) {
			addPopup.dismiss();
		} else {
			// The popup is centred on mainLayout and lowered by 13 dp.
			addPopup.showAtLocation(mainLayout, Gravity.CENTER, 0, dpToPx(13F));
		}

	}

	/**
	 * Toggles the settings popup, which is created on first use as the screen width minus 20 dp by
	 * 325 dp.
	 */
	final void showSettingPopup() {
		if (this.settingPopup == null) {
			this.settingPopup = new PopupWindow(this.settingView,
					this.screenWidth - this.dpToPx(20.0F),
					this.dpToPx(325.0F), true);
			this.settingPopup.setBackgroundDrawable(new BitmapDrawable());
			this.settingPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		}

		// The switch image and the stored touch value are resynced on each open from whether the
		// floating window service is running. They therefore follow the service even if it was
		// started or stopped elsewhere.
		if (TouchUtil.isServiceRunning(this, Constants.floatWindowServiceName)) {
			this.touchSwitch.setImageResource(R.drawable.touch_on);
			PreferenceUtils.putInt(this.getApplicationContext(), "touch", 1);
		} else if (!TouchUtil.isServiceRunning(this, Constants.floatWindowServiceName)) {
			this.touchSwitch.setImageResource(R.drawable.touch_off);
			PreferenceUtils.putInt(this.getApplicationContext(), "touch", 0);
		}
		this.touchSwitch.setOnClickListener(new TouchToggleListener(this));
		this.settingCloseButton.setOnClickListener(new DismissDialogListener(this));
		this.guideLayout.setOnClickListener(new GuideClickListener(this));
		if (this.settingPopup.isShowing()) {
			this.settingPopup.dismiss();
		} else {
			this.settingPopup.showAtLocation(this.mainLayout, Gravity.CENTER, 0, this.dpToPx(10.0F));
		}

	}

	/**
	 * Hides the local grid and its page control and shows the spinner before LoadAppsThread
	 * starts.
	 */
	private void showAddLoading() {
		this.addScrollLayout.setVisibility(View.GONE);
		this.addPageControl.setVisibility(View.GONE);
		this.addLoading.setVisibility(View.VISIBLE);
		new LoadAppsThread(this).start();
	}

	/**
	 * Sleeps 20 ms per step for 51 steps, about one second in all. It blocks its caller, so it
	 * must not run on the UI thread. Values are capped at 100, so the last message reads 100 even
	 * though the counter reaches 102.
	 */
	final void animateImportProgress() {
		int progress = 0;

		do {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			progress += this.progressStepSlow;
			Message message = new Message();
			message.what = 17;
			message.obj = Integer.valueOf(progress > 100 ? 100 : progress);
			this.progressHandler.sendMessage(message);
		} while (progress < 102);

	}

	/**
	 * Both handlers are created in onCreate before any worker thread is started there.
	 */
	private void initHandlers() {
		progressHandler = new MainHandler(this);
		statusHandler = new ImportHandler(this);
	}

	/**
	 * Only builds the dialog into the dialog field; showing it is left to the caller. The positive
	 * button carries the apk id, name and path into DownloadConfirmListener.
	 */
	void buildConfirmDialog(String apkId, String apkName,
			String downPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.dialog_content);
		builder.setPositiveButton(R.string.dialog_positive,
				new DownloadConfirmListener(this, apkId, apkName, downPath));
		builder.setNegativeButton(R.string.dialog_negative,
				new CancelDialogListener(this));
		this.dialog = builder.create();
	}

	/**
	 * LaunchGameThread takes the game name before the package name, the reverse of this method's
	 * parameter order.
	 */
	void launchGame(String packageName, String gameName) {
		(new LaunchGameThread(this, gameName, packageName)).start();
	}

	final void startDownloadService(String apkId, String apkName,
			String downPath) {
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		// Example: apkId 123 gives the file name gbox_123.apk. The flag extra is set to
		// startDownload.
		intent.putExtra("fileName", "gbox_" + apkId + ".apk");
		intent.putExtra("apkname", apkName);
		intent.putExtra("apkid", apkId);
		intent.putExtra("flag", "startDownload");
		intent.putExtra("downPath", downPath);
		this.startService(intent);
	}

	/**
	 * Grows the grid in place after boxGames changes. If the page count rose, every page is
	 * rebuilt. Otherwise only the last page is removed and re-added.
	 */
	final void refreshMainGrid() {
		this.mainAppList.clear();
		this.mainAppList.addAll(this.boxGames);
		this.mainAppList.add(this.addButtonInfo);
		if (this.mainAppList.size() > 0) {
			int pageCount = (int) Math.ceil(this.mainAppList.size() / 6.0F);
			List newList = new ArrayList();
			if (pageCount > this.lastPageCount) {
				this.mainScrollLayout.removeAllViews();

				for (int i = 0; i < pageCount; ++i) {
					this.addMainGridPage(this.mainAppList, i, PreferenceUtils
							.getInteger(this.getApplicationContext(),
									"memory_swith", 1) == 1);
				}
			} else {
				// Example: 7 games plus the add button make 8 items and a pageCount of 2. With
				// lastPageCount 2, view 1 is removed and rebuilt from items 6 and 7.
				this.mainScrollLayout.removeViewAt(pageCount - 1);

				for (int i = 0; i < this.mainAppList.size(); ++i) {
					// Keeps only indices at or past the first slot of the last page, which is 6 *
					// (pageCount - 1).
					if (i >= 6.0F * (pageCount - 1)) {
						newList.add(this.mainAppList.get(i));
					}
				}

				// newList holds only the last page's items, so it is passed as page 0 of its own
				// list.
				this.addMainGridPage(newList, 0, PreferenceUtils.getInteger(
						this.getApplicationContext(), "memory_swith", 1) == 1);
			}

			// Recorded so the next refresh compares against this build.
			this.lastPageCount = pageCount;
			this.mainScrollLayout.snapToScreen(pageCount);
			// pageCount is at least 1 here, so this selects the last page.
			this.mainScrollLayout.setSelectedPage(pageCount - 1 >= 0 ? pageCount - 1 : 0);
			this.mainPageControl.bindScrollLayout(this.mainScrollLayout);
		}

	}

	/**
	 * First sends the status string, then progress 5, 10, ... 100, sleeping 10 ms between steps.
	 * It blocks its caller and passes an interruption on to it.
	 */
	void animateProgress(String status) throws InterruptedException {
		Message message = new Message();
		message.what = 6;
		message.obj = status;
		this.progressHandler.sendMessage(message);
		int progress = 0;

		do {
			// There is no sleep before the first step, so 5 is sent right after the status.
			if (progress != 0) {
				Thread.sleep(10L);
			}

			progress += this.progressStep;
			Message progressMessage = new Message();
			progressMessage.what = 7;
			progressMessage.obj = Integer.valueOf(progress > 100 ? 100
					: progress);
			this.progressHandler.sendMessage(progressMessage);
		} while (progress < 100);

	}

	/**
	 * Android gives less important processes larger importance values. Only processes less
	 * important than a service have their packages killed.
	 */
	final void killBackgroundApps() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and then nothing is killed.
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); ++i) {
				ActivityManager.RunningAppProcessInfo appProcessInfo = infoList
						.get(i);
				String[] pkgName = appProcessInfo.pkgList;
				if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					// Every package in a qualifying process is passed to killBackgroundProcesses.
					for (int j = 0; j < pkgName.length; ++j) {
						am.killBackgroundProcesses(pkgName[j]);
					}
				}
			}

		}
	}

	/**
	 * Field initializers run before the constructor body, and each listener receives a reference
	 * to this activity.
	 */
	public AdapterView.OnItemClickListener localTabItemClickListener = new GameItemClickListener(
			this);

	public AdapterView.OnItemClickListener mainItemClickListener = new AppItemClickListener(
			this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AppLongClickListener(
			this);

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel for positive values. Example: at
	 * density 1.5, 45 dp gives 67.5 + 0.5 = 68 px.
	 */
	public int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + .5f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up views in it.
		this.setContentView(R.layout.main);
		DiyManager.initAdObjects(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		// Screen size is stored in preferences under screenwidth and screenheight, and also kept
		// in fields that size the popups.
		PreferenceUtils.putInt(this.getApplicationContext(), "screenwidth",this.screenWidth);
		PreferenceUtils.putInt(this.getApplicationContext(), "screenheight",this.screenHeight);
		// Created before initViews and before any grid build, because every build appends it.
		this.addButtonInfo = new GameInfo();
		this.addButtonInfo.setAddButton(true);
		this.initViews();
		this.saveVid();
		this.initHandlers();
		// inittouch marks that the floating window service was started automatically once. Later
		// launches leave it to the user's setting.
		if (PreferenceUtils.getInteger(this.getApplicationContext(), "inittouch", 0) == 0) {
			PreferenceUtils.putInt(this.getApplicationContext(), "inittouch", 1);
			Intent touchIntent = new Intent(this, FloatWindowService.class);
			this.startService(touchIntent);
		}

		// This runs on every launch, including the first, which finishes right after.
		this.loadSettingsData();
		// Apps are loaded and receivers registered only once the guide has been seen.
		if (PreferenceUtils.getInteger(this.getApplicationContext(), "first_load",
				0) == 1) {
			this.loadLocalApps();
			this.loadMainApps();
			this.packageReceiver = new PackageChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			// Package added and removed broadcasts carry a package: URI, so the filter needs this
			// scheme to match them.
			filter.addDataScheme("package");
			this.registerReceiver(this.packageReceiver, filter);
			this.downloadReceiver = new DownloadCompleteReceiver(this, this);
			this.downloadReceiver.registerAction("downloadcomplete");
		}

		if (PreferenceUtils.getInteger(this.getApplicationContext(), "first_load",
				0) == 0) {
			// First launch: the guide opens with flag 0, first_load is set, and this activity
			// finishes.
			Intent intent = new Intent(this, GuideActivity.class);
			intent.putExtra("flag", 0);
			this.startActivity(intent);
			PreferenceUtils.putInt(this.getApplicationContext(), "first_load", 1);
			// Seeding checkupdate with 0 keeps the later parseLong valid. It also makes the first
			// online launch after the guide check for updates, since the elapsed time then exceeds
			// the interval.
			PreferenceUtils.putString(this.getApplicationContext(),"checkupdate", "0");
			this.finish();
		} else if (SystemUtils.isNetworkAvailable(this
				.getApplicationContext())) {
			// The checkupdate value must hold a number, which the first-launch branch ensures.
			long lastcheck = Long.parseLong(PreferenceUtils.getString(
					this.getApplicationContext(), "checkupdate"));
			long currentTime = System.currentTimeMillis();
			// 43200000 / 4 = 10,800,000 ms, three hours. The timestamp is saved only when a check
			// actually runs.
			if (currentTime - lastcheck > 43200000 / 4) {
				this.checkUpdate();
				PreferenceUtils.putString(this.getApplicationContext(), "checkupdate",String.valueOf(currentTime));
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Both receivers exist only when they were registered in onCreate.
		if (this.packageReceiver != null) {
			this.unregisterReceiver(this.packageReceiver);
			this.unregisterReceiver(this.downloadReceiver);
		}
		super.onDestroy();
	}

}
