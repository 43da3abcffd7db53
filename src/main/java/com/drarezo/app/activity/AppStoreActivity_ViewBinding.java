/*
 * Binds AppStoreActivity's tab layout and view pager into its public fields, looked up in the
 * decor view unless a source view is given, and clears them again in unbind.
 */
package com.drarezo.app.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.branoro.mmp2.R;

public class AppStoreActivity_ViewBinding implements Unbinder {
    public AppStoreActivity target;

    @UiThread
    public AppStoreActivity_ViewBinding(AppStoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppStoreActivity_ViewBinding(AppStoreActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    /**
     * Can run only once: the target is nulled first, so a second call finds it null and throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        AppStoreActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
