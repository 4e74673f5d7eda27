package com.lorbevel.browser.async;

/**
 * Receives a task's outcome on the observing thread: onStart when subscribed, then onResult or
 * onError, then onFinish.
 */
public interface AsyncResultHandler<T> {
    void onResult(T result);

    void onStart();

    void onError();

    void onFinish();
}
