package com.meltanor.zddjq.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores a second click that comes within MIN_CLICK_DELAY_TIME of the last one handled.
 */
public abstract class NoDoubleViewClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime == 0 || now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
