package com.telvovan.base.architecture.base;

/**
 * Work to run against a view that is still alive, see {@link WeakViewReference#safeExecute}.
 */
public interface ViewRunnable<V> {
    void run(V view);
}
