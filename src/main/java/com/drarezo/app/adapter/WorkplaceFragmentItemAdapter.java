/*
 * Pages the workplace's tags in a ViewPager, one page per tag, titled by the tag's name. getItem
 * builds a page from the tag's showType. instantiateItem and destroyItem keep a
 * position-to-fragment map, so getCurrentFragmentItem can return the page the pager shows.
 * setNewData swaps in a copy of the tags, and getItemPosition makes the pager rebuild the pages
 * from it.
 */
package com.drarezo.app.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarezo.app.fragment.AppFragmentCustom;
import com.drarezo.app.fragment.WebViewFragment;
import com.branoro.map.sdk.model.UserTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the workplace's tags, titled by the tag names: a card tag (showType 0) shows its cards,
 * any other tag its module or its link.
 */
public class WorkplaceFragmentItemAdapter extends FragmentStatePagerAdapter {
    public ViewPager viewPager;
    public List<UserTagInfo> tags = new ArrayList<>();
    public String configId;
    /**
     * Only pages that exist are held here, keyed by pager position.
     */
    public SparseArray<Fragment> fragments = new SparseArray<>();

    public WorkplaceFragmentItemAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<UserTagInfo> tags, String configId) {
        // With this behaviour the old user-visible-hint calls are made to the pages.
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.viewPager = viewPager;
        // Copied, so later edits to the caller's list don't change the pages.
        this.tags.addAll(tags);
        this.configId = configId;
    }

    public void setNewData(List<UserTagInfo> tags) {
        // A fresh copy; the caller's list is not kept.
        this.tags = new ArrayList<>(tags);
        notifyDataSetChanged();
    }

    /** The page now shown, or null before it is made. */
    public Fragment getCurrentFragmentItem() {
        // Looked up by the pager's current index in the map that instantiateItem fills.
        return fragments.get(viewPager.getCurrentItem());
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only showType 0 gets the card page; any other value shows the tag's identifier and link.
        UserTagInfo tag = tags.get(position);
        if (tag.showType == 0) {
            return AppFragmentCustom.Companion.newInstance(configId, tag);
        }
        return WebViewFragment.newInstance(tag.tagIdentifier, tag.showUrl);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class returns a kept fragment or calls getItem; recording it here is what lets
        // getCurrentFragmentItem find it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropped from the map before the base class destroys the page.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The tags may have been reordered or removed: every page is made again.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the tag's name, which may be null.
        return tags.get(position).name;
    }
}
