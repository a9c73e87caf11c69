/*
 * Handles a click on an ad's download area. It asks DiyManager to download the ad. If no record
 * exists yet for the app, it saves a GameInfo built from the ad through the adapter's repository.
 */
package com.belrerel.gbox.business.adapter;

import android.view.View;

import com.belrerel.gbox.model.GameInfo;
import com.belrerel.ym.diy.AdObject;
import com.belrerel.ym.diy.DiyManager;

class AdClickListener implements View.OnClickListener{

	final AdAdapter adapter;
	private final AdObject ad;
	AdClickListener(AdAdapter adapter, AdObject ad) {
		this.adapter = adapter;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		DiyManager.downloadAd(adapter.context, ad.getAdId());

		// The record id is the package name with every dot removed, so "com.a.b" becomes "comab".
		// The same id is checked here and stored below, which keeps a second click from saving a
		// duplicate record.
		if (!adapter.isAppAdded(ad.getPackageName().replace(".", ""))) {
			GameInfo addItem = new GameInfo();
			addItem.setId(ad.getPackageName().replace(".", ""));
			addItem.setIconPath(ad.getIconUrl());
			addItem.setName(ad.getAppName());
			addItem.setPackageName(ad.getPackageName());
			adapter.adRepository.saveAdItem(addItem);
		}

	}
}
