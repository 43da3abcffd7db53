/*
 * Wires up NoticeActivity. onCreate registers this instance as view-change listener, fills adapter
 * and reads the "jid" extra before super.onCreate, then sets the pull-to-refresh list layout. That
 * triggers onViewChanged, which binds the list and the empty layout and calls afterViews. The
 * options menu inflates the delete menu, and its delete item calls clear(). refreshView runs at
 * once when already on the main thread and is posted otherwise, while finishMyself is always
 * posted through the main-looper handler_. The static intent methods build a start intent with an
 * optional jid, from a Context, a platform Fragment or an androidx Fragment.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.adapter.NoticeAdapter;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;
import java.util.Collection;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of NoticeActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class NoticeActivity_ extends NoticeActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler used by refreshView and finishMyself to get onto the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overriding setContentView, so view binding and afterViews happen here,
        // after super.onCreate.
        setContentView(R.layout.view_common_pulltorefresh_listview);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled before super.onCreate, so the superclass's onCreate can already use the adapter.
        adapter = com.branoro.adapter.NoticeAdapter_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant fires the notifier, so replacing the content view binds the
        // views again and reruns afterViews.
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
        // A null result means the layout has no such id. A view of another type makes the cast
        // fail.
        pullToRefreshListView = (PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView);
        // Kept as a plain View, so any view type with this id is accepted.
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        // Adds the delete menu's items before the superclass adds its own. Returning the
        // superclass result lets it decide whether the menu is shown.
        menuInflater.inflate(R.menu.delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The superclass gets the first chance at every item. If it reports the item handled,
        // clear() is not called.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        // Only action_delete is handled here, and clear() runs on the UI thread that delivers the
        // menu event.
        if (itemId_ == R.id.action_delete) {
            clear();
            return true;
        }
        // Any other item is reported as not handled.
        return false;
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(JID_EXTRA)) {
                // Bundle.getString returns null when the value under the key is not a String. An
                // absent key keeps the earlier jid.
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again, so a new intent can change jid.
        injectExtras_();
    }

    @Override
    void refreshView(final Collection<RyMessage> messages) {
        // When already on the main thread, super.refreshView runs synchronously before this call
        // returns. From any other thread it is posted and runs later.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            NoticeActivity_.super.refreshView(messages);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NoticeActivity_.super.refreshView(messages);
            }
        });
    }

    @Override
    void finishMyself() {
        // Always posted, even from the main thread, so finishing happens after the current message
        // is processed.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NoticeActivity_.super.finishMyself();
            }
        });
    }

    /**
     * The key shared by injectExtras_ and IntentBuilder_.jid.
     */
    public static final String JID_EXTRA = "jid";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, NoticeActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so the
            // result returns to it.
            super(fragment.getActivity(), NoticeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NoticeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Chooses, in order, androidx fragment, platform fragment, Activity, then a plain
            // start. For example, a builder made from a Service context reaches the last branch
            // and requestCode has no effect.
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
            // Stores the jid under JID_EXTRA and returns the builder for chaining.
            return super.extra(JID_EXTRA, jid);
        }
    }
}
