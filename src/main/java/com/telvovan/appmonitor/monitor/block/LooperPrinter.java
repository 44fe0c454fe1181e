/*
 * Times each main looper message from its start line to its end line, and runs the stack and CPU
 * samplers only while a message is in progress. It hands any message that ran longer than the
 * threshold to the listener on EventThread. The start fields written on a '>' line are read back
 * on the next '<' line. mPrintingStarted lets an end line act only when a start line came before
 * it.
 */
package com.telvovan.appmonitor.monitor.block;

import android.os.SystemClock;
import android.util.Printer;

import com.telvovan.appmonitor.common.EventThread;

/**
 * Set on the main Looper, which prints ">>>>> Dispatching" before and "<<<<< Finished" after each
 * message. It times every message, samples the stack and CPU while one runs, and reports a
 * message that took longer than the threshold to the listener on EventThread.
 */
public class LooperPrinter implements Printer {

    public interface BlockListener {
        void onBlockEvent(long realStartTime, long realTimeEnd, long threadTimeStart, long threadTimeEnd);
    }

    private final BlockListener mBlockListener;
    private final long mBlockThresholdMillis;
    private long mStartTimestamp = 0;
    private long mStartThreadTimestamp = 0;
    /**
     * Guards against acting on an end line that has no matching start line before it.
     */
    private boolean mPrintingStarted = false;

    public LooperPrinter(BlockListener blockListener, long blockThresholdMillis) {
        mBlockListener = blockListener;
        mBlockThresholdMillis = blockThresholdMillis;
    }

    @Override
    public void println(String x) {
        if (x.startsWith(">")) {
            mStartTimestamp = System.currentTimeMillis();
            // Thread CPU time of the calling thread, kept beside wall time so the listener gets
            // both spans for the same message.
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted = true;
            BlockCanaryInternals.getInstance().getStackSampler().start();
            BlockCanaryInternals.getInstance().getCpuSampler().start();
        } else if (x.startsWith("<") && mPrintingStarted) {
            mPrintingStarted = false;
            // Copied into finals so the runnable on EventThread keeps this message's values even
            // after the next '>' line overwrites the fields.
            final long startTime = mStartTimestamp;
            final long startThreadTime = mStartThreadTimestamp;
            final long endTime = System.currentTimeMillis();
            final long endThreadTime = SystemClock.currentThreadTimeMillis();
            BlockCanaryInternals.getInstance().getStackSampler().stop();
            BlockCanaryInternals.getInstance().getCpuSampler().stop();
            // Example: with a threshold of 3000, a start of 1000 and an end of 4500, the 3500 ms
            // span is reported. A span of exactly 3000 ms is not.
            if (endTime - startTime > mBlockThresholdMillis) {
                EventThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        mBlockListener.onBlockEvent(startTime, endTime, startThreadTime, endThreadTime);
                    }
                });
            }
        }
    }
}
