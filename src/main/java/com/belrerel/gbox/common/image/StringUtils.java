package com.belrerel.gbox.common.image;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True when str holds part; false when either is null.
	 */
	public static boolean contains(String str, String part) {
		return str != null && part != null && str.contains(part);
	}
}
