/*
 * Countdown that QuickAccessPagerAdapter starts after a successful validation with a nonzero id.
 * Each tick either records the time left in the adapter or, if the adapter has set its cancel or
 * pause flag, stops the timer.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.CountDownTimer;

import com.lorbevel.browser.beans.ValidateAppNewBean;
import com.lorbevel.browser.controller.HomeDataController;

/**
 * Countdown that ticks once a second and, when it ends, sends the stored app id to
 * fetchValidateAppNew.
 */
final class RemainingTimer extends CountDownTimer {
    final QuickAccessPagerAdapter adapter;

    RemainingTimer(QuickAccessPagerAdapter quickAccessPagerAdapter, long millis) {
        super(millis, 1000);
        adapter = quickAccessPagerAdapter;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // cancel() stops this timer before onFinish, so no request is sent. Clearing the flags
        // later does not restart it.
        if (!adapter.countdownCancelled && !adapter.countdownPaused) {
            adapter.remainingTime = millisUntilFinished;
        } else {
            this.cancel();
        }
    }

    @Override
    public final void onFinish() {
        ValidateAppNewBean applicationBean = new ValidateAppNewBean();
        // The app id is read again from preferences when the timer finishes and is written back
        // into the adapter.
        adapter.appId = adapter.preferences.getAppId();
        ValidateAppNewBean.Request appBeanRequest = applicationBean.new Request(adapter.appId);
        HomeDataController.fetchValidateAppNew(new ValidateNewCallback(adapter), appBeanRequest);
    }
}
