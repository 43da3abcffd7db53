/*
 * Wires up MyQrCodeActivity. onCreate installs this instance's view-change notifier while init_
 * registers the listener, fills applicationBean and reads the "jid" extra. Setting the layout then
 * makes onViewChanged bind the four views and call afterViews. The overrides send work to threads:
 * updateViews and refreshView are posted to the main thread through handler_, while handleData and
 * loadData run on BackgroundExecutor, which passes any Throwable to the default uncaught handler.
 * The static intent methods return an IntentBuilder_ that starts this class, with an optional jid,
 * from a Context, a platform Fragment or an androidx Fragment.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.zxing.WriterException;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.utils.VCardUtil;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of MyQrCodeActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MyQrCodeActivity_ extends MyQrCodeActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a runnable posted here runs on the UI thread whichever thread
     * posts it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, which calls notifyViewChanged. The views are
        // therefore bound, and afterViews runs, only here, after super.onCreate has returned. Code
        // inside super.onCreate still sees null view fields.
        setContentView(R.layout.activity_my_qr_code);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filled before super.onCreate, so the superclass's onCreate can already use
        // applicationBean.
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        // Runs before super.onCreate, so jid is set by then. If there are no extras or no "jid"
        // key, jid keeps its previous value.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies. Calling any of them again binds the views again
        // and runs afterViews a second time.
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
        // If the layout lacks an id, findViewById returns null and the field is null. A view of
        // another type makes the cast throw ClassCastException.
        icon = (ImageView) hasViews.findViewById(R.id.icon);
        name = (TextView) hasViews.findViewById(R.id.name);
        position = (TextView) hasViews.findViewById(R.id.position);
        qrcode = (ImageView) hasViews.findViewById(R.id.qrcode);
        // Called only after all four view fields are assigned, so afterViews can use any of them.
        afterViews();
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(JID_EXTRA)) {
                // Bundle.getString returns null when the key maps to a value that is not a String.
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent handed to setIntent updates jid. When the "jid" key is absent, the old jid
        // stays.
        injectExtras_();
    }

    @Override
    void updateViews() {
        // The call is always posted, even from the main thread. The caller returns before
        // super.updateViews runs, and on the main thread it runs after the current message.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyQrCodeActivity_.super.updateViews();
            }
        });
    }

    @Override
    void refreshView(final Bitmap bitmap) {
        // The bitmap is captured as final and passed unchanged when the posted runnable runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyQrCodeActivity_.super.refreshView(bitmap);
            }
        });
    }

    @Override
    void handleData() {
        // Runs super.handleData off the UI thread with no delay. Views it touches must be updated
        // through the posted methods above.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyQrCodeActivity_.super.handleData();
                } catch (final Throwable e) {
                    // Any failure goes to the process-wide default handler instead of being lost
                    // inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadData(final int width) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The width is captured when loadData is called and used later on the
                    // background thread.
                    MyQrCodeActivity_.super.loadData(width);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The same key is used by injectExtras_ when reading and by IntentBuilder_.jid when writing,
     * so the two stay in step.
     */
    public static final String JID_EXTRA = "jid";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, MyQrCodeActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context. The fragment itself is kept
            // so that startForResult delivers the result to it.
            super(fragment.getActivity(), MyQrCodeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyQrCodeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checked in order: androidx fragment, platform fragment, Activity context, then a
            // plain startActivity. For example, a builder made from an Application context reaches
            // the last branch, where requestCode is ignored and no result comes back. The androidx
            // branch does not pass lastOptions.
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
            // Stores jid under JID_EXTRA and returns the builder so calls can be chained.
            return super.extra(JID_EXTRA, jid);
        }
    }
}
