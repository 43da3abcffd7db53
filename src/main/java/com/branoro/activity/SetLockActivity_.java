/*
 * Builds the pattern-lock setup screen around SetLockActivity. It fills the setting beans and the
 * origin string from the intent before the parent's onCreate, then sets the lock layout. That view
 * change binds the input and preview lock views and the three text views, wires the skip and clear
 * clicks and calls afterViews. clearPattern and lockSuccess are deferred by half a second on the
 * main thread. IntentBuilder_ starts the screen and can attach the origin that injectExtras_
 * reads.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.util.MD5Util;
import com.branoro.mmp2.R;
import com.branoro.widget.lock.LockPatternUtils;
import com.branoro.widget.lock.LockPatternView;
import java.util.List;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of SetLockActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class SetLockActivity_ extends SetLockActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notified when the content is set, which leads to onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler used to delay the pattern clear and the success step.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Listeners registered during init_ and the parent's onCreate land on this screen's
        // notifier; the previous notifier is restored right after.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so the lock views are null until
        // then.
        setContentView(R.layout.activity_set_lock);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        // Runs before the parent's onCreate, so from is already set when that method reads it.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call rebinds the views and clicks and runs afterViews again.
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
        // Pass-through so the activity can serve as the HasViews that onViewChanged searches.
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
        // A missing id leaves its field null; no check is made here.
        mLockView = (LockPatternView) hasViews.findViewById(R.id.lock_view);
        mLockPreView = (LockPatternView) hasViews.findViewById(R.id.lock_preview);
        mTipsTV = (TextView) hasViews.findViewById(R.id.lock_set_tips);
        mClearTV = (TextView) hasViews.findViewById(R.id.lock_clear_pattern);
        mSkipTV = (TextView) hasViews.findViewById(R.id.lock_set_skip);
        {
            // The skip text is looked up a second time for its listener, which is attached only if
            // the view exists.
            android.view.View view = hasViews.findViewById(R.id.lock_set_skip);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SetLockActivity_.this.skipClick();
                    }
                });
            }
        }
        {
            // The clear text is also looked up again, and gets a listener that calls clearClick.
            android.view.View view = hasViews.findViewById(R.id.lock_clear_pattern);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        SetLockActivity_.this.clearClick();
                    }
                });
            }
        }
        // Called after all five view fields and both listeners are in place.
        afterViews();
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // from changes only when the key is present; an intent without it leaves the earlier
            // value.
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Re-reads the extras, so from tracks the most recent intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void clearPattern(final LockPatternView view) {
        // Waits 500 ms, even on the main thread, before the parent clears the given view, which
        // keeps the drawn pattern visible for that long. The view reference is captured when the
        // task is posted.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                SetLockActivity_.super.clearPattern(view);
            }
        }, 500L);
    }

    @Override
    void lockSuccess() {
        // The parent's success step also starts 500 ms after the call and runs on the main thread.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                SetLockActivity_.super.lockSuccess();
            }
        }, 500L);
    }

    /**
     * Key under which the builder stores and injectExtras_ reads the origin string.
     */
    public static final String FROM_EXTRA = "from";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, SetLockActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SetLockActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SetLockActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order: support fragment, platform fragment, activity context, then any other
            // context. Only the last branch starts the screen without asking for a result.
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

        public IntentBuilder_ from(String from) {
            // Puts the string under the "from" key; for example, from(s) makes injectExtras_ set
            // from to s in the started screen.
            return super.extra(FROM_EXTRA, from);
        }
    }
}
