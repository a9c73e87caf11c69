/*
 * Sits between the activity threads and two sources, the PushConfigDao cache and GameRepository,
 * and either posts results to a Handler or returns them. Cached game names and pushed apps are
 * each refetched from the server at most once per 24 hours, judged by the added time of the first
 * cached entry. The daily report keeps its own stored timestamp. RefreshThread calls loadList from
 * a background thread.
 */
package com.belrerel.gbox.business.manager;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.belrerel.gbox.business.data.PushConfigDao;
import com.belrerel.gbox.common.application.MyApplication;
import com.belrerel.gbox.common.image.SystemUtils;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.repository.GameRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理器类
 * 负责管理应用的数据操作，包括本地数据和网络数据的获取
 * 
 * 主要功能：
 * - 游戏列表数据获取和缓存
 * - 开关状态获取
 * - 每日上报
 * - 游戏列表同步和更新
 */
public class AppDataManager {

	/**
	 * 单例实例
	 */
	private static AppDataManager instance = null;
	
	/**
	 * 远程数据源仓库
	 */
	private GameRepository remoteSource = GameRepository.getInstance();
	
	/**
	 * 本地缓存数据访问对象
	 */
	private PushConfigDao localCache = PushConfigDao.getInstance();

	/**
	 * 获取单例实例
	 * 
	 * @return AppDataManager实例
	 */
	public static AppDataManager getInstance() {
		// The instance is created on the first call, and both fields are taken from their own
		// singletons at that point.
		if (instance == null) {
			instance = new AppDataManager();
		}
		return instance;
	}

	/**
	 * 加载游戏列表
	 * 从本地缓存获取游戏列表数据
	 * 
	 * @param handler 消息处理器，用于通知UI更新
	 */
	public void loadList(Handler handler) {
		Message msg = new Message();
		List<GameInfo> localGames = new ArrayList<GameInfo>();
		
		// 最多重试60次读取本地缓存
		int retryCount = 0;
		// The cache is read up to 60 times in a row and stops at the first non-empty result; for
		// example, data on the third read ends the loop with retryCount at 3.
		while ((localGames.size() == 0) && (retryCount < 60)) {
			localGames = localCache.getCachedPackagesFromDb();
			retryCount++;
		}
		
		// 根据数据加载结果设置消息状态
		if (localGames.size() > 0) {
			msg.what = 1;
		} else if (!SystemUtils.isNetworkAvailable(MyApplication.getInstance())) {
			// With an empty cache and a network, what stays at its default of 0. The handler
			// therefore sees 1 with games, -1 when offline, or 0, and obj is always the list,
			// which may be empty.
			msg.what = -1;
		}
		
		msg.obj = localGames;
		handler.sendMessage(msg);
	}

	/**
	 * 获取开关状态
	 * 
	 * @param handler 消息处理器
	 */
	public void fetchSwitch(Handler handler, String key) {
		Message msg = new Message();
		// what starts at 19 and becomes -1 when offline or when the server status is not 1.
		msg.what = 19;
		
		// 检查网络连接状态
		if (SystemUtils.isNetworkAvailable(MyApplication.getInstance())) {
			JSONObject returnJson = remoteSource.checkAdwall(key);
			
			// 根据返回状态设置消息
			if (returnJson.getInteger("status") != 1) {
				msg.what = -1;
			}
			
			// onoff is attached even when the status is not 1; fastjson's getInteger returns null
			// for a missing key, so obj may be null.
			msg.obj = returnJson.getInteger("onoff");
		} else {
			msg.what = -1;
		}
		
		handler.sendMessage(msg);
	}

