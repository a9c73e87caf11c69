/*
 * Holds the server endpoints, each built by appending a path to the common base API address. The
 * update check URL already carries a fixed business code query.
 */
package com.belrerel.gbox.config;

import com.belrerel.gbox.common.config.CommonProperties;

public class ApiUrls {
	public static final String BASE_URL = CommonProperties.baseApiUrl;
	
	/**
	 * The busi_code query is part of the constant, so callers add any further parameters with "&".
	 */
	public static final String CHECK_UPDATE_URL = BASE_URL + "/api/checkForUpdate.do?busi_code="+"gbox";
	public static final String GAME_LIST_URL = BASE_URL + "/api/gbox/getGameList.do";
	public static final String IS_GAME_LIST_URL = BASE_URL + "/api/gbox/getIsGameList.do";
	public static final String USER_ACTIVITY_GAME_LIST_URL = BASE_URL + "/api/gbox/getUserActivityGameList.do";
	public static final String ADWALL_ON_OFF_URL = BASE_URL + "/api/getAdwallOnoff.do";
}
