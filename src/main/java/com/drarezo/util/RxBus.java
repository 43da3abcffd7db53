package com.drarezo.util;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** An event bus on RxJava: posted events go to the subscribers of the bus at that time. */
public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }
}
