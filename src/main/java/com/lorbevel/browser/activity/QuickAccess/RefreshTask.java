/*
 * Timer task that, each time the Timer fires on its background thread, posts a RefreshRunnable to
 * the Handler so the reload runs on that Handler's thread.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Handler;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    final Handler handler;

    final HomeFragment fragment;

    RefreshTask(HomeFragment fragment, Handler handler) {
        super();
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.post(new RefreshRunnable(this));
    }
}
