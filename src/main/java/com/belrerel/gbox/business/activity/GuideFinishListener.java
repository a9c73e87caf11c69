/*
 * Click handler for the guide screen. It finishes GuideActivity and then starts MainActivity from
 * it, so the guide does not stay on the back stack.
 */
package com.belrerel.gbox.business.activity;

import android.content.Intent;
import android.view.View;

class GuideFinishListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideFinishListener(final GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
        final Intent intentMain = new Intent(this.activity, MainActivity.class);
        activity.startActivity(intentMain);
    }
}
