/*
 * The activity lifecycle events that streams and presenter calls can be bound to.
 */
package com.telvovan.base.architecture.framework.lifecycle;

public enum ActivityLifecycle implements IContextLifecycle {
    CREATE, PRE_INFLATE, START, RESUME, PAUSE, STOP, DESTROY
}
