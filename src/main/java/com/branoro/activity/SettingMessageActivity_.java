/*
 * Wires up the message settings screen. init_ registers for view callbacks and fetches the
 * SettingBean instance, then super.onCreate runs. Setting activity_setting_message makes
 * onViewChanged bind five switch buttons and the notice content view before calling afterViews. No
 * click handlers are attached in this class. The notifier swap in onCreate keeps the listener
 * registration on this activity's own notifier. IntentBuilder_ starts this subclass from a context
 * or from either kind of fragment.
 */
package com.branoro.activity;

import android.view.View;
import android.widget.CompoundButton;
import com.branoro.bean.SettingBean;
import com.branoro.mmp2.R;
import com.branoro.widget.SwitchButton;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of SettingMessageActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class SettingMessageActivity_ extends SettingMessageActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the registration inside init_
        // lands on it. The old notifier is restored right after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore, so view binding and afterViews happen only once super.onCreate
        // has finished.
        setContentView(R.layout.activity_setting_message);
    }

    /**
     * Only one bean is needed here. It is set before super.onCreate, so it already exists when
     * afterViews runs.
     */
    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(this);
    }

    /**
     * All three overloads notify after the superclass call. Calling any of them again rebinds the
     * switches and runs afterViews once more.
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
     * Looks up each switch by id and casts it to SwitchButton. An id absent from the layout leaves
     * the field null rather than failing. A view of another type under one of these ids throws
     * ClassCastException here.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mNewSB = (SwitchButton) hasViews.findViewById(R.id.setting_message_new_sb);
        mShowMsgSB = (SwitchButton) hasViews.findViewById(R.id.setting_message_show_sb);
        mHarassSB = (SwitchButton) hasViews.findViewById(R.id.setting_message_harass_sb);
        mVoiceSB = (SwitchButton) hasViews.findViewById(R.id.setting_message_voice_sb);
        mVibrationSB = (SwitchButton) hasViews.findViewById(R.id.setting_message_vibration_sb);
        // Assigned without a cast, so any view type under this id is accepted.
        mDynamicView = hasViews.findViewById(R.id.setting_message_notice_content_ll);
        afterViews();
    }

    /**
     * Uses the same setting menu resource as the main settings screen. The superclass return value
     * decides whether the menu shows.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, SettingMessageActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SettingMessageActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingMessageActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Uses the same routing as the other builders: support fragment, platform fragment,
         * activity, then plain startActivity, which ignores requestCode.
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
