/*
 * Builds one pager page per item of the given menu, so the menu decides the page count, the page
 * ids and the titles. Each page's fragment is created by reflection from the class name held in
 * the menu item's content description, and it gets the item's id under "menu_id" so that
 * MainTabHelper can later find the matching bottom-navigation view. Subclasses can override
 * onInstantiateFragment to set up a fragment each time the pager attaches or restores it.
 */
package com.drarezo.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.reactivex.annotations.NonNull;

public class HomeTabAdapter extends FragmentPagerAdapter {
    /**
     * The menu is read on every call and never copied, so adding, removing or hiding items changes
     * the count and the positions.
     */
    public final Menu mMenu;

    public HomeTabAdapter(@NonNull FragmentManager fm, @NonNull Menu menu) {
        super(fm);
        mMenu = menu;
    }

    @Override
    public int getCount() {
        return mMenu.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        final MenuItem menuItem = mMenu.getItem(position);
        // The content description must be a fully qualified Fragment class name with a public
        // no-argument constructor; otherwise getTabFragmentByClassName throws
        // IllegalArgumentException.
        Fragment fragment = MainTabHelper.getTabFragmentByClassName(MenuItemCompat.getContentDescription(menuItem).toString());
        Bundle arguments = new Bundle();
        // This key must match MainTabHelper.ARG_MENU_ID, which the badge and menu-view lookups
        // read back.
        arguments.putInt("menu_id", menuItem.getItemId());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags stored fragments by this id, so keying on the menu id keeps a
        // saved fragment tied to its menu item rather than to its index.
        return mMenu.getItem(position).getItemId();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mMenu.getItem(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass reuses a fragment already held by the FragmentManager without calling
        // getItem, so this hook runs for both new and reused fragments.
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            onInstantiateFragment(mMenu.getItem(position), (Fragment) object);
        }
        return object;
    }

    /**
     * Empty by default; called with the menu item at the position being instantiated.
     */
    public void onInstantiateFragment(MenuItem item, Fragment fragment) {

    }
}
