/*
 * Launch screen, with no action bar and no swipe-back, that puts SplashFragment into the content
 * area.
 */
package com.drarezo.start.activity;

import android.os.Bundle;

import com.drarezo.start.fragment.SplashFragment;
import com.branoro.activity.McBaseActivity;
import com.branoro.utils.FragmentUtil;

/**
 * Launcher: shows {@link SplashFragment}, which routes to the guide, login or main screen.
 */
public class SplashActivity extends McBaseActivity {

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // already holds.
        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(getSupportFragmentManager(), SplashFragment.newInstance(), android.R.id.content);
        }
    }
}
