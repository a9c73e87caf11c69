package com.belrerel.ym.diy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrerel.gbox.common.config.CommonProperties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the ad SDK, which is not rebuilt here. Its ads come from stubs/data/ads.json, their
 * icons from the server replacement; a download request is only recorded and logged.
 */
public class DiyManager {

	private static List ads = new ArrayList();

	/**
	 * The ad ids asked for by downloadAd, in order.
	 */
	public static List<String> requestedAds = new ArrayList<String>();

	public static void initAdObjects(Activity activity) {
		List loaded = new ArrayList();
		InputStream in = DiyManager.class.getClassLoader().getResourceAsStream("stubs/ads.json");
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		JSONArray array = JSON.parseArray(json);
		for (int i = 0; i < array.size(); i++) {
			JSONObject ad = array.getJSONObject(i);
			loaded.add(new AdObject(ad.getString("adId"), ad.getString("appName"), ad.getString("adText"),
					CommonProperties.baseApiUrl + ad.getString("iconPath"), ad.getString("packageName")));
		}
		ads = loaded;
	}

	public static List getAdList(Context context) {
		return new ArrayList(ads);
	}

	public static void downloadAd(Context context, String adId) {
		requestedAds.add(adId);
		Log.i("DiyManager", "download requested for ad " + adId);
	}
}
