/*
 * Subclasses DiscussionJoinActivity to wire it. onCreate loads two strings and the jid extra, and
 * then setting activity_discussion_join fires onViewChanged. That method finds the name, jid and
 * button views, binds the discussion_member and quit_or_apply clicks, and finally calls afterView.
 * The jid is read from the intent under JID_EXTRA, the same key the builder's jid(...) writes.
 * setIntent re-reads the extra, which keeps the field in step with a replacement intent.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import java.util.Collection;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * Companion of DiscussionJoinActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class DiscussionJoinActivity_ extends DiscussionJoinActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ and the parent onCreate run, so the
        // registration in init_ lands on it. The previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the strings and jid are ready for the parent's code.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below, so afterView runs with all view
        // fields set.
        setContentView(R.layout.activity_discussion_join);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        discussion_apply_join = resources_.getString(R.string.discussion_apply_join);
        discussion_setting_quit = resources_.getString(R.string.discussion_setting_quit);
        // The jid is read here, before any view exists, so it is already set when afterView runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds the views and clicks and runs afterView again.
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
        // A missing id leaves its field null. The casts fail if the layout uses a different widget
        // type for that id.
        name = (TextView) hasViews.findViewById(R.id.name);
        jidView = (TextView) hasViews.findViewById(R.id.jid);
        // The same view is stored here and is also bound to clickJoin below.
        quit_or_apply = (Button) hasViews.findViewById(R.id.quit_or_apply);
        {
            android.view.View view = hasViews.findViewById(R.id.discussion_member);
            // Listeners are attached only when the layout contains the view; absent views are
            // skipped without error.
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        DiscussionJoinActivity_.this.clickMember();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.quit_or_apply);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        DiscussionJoinActivity_.this.clickJoin();
                    }
                });
            }
        }
        // Called last, so every field and listener above is in place.
        afterView();
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        // With no extras, jid is left untouched. A bundle without the key also keeps the previous
        // value, including after setIntent.
        if (extras_ != null) {
            if (extras_.containsKey(JID_EXTRA)) {
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // getIntent() now returns newIntent, so the re-read picks up its jid. Android does not
        // call setIntent on a new intent by itself, so the field changes only through this call.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Shared by the read side in injectExtras_ and the write side in jid(...); changing it changes
     * both.
     */
    public static final String JID_EXTRA = "jid";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, DiscussionJoinActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), DiscussionJoinActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DiscussionJoinActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Same order as the other builders: support fragment, then platform fragment, then
            // Activity context. Any other context gets a plain start with no result.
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
            // Stores the string under JID_EXTRA and returns this builder for chaining.
            return super.extra(JID_EXTRA, jid);
        }
    }
}
