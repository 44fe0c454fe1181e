package com.telvovan.appmonitor.monitor.anr;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reported by ANRWatchDog. It has no stack of its own: its cause chain holds one Throwable per
 * thread, the main thread first, each carrying that thread's stack at the time of the ANR.
 */
public class ANRError extends Error {

    private ANRError(Throwable threadStacks, long duration) {
        super("Application Not Responding for at least " + duration + " ms.", threadStacks);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    static ANRError newMainOnly(long duration) {
        return new ANRError(threadStack(Looper.getMainLooper().getThread(), null), duration);
    }

    static ANRError newAllThreads(long duration) {
        Thread main = Looper.getMainLooper().getThread();
        List<Thread> others = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() != main && entry.getValue().length > 0) {
                others.add(entry.getKey());
            }
        }
        Throwable chain = null;
        for (int i = others.size() - 1; i >= 0; i--) {
            chain = threadStack(others.get(i), chain);
        }
        return new ANRError(threadStack(main, chain), duration);
    }

    private static Throwable threadStack(Thread thread, Throwable next) {
        Throwable stack = new Throwable(thread.getName() + " (state = " + thread.getState() + ")", next);
        stack.setStackTrace(thread.getStackTrace());
        return stack;
    }
}
