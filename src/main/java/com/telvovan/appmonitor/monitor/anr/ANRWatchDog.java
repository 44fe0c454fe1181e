package com.telvovan.appmonitor.monitor.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A daemon thread that posts a tick to the main looper and sleeps for the interval. When the tick
 * has not run by then, the main thread is stuck and the listener gets an ANRError; the same stall
 * is reported only once, and never while a debugger is attached.
 */
public class ANRWatchDog extends Thread {

    private static final int ANR_TIMEOUT = 5000;

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private ANRListener mANRListener;
    private boolean mReportMainThreadOnly = false;

    private volatile long mTick = 0;
    private volatile boolean mReported = false;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            mTick = 0;
            mReported = false;
        }
    };

    public ANRWatchDog() {
        super("|ANR-WatchDog|");
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        mANRListener = listener;
        return this;
    }

    /**
     * The ANRError then carries only the main thread's stack instead of every thread's.
     */
    public ANRWatchDog setReportMainThreadOnly() {
        mReportMainThreadOnly = true;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            boolean needPost = mTick == 0;
            mTick += ANR_TIMEOUT;
            if (needPost) {
                mUiHandler.post(mTicker);
            }
            try {
                Thread.sleep(ANR_TIMEOUT);
            } catch (InterruptedException e) {
                Log.d("AppMonitor", "ANRWatchDog interrupted");
                return;
            }
            if (mTick != 0 && !mReported) {
                mReported = true;
                if (Debug.isDebuggerConnected() || Debug.waitingForDebugger() || mANRListener == null) {
                    continue;
                }
                try {
                    mANRListener.onAppNotResponding(mReportMainThreadOnly
                            ? ANRError.newMainOnly(mTick) : ANRError.newAllThreads(mTick));
                } catch (Throwable e) {
                    Log.e("AppMonitor", "ANRWatchDog report error", e);
                }
            }
        }
    }
}
