/*
 * Builds the password-change screen around ResetPasswordActivity. Before the parent's onCreate
 * runs, it fills the beans and the first-time flag from the launching intent. It then sets the
 * layout, which binds the inputs, wires the commit click and calls afterViews.
 * setCommitButtonEnabled and logout are re-posted to the main thread, and commitInBackgroud is
 * handed to a worker thread. IntentBuilder_ starts the screen and carries the flag extra that
 * injectExtras_ reads back.
 */
package com.branoro.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.EssBean;
import com.branoro.bean.HttpBean;
import com.branoro.bean.MdLogin;
import com.branoro.common.config.PackageType;
import com.branoro.mmp2.R;
import com.branoro.rest.RequestBean.UpdatePwdRequest;
import com.branoro.rest.ResultBean.BaseResult;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of ResetPasswordActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ResetPasswordActivity_ extends ResetPasswordActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds the listeners to tell when the content view is set; its notifyViewChanged call is what
     * leads to onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so a task posted here runs on the UI thread whichever thread posts
     * it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // This activity's notifier is made current only while init_ and the parent's onCreate run,
        // so listeners registered then go to it; the previous one is restored before the layout is
        // set.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so the beans and the extra are already set when that
        // code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires the notifier, so the view fields are still null while the
        // parent's onCreate runs.
        setContentView(R.layout.activity_reset_password);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which at this point is the one installed
        // in onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        login = com.branoro.bean.MdLogin_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        httpBean = com.branoro.bean.HttpBean_.getInstance_(this);
        essBean = com.branoro.bean.EssBean_.getInstance_(this);
        // Called again from setIntent, so the flag follows the latest intent given to the
        // activity.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the parent sets the content, so a later setContentView
        // call rebinds all view fields, re-adds the click listener and runs afterViews again.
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
        // Plain pass-through; it lets the activity act as the HasViews that onViewChanged queries.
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
        // If an id is missing from the layout, its field is left null instead of failing here.
        inputOldPassword = (EditText) hasViews.findViewById(R.id.old_password);
        inputNewPassword = (EditText) hasViews.findViewById(R.id.new_password);
        inputNewPasswordAgain = (EditText) hasViews.findViewById(R.id.new_password_again);
        commit = (Button) hasViews.findViewById(R.id.pwd_modify_commit);
        {
            // The button is looked up again for the click binding; if the id is absent, no
            // listener is set and a tap never reaches commit().
            android.view.View view = hasViews.findViewById(R.id.pwd_modify_commit);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ResetPasswordActivity_.this.commit();
                    }
                });
            }
        }
        // Runs only after every field above is assigned, so afterViews can use the inputs and the
        // button.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        // The setting menu's items are added before the parent's method decides the return value.
        menuInflater.inflate(R.menu.setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras, which leaves the flag as it was.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only a present key overwrites the field, so an intent without it keeps the earlier
            // value.
            if (extras_.containsKey(IS_MMP_MODIFY_PWD_FIRST_EXTRA)) {
                isMmpModifyPwdFirst = extras_.getBoolean(IS_MMP_MODIFY_PWD_FIRST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void setCommitButtonEnabled() {
        // Always posted, even when called on the main thread, so the parent's method runs on a
        // later turn of the message loop instead of inline.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ResetPasswordActivity_.super.setCommitButtonEnabled();
            }
        });
    }

    @Override
    public void logout(final String username, final String password) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ResetPasswordActivity_.super.logout(username, password);
            }
        });
    }

    @Override
    void commitInBackgroud(final String oldPassword, final String newPassword, final String newPasswordAgain) {
        // With an empty id, zero delay and an empty serial, the parent's method goes straight to a
        // worker thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ResetPasswordActivity_.super.commitInBackgroud(oldPassword, newPassword, newPasswordAgain);
                } catch (final Throwable e) {
                    // An exception or error from the parent's method is passed to the process-wide
                    // uncaught handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Key shared by the builder's setter and injectExtras_, so both ends agree on where the flag
     * travels.
     */
    public static final String IS_MMP_MODIFY_PWD_FIRST_EXTRA = "mmp_modify_pwd";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ResetPasswordActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity becomes the intent's context, and the fragment is kept
            // so a result can be delivered to it.
            super(fragment.getActivity(), ResetPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ResetPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tried in order: support fragment, platform fragment, activity context, then any
            // other context. Only the last branch drops requestCode, because a plain context
            // cannot take a result. The support-fragment branch passes no lastOptions.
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

        public IntentBuilder_ isMmpModifyPwdFirst(boolean isMmpModifyPwdFirst) {
            // Stores the flag as a boolean extra; for example, isMmpModifyPwdFirst(true) leads
            // injectExtras_ in the started screen to set the field to true.
            return super.extra(IS_MMP_MODIFY_PWD_FIRST_EXTRA, isMmpModifyPwdFirst);
        }
    }
}
