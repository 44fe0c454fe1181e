package com.telvovan.appmonitor.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background (daemon) thread that runs the monitor's jobs in the order they are queued.
 */
public class EventThread {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AppMonitor-EventThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void exec(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
