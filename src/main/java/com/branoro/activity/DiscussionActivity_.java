/*
 * Subclasses DiscussionActivity to wire its annotated members. onCreate fills the title string and
 * the two beans, and then setting the fragment-container layout fires the view-changed notifier,
 * which calls afterViews. The options menu from R.menu.discussion sends its add item to
 * discussionAdd, and results for request code RESULT_FIRST_USER + 1 go to onResultContactChooser.
 * startChat is re-posted onto the main looper and createDiscussionRoom is handed to the background
 * executor, both ending in the parent's implementation. The nested IntentBuilder_ opens this
 * subclass, so starting the parent class directly would skip all of this.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.DiscussionBean;
import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.DiscussionFragment_;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

/**
 * Companion of DiscussionActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class DiscussionActivity_ extends DiscussionActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Shared by every setContentView variant. The listener registered while it was current in
     * onCreate is told each time content is set.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * calls startChat.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ and the parent onCreate run,
        // so any registerOnViewChangedListener call in that window attaches here. The previous
        // notifier is restored right after.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the string and both beans are already set when the
        // parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone; the override below then fires onViewChanged,
        // which runs afterViews.
        setContentView(R.layout.activity_fragment_container);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        // Registers this activity on the notifier installed by onCreate; without it,
        // setContentView would never reach onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        discussion_title = resources_.getString(R.string.discussion_title);
        // Bean instances are obtained with this activity as their context.
        discussionBean = com.branoro.bean.DiscussionBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires on every call, not only the first, so setting content again runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Plain delegation that satisfies HasViews, the type the notifier hands to its listeners.
        return super.findViewById(id);
    }

    /**
     * Callers start this screen through these factories; the fragment overloads let a fragment
     * receive the result.
     */
    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // This screen binds no views or clicks, so a content change only triggers afterViews.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        // The discussion items are inflated before the parent's menu handling runs.
        menuInflater.inflate(R.menu.discussion, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The parent gets the first chance. Only an item it leaves unhandled is matched against
        // discussion_add, and any other id returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.discussion_add) {
            discussionAdd();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code RESULT_FIRST_USER + 1, which is 2 since RESULT_FIRST_USER is 1, is
        // routed. Other codes stop after the parent's handler.
        switch (requestCode) {
            case Activity.RESULT_FIRST_USER + 1:
                DiscussionActivity_.this.onResultContactChooser(resultCode, data);
                break;
        }
    }

    @Override
    void startChat(final String jid) {
        // Always posts, even from the main thread, so the chat starts after the current message
        // finishes rather than inside the caller.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DiscussionActivity_.super.startChat(jid);
            }
        });
    }

    @Override
    void createDiscussionRoom(final String[] invitees) {
        // Empty id, zero delay and empty serial: the task runs as soon as the executor takes it,
        // with no ordering against other tasks.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DiscussionActivity_.super.createDiscussionRoom(invitees);
                } catch (final Throwable e) {
                    // Any failure is passed to the default uncaught exception handler rather than
                    // being lost in the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Its target is always DiscussionActivity_, the class that carries the wiring above.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, DiscussionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), DiscussionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DiscussionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checked in order: a support fragment, then a platform fragment, so the result
            // returns to that fragment. Otherwise an Activity context receives it, and any other
            // context starts the screen with no result and ignores requestCode. The
            // support-fragment call passes no options bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
