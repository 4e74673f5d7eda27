package com.lorbevel.browser.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads tasks run and report on: a pool for blocking work and the main thread.
 */
public final class AsyncSchedulers {
    private static AsyncSchedulers instance;

    private final ExecutorService io = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    private AsyncSchedulers() {
    }

    public static synchronized AsyncSchedulers getInstance() {
        if (instance == null) {
            instance = new AsyncSchedulers();
        }
        return instance;
    }

    public Executor io() {
        return io;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
