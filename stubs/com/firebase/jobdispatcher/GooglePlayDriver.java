package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JobDispatcher driver that hands jobs to Google Play services. It keeps each
 * job on the main thread's queue until the start of its execution window, then starts the job's
 * service with JobService.ACTION_EXECUTE, its tag and extras, as Google Play services would.
 */
public final class GooglePlayDriver {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    int schedule(final Job job) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(JobService.ACTION_EXECUTE).setClass(context, job.service);
                intent.putExtra("tag", job.getTag());
                intent.putExtra("extras", job.getExtras());
                context.startService(intent);
            }
        }, job.trigger.windowStart * 1000L);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
