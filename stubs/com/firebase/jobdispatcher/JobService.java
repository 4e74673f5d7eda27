package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Firebase JobDispatcher's job service base class. The driver starts the job's
 * service with ACTION_EXECUTE, the job's tag and extras when the job is due; onStartJob runs on
 * the main thread, and the service stops itself once the job is done (onStartJob returned false,
 * or jobFinished was called). A job is never rescheduled.
 */
public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private int startId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf(startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra("tag");
        final Bundle extras = intent.getBundleExtra("extras");
        boolean moreWork = onStartJob(new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }
        });
        if (!moreWork) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
