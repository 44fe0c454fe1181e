package com.telvovan.base.architecture.framework;

import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a presenter method that {@link AutoLifecycle} calls when the view reaches the event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoLifecycleEvent {
    CommonLifecycle common();
}
