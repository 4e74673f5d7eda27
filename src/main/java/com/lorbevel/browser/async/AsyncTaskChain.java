package com.lorbevel.browser.async;

import java.util.concurrent.Executor;

/**
 * Runs a task on one thread and hands its outcome to a handler on another.
 */
public class AsyncTaskChain<T> {
    private final AsyncTask<T> task;
    private Executor subscribeOn;
    private Executor observeOn;

    private AsyncTaskChain(AsyncTask<T> task) {
        this.task = task;
    }

    public static <T> AsyncTaskChain<T> of(AsyncTask<T> task) {
        return new AsyncTaskChain<>(task);
    }

    /** The thread the task runs on. */
    public AsyncTaskChain<T> subscribeOn(Executor executor) {
        subscribeOn = executor;
        return this;
    }

    /** The thread the handler hears from the task on. */
    public AsyncTaskChain<T> observeOn(Executor executor) {
        observeOn = executor;
        return this;
    }

    /** Tells the handler it starts, then runs the task; the result can cancel the delivery. */
    public AsyncCallback<T> subscribe(AsyncResultHandler<? super T> handler) {
        final AsyncCallback<T> callback = new AsyncCallback<T>(handler, observeOn);
        handler.onStart();
        subscribeOn.execute(new Runnable() {
            @Override
            public void run() {
                task.execute(callback);
            }
        });
        return callback;
    }
}
