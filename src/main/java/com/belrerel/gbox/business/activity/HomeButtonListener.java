/*
 * Home button handler. It logs an analytics event through MobclickAgent, then moves MainActivity's
 * whole task to the background without finishing it.
 */
package com.belrerel.gbox.business.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class HomeButtonListener implements View.OnClickListener {
	final MainActivity activity;

	HomeButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MobclickAgent.onEvent(this.activity, "event_gbox_hidden");
		this.activity.moveTaskToBack(true);
	}
}
