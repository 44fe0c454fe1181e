/*
 * Wires annotated presenter methods to the view's lifecycle events by reflection. init scans the
 * presenter once and queues each method with the view's executeWhen.
 */
package com.telvovan.base.architecture.framework;

import android.app.Activity;

import com.telvovan.base.architecture.base.WDIBaseView;
import com.telvovan.base.architecture.framework.lifecycle.ActivityLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.FragmentLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;

import java.lang.reflect.Method;

import rx.Observable;

/**
 * Calls a presenter's {@link AutoLifecycleEvent} methods when its view reaches their events.
 * The view only emits events that happen after this registration.
 */
public class AutoLifecycle {
    private static final AutoLifecycle INSTANCE = new AutoLifecycle();

    public static AutoLifecycle getInstance() {
        return INSTANCE;
    }

    public void init(final Object presenter, WDIBaseView view) {
        // getMethods sees only public methods, inherited ones included, so an annotated method
        // that is not public is never called.
        for (final Method method : presenter.getClass().getMethods()) {
            AutoLifecycleEvent event = method.getAnnotation(AutoLifecycleEvent.class);
            if (event == null) {
                continue;
            }
            String name = event.common().name();
            // Each CommonLifecycle name exists in both enums, so valueOf can't fail. PAUSE becomes
            // ActivityLifecycle.PAUSE for an activity and FragmentLifecycle.PAUSE for any other
            // view.
            IContextLifecycle until = view instanceof Activity
                    ? ActivityLifecycle.valueOf(name) : FragmentLifecycle.valueOf(name);
            // fromCallable defers the call until subscription, so the method runs with no
            // arguments only when the event arrives.
            view.executeWhen(Observable.fromCallable(() -> method.invoke(presenter)), until);
        }
    }
}
