/*
 * Caches the icon, speed badge and title views of one game grid cell for GameGridAdapter's view
 * recycling.
 */
package com.belrerel.gbox.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GameGridHolder {
	ImageView icon;
	ImageView speedIcon;
	TextView title;
	
	final GameGridAdapter adapter; 
	
	GameGridHolder(GameGridAdapter adapter) {
		this.adapter = adapter;
	}
}
