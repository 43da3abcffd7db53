/*
 * Wires LoginActivity to its layout, launch extras and helpers. onCreate installs this activity's
 * view notifier while init_ and super.onCreate run, then loads activity_login. Every
 * setContentView variant fires that notifier, which calls onViewChanged to bind the view fields,
 * attach click and touch listeners, and finally run afterViews. Before the base class's onCreate,
 * init_ fills the language list, the application instance, both beans, and the username and
 * password extras. changeScrollView becomes a delayed post to the main thread.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.LanguageBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.ActionSheet;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AndroidUtils;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import java.util.List;
import java.util.Locale;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * Companion of LoginActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class LoginActivity_ extends LoginActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Collects listeners registered during this activity's creation and is fired on each
     * setContentView, which is what drives onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread
     * changeScrollView is called from.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // With this activity's notifier swapped in, registerOnViewChangedListener calls made
        // during init_ and super.onCreate attach to it. The previous notifier is restored right
        // after, so later registrations elsewhere do not land here.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged after the restore, because setContentView fires
        // onViewChangedNotifier_ directly. Views are bound only now, so the view fields are still
        // null while super.onCreate runs.
        setContentView(R.layout.activity_login);
    }

    /**
     * Runs before super.onCreate, so mLanguages, application, applicationBean, languageBean and
     * the extras are ready there. No layout exists yet at this point.
     */
    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        // Registers with the notifier that onCreate swapped in, so this activity's onViewChanged
        // is called once a layout is set.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        mLanguages = resources_.getStringArray(R.array.languages);
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        languageBean = com.branoro.bean.LanguageBean_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each overload fires the notifier after the view is in place. Setting the content view again
     * therefore rebinds every field and listener and runs afterViews again.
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
     * Each factory returns a builder aimed at LoginActivity_, so the launched class is this
     * subclass with all of the wiring here.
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

    /**
     * Each field is looked up by id and cast. A missing id leaves the field null, while a view of
     * another type throws ClassCastException.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mLoginBtn = (Button) hasViews.findViewById(R.id.login);
        mUsernameET = (EditText) hasViews.findViewById(R.id.login_username_et);
        mPasswordET = (EditText) hasViews.findViewById(R.id.login_password_et);
        mUserClearIB = (ImageButton) hasViews.findViewById(R.id.login_user_clear);
        mPwdClearIB = (ImageButton) hasViews.findViewById(R.id.login_pwd_clear);
        mLanguageTV = (TextView) hasViews.findViewById(R.id.login_language);
        mCanNotLoginTV = (TextView) hasViews.findViewById(R.id.login_can_not);
        mForgetPassword = (TextView) hasViews.findViewById(R.id.login_forget_password);
        mScrollView = (ScrollView) hasViews.findViewById(R.id.login_scrollview);
        {
            // A listener is attached only when the view exists, so a layout that lacks one of
            // these ids simply lacks that action.
            android.view.View view = hasViews.findViewById(R.id.login);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        LoginActivity_.this.clickLogin();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.login_can_not);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        LoginActivity_.this.clickCannot();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.login_forget_password);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        LoginActivity_.this.clickForget();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.login_language);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        LoginActivity_.this.clickChangeLanguage();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.login_user_clear);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        LoginActivity_.this.clickClearUser();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.login_pwd_clear);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        LoginActivity_.this.clickClearPwd();
                    }
                });
            }
        }
        {
            // Both edit texts share onEditTextTouch, and its boolean is returned to the view.
            // Returning true consumes the touch, so the field's own touch handling does not run.
            android.view.View view = hasViews.findViewById(R.id.login_username_et);
            if (view != null) {
                view.setOnTouchListener(new android.view.View.OnTouchListener() {
                    @Override
                    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
                        return LoginActivity_.this.onEditTextTouch(view, event);
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.login_password_et);
            if (view != null) {
                view.setOnTouchListener(new android.view.View.OnTouchListener() {
                    @Override
                    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
                        return LoginActivity_.this.onEditTextTouch(view, event);
                    }
                });
            }
        }
        // Runs last, once every field and listener above is set, and again after any later
        // setContentView.
        afterViews();
    }

    /**
     * Copies "user" into mUsername and "password" into mPassword, each only when its key is
     * present, so a missing key keeps the earlier value. A key stored with a null value sets the
     * field to null.
     */
    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_USERNAME_EXTRA)) {
                mUsername = extras_.getString(M_USERNAME_EXTRA);
            }
            if (extras_.containsKey(M_PASSWORD_EXTRA)) {
                mPassword = extras_.getString(M_PASSWORD_EXTRA);
            }
        }
    }

    /**
     * Reading the extras again lets a new intent update mUsername and mPassword, under the same
     * rule that a missing key keeps the old value.
     */
    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Callers return at once, and the base implementation runs 500 ms later on the main thread.
     * Each call queues its own run.
     */
    @Override
    void changeScrollView() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.changeScrollView();
            }
        }, 500L);
    }

    /**
     * Both the builder's setters and injectExtras_ use these keys, so a value stored under one key
     * name is read back only if both sides agree on it.
     */
    public static final String M_USERNAME_EXTRA = "user";
    public static final String M_PASSWORD_EXTRA = "password";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * Uses fragment.getActivity() as the context, so the fragment must be attached when the
         * builder is made.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context. Any
         * other context starts the login screen and leaves requestCode unused.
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
         * Stores the value under "user", the key that injectExtras_ reads back into mUsername;
         * passing null yields a null mUsername.
         */
        public IntentBuilder_ mUsername(String mUsername) {
            return super.extra(M_USERNAME_EXTRA, mUsername);
        }

        /**
         * Stores the value under "password", which injectExtras_ copies into mPassword when the
         * screen is created or given a new intent.
         */
        public IntentBuilder_ mPassword(String mPassword) {
            return super.extra(M_PASSWORD_EXTRA, mPassword);
        }
    }
}
