/*
 * Builds one search-result page for each item of an inflated menu resource, with page titles taken
 * from the item titles and fragment identity keyed by menu item id. Each page is a manual search
 * over one account, created on first request and kept in a sparse array under that id. After
 * inflateMenu or clearSeenItems empties seenItems, each live page object is reported once as
 * POSITION_NONE, so the pager drops and refetches it, and is then reported normally.
 * setPrimaryItem tracks the page on screen for getCurrentFragment.
 */
package com.drarezo.mail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;

import java.util.HashSet;
import java.util.Set;

/**
 * 搜索ViewPager的adapter，根据菜单动态生成
 */
@SuppressWarnings("deprecation")
public class SearchViewPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    public Menu menu;
    /**
     * Keyed by menu item id, not by pager position.
     */
    public SparseArray<NewMessageListFragment> fragments;
    public Fragment currentFragment;
    public String accountUuid;

    public SearchViewPagerAdapter(FragmentActivity context, String accountUuid) {
        super(context.getSupportFragmentManager());
        this.context = context;
        this.fragments = new SparseArray<>();
        this.seenItems = new HashSet<>();
        this.accountUuid = accountUuid;
    }

    /**
     * Page objects the pager has asked about since the last reset; see getItemPosition.
     */
    public Set<Object> seenItems;

    private NewMessageListFragment getOrCreateFragment(int position) {
        // The menu item id serves both as the FragmentPagerAdapter item id and as the cache key,
        // so a page keeps its fragment even when its menu item moves to another position.
        int id = (int) getItemId(position);
        NewMessageListFragment fragment = fragments.get(id);
        if (fragment == null) {
            LocalSearch localSearch = new LocalSearch();
            localSearch.addAccountUuid(accountUuid);
            localSearch.setManualSearch(true);
            fragment = NewMessageListFragment.newInstance(localSearch, true);
            fragments.put(id, fragment);
        }
        // Runs on cached fragments too, and passes the menu item id rather than the pager index.
        fragment.setPosition(id);
        return fragment;
    }

    @Nullable
    public NewMessageListFragment getCurrentFragment() {
        if (currentFragment instanceof NewMessageListFragment) {
            return (NewMessageListFragment) currentFragment;
        }
        return null;
    }

    /**
     * Forces the pager to rebuild every page it currently holds, without changing the menu.
     */
    public void clearSeenItems() {
        seenItems.clear();
        notifyDataSetChanged();
    }

    public void inflateMenuResource(@MenuRes int menuResId) {
        inflateMenu(menuResId, false);
    }

    @SuppressLint("RestrictedApi")
    public void inflateMenu(@MenuRes int menuResId, boolean visibleOnly) {
        MenuInflater menuInflater = new SupportMenuInflater(context);
        menu = new MenuBuilder(context);
        menuInflater.inflate(menuResId, menu);
        seenItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until a menu is inflated; getItemId and getPageTitle read the menu, so they work
        // only once this count is above zero.
        return menu == null ? 0 : menu.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getOrCreateFragment(position);
    }

    @Override
    public long getItemId(int position) {
        return menu.getItem(position).getItemId();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The first question about an object answers POSITION_NONE and the next falls back to the
        // default POSITION_UNCHANGED. For example, after inflateMenu the pager asks about each
        // live page, removes it, and fetches a replacement through getItem.
        if (!seenItems.contains(object)) {
            seenItems.add(object);
            return PagerAdapter.POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menu.getItem(position).getTitle();
    }
}
