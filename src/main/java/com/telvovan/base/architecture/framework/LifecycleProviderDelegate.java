package com.telvovan.base.architecture.framework;

import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Binds streams to a lifecycle subject: a bound stream ends at the given event, and a stream
 * handed to executeWhen runs once when the event comes.
 */
public class LifecycleProviderDelegate {

    public <T> Observable.Transformer<T, T> bindUntilEvent(final PublishSubject<IContextLifecycle> subject,
                                                           final IContextLifecycle until) {
        return source -> source.takeUntil(subject.filter(event -> event == until));
    }

    public void executeWhen(PublishSubject<IContextLifecycle> subject, final Observable<?> o, final IContextLifecycle until) {
        subject.filter(event -> event == until).take(1)
                .flatMap(event -> o)
                .subscribe(result -> { }, e -> e.printStackTrace());
    }
}
