package com.lorbevel.browser.fcm;

import com.lorbevel.browser.controller.PushController;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Runs push follow-up work chosen by the string from jobParameters.e(). Only
 * "token_received_acknowledge" and "delete_instance_id" reach b(jobParameters).
 */
public class AppFirebaseJobDispatcher extends JobService
{
    PushController pushController = null;
    private static final String logTag = AppFirebaseJobDispatcher.class.getSimpleName();
    @Override
    public final boolean a(JobParameters jobParameters) {
        if (jobParameters.e().equals("token_received_acknowledge")) {
            // Without a "Push_ID" extra the id is -1, and it is still sent.
            int pushId = jobParameters.b().getInt("Push_ID", -1);
            new StringBuilder("Sending receivedPushNotification for Push ID - ").append(String.valueOf(pushId));
            pushController = PushController.getInstance(getApplicationContext());
            pushController.sendReceivedPushNotification(pushId);
            b(jobParameters);
        } else if (jobParameters.e().equals("delete_instance_id")) {
            new PushTopicManager(getApplicationContext()).resetInstanceId();
            b(jobParameters);
        }
        return false;
    }
}
