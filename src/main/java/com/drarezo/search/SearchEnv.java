package com.drarezo.search;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.search.fragment.SearchResultFragment;

/**
 * The search screen as its result tabs see it: the keyword, the tabs, and choosing results when
 * the search was opened to pick people, groups or apps.
 */
public interface SearchEnv extends ChooseEnv {
    boolean selectable();

    @Nullable
    String getKeyword();

    SparseArray<SearchResultFragment> getFragmentArrayMap();

    void setCurrentTab(int typePosition);

    @Override
    default boolean supportFileTransfer() {
        return false;
    }

    @Override
    default boolean supportCustomTitle() {
        return false;
    }

    @Override
    default void addFragment(McChooseFragment fragment) {
    }

    @Override
    default void forceMultiple() {
    }
}
