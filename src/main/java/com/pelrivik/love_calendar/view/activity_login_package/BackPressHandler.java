/*
 * Turns back presses into a two-step exit for the activity it was given: a press records the time
 * and shows a toast, and another press less than INTERVAL milliseconds later finishes the
 * activity.
 */
package com.pelrivik.love_calendar.view.activity_login_package;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * The first back press only warns; a second one within two seconds closes the activity.
 */
public class BackPressHandler {
    final long INTERVAL = 2000;
    /**
     * elapsedRealtime is never negative, so starting at -INTERVAL makes the first difference at
     * least INTERVAL and the first press only warns.
     */
    long backKeyPressedTime = -INTERVAL;
    Activity activity;

    public BackPressHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        if (now - backKeyPressedTime < INTERVAL) {
            activity.finish();
        } else {
            // A late press restarts the window from now; presses at 1000 and 3500 ms both only
            // warn.
            backKeyPressedTime = now;
            Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
