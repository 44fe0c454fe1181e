package com.telvovan.base.architecture.base;

import java.lang.ref.WeakReference;

/**
 * Weak reference to the WDIBaseView method to prevent the occurrence of no memory
 */

public class WeakViewReference<V extends WDIBaseView> extends WeakReference<V> {
    public WeakViewReference(V referent) {
        super(referent);
    }

    public void safeExecute(final ViewRunnable<V> runnable) {
        // get() is read once into a local, so the referent cannot be cleared between the check and
        // the run.
        V v = get();
        if (v != null) {
            runnable.run(v);
        }
    }
}
