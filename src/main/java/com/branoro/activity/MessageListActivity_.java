/*
 * Subclass of MessageListActivity that wires the screen up at runtime and routes calls to the
 * right thread. onCreate installs this activity's view notifier, fills the injected singletons and
 * intent extras, runs the parent's onCreate, then sets the layout; that last step fires
 * onViewChanged, which looks up views, attaches click listeners and finally calls afterViews.
 * UI-facing overrides run on the main thread through a Handler on the main looper, inline when
 * already there and posted otherwise. Data and action overrides return at once and run the
 * parent's code as BackgroundExecutor tasks under the serial key "MessageListActivity".
 * IntentBuilder_ starts this screen with "jid" and "title" extras.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.adapter.PushMessageListAdapter_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.MailBean_;
import com.branoro.bean.PluginBean_;
import com.branoro.bean.ServiceNoBean_;
import com.branoro.bean.SessionBean_;
import com.branoro.bean.SessionManager_;
import com.branoro.database.ModuleDao_;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication_;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;

import java.util.Collection;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageListActivity_ extends MessageListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; every setContentView override fires it, so
     * onViewChanged runs only once a content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper in the constructor, so posts from any thread, including background
     * tasks, land on the UI thread.
     */
    private Handler handler_;

    public MessageListActivity_() {
        handler_ = new Handler(Looper.getMainLooper());
    }

    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, registerOnViewChangedListener in init_ attaches to it;
        // restoring the previous one afterwards keeps registrations made elsewhere from landing
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the beans and extras are already set when the parent's
        // onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone; the override below notifies, so onViewChanged
        // and afterViews run at this point, at the end of onCreate.
        setContentView(R.layout.activity_message_list);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed, which is onViewChangedNotifier_ because
        // of the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = RooyeeApplication_.getInstance();
        mPluginBean = PluginBean_.getInstance_(this);
        mModuleDao = ModuleDao_.getInstance_(this);
        mServiceNoBean = ServiceNoBean_.getInstance_(this);
        mMessageListAdapter = PushMessageListAdapter_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        mSessionManager = SessionManager_.getInstance_(this);
        mSessionBean = SessionBean_.getInstance_(this);
        mMailBean = MailBean_.getInstance_(this);
        // Same getInstance_ call as applicationBean above, stored in a second field.
        mApplicationBean = ApplicationBean_.getInstance_(this);
        // Runs last, after the beans, so extras are read from the intent the activity was launched
        // with.
        injectExtras_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so view fields and listeners are looked up again
        // whenever the content view is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    // HasViews names the plain findViewById; the activity's own is generic since API 26.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed exists only from SDK 5, so on older levels key 4 (KEYCODE_BACK) with no
        // repeat calls it by hand; on newer levels the condition is false and only super runs.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id, which is why each listener below
        // is only attached when its view was found.
        mEditLayout = (LinearLayout) hasViews.findViewById(R.id.message_list_edit_ll);
        mReadTV = (TextView) hasViews.findViewById(R.id.message_list_read);
        mDeleteTV = (TextView) hasViews.findViewById(R.id.message_list_delete);
        mWriteMailLayout = (RelativeLayout) hasViews.findViewById(R.id.message_list_write_email);
        pullToRefreshListView = (PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        mMarkTV = (TextView) hasViews.findViewById(R.id.message_list_mark);
        if (mMarkTV != null)
            mMarkTV.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    clickAllMark();
                }

            });
        if (mWriteMailLayout != null)
            mWriteMailLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    clickWriteMail();
                }

            });
        if (mDeleteTV != null)
            mDeleteTV.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    clickDelte();
                }

            });
        if (mReadTV != null)
            mReadTV.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    clickRead();
                }

            });
        // Runs after every view field is assigned and every listener attached, so afterViews can
        // rely on both.
        afterViews();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent handles the item first; only when it declines does message_list_edit call
        // edit(), and any other item returns false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.message_list_edit) {
            edit();
            return true;
        }
        return false;
    }

    private void injectExtras_() {
        // An intent without extras gives null here; keys that are absent leave mJid and mTitle at
        // their previous values instead of clearing them.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("jid"))
                mJid = extras_.getString("jid");
            if (extras_.containsKey("title"))
                mTitle = extras_.getString("title");
        }
    }

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so mJid and mTitle follow the replacement intent.
        injectExtras_();
    }

    public void pressEidtBtn() {
        // On the main thread the parent runs inline and finishes before return; from any other
        // thread it is queued, so the caller does not wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.pressEidtBtn();
        } else {
            handler_.post(new Runnable() {

                public void run() {
                    MessageListActivity_.super.pressEidtBtn();
                }
            });
        }
    }

    public void afterMark() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.afterMark();
        } else {
            handler_.post(new Runnable() {

                public void run() {
                    MessageListActivity_.super.afterMark();
                }
            });
        }
    }

    public void setMarkViewText(boolean mode) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMarkViewText(mode);
        } else {
            handler_.post(new Runnable() {

               
                public void run() {
                    // Captured by the Runnable, so the value at call time is used even though the
                    // call runs later.
                    MessageListActivity_.super.setMarkViewText(mode);
                }
            });
        }
    }

    public void refreshView(final Collection<RyMessage> lists, boolean isLoadMore) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(lists, isLoadMore);
        } else {
            handler_.post(new Runnable() {

                public void run() {
                    MessageListActivity_.super.refreshView(lists, isLoadMore);
                }
            });
        }
    }

    public void setMailLayoutVisibility(boolean visible) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMailLayoutVisibility(visible);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageListActivity_.super.setMailLayoutVisibility(visible);
                }
            });
        }
    }

    public void refreshEditOrCancel(boolean isEditMode) {
        // Always posted, even on the main thread, so the update runs after the current message
        // finishes and never inline.
        handler_.post(new Runnable() {

            public void run() {
                MessageListActivity_.super.refreshEditOrCancel(isEditMode);
            }
        });
    }

    public void showTipDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showTipDialog();
        } else {
            handler_.post(new Runnable() {

                public void run() {
                    MessageListActivity_.super.showTipDialog();
                }
            });
        }
    }

    public void preRefresh() {
        // Posted one second (1000 ms) later on the main looper, whatever thread calls it.
        handler_.postDelayed(new Runnable() {

            public void run() {
                MessageListActivity_.super.preRefresh();
            }
        }, 1000L);
    }

    public void setOperateViewSelected(final boolean readSelected, final boolean deleteSelected) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setOperateViewSelected(readSelected, deleteSelected);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    MessageListActivity_.super.setOperateViewSelected(readSelected, deleteSelected);
                }
            });
        }
    }

    public void exitCanReadAndDeleteItem() {
        // Returns at once; the parent's code runs as a serial background task, so callers cannot
        // rely on it having finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "MessageListActivity") {

            public void execute() {
                try {
                    MessageListActivity_.super.exitCanReadAndDeleteItem();
                } catch (Throwable e) {
                    // Failures go to the default uncaught handler, so they surface as they would
                    // on a normal thread instead of vanishing inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void preMark() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "MessageListActivity") {

            public void execute() {
                try {
                    MessageListActivity_.super.preMark();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void delete() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "MessageListActivity") {

            public void execute() {
                try {
                    MessageListActivity_.super.delete();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Bound to mReadTV in onViewChanged yet runs in the background, so any view change it makes
     * has to go through the main-thread wrappers above.
     */
    public void clickRead() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "MessageListActivity") {

            public void execute() {
                try {
                    MessageListActivity_.super.clickRead();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void getModuleIdentifier() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "MessageListActivity") {

            public void execute() {
                try {
                    MessageListActivity_.super.getModuleIdentifier();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void handleData(final boolean isLoadMore) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "MessageListActivity") {

            public void execute() {
                try {
                    // isLoadMore is captured as final so the task sees the value passed at call
                    // time.
                    MessageListActivity_.super.handleData(isLoadMore);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same keys that injectExtras_ reads and that IntentBuilder_ writes.
     */
    public static final String M_JID_EXTRA = "jid";
    public static final String M_TITLE_EXTRA = "title";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; decides which path startForResult takes.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.branoro.activity.MessageListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), com.branoro.activity.MessageListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public void startForResult(int requestCode) {
            // With a fragment the result returns to that fragment; otherwise the stored context is
            // cast to Activity, so this path needs a builder created from an Activity.
            if (fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
                androidx.core.app.ActivityCompat.startActivityForResult((android.app.Activity) context, intent, requestCode, lastOptions);
        }

        public IntentBuilder_ mJid(String mJid) {
            // Stores the "jid" extra and returns the builder, so calls can be chained before
            // start().
            return super.extra("jid", mJid);
        }

        public IntentBuilder_ mTitle(String mTitle) {
            return super.extra("title", mTitle);
        }
    }
    
}
