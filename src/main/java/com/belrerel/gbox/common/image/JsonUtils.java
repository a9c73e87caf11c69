package com.belrerel.gbox.common.image;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON工具类
 */
public class JsonUtils {

	/**
	 * The strings in the array under key, e.g. {"gameNames":["A","B"]} gives [A, B]; a missing
	 * key gives an empty list.
	 */
	public static List<String> parseList(String key, String json) {
		List<String> list = new ArrayList<String>();
		JSONArray array = JSON.parseObject(json).getJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getString(i));
			}
		}
		return list;
	}

	/**
	 * The objects of a JSON array as maps, e.g. the games of one catalogue page.
	 */
	public static List parseList(String json) {
		return JSON.parseArray(json);
	}
}
