/*
 * Gives services a shared, lock-guarded list in which they record each job they start.
 */
package com.huawei.callsdk.service.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK services; keeps the jobs each service starts.
 */
public abstract class BaseService {
    private final List<BaseAsyncTask<?>> tasks = new ArrayList<BaseAsyncTask<?>>();

    protected void registeTask(BaseAsyncTask<?> task) {
        // Locked because jobs may be registered from several threads.
        synchronized (tasks) {
            tasks.add(task);
        }
    }
}
