package com.telvovan.appmonitor.monitor.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the latest stack traces of one thread (at most 100), each under the time it was taken.
 */
public class StackSampler extends AbstractSampler {

    private static final int MAX_ENTRY_COUNT = 100;
    private static final String SEPARATOR = "\r\n";
    private final LinkedHashMap<Long, String> mStackMap = new LinkedHashMap<>();
    private final Thread mThread;

    public StackSampler(Thread thread, long sampleInterval) {
        super(sampleInterval);
        mThread = thread;
    }

    /**
     * The stacks taken between startTime and endTime (wall clock ms), each as its time followed by
     * one frame per line.
     */
    public ArrayList<String> getThreadStackInfo(long startTime, long endTime) {
        ArrayList<String> result = new ArrayList<>();
        synchronized (mStackMap) {
            for (Map.Entry<Long, String> entry : mStackMap.entrySet()) {
                if (entry.getKey() >= startTime && entry.getKey() <= endTime) {
                    result.add(entry.getKey() + SEPARATOR + entry.getValue());
                }
            }
        }
        return result;
    }

    @Override
    void doSample() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : mThread.getStackTrace()) {
            sb.append(element.toString()).append(SEPARATOR);
        }
        synchronized (mStackMap) {
            if (mStackMap.size() >= MAX_ENTRY_COUNT) {
                mStackMap.remove(mStackMap.keySet().iterator().next());
            }
            mStackMap.put(System.currentTimeMillis(), sb.toString());
        }
    }
}
