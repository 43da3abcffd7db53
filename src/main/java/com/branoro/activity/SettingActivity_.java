/*
 * Wires up the settings screen. onCreate fills the language array, the application and four bean
 * instances through init_, runs the superclass onCreate, then sets activity_setting. Each
 * setContentView variant calls onViewChanged, which looks up the views, attaches the row click
 * handlers and ends with afterViews. The private notifier is the current one only while init_ and
 * super.onCreate run, so registrations made in that window land on this activity's notifier.
 * IntentBuilder_ and the static intent factories build an Intent for this subclass and start it
 * from a context, a platform fragment or a support fragment.
 */
package com.branoro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branoro.bean.LanguageBean;
import com.branoro.bean.MdLogin;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.SystemUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.ActionSheet;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import de.greenrobot.event.EventBus;
import java.util.Locale;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * Companion of SettingActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class SettingActivity_ extends SettingActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds the listeners registered while it was the current notifier. Calling notifyViewChanged
     * on it reaches onViewChanged below after every layout change.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping in this activity's notifier before init_ makes the
        // registerOnViewChangedListener call in init_ attach here instead of to whatever notifier
        // was current. The previous notifier is kept so it can be put back.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The superclass onCreate runs with every field from init_ already set.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations by other components out of
        // this one. View callbacks still arrive because the setContentView overrides call
        // notifyViewChanged on the field directly.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore triggers onViewChanged through the override below.
        // Views are therefore bound only after super.onCreate has returned.
        setContentView(R.layout.activity_setting);
    }

    /**
     * Fills the non-view fields: the languages string array, the application instance and four
     * bean instances obtained with this activity as context. These are set before any view
     * binding, so they already hold values when afterViews runs at the end of onViewChanged.
     */
    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        // Registers with the current notifier, which onCreate has just made
        // onViewChangedNotifier_.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        mLanguages = resources_.getStringArray(R.array.languages);
        mApplication = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(this);
        languageBean = com.branoro.bean.LanguageBean_.getInstance_(this);
        mSessionBean = com.branoro.bean.SessionBean_.getInstance_(this);
        mMdLogin = com.branoro.bean.MdLogin_.getInstance_(this);
    }

    /**
     * Each setContentView overload notifies only after the superclass has attached the view, so
     * findViewById in onViewChanged sees the new hierarchy. A second call rebinds every field and
     * listener and runs afterViews again.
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
     * Entry points for callers. Each returns a builder whose intent targets SettingActivity_
     * rather than SettingActivity, so the setup in this class runs when the screen starts.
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
     * Binds four view fields, then attaches click handlers to six rows. A row id missing from the
     * layout gives null and is skipped without error, which leaves that click unhandled. A missing
     * id for one of the fields above leaves that field null in the same way. afterViews is called
     * last, once every field and listener is in place.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mLanguageValueTV = (TextView) hasViews.findViewById(R.id.setting_language_value);
        mLockTV = (TextView) hasViews.findViewById(R.id.setting_account_lock);
        // Assigned without a cast, so any view type under this id is accepted. The same id is
        // looked up again below to attach clickDebug.
        setting_debug_ll = hasViews.findViewById(R.id.setting_debug_ll);
        setting_nes_msg_ll = (LinearLayout) hasViews.findViewById(R.id.setting_nes_msg_ll);
        {
            android.view.View view = hasViews.findViewById(R.id.setting_account_lock_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingActivity_.this.clickAccount();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.setting_message_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingActivity_.this.clickMessage();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.setting_about_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingActivity_.this.clickAbout();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.setting_language_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingActivity_.this.clickLanguage();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.setting_abstract_logout_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingActivity_.this.clicklogout();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.setting_debug_ll);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SettingActivity_.this.clickDebug();
                    }
                });
            }
        }
        afterViews();
    }

    /**
     * Inflates the setting menu into the given menu before the superclass runs. It returns the
     * superclass result, so the superclass decides whether the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builder over the library's ActivityIntentBuilder. It records the fragment it was made from,
     * if any, so startForResult can deliver the result to that fragment.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's getActivity supplies the context for the intent. The fragment itself
            // is stored for the result path.
            super(fragment.getActivity(), SettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in priority order: support fragment, platform fragment, activity
         * context, then any other context. Only the support fragment path drops lastOptions. The
         * last path calls plain startActivity, so a non-activity context such as an application
         * gets no result for requestCode.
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
    }
}
