/*
 * Supplies a ViewPager with a single page, an app store fragment created with argument 1, and
 * takes its tab title from the app_tabs string array; since getCount is 1, only the first title is
 * asked for.
 */
package com.drarezo.app.adapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drarezo.app.fragment.AppStoreFragment;
import com.branoro.mmp2.R;

import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 只显示应用市场页，不展示“我的应用”相关tab
 * */
public class AppPagerAdapter extends FragmentPagerAdapter {
    public String[] tabs;

    public AppPagerAdapter(AppCompatActivity context) {
        super(context.getSupportFragmentManager());
        tabs = context.getResources().getStringArray(R.array.app_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        return AppStoreFragment.newInstance(1);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
