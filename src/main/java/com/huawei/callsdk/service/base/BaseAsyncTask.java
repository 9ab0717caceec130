package com.huawei.callsdk.service.base;

import android.content.Context;

import roboguice.util.RoboAsyncTask;

/**
 * An SDK job: call() runs on a worker thread, then onSuccess or onException on the main looper.
 */
public abstract class BaseAsyncTask<T> extends RoboAsyncTask<T> {
    protected BaseAsyncTask(Context context) {
        super(context.getApplicationContext());
    }
}
