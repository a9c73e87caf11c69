/*
 * Turns server calls into app data. Each method builds a form body, posts it through the inherited
 * HttpClient.post, checks it with isValidResponse, and then parses it with fastjson or JsonUtils.
 * Every method returns a usable default on failure: an empty list, or a status-0 object.
 */
package com.belrerel.gbox.repository;

import com.alibaba.fastjson.JSONObject;
import com.belrerel.gbox.config.ApiUrls;
import com.belrerel.gbox.model.GameInfo;
import com.belrerel.gbox.net.HttpClient;
import com.belrerel.gbox.common.application.MyApplication;
import com.belrerel.gbox.common.image.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameRepository extends HttpClient {
	private static GameRepository instance;

	/**
	 * Created on first call and reused after that.
	 */
	public static GameRepository getInstance() {
		if (instance == null)
			instance = new GameRepository();
		return instance;
	}

	/**
	 * 根据包名查询是否是游戏
	 * 
	 * @return 服务器返回的gameNames列表
	 */
	public List<String> fetchGameNames(String names, String brand, String model, String packageNames, String vid) {
		// Values are URL encoded, so a value containing & or = stays one field.
		String params = "names="+ encode(names)
				 +"&packageNames="+encode(packageNames)
				 +"&vid="+encode(vid)
				 +"&mobileBrand="+encode(brand)
				 +"&mobileModel="+encode(model);
		// The application instance supplies the context that openConnection needs to inspect the
		// network.
		String data = post(MyApplication.getInstance(), ApiUrls.IS_GAME_LIST_URL, params);

		List<String> gameNameList = new ArrayList<String>();

		if (isValidResponse(data)) {
			// On an invalid response the empty list is returned instead of null.
			gameNameList = JsonUtils.parseList("gameNames", data);
		}
		
		return gameNameList;
	}
	
	/**
	 * Falls back to the raw value only if UTF-8 is reported as unsupported.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 上报游戏活跃
	 */
	public void reportUserActivity(String vid, String names, String packageNames) {
		// The server's reply is ignored.
		String param = "vid="+ encode(vid) + "&names=" + encode(names) +"&packageNames=" + encode(packageNames);
		post(MyApplication.getInstance(), ApiUrls.USER_ACTIVITY_GAME_LIST_URL, param);
	}
	
	/**
	 * 广告墙开关配置内容
	 */
	public JSONObject checkAdwall(String vid){
		String param = "busi_code=gbox" + "&market_key=" + vid;
		
		String data = post(MyApplication.getInstance(),ApiUrls.ADWALL_ON_OFF_URL, param);
		JSONObject obj = null;
		// A failed call yields an object with status 0, so callers can read status whether or not
		// the request succeeded.
		if (!isValidResponse(data)) {
			obj = new JSONObject();
			obj.put("status", 0);
		}else {
			obj = JSONObject.parseObject(data);	
		}
		return obj;
		
	}

	/**
	 * 拉取网络游戏数据列表
	 */
	public List<GameInfo> fetchGameList() {
		// Only the first page of 20 games is requested.
		String params = "pageSize=20&pageNumber=1";
		
		String data = post(MyApplication.getInstance(),ApiUrls.GAME_LIST_URL, params);

		List<GameInfo> gameList = null;
		if (isValidResponse(data)) {
			List gamesList = JsonUtils.parseList(data);
			gameList = new ArrayList<GameInfo>();
			for (int i = 0; i < gamesList.size(); i++) {
				GameInfo g = new GameInfo();
				// Each entry must have id, name, iconPath, sourcePath and packageName keys,
				// because a missing key makes toString throw.
				g.setId(((Map) gamesList.get(i)).get("id").toString());
				g.setName(((Map) gamesList.get(i)).get("name").toString());
				// A server path such as "/img/a.png" becomes the base URL followed by
				// "/img/a.png".
				String iconPath = ApiUrls.BASE_URL + ((Map) gamesList.get(i)).get("iconPath").toString();
				g.setIconPath(iconPath);
				String sourcePath = ApiUrls.BASE_URL + ((Map) gamesList.get(i)).get("sourcePath").toString();
				g.setSourcePath(sourcePath);
				g.setPackageName(((Map) gamesList.get(i)).get("packageName").toString());
				// Type 0 sends the grid down its remote icon path, with grayscale and rounded
				// corners applied when the icon is cached.
				g.setType(0);	//网络游戏
				g.setDownloadFlag(0);	//下载标识
				g.setDefaultFlag(0);
				g.setDeleteFlag(1);
				g.setAddButton(false);
				gameList.add(g);
			}
		}else {
			gameList = new ArrayList<GameInfo>();
		}
		return gameList;
	}
}
