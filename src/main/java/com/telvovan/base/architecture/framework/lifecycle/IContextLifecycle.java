package com.telvovan.base.architecture.framework.lifecycle;

/**
 * Marker of the lifecycle events an activity, a fragment or a presenter can be bound to.
 */
public interface IContextLifecycle {
}
