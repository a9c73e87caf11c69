/*
 * Opens the game box's main activity when the floating button is tapped.
 */
package com.belrerel.gbox.common.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belrerel.gbox.business.activity.MainActivity;

/**
 * A tap on the floating button opens the game box.
 */
class FloatWindowClickListener implements View.OnClickListener {
	private final Context context;

	FloatWindowClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK is needed because the context given need not be an activity, and a start from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
