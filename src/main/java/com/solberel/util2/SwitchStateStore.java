/*
 * Keeps a boolean in private SharedPreferences and flips it when at least seven days have passed
 * since the last flip. The flip happens only as a side effect of checkSwitchState, not on a timer.
 * The stored state and flip time are written together by saveSwitchState.
 */
package com.solberel.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class SwitchStateStore {

    private static final String KEY_LAST_SWITCH_TIME = "lastSwitchTime";
    private static final String KEY_SWITCH_STATE = "switchState";
    /**
     * 7 days is 604,800,000 ms.
     */
    private static final long WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
    private static final String PREFS_NAME = "SwitchPreferences";

    private SharedPreferences prefs;
    public SwitchStateStore(Context context) {
        // 使用SharedPreferences来存储开关状态
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The state and the flip time are written in one editor. apply makes both visible to reads at
     * once, while the disk write finishes in the background.
     */
    private void saveSwitchState(boolean newState) {
        // 获取SharedPreferences.Editor对象
        SharedPreferences.Editor editor = prefs.edit();

        // 保存布尔标志到SharedPreferences
        editor.putBoolean(KEY_SWITCH_STATE, newState);

        // 保存当前时间到SharedPreferences
        long currentTime = Calendar.getInstance().getTimeInMillis();
        editor.putLong(KEY_LAST_SWITCH_TIME, currentTime);

        // 提交更改
        editor.apply();
    }

    // 方法用于检查开关状态是否需要更改
    public boolean checkSwitchState() {
        // With no saved time the default is 0, so the first check on a fresh install always flips
        // the state, from the false default to true.
        long lastSwitchTime = prefs.getLong(KEY_LAST_SWITCH_TIME, 0);
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // However long the gap, only one flip happens per check. The new time resets the seven-day
        // window, so a gap of three weeks still gives a single toggle.
        if (currentTime - lastSwitchTime >= WEEK_MILLIS) {
            // 一周过去了，开关状态应该更改
            boolean newState = !prefs.getBoolean(KEY_SWITCH_STATE, false); // 更改状态
            saveSwitchState(newState); // 保存新状态
            return newState;
        }

        // 一周还没过去，返回当前保存的状态
        return prefs.getBoolean(KEY_SWITCH_STATE, false);
    }


}
