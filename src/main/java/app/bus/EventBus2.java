/*
 * Process-wide publish/subscribe bus over a serialized RxJava PublishRelay. post hands any object
 * to the current subscribers, who see only events posted after they subscribed, and observeOfType
 * filters the stream by class. getInstance fills the volatile instance field from the Holder's
 * INSTANCE, so every caller shares one relay.
 */
package app.bus;

import com.jakewharton.rxrelay2.PublishRelay;

import com.jakewharton.rxrelay2.Relay;

public class EventBus2 {
    public final Relay<Object> relay;
    public static volatile EventBus2 instance;

    public EventBus2() {

        // toSerialized method made bus thread safe
        this.relay = PublishRelay.create().toSerialized();
    }

    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized(EventBus2.class) {
                if (instance == null)
                    instance = Holder.getInstance();
            }
        }
        return instance;
    }

    public boolean hasSubscribers() {
        return relay.hasObservers();
    }

    public void post(Object event){
        relay.accept(event);
    }

    public io.reactivex.Observable<Object> asObservable() {

        return relay;
    }

    /**
     * ofType passes only events that are instances of eventType, subclasses included, cast to T.
     */
    public <T> io.reactivex.Observable<T> observeOfType(final Class<T> eventType) {
        return relay.ofType(eventType);
    }

    public static class Holder {
        public static final EventBus2 INSTANCE = new EventBus2();

        public static EventBus2 getInstance() {
            return INSTANCE;
        }

    }

}
