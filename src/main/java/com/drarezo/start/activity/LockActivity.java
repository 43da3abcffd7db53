/*
 * Lock screen that shows one fragment in pattern_lock_layout, chosen from the mode extra of the
 * current intent. The builder sets mode, force and flags and brings an existing instance to the
 * front, where onNewIntent swaps the fragment with a slide animation; the first show in onCreate
 * has no animation. A non-exported receiver for the unlock action finishes the screen with
 * RESULT_OK, and force blocks the back key.
 */
package com.drarezo.start.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.drarezo.start.fragment.FingerprintFragment;
import com.drarezo.start.fragment.PatternLockAuthFragment;
import com.drarezo.start.fragment.PatternLockFragment;
import com.drarezo.start.fragment.PatternLockTipFragment;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.SettingBean;
import com.branoro.mmp2.R;
import com.branoro.utils.FragmentUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockActivity extends McBaseActivity {

    public static final int TIP = 1;
    public static final int SET = 2;
    public static final int SETTING = 3;
    public static final int AUTH_FINGER_PATTER = 4;
    public static final int AUTH_FINGER = 5;
    public static final int AUTH = 6;
    /**
     * Compared with the requested mode; a match makes onStartFragment return without changing
     * anything.
     */
    public int currentMode;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {

    }

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_FORCE = "force";
    public static final String EXTRA_UNLOCK = "unlock";
    public static final String ACTION_UNLOCK = "unlock";

    public static class IntentBuilder {
        public final Intent intent;
        public final Context context;

        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, LockActivity.class);
        }

        public void start() {
            // A non-Activity context needs NEW_TASK to start an activity; REORDER_TO_FRONT reuses
            // a running instance, which then receives the intent through onNewIntent.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

        public Intent get() {
            return intent;
        }

        /**
         * Expected to be one of the mode constants; any other value makes the screen finish.
         */
        public IntentBuilder mode(@Mode int mode) {
            intent.putExtra(EXTRA_MODE, mode);
            return this;
        }

        public IntentBuilder addFlag(int flag) {
            this.intent.addFlags(flag);
            return this;
        }

        /**
         * When true, onBackPressed ignores the back key, so back cannot dismiss the lock.
         */
        public IntentBuilder force(boolean force) {
            this.intent.putExtra(EXTRA_FORCE, force);
            return this;
        }
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }


    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        ButterKnife.bind(this);
        onStartFragment(false);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast intent itself becomes the result data, so extras set by the sender
                // reach the caller's onActivityResult.
                LockActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        };
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering the unlock action; the
        // registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, new IntentFilter(ACTION_UNLOCK), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that onStartFragment reads the new extras instead of those
        // of the launching intent.
        setIntent(intent);
        onStartFragment(true);
    }

    private void onStartFragment(boolean withAnim) {
        // A missing mode reads as -1 and falls to the default case, which finishes the screen.
        int mode = getIntent().getIntExtra(EXTRA_MODE, -1);
        if (currentMode == mode) {
            return;
        }
        // AUTH is resolved from settings: with pattern lock enabled it becomes AUTH_FINGER_PATTER,
        // otherwise AUTH_FINGER.
        if (mode == AUTH) {
            if (SettingBean.getInstance().isLockPatternEnable()) {
                mode = AUTH_FINGER_PATTER;
            } else {
                mode = AUTH_FINGER;
            }
        }
        switch (mode) {
            case AUTH_FINGER_PATTER:
                startFragment(PatternLockAuthFragment.newInstance(), withAnim);
                break;
            case AUTH_FINGER:
                startFragment(FingerprintFragment.newInstance(), withAnim);
                break;
            case SET:
            case SETTING:
                Fragment fragment = PatternLockFragment.newInstance(mode);
                // The whole extras bundle, including mode and force, becomes the fragment's
                // arguments.
                fragment.setArguments(getIntent().getExtras());
                startFragment(fragment, withAnim);
                break;
            case TIP:
                fragment = PatternLockTipFragment.newInstance();
                fragment.setArguments(getIntent().getExtras());
                startFragment(fragment, withAnim);
                break;
            default:
                finish();
                break;
        }
    }

    public BroadcastReceiver mReceiver;

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_FORCE, false)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Both branches replace whatever fragment occupies pattern_lock_layout; only redelivered
     * intents pass animated as true.
     */
    private void startFragment(Fragment fragment, boolean animated) {
        if (!animated) {
            FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment, R.id.pattern_lock_layout);
        } else {
            FragmentUtil.replaceFragmentWithAnim(getSupportFragmentManager(), fragment, R.id.pattern_lock_layout, com.exmidea.R.anim.slide_in_right, com.exmidea.R.anim.slide_out_left, com.exmidea.R.anim.slide_in_left, com.exmidea.R.anim.slide_out_right);
        }
    }
}
