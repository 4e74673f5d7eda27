/*
 * Runs follow-up push work when a scheduled job fires, choosing the action from the job's tag: one
 * tag sends a received acknowledgement through PushController for the push ID in the job's extras,
 * and the other asks PushTopicManager to reset the Firebase instance ID.
 */
package com.lorbevel.browser.fcm;

import com.lorbevel.browser.controller.PushController;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Runs push follow-up work chosen by the job's tag. Only "token_received_acknowledge" and
 * "delete_instance_id" reach jobFinished.
 */
public class AppFirebaseJobDispatcher extends JobService
{
    PushController pushController = null;
    private static final String logTag = AppFirebaseJobDispatcher.class.getSimpleName();
    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        if (jobParameters.getTag().equals("token_received_acknowledge")) {
            // A job without a Push_ID extra sends -1 as the ID.
            int pushId = jobParameters.getExtras().getInt("Push_ID", -1);
            pushController = PushController.getInstance(getApplicationContext());
            pushController.sendReceivedPushNotification(pushId);
            jobFinished(jobParameters, false);
        } else if (jobParameters.getTag().equals("delete_instance_id")) {
            new PushTopicManager(getApplicationContext()).resetInstanceId();
            jobFinished(jobParameters, false);
        }
        // False tells the dispatcher that no work is still running for this job after this method
        // returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
