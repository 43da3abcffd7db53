package app.im.connection;

import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class PendingServiceNoMessages {
    public List<IMMessage> List = new ArrayList<>();

    public PendingServiceNoMessages() {
    }

    /**
     * Each listener receives the same accumulated list object. Nothing is dispatched when no
     * message was queued.
     */
    public void dispatchServiceNoMessages() {
        if (!List.isEmpty()) {
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(listener -> listener.serviceNo(List));
        }
    }

    /**
     * Queues the message for dispatch; always returns true.
     */
    public boolean addMessage(IMMessage message) {
        return List.add(message);
    }
}
