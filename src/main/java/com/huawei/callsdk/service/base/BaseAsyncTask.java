/*
 * Ties every SDK job to one shared cached pool, which adds threads on demand and reuses idle ones.
 */
package com.huawei.callsdk.service.base;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import roboguice.util.RoboAsyncTask;

/**
 * An SDK job: call() runs on a worker thread, then onSuccess or onException on the main looper.
 * Each job gets a worker of its own, so a job still waiting to report on the main looper never
 * holds up a later one.
 */
public abstract class BaseAsyncTask<T> extends RoboAsyncTask<T> {
    private static final Executor WORKERS = Executors.newCachedThreadPool();

    protected BaseAsyncTask(Context context) {
        // Passes on the application context, so a running job never keeps an Activity alive.
        super(context.getApplicationContext(), WORKERS);
    }
}
