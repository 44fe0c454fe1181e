/*
 * Starts and stops ANR watching. start first queues a task on EventThread that submits earlier ANR
 * files from DIR_PATH, then starts the ANRWatcher singleton. stop only stops the watcher, and the
 * status query asks that same singleton.
 */
package com.telvovan.appmonitor.monitor.anr;

import android.util.Log;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.common.EventThread;
import com.telvovan.appmonitor.common.SubmitHistoryInfo;
import com.telvovan.appmonitor.model.CommonInfo;

public class ANRMonitor {

    /**
     * Built once when the class loads, from whatever CommonInfo.APP_CACHE_PATH holds at that
     * moment, so the cache path must be assigned first.
     */
    public static final String DIR_PATH = CommonInfo.APP_CACHE_PATH + "/appmonitor/" + "/anr/";

    public static void start() {
        Log.d("AppMonitor", "ANRMonitor start");
        EventThread.exec(new Runnable() {
            @Override
            public void run() {
                SubmitHistoryInfo.submitANRInfo(Monitor.getContext(), DIR_PATH);
            }
        });
        ANRWatcher.getInstance().start();
    }

    public static void stop(){
        ANRWatcher.getInstance().stop();
        Log.d("AppMonitor", "ANRMonitor stop");
    }

    public static boolean getANRMonitorStatus() {
        return ANRWatcher.getInstance().getStartStatus();
    }
}