	/**
	 * 上报信息
	 * 每天最多上报一次
	 */
	public void uploadIfDue(String vid, String names, String packageNames) {
		// 检查网络连接状态
		if (SystemUtils.isNetworkAvailable(MyApplication.getInstance())) {
			long currentTime = System.currentTimeMillis();
			
			// 检查是否超过24小时
			if (currentTime - localCache.getSendGameTime() > 86400000L) {
				// 上报
				remoteSource.reportUserActivity(vid, names, packageNames);
				
				// 更新最后上报时间
				localCache.saveSendGameTime(currentTime);
			}
		}
	}

	/**
	 * 刷新游戏列表
	 * 本地数据超过24小时或为空时，从服务器获取最新的游戏列表
	 */
	public void refreshList(String names, String brand,
			String model, String packageNames, String vid) {
		List<GameInfo> localGames = localCache.getCachedPackagesFromDb();
		
		// 根据本地数据状态决定是否需要更新
		if (localGames.size() > 0) {
			long currentTime = System.currentTimeMillis();
			
			// Staleness is judged only by the first cached entry's added time; a fresh cache or no
			// network means nothing is fetched.
			if ((currentTime - localGames.get(0).getAddedTime() > 86400000L)
					&& SystemUtils.isNetworkAvailable(MyApplication.getInstance())) {
				List<String> serverGames = remoteSource.fetchGameNames(
						names, brand, model, packageNames, vid);
				
				// 如果服务器返回了新数据，更新本地缓存
				if (serverGames.size() > 0) {
					// Clearing and then saving replaces the whole cache; an empty server reply
					// keeps the old names.
					localCache.clearCachedPackages();
					localCache.saveCachedPackagesToDb(serverGames);
				}
			}
		} else {
			// 本地无数据时，从服务器获取
			if (SystemUtils.isNetworkAvailable(MyApplication.getInstance())) {
				List<String> serverGames = remoteSource.fetchGameNames(
						names, brand, model, packageNames, vid);
				
				if (serverGames.size() > 0) {
					localCache.clearCachedPackages();
					localCache.saveCachedPackagesToDb(serverGames);
				}
			}
		}
	}

	/**
	 * 加载应用列表
	 * 从本地缓存或网络获取应用列表数据
	 * 
	 * @return 应用列表
	 */
	public List loadAppList() {
		List<GameInfo> localApps = localCache.getPushAppsFromDb();
		
		// 根据本地数据状态决定是否需要更新
		if (localApps.size() > 0) {
			long currentTime = System.currentTimeMillis();
			
			if ((currentTime - localApps.get(0).getAddedTime() > 86400000L)
					&& SystemUtils.isNetworkAvailable(MyApplication.getInstance())) {
				List<GameInfo> serverApps = remoteSource.fetchGameList();
				
				// 如果服务器返回了新数据，更新本地缓存
				if (serverApps.size() > 0) {
					// 本地下载状态为0的应用，在新数据中同样置为0
					for (int i = 0; i < localApps.size(); i++) {
						for (int j = 0; j < serverApps.size(); j++) {
							// A local delete flag of 0 is copied onto server entries with the
							// same id, so it survives the cache replacement.
							if ((localApps.get(i).getId().equals(serverApps.get(j).getId()))
									&& (localApps.get(i).getDeleteFlag() == 0)) {
								GameInfo app = serverApps.get(j);
								app.setDeleteFlag(0);
								serverApps.set(j, app);
							}
						}
					}
					
					localCache.clearPushApps();
					localCache.savePushAppsToDb(serverApps);
					
					// This returns the list read before the refresh while the cache now holds
					// serverApps, so the new data shows up on the next call.
					return localApps;
				}
			}
		} else {
			// 本地无数据时，从服务器获取
			if (SystemUtils.isNetworkAvailable(MyApplication.getInstance())) {
				// With an empty cache, the server list itself is returned; it is empty when
				// offline or when the server sends nothing.
				localApps = remoteSource.fetchGameList();
				
				if (localApps.size() > 0) {
					localCache.clearPushApps();
					localCache.savePushAppsToDb(localApps);
				}
			}
		}
		
		return localApps;
	}

}
