/*
 * Wires up the contact card screen. init_ loads the vcard string, four bean instances and the jid
 * extra, then super.onCreate runs. Setting activity_vcard triggers onViewChanged, which binds
 * eleven views, attaches four click handlers and calls afterViews. updateViews and
 * refreshAddOrDelete are forced onto the main thread through handler_, while handleData and
 * requestAddOrDelete are handed to BackgroundExecutor, so callers may invoke any of them from
 * either thread. The add_contact menu item calls clickAddFriend unless the superclass handles it
 * first, and IntentBuilder_ can carry the jid extra to the new screen.
 */
package com.branoro.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.MailBean;
import com.branoro.bean.SystemBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrgVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * Companion of VCardActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class VCardActivity_ extends VCardActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives the listener registered in init_. The setContentView overrides notify it so that
     * onViewChanged runs.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper when it is constructed, so anything posted through it runs on the
     * UI thread whichever thread posts it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this notifier current for init_ and super.onCreate, then restores the previous one
        // before the layout is set.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_vcard);
    }

    /**
     * Sets the resource string, the beans and then jid from the launch intent, all before
     * super.onCreate, so they are already present when afterViews runs.
     */
    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        vcard = resources_.getString(R.string.vcard);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        contactBean = com.branoro.bean.ContactBean_.getInstance_(this);
        emailBean = com.branoro.bean.MailBean_.getInstance_(this);
        systemBean = com.branoro.bean.SystemBean_.getInstance_(this);
        // Reads the extras last. jid keeps its previous value when the intent has no extras or no
        // jid key.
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
        vcardNameView = (TextView) hasViews.findViewById(R.id.vcard_name);
        employeeView = (TextView) hasViews.findViewById(R.id.employee);
        sexView = (TextView) hasViews.findViewById(R.id.sex);
        organizationView = (TextView) hasViews.findViewById(R.id.organization);
        departmentView = (TextView) hasViews.findViewById(R.id.department);
        phoneView = (TextView) hasViews.findViewById(R.id.phone);
        mobileView = (TextView) hasViews.findViewById(R.id.mobile);
        emailView = (TextView) hasViews.findViewById(R.id.email);
        // sendView and the click handler below use the same R.id.save view. If it is missing, the
        // field is null and no handler is set.
        sendView = hasViews.findViewById(R.id.save);
        headView = (ImageView) hasViews.findViewById(R.id.head);
        jobPosition = (TextView) hasViews.findViewById(R.id.job_position);
        {
            android.view.View view = hasViews.findViewById(R.id.save);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        VCardActivity_.this.clickSendMessage();
                    }
                });
            }
        }
        {
            // The email, phone and mobile text views double as buttons: tapping them calls
            // sendEmail, clickPhoneCall and clickMobileCall.
            android.view.View view = hasViews.findViewById(R.id.email);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        VCardActivity_.this.sendEmail();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.phone);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        VCardActivity_.this.clickPhoneCall();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.mobile);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        VCardActivity_.this.clickMobileCall();
                    }
                });
            }
        }
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.vcard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lets the superclass handle the item first, and only if it returns false is add_contact
     * matched. Any other id returns false.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.add_contact) {
            clickAddFriend();
            return true;
        }
        return false;
    }

    /**
     * getExtras can return null for an intent started with no extras, hence the check. containsKey
     * stops a missing jid from overwriting the field with null.
     */
    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(JID_EXTRA)) {
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    /**
     * Reading the extras again whenever the intent is replaced keeps jid in step with the latest
     * intent. Example: setIntent with a jid extra of user1 sets jid to user1, while a later intent
     * without the key leaves user1 in place.
     */
    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the superclass body at once when already on the main thread and posts it otherwise. A
     * background caller therefore returns before the update has happened.
     */
    @Override
    void updateViews() {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            VCardActivity_.super.updateViews();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VCardActivity_.super.updateViews();
            }
        });
    }

    /**
     * Always posts, even when called from the main thread, so the refresh runs after the current
     * message finishes rather than inline.
     */
    @Override
    void refreshAddOrDelete(final boolean isAddFriend) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                VCardActivity_.super.refreshAddOrDelete(isAddFriend);
            }
        });
    }

    /**
     * Runs the superclass body on BackgroundExecutor and returns at once. Any Throwable is passed
     * to the default uncaught exception handler on the worker thread, so it does not unwind the
     * queue.
     */
    @Override
    void handleData() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VCardActivity_.super.handleData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestAddOrDelete() {
        // The serial key VCardActivity makes tasks that share it run one at a time in submission
        // order, so two quick add or delete requests do not overlap each other.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "VCardActivity") {
            @Override
            public void execute() {
                try {
                    VCardActivity_.super.requestAddOrDelete();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Extra key shared by injectExtras_ and the builder's jid method, so both sides read and write
     * the same entry.
     */
    public static final String JID_EXTRA = "jid";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, VCardActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), VCardActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VCardActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment, then the platform fragment, then an activity context, and
         * finally plain startActivity, which returns no result for requestCode.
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

        /**
         * Stores jid under JID_EXTRA and returns the builder for chaining. Example:
         * intent(ctx).jid(x).start() opens a card whose injectExtras_ sets jid to x.
         */
        public IntentBuilder_ jid(String jid) {
            return super.extra(JID_EXTRA, jid);
        }
    }
}
