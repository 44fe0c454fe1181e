/*
 * The fragment lifecycle events, including its view's creation and destruction.
 */
package com.telvovan.base.architecture.framework.lifecycle;

public enum FragmentLifecycle implements IContextLifecycle {
    ATTACH, CREATE, PRE_INFLATE, VIEW_CREATED, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
