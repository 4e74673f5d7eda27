package com.lorbevel.browser.fcm;

import android.content.Context;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;

import java.util.Random;

/**
 * Schedules the delivery report of a push that arrived on time. Each device reports at a random
 * moment within the 30 minutes after which AppFirebaseMessagingService reports at once, so that
 * a push sent to many devices doesn't bring all their reports to the server together.
 * AppFirebaseJobDispatcher runs the job.
 */
class DeliveryReportScheduler {
    private static final int REPORT_WINDOW_SECONDS = 30 * 60;
    private final FirebaseJobDispatcher dispatcher;

    DeliveryReportScheduler(Context context) {
        this.dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
    }

    final void schedule(Integer pushId) {
        Bundle extras = new Bundle();
        extras.putInt("Push_ID", pushId);
        int start = new Random().nextInt(REPORT_WINDOW_SECONDS - 60);
        Job job = dispatcher.newJobBuilder()
                .setService(AppFirebaseJobDispatcher.class)
                .setTag("token_received_acknowledge")
                .setExtras(extras)
                .setTrigger(Trigger.executionWindow(start, start + 60))
                .build();
        dispatcher.schedule(job);
    }
}
