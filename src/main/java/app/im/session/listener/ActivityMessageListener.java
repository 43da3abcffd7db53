/*
 * Passes each unread-count change to GroupNoticeActivity.showLeftUnread, on that activity's UI
 * thread. The activity is held only weakly, so a change that arrives after the activity is gone is
 * dropped silently.
 */
package app.im.session.listener;

import com.drarezo.im.api.listener.UnreadListener;
import com.drarezo.session.activity.GroupNoticeActivity;

import java.lang.ref.WeakReference;

/**
 * While the group notices are open, shows the unread count next to their title.
 */
public class ActivityMessageListener implements UnreadListener {
    private final WeakReference<GroupNoticeActivity> activity;

    public ActivityMessageListener(GroupNoticeActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void change(int unread) {
        GroupNoticeActivity noticeActivity = activity.get();
        if (noticeActivity != null) {
            // The change may come from any thread, so the update is posted; the lambda captures
            // the strong local, which keeps the activity reachable until the update runs.
            noticeActivity.runOnUiThread(() -> GroupNoticeActivity.showLeftUnread(noticeActivity, unread));
        }
    }
}
