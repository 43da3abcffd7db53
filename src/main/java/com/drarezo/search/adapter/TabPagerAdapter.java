/*
 * Supplies one search-result fragment per tab, with the tabs defined by a Menu. Page count and
 * titles come from the menu items, and each item's content description holds the fully qualified
 * class name of the fragment to create. Fragments are built by reflection through a public
 * no-argument constructor, given their position and the activity's intent extras, and cached by
 * position. Only the two-argument constructor sets the menu, extras and cache; the
 * FragmentManager-only one leaves them null.
 */
package com.drarezo.search.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drarezo.search.fragment.SearchResultFragment;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.reflect.Constructor;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public Menu mMenu;
    public Bundle mExtras;

    public SparseArray<SearchResultFragment> fragmentArrayMap;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private SearchResultFragment<?> getTabFragmentByClassName(@NonNull String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor();
            return (SearchResultFragment<?>) constructor.newInstance();
        } catch (Exception e) {
            // Any failure becomes IllegalArgumentException carrying the class name: an unknown
            // class, no public no-argument constructor, a constructor that throws, or a class that
            // is not a SearchResultFragment.
            throw new IllegalArgumentException("Can not find class " + className, e);
        }
    }

    @SuppressLint("RestrictedApi")
    public TabPagerAdapter(@NonNull FragmentActivity activity, @NonNull Menu mMenu) {
        this(activity.getSupportFragmentManager());
        this.mMenu = mMenu;
        // This one Bundle is handed to every tab fragment as its arguments.
        mExtras = new Bundle(activity.getIntent().getExtras());
        // Sized to the tab count; the keys are page positions.
        fragmentArrayMap = new SparseArray<>(this.mMenu.size());
    }

    @Override
    @NonNull
    public SearchResultFragment<?> getItem(int position) {
        SearchResultFragment fragment = fragmentArrayMap.get(position);
        // A cached fragment is returned as is, so each position is created and configured at most
        // once per adapter.
        if (fragment == null) {
            // the menu item's text names the fragment class to create for this tab
            fragment = getTabFragmentByClassName(MenuItemCompat.getContentDescription(mMenu.getItem(position)).toString());
            fragment.setPosition(position);
            fragment.setArguments(mExtras);
            fragmentArrayMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mMenu.size();
    }

    public SparseArray<SearchResultFragment> getFragmentArrayMap() {
        return fragmentArrayMap;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mMenu.getItem(position).getTitle();
    }
}
