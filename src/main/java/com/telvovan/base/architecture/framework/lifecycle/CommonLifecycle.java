package com.telvovan.base.architecture.framework.lifecycle;

/**
 * Events every view has, whether it is an activity or a fragment; each maps to the event of the
 * same name of the view's own lifecycle.
 */
public enum CommonLifecycle implements IContextLifecycle {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
