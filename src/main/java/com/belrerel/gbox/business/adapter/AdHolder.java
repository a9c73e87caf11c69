/*
 * Caches the child views of one ad row, so AdAdapter can rebind a recycled view without looking
 * its views up again.
 */
package com.belrerel.gbox.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AdHolder {
	ImageView icon;
	TextView title;
	TextView description;
	LinearLayout downloadButton;

	final AdAdapter adapter;

	AdHolder(AdAdapter adapter) {
		this.adapter = adapter;
	}

}
