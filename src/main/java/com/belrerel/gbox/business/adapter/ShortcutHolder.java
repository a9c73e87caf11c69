package com.belrerel.gbox.business.adapter;

import android.widget.TextView;

/**
 * Caches the title view of one main_item cell in the view tag for reuse.
 */
class ShortcutHolder {
	TextView title;
	final ShortcutAdapter adapter ;
	ShortcutHolder(ShortcutAdapter adapter) {
		this.adapter = adapter;
	}
	
}
