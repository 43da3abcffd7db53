package app.core.session.listeners;

import com.drarezo.im.api.listener.UnreadListener;
import com.drarezo.session.chat.V5ChatActivity;

import java.lang.ref.WeakReference;

/**
 * While a chat is open, shows the unread count of the other sessions on its back button.
 */
public class SessionMessageListener implements UnreadListener {
    private final WeakReference<V5ChatActivity> activity;

    public SessionMessageListener(V5ChatActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void change(int unread) {
        V5ChatActivity chatActivity = activity.get();
        if (chatActivity != null) {
            chatActivity.runOnUiThread(() -> V5ChatActivity.updateLeftUnread(chatActivity, unread));
        }
    }
}
