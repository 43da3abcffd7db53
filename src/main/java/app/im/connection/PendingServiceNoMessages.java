/*
 * Collects service-number messages during one sync batch and passes them to
 * MessageListener.serviceNo in a single call, which is skipped when none were collected.
 */
package app.im.connection;

import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class PendingServiceNoMessages {
    public List<IMMessage> messages = new ArrayList<>();

    public PendingServiceNoMessages() {
    }

    public void dispatchServiceNoMessages() {
        if (!messages.isEmpty()) {
            ListenerDispatcher.getInstance().listenersOf(MessageListener.class).forEach(listener -> listener.serviceNo(messages));
        }
    }

    /**
     * Queues the message for dispatch; always returns true.
     */
    public boolean addMessage(IMMessage message) {
        return messages.add(message);
    }
}
