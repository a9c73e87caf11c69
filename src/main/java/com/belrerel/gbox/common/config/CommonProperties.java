/*
 * Loads configuration strings once, in a static initializer, from the common.properties resource
 * on the class path, and exposes them as public static fields. A key missing from the file leaves
 * its field null, because getProperty returns null and that replaces the empty-string default.
 */
package com.belrerel.gbox.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommonProperties {
	
	private static String propertiesFileName = "common.properties";
	public static String baseApiUrl = "";
	public static String busiCode = "";
	public static String marketKey = "";
	public static String adwallAdUnitId = "";
	
	public static String youmiAppKey = "";
	public static String youmiSecret = "";
	
	static{
		Properties properties = new Properties();
		InputStream inputStream = CommonProperties.class.getClassLoader().getResourceAsStream(propertiesFileName);
		try {
			properties.load(inputStream);
			baseApiUrl = properties.getProperty("base_api_url");
			busiCode = properties.getProperty("busi_code");
			marketKey = properties.getProperty("market_key");
			adwallAdUnitId = properties.getProperty("adwall_adunitid");
			youmiAppKey = properties.getProperty("youmi_appkey");
			youmiSecret = properties.getProperty("youmi_secret");
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// Runs whether or not loading failed; an error while closing is swallowed.
				inputStream.close();
			} catch (IOException e) {}
		}
	}
}
