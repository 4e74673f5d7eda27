package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for Firebase JobDispatcher's view of a job as its service runs it. */
public interface JobParameters {

    String getTag();

    Bundle getExtras();
}
