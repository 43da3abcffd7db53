/*
 * Builds the about screen around SettingAboutActivity. It fills the application object and beans
 * before the parent's onCreate, then sets the about layout. That view change binds the version
 * texts and the introduction layout, wires three click rows and calls arterViews. checkForUpgrade
 * is handed to a background executor, and setLatestVersion is posted back to the main thread, so a
 * result found on the worker can be shown. IntentBuilder_ only chooses how the screen is launched,
 * since no extras are read.
 */
package com.branoro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.HttpBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.config.URL;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.mmp2.R;
import com.branoro.model.VersionInfo;
import com.branoro.rest.ResultBean.VersionResult;
import com.branoro.widget.RadialProgressWidget;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import java.net.MalformedURLException;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of SettingAboutActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class SettingAboutActivity_ extends SettingAboutActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Its notification, sent from setContentView, is what triggers onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler that carries setLatestVersion onto the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // This screen's notifier is current only while init_ and the parent's onCreate run; the
        // previous notifier is then restored.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only after this call, so they are null during the parent's onCreate.
        setContentView(R.layout.activity_setting_about);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The application object comes from a static accessor, while each bean is obtained with
        // this activity as its context.
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        httpBean = com.branoro.bean.HttpBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any repeated setContentView call rebinds the views and
        // clicks and reruns arterViews.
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
        // Pass-through that lets onViewChanged find views through HasViews.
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
        // Missing ids leave these fields null without an error.
        introductionLayout = (LinearLayout) hasViews.findViewById(R.id.setting_about_new_version_introduction_layout);
        mCurrentVersionTV = (TextView) hasViews.findViewById(R.id.setting_about_current_version);
        mVersionTV = (TextView) hasViews.findViewById(R.id.setting_about_version);
        {
            // The update row is not stored in a field; it only gets a click listener, and only if
            // it is in the layout.
            android.view.View view = hasViews.findViewById(R.id.setting_about_version_update);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingAboutActivity_.this.clickVersionUpdate();
                    }
                });
            }
        }
        {
            // Tapping the introduction row calls clickNewVersion; the inner layout bound above is
            // a separate view.
            android.view.View view = hasViews.findViewById(R.id.setting_about_new_version_introduction_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingAboutActivity_.this.clickNewVersion();
                    }
                });
            }
        }
        {
            // The feedback row is wired the same way and calls clickFeedback.
            android.view.View view = hasViews.findViewById(R.id.setting_about_feedback_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingAboutActivity_.this.clickFeedback();
                    }
                });
            }
        }
        // Called after the three fields and the listeners are set, so it can fill the version
        // texts.
        arterViews();
    }

    @Override
    void setLatestVersion(final String version) {
        // Always posted to the main thread, even from it, because the caller may be the worker
        // running checkForUpgrade; the version string is captured as final.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SettingAboutActivity_.super.setLatestVersion(version);
            }
        });
    }

    @Override
    void checkForUpgrade() {
        // An empty id, zero delay and an empty serial send the parent's check straight to a worker
        // thread, off the UI thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SettingAboutActivity_.super.checkForUpgrade();
                } catch (final Throwable e) {
                    // Errors from the check go to the default uncaught handler instead of being
                    // lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this screen and picks how to start it from the caller it was
     * made with.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, SettingAboutActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SettingAboutActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingAboutActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is checked first, then the platform fragment, then an activity
            // context. Any other context starts the screen without a result, so requestCode is not
            // used.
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
