package com.belrerel.ym.diy;

/**
 * Stand-in for the ad SDK's ad: one app that an ad offers.
 */
public class AdObject {
	private final String adId;
	private final String appName;
	private final String adText;
	private final String iconUrl;
	private final String packageName;

	AdObject(String adId, String appName, String adText, String iconUrl, String packageName) {
		this.adId = adId;
		this.appName = appName;
		this.adText = adText;
		this.iconUrl = iconUrl;
		this.packageName = packageName;
	}

	public String getAdId() {
		return adId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAdText() {
		return adText;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPackageName() {
		return packageName;
	}
}
