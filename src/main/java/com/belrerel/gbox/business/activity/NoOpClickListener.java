/*
 * Click listener whose onClick does nothing, used so a view consumes taps without acting on them.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	NoOpClickListener(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;

	@Override
	public void onClick(View view) {
	}
}
