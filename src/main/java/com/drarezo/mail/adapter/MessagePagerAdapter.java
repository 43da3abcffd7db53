/*
 * Supplies one message-list page per folder to a ViewPager, building each page lazily from the
 * folder name and the account uuid and caching it by position. setFolders replaces the folder list
 * and empties that cache before notifying. Every data change is also forwarded to the optional
 * dropdown adapter, so both views stay in step. setPrimaryItem records the page the pager is
 * showing, so getCurrentFragment returns null until the pager has picked one.
 */
package com.drarezo.mail.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件页 PagerAdapter
 */
public class MessagePagerAdapter extends FragmentPagerAdapter {
    public List<FolderInfoHolder> folders = new ArrayList<>();
    /**
     * Cache indexed by pager position; it can be shorter than folders and can hold null gaps,
     * because it is filled only as positions are requested.
     */
    public ArrayList<NewMessageListFragment> fragments = new ArrayList<>();
    public Account account;
    public NewMessageListFragment currentFragment;
    public MessageDropdownAdapter dropdownAdapter;

    public MessagePagerAdapter(FragmentManager fm, Account account) {
        super(fm);
        this.account = account;
    }

    public void setDropdownAdapter(MessageDropdownAdapter dropdownAdapter) {
        this.dropdownAdapter = dropdownAdapter;
    }


    @Nullable
    public NewMessageListFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Matches through FolderInfoHolder.equals on a probe holder that has only its name set, so the
     * result depends on how that equals compares holders; returns -1 when no folder matches.
     */
    public int getFolderPosition(String folderName) {
        FolderInfoHolder folderInfoHolder = new FolderInfoHolder();
        folderInfoHolder.name = folderName;
        return folders.indexOf(folderInfoHolder);
    }

    public FolderInfoHolder getFolderInfo(int position) {
        return folders.get(position);
    }


    public void setFolders(List<FolderInfoHolder> folderInfoHolders) {
        folders.clear();
        folders.addAll(folderInfoHolders);
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Fragment getItem(int position) {
        NewMessageListFragment fragment = null;

        // After setFolders the cache is empty, so every position is rebuilt on its next request.
        if (position < fragments.size()) {
            fragment = fragments.get(position);
        }
        if (fragment == null) {
            FolderInfoHolder folderInfo = folders.get(position);

            LocalSearch search;
            // This folder name gets a flagged-message search instead of a search limited to one
            // folder.
            if (TextUtils.equals(folderInfo.name, "K9Mail-FLAGGED")) {
                search = LocalSearch.newFlaggedSearch();
            } else {
                search = new LocalSearch(folderInfo.name);
                search.addAllowedFolder(folderInfo.name);
            }
            // Both kinds of search are limited to this adapter's account.
            search.addAccountUuid(account.getUuid());
            fragment = NewMessageListFragment.newInstance(search);

            // Pads with nulls so set() has a slot: a first request for position 3 on an empty
            // cache adds four nulls, then index 3 is replaced.
            while (fragments.size() <= position) {
                // 添加空数据隔开
                fragments.add(null);
            }

            fragments.set(position, fragment);
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        if (account != null) {
            // Ids combine the account hash with the position, e.g. hash 7 and position 2 give 702.
            // FragmentPagerAdapter tags and finds fragments by id, so another account yields other
            // ids and therefore new pages.
            return account.hashCode() * 100L + position;
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (dropdownAdapter != null) {
            dropdownAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only ever returns NewMessageListFragment pages.
        currentFragment = (NewMessageListFragment) object;
        super.setPrimaryItem(container, position, object);
    }

}
