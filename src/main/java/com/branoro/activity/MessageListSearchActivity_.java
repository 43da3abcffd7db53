/*
 * Subclass of MessageListSearchActivity that injects its adapter, beans and DAO, reads the "jid"
 * and "title" extras, and binds the search field, list and empty view. It also wires the back
 * button to cancel. Searching is split across threads: handleDelay waits one second on the UI
 * thread, search and getAllMessage run on a serial background executor, and refresh brings message
 * collections back to the UI thread. Views are bound through the notifier fired by setContentView,
 * and afterViews runs after that.
 */
package com.branoro.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import com.branoro.adapter.PushMessageListAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SpeakBean;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.widget.DrawableEditText;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of MessageListSearchActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MessageListSearchActivity_ extends MessageListSearchActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Fired by the setContentView overloads to call onViewChanged on this activity, which
     * registered while it was current.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler shared by handleDelay and refresh.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The swap is made before init_ so registrations go to this notifier. The previous one is
        // restored once the base onCreate returns.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout must contain search, listView and empty_layout. The back view is optional.
        setContentView(R.layout.activity_common_search);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = com.branoro.adapter.PushMessageListAdapter_.getInstance_(this);
        sessionBean = com.branoro.bean.SessionBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        mSpeakBean = com.branoro.bean.SpeakBean_.getInstance_(this);
        mModuleDao = com.branoro.database.ModuleDao_.getInstance_(this);
        // Extras are read before super.onCreate, so mJid and mTitle are set when the base onCreate
        // runs.
        injectExtras_();
    }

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
        search = (DrawableEditText) hasViews.findViewById(R.id.search);
        listView = (ListView) hasViews.findViewById(R.id.listView);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        {
            // When the layout has no back view, the click wiring is skipped and binding still
            // succeeds. Otherwise a tap calls cancel on this activity.
            android.view.View view = hasViews.findViewById(R.id.back);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MessageListSearchActivity_.this.cancel();
                    }
                });
            }
        }
        // afterViews runs only after all three fields and the click listener are in place.
        afterViews();
    }

    private void injectExtras_() {
        // A null bundle or a missing key leaves mJid or mTitle at its earlier value.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_JID_EXTRA)) {
                mJid = extras_.getString(M_JID_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Re-injects the extras so mJid and mTitle follow an intent set later.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void handleDelay(final String keyword) {
        // Each call posts its own run one second later, and earlier posts are not removed. Typing
        // "a" and then "ab" within a second leads to two base handleDelay runs, first with "a" and
        // then with "ab".
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageListSearchActivity_.super.handleDelay(keyword);
            }
        }, 1000L);
    }

    @Override
    void refresh(final Collection<RyMessage> list) {
        // On the main thread the collection is shown synchronously. From a background task it is
        // posted to the UI thread and shown on a later loop pass.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageListSearchActivity_.super.refresh(list);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageListSearchActivity_.super.refresh(list);
            }
        });
    }

    @Override
    void search(final String key) {
        // The serial "MessageListSearchActivity" is shared by search and getAllMessage, so these
        // tasks never run at the same time. A search queued behind getAllMessage starts only after
        // that one ends.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageListSearchActivity") {
            @Override
            public void execute() {
                try {
                    MessageListSearchActivity_.super.search(key);
                } catch (final Throwable e) {
                    // A thrown error goes to the default uncaught-exception handler rather than
                    // being lost in the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getAllMessage() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageListSearchActivity") {
            @Override
            public void execute() {
                try {
                    MessageListSearchActivity_.super.getAllMessage();
                } catch (final Throwable e) {
                    // Same failure route as search, so errors from loading all messages also reach
                    // the default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * These keys are shared by injectExtras_ and the builder's mJid and mTitle methods, so values
     * round-trip unchanged.
     */
    public static final String M_JID_EXTRA = "jid";
    public static final String M_TITLE_EXTRA = "title";

    /**
     * Intent builder aimed at MessageListSearchActivity_. The constructor used decides which
     * object startForResult launches from.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, MessageListSearchActivity_.class);
        }

        /**
         * The fragment must be attached, because getActivity supplies the context.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MessageListSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessageListSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then activity context. A
            // plain context falls back to startActivity without a request code, so no result is
            // returned.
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

        public IntentBuilder_ mJid(String mJid) {
            // Each setter writes its extra and returns this builder, e.g.
            // MessageListSearchActivity_.intent(ctx).mJid(j).mTitle(t).start().
            return super.extra(M_JID_EXTRA, mJid);
        }

        public IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }
    }
}
