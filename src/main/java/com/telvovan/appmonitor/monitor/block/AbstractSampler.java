package com.telvovan.appmonitor.monitor.block;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Samples every interval on one shared daemon thread, between start (called when a main looper
 * message begins) and stop (when it ends). The first sample comes after 0.8 of the interval, so a
 * message that takes longer than the threshold has at least one sample.
 */
abstract class AbstractSampler {

    private static final ScheduledThreadPoolExecutor SAMPLER = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AppMonitor-Sampler");
            thread.setDaemon(true);
            return thread;
        }
    });

    static {
        // start and stop run for every main looper message: cancelled samples must not pile up.
        SAMPLER.setRemoveOnCancelPolicy(true);
    }

    protected final long mSampleInterval;
    private ScheduledFuture<?> mFuture;

    AbstractSampler(long sampleInterval) {
        mSampleInterval = sampleInterval;
    }

    synchronized void start() {
        stop();
        mFuture = SAMPLER.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    doSample();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, (long) (mSampleInterval * 0.8f), mSampleInterval, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        if (mFuture != null) {
            mFuture.cancel(false);
            mFuture = null;
        }
    }

    abstract void doSample();
}
