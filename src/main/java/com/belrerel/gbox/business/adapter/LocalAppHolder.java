/*
 * Caches the icon, title and check views of one local app row for LocalAppAdapter's view
 * recycling.
 */
package com.belrerel.gbox.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LocalAppHolder {
	ImageView icon;
	TextView title;
	ImageView checkBox;
	
	final LocalAppAdapter adapter;
		
	LocalAppHolder(LocalAppAdapter adapter){
		this.adapter = adapter;
	}
}
