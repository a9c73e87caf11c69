/*
 * Toggles the game acceleration switch kept in preference "memory_swith": each click logs an
 * analytics event, swaps the switch background, shows a centred toast and stores the opposite
 * value.
 */
package com.belrerel.gbox.business.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belrerel.gbox.R;
import com.belrerel.gbox.common.image.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏加速功能开关
 *
 */
class MemorySwitchListener implements View.OnClickListener {

    /**
     * Activity
     */
    final MainActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    MemorySwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 切换开关状态
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // 开关点击事件
        MobclickAgent.onEvent(activity, "event_gbox_game_faster_onoff");
        // A missing preference reads as 1 (on), so the first click turns it off; any value other
        // than 1 is treated as off and becomes 1.
        if (PreferenceUtils.getInteger(activity.getApplicationContext(), "memory_swith", 1) == 1) {
            activity.memorySwitch.setBackgroundResource(R.drawable.memory_swith_off_bg);

            Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.memory_swith_off, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The stored value is what the next click reads, so it must always be flipped in step
            // with the background.
            PreferenceUtils.putInt(activity.getApplicationContext(), "memory_swith", 0);
        } else {
            activity.memorySwitch.setBackgroundResource(R.drawable.memory_swith_on_bg);
            Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.memory_swith_on, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            PreferenceUtils.putInt(activity.getApplicationContext(), "memory_swith", 1);
        }
    }

}
