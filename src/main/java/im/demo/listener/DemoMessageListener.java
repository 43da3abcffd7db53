/*
 * Message listener tied to an IMDemoActivity: each result string is passed to the activity's
 * showExtendResult. remove is annotated to run on the ON_DESTROY lifecycle event when the listener
 * is registered as an observer.
 */
package im.demo.listener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.dev.uikit.activity.IMDemoActivity;
import com.drarezo.im.api.listener.ExMessageListener;

public final class DemoMessageListener implements ExMessageListener {
    public final IMDemoActivity activity;

    public DemoMessageListener(IMDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void remove() {
        ExMessageListener.super.remove();
    }

    @Override
    public final void onResult(String s) {
        this.activity.showExtendResult(s);
    }

}
