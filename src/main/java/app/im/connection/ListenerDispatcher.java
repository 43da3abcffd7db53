package app.im.connection;

import com.drarezo.im.api.listener.ImListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.functions.Consumer;

/**
 * Holds the registered ImListeners and hands each listener type's current listeners to the
 * callers.
 */
public final class ListenerDispatcher {
    private static final ListenerDispatcher instance = new ListenerDispatcher();
    private final List<ImListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerDispatcher getInstance() {
        return instance;
    }

    /**
     * The registered listeners in order; removing one from this list unregisters it.
     */
    public List<ImListener> getListeners() {
        return listeners;
    }

    public void register(ImListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ImListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * A snapshot of the listeners that are instances of type, in registration order.
     */
    public <T> Listeners<T> listenersOf(Class<T> type) {
        Listeners<T> result = new Listeners<>();
        for (ImListener listener : listeners) {
            if (type.isInstance(listener)) {
                result.snapshot.add(type.cast(listener));
            }
        }
        return result;
    }

    public static final class Listeners<T> {
        private final List<T> snapshot = new ArrayList<>();

        public T first() {
            return snapshot.isEmpty() ? null : snapshot.get(0);
        }

        public void forEach(Consumer<? super T> consumer) {
            for (T listener : snapshot) {
                try {
                    consumer.accept(listener);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
