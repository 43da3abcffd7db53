/*
 * Connects ChangeDisscussGroupNameActivity to its layout, intent extras, bean, menu and background
 * work. init_ registers for view callbacks, fetches the ApplicationBean and copies the jid extra
 * before the base onCreate runs. Setting the layout then fills the word-count and name fields and
 * calls afterViews. The options menu adds an OK item that calls finishModify, the two rename
 * methods run on BackgroundExecutor, and IntentBuilder_ builds the launching Intent with its jid
 * extra.
 */
package com.branoro.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.mmp2.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of ChangeDisscussGroupNameActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ChangeDisscussGroupNameActivity_ extends ChangeDisscussGroupNameActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * This activity's own notifier; onCreate makes it the current notifier only while init_ and
     * the base onCreate run.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping notifiers here routes any view-change registration made during init_ and the
        // base onCreate to this activity; the previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the swap-back triggers onViewChanged through the override
        // below.
        setContentView(R.layout.activity_group_name_change);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // applicationBean is filled before super.onCreate, so the base onCreate can already use
        // it.
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        // Extras are copied ahead of the base onCreate, so jid is set when that code runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the base call lets onViewChanged find the newly set views.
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
        return super.findViewById(id);
    }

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
        // Both fields come from the layout set in onCreate; a missing ID leaves its field null.
        wordNumber = (TextView) hasViews.findViewById(R.id.word_number);
        editGroupName = (EmojiconEditText) hasViews.findViewById(R.id.group_name);
        // afterViews runs with both fields already filled.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        // finish_right is inflated before the superclass call, so any menu handling there already
        // sees the action_ok item.
        menuInflater.inflate(R.menu.finish_right, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The superclass gets the first chance at every item. Only when it declines is action_ok
        // mapped to finishModify; any other item returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_ok) {
            finishModify();
            return true;
        }
        return false;
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Without extras, or without the key, jid keeps its previous value.
            if (extras_.containsKey(JID_EXTRA)) {
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the Intent refreshes jid from it; if the new Intent lacks the key, jid stays
        // as it was.
        injectExtras_();
    }

    @Override
    void modifyGroupName() {
        // The base method runs on a BackgroundExecutor worker, and this call returns before it
        // finishes.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChangeDisscussGroupNameActivity_.super.modifyGroupName();
                } catch (final Throwable e) {
                    // Anything the base method throws goes to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void modifyDiscussionName() {
        // Same pattern as modifyGroupName: the base method runs on a worker thread, and failures
        // go to the default handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChangeDisscussGroupNameActivity_.super.modifyDiscussionName();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Key under which the builder's jid method stores the JID and from which injectExtras_ reads
     * it back.
     */
    public static final String JID_EXTRA = "jid";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ChangeDisscussGroupNameActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached.
            super(fragment.getActivity(), ChangeDisscussGroupNameActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChangeDisscussGroupNameActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Results go back to the support fragment first, then the framework fragment, then an
            // Activity context; a plain Context just starts the screen.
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

        public IntentBuilder_ jid(String jid) {
            // extra returns the builder itself, so calls can be chained, as in
            // intent(context).jid(value).startForResult(1).
            return super.extra(JID_EXTRA, jid);
        }
    }
}
