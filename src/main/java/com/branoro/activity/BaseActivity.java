package com.branoro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.lannonix.unicorn.helper.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older generation's screens: keeps the list of open activities (so the application can
 * close them all on exit) and, unless a screen sets noActionBar before onCreate, puts the custom
 * action bar in place and mirrors the options menu into it.
 */
public class BaseActivity extends AppCompatActivity {

    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    protected boolean noActionBar;

    private CustomActionBar customActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (ACTIVITIES) {
            ACTIVITIES.add(this);
        }
        if (noActionBar) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else if (getSupportActionBar() != null) {
            customActionBar = new CustomActionBar(this);
            customActionBar.onCreate();
        }
    }

    public CustomActionBar getCustomActionBar() {
        return customActionBar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean show = super.onCreateOptionsMenu(menu);
        if (customActionBar != null) {
            customActionBar.onCreateOptionsMenu(menu);
        }
        return show;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean show = super.onPrepareOptionsMenu(menu);
        if (customActionBar != null) {
            customActionBar.onPrepareOptionsMenu(menu);
        }
        return show;
    }

    @Override
    protected void onDestroy() {
        synchronized (ACTIVITIES) {
            ACTIVITIES.remove(this);
        }
        super.onDestroy();
    }

    /**
     * Finishes every activity of this generation that is still open.
     */
    public static void closeAllActivities() {
        List<Activity> open;
        synchronized (ACTIVITIES) {
            open = new ArrayList<Activity>(ACTIVITIES);
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
