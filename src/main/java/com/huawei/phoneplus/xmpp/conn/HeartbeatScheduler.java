/*
 * Keeps at most one pending heartbeat per resolver in the schedules map. startHeartbeat cancels
 * any pending one and schedules a Beat. Each Beat calls sendHeartbeat and, if its map entry is
 * still current, reschedules itself with the returned delay. All resolvers share one thread, so a
 * slow sendHeartbeat delays every other resolver's heartbeat. The map is guarded by the
 * scheduler's monitor, while sendHeartbeat runs outside it.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.util.LogUtils;

/**
 * Runs each resolver's heartbeat on one worker thread. A heartbeat returns the delay in ms before the next one; 0
 * ends the schedule. Starting a resolver again replaces its schedule.
 */
public class HeartbeatScheduler
{
    private static final String TAG = "HeartbeatScheduler";

    public interface HeartbeatResolver
    {
        /**
         * Sends one heartbeat and returns the delay in ms before the next, or 0 to stop.
         */
        long sendHeartbeat();

        /**
         * Called when the heartbeat is stopped, possibly while sendHeartbeat is running.
         */
        void stopResolve();
    }

    /**
     * Daemon thread, so a pending heartbeat never keeps the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
        new ThreadFactory()
        {
            public Thread newThread(Runnable r)
            {
                Thread thread = new Thread(r, "Heartbeat");
                thread.setDaemon(true);
                return thread;
            }
        });

    /**
     * Maps each resolver to its current Beat. An entry exists only while a heartbeat is pending or
     * running, and a Beat whose entry has been replaced discards its result.
     */
    private final Map<HeartbeatResolver, Beat> schedules = new HashMap<HeartbeatResolver, Beat>();

    /**
     * The context is not needed: the heartbeats run on the scheduler's own thread.
     */
    public HeartbeatScheduler(Context context)
    {
    }

    public synchronized void startHeartbeat(HeartbeatResolver resolver, long delay)
    {
        LogUtils.d(TAG, "startHeartbeat, delay=" + delay);
        // Cancelling first means a second start replaces the schedule rather than adding a
        // parallel one.
        cancel(resolver);
        schedule(resolver, delay);
    }

    public void stopHeartbeat(HeartbeatResolver resolver)
    {
        LogUtils.d(TAG, "stopHeartbeat");
        // stopResolve is called outside the lock, and it is called even if no heartbeat was
        // scheduled for this resolver.
        resolver.stopResolve();
        synchronized (this)
        {
            cancel(resolver);
        }
    }

    private void cancel(HeartbeatResolver resolver)
    {
        Beat beat = schedules.remove(resolver);
        if (beat != null)
        {
            // cancel(false) does not interrupt a heartbeat already running; that Beat finds itself
            // gone from the map when it finishes, and stops.
            beat.future.cancel(false);
        }
    }

    private void schedule(HeartbeatResolver resolver, long delay)
    {
        Beat beat = new Beat(resolver);
        beat.future = executor.schedule(beat, delay, TimeUnit.MILLISECONDS);
        schedules.put(resolver, beat);
    }

    private class Beat implements Runnable
    {
        private final HeartbeatResolver resolver;
        private ScheduledFuture<?> future;

        Beat(HeartbeatResolver resolver)
        {
            this.resolver = resolver;
        }

        public void run()
        {
            long next = resolver.sendHeartbeat();
            synchronized (HeartbeatScheduler.this)
            {
                // A stop or a new start during this heartbeat has replaced this schedule.
                if (schedules.get(resolver) != this)
                {
                    return;
                }
                schedules.remove(resolver);
                // A return of 30000 schedules the next Beat 30 s later; 0 or any negative value
                // ends the schedule and leaves no entry.
                if (next > 0)
                {
                    schedule(resolver, next);
                }
            }
        }
    }
}
