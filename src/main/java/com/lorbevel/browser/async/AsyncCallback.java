package com.lorbevel.browser.async;

import java.util.concurrent.Executor;

/**
 * The link between a running task and its handler: what the task reports is handed to the handler
 * on the observing thread until the subscription is cancelled.
 */
public class AsyncCallback<T> {
    private final AsyncResultHandler<? super T> handler;
    private final Executor observer;
    private volatile boolean cancelled;

    AsyncCallback(AsyncResultHandler<? super T> handler, Executor observer) {
        this.handler = handler;
        this.observer = observer;
    }

    public void onSuccess(final T result) {
        deliver(new Runnable() {
            @Override
            public void run() {
                handler.onResult(result);
            }
        });
    }

    public void onFailure(Throwable error) {
        deliver(new Runnable() {
            @Override
            public void run() {
                handler.onError();
            }
        });
    }

    public void onComplete() {
        deliver(new Runnable() {
            @Override
            public void run() {
                handler.onFinish();
            }
        });
    }

    /** Nothing more reaches the handler after this. */
    public void cancel() {
        cancelled = true;
    }

    private void deliver(final Runnable event) {
        observer.execute(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    event.run();
                }
            }
        });
    }
}
