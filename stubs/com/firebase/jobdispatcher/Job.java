/*
 * Holds a job's service, tag, extras and trigger, fixed by its builder.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for Firebase JobDispatcher's job: the service to run, its tag, extras and trigger. */
public final class Job implements JobParameters {

    final Class<? extends JobService> service;
    private final String tag;
    private final Bundle extras;
    final Trigger trigger;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
        trigger = builder.trigger;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;
        private Trigger trigger = Trigger.executionWindow(0, 0);

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * Unlike the library's build, this doesn't reject a job missing its service or tag.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
