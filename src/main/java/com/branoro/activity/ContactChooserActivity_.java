/*
 * Wires ContactChooserActivity to its layout, injected beans, intent extras and threads. onCreate
 * points listener registration at this instance's notifier and fills the adapter, application bean
 * and extras before the superclass onCreate runs. It then sets activity_contact_chooser, whose
 * notification reaches onViewChanged to bind the selected list, the confirm layout and the confirm
 * click before afterViews. refreshSelected and tranMessage are moved onto the main looper through
 * handler_. IntentBuilder_ writes the same extra keys that injectExtras_ reads, both on creation
 * and on setIntent.
 */
package com.branoro.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import com.branoro.adapter.ContactChooseHorizontalAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.ContactCreateFragment_;
import com.branoro.fragment.MdBaseChooserFragment;
import com.branoro.fragment.OrganizationChooserFragment;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import java.util.ArrayList;
import java.util.List;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of ContactChooserActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ContactChooserActivity_ extends ContactChooserActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds the listeners registered during init_; every setContentView override fires it, so the
     * views are bound again after each content change.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so that
        // registerOnViewChangedListener in init_ attaches to onViewChangedNotifier_. The previous
        // notifier is put back right after, leaving it as it was for other screens.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass already sees the beans and extras when its
        // own onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Reaches onViewChanged through onViewChangedNotifier_, which still holds this activity as
        // a listener after the static notifier is restored.
        setContentView(R.layout.activity_contact_chooser);
    }

    /**
     * Must run while onViewChangedNotifier_ is the static notifier, or the registration would land
     * in another notifier and onViewChanged would never fire.
     */
    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = com.branoro.adapter.ContactChooseHorizontalAdapter_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        injectExtras_();
    }

    /**
     * A second call binds the fields again and calls afterViews again, so afterViews can run more
     * than once per instance.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry points for callers; the fragment forms let startForResult deliver the result to that
     * fragment.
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
        // A lookup returns null when the layout lacks the id, and afterViews then sees that field
        // as null.
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.selected);
        confirmLayout = hasViews.findViewById(R.id.confirm_layout);
        {
            android.view.View view = hasViews.findViewById(R.id.confirm);
            // The listener is attached only when the confirm view exists, so a layout without
            // R.id.confirm has no way to reach clickOk.
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ContactChooserActivity_.this.clickOk();
                    }
                });
            }
        }
        // Called last so that afterViews sees every bound field.
        afterViews();
    }

    /**
     * Only keys present in the bundle overwrite fields. An absent key or a null bundle leaves each
     * field with the value it already holds.
     */
    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(JIDS_EXTRA)) {
                // Unchecked cast of whatever is stored under the key; a value that is not an
                // ArrayList fails here with ClassCastException.
                jids = ((ArrayList<String>) extras_.get(JIDS_EXTRA));
            }
            if (extras_.containsKey(TRAN_MESSAGE_INDEX_EXTRA)) {
                tranMessageIndex = extras_.getString(TRAN_MESSAGE_INDEX_EXTRA);
            }
            if (extras_.containsKey(IS_CHOONSE_EXTRA)) {
                isChoonse = extras_.getBoolean(IS_CHOONSE_EXTRA);
            }
        }
    }

    /**
     * Keeps the injected fields in step with the replacement intent; extras missing from the new
     * intent keep their old values.
     */
    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs at once when already on the main thread, otherwise queues onto handler_, so a
     * background caller may return before the refresh happens.
     */
    @Override
    public void refreshSelected() {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ContactChooserActivity_.super.refreshSelected();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactChooserActivity_.super.refreshSelected();
            }
        });
    }

    /**
     * Always posted, even from the main thread, so the superclass work runs after the current
     * message finishes rather than inside the caller.
     */
    @Override
    void tranMessage(final String jid) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactChooserActivity_.super.tranMessage(jid);
            }
        });
    }

    /**
     * Reuses EXTRA_JIDS so the key written by the builder and the key read by injectExtras_ are
     * the same string.
     */
    public static final String JIDS_EXTRA = EXTRA_JIDS;
    public static final String TRAN_MESSAGE_INDEX_EXTRA = "index";
    public static final String IS_CHOONSE_EXTRA = "isChoonse";

    /**
     * Collects extras in an Intent aimed at ContactChooserActivity_ and starts it from a context,
     * a platform fragment or a support fragment.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ContactChooserActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ContactChooserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ContactChooserActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, platform fragment, calling activity, then
         * a plain start. The support path passes no options, and the last path sends no result
         * back, so requestCode has no effect there.
         */
        @Override
        public void startForResult(int requestCode) {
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

        public IntentBuilder_ jids(ArrayList<String> jids) {
            // The cast selects the Serializable extra overload, which injectExtras_ reads back
            // through Bundle.get.
            return super.extra(JIDS_EXTRA, (java.io.Serializable) jids);
        }

        public IntentBuilder_ tranMessageIndex(String tranMessageIndex) {
            return super.extra(TRAN_MESSAGE_INDEX_EXTRA, tranMessageIndex);
        }

        public IntentBuilder_ isChoonse(boolean isChoonse) {
            return super.extra(IS_CHOONSE_EXTRA, isChoonse);
        }
    }
}
