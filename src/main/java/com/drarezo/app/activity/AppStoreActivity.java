/*
 * Shows a tabbed store screen: a ViewPager is filled from AppPagerAdapter and linked to a
 * TabLayout, whose parent panel is then hidden. The action bar title is fixed, and each time the
 * activity resumes it hands itself to the connection-change observer singleton.
 */
package com.drarezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.drarezo.app.adapter.AppPagerAdapter;
import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;
import com.branoro.receiver.ConnectionChangeReceiver;

public class AppStoreActivity extends McBaseActivity {
    @BindView(R.id.tab_layout) public TabLayout mTabLayout;
    @BindView(R.id.view_pager) public ViewPager mViewPager;

    public AppPagerAdapter mPagerAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppStoreActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        ButterKnife.bind(this);
        afterViews();
        disableToolbarElevation();
    }

    /**
     * Tabs are still linked to the pager, but the view that contains the TabLayout is set to GONE,
     * so only the pager content shows. This needs the bound fields, so it must run after
     * ButterKnife.bind.
     */
    private void afterViews() {
        mPagerAdapter = new AppPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        View tabPanel = (View) mTabLayout.getParent();
        tabPanel.setVisibility(View.GONE);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.appstore;
    }


    /**
     * Re-registers on every resume, so the observer singleton holds whichever instance was most
     * recently brought to the front.
     */
    @Override public void onResume() {
        super.onResume();
        ConnectionChangeReceiver.Observer.getInstance().setActivity(this);
    }
}
