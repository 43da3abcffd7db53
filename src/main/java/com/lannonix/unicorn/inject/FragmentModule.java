/*
 * Declares the Dagger 1 module that exposes one fragment to an object graph as an unqualified
 * Fragment binding. It also lists the fragment classes that graph may member-inject. Like the
 * activity module, it is incomplete and a library module. Other modules must therefore supply the
 * fragments' remaining dependencies, and its single binding may go unused.
 */
package com.lannonix.unicorn.inject;

import androidx.fragment.app.Fragment;

import com.branoro.fragment.AppCategoryFragment_;
import com.branoro.fragment.AppFavoriteFragment_;
import com.branoro.fragment.AppFragment_;
import com.branoro.fragment.AppMapFragment_;
import com.branoro.fragment.AppMmpFragment_;
import com.branoro.fragment.CategoryChooseFragment_;
import com.branoro.fragment.ContactCreateFragment_;
import com.branoro.fragment.ContactFragment_;
import com.branoro.fragment.ContactSearchChooseFragment_;
import com.branoro.fragment.CordovaWebViewFragment_;
import com.branoro.fragment.DiscussionChooseFragment_;
import com.branoro.fragment.DiscussionFragment_;
import com.branoro.fragment.DiscussionMemberListChooserFragment_;
import com.branoro.fragment.FoundFragment_;
import com.branoro.fragment.FoundMapFragment_;
import com.branoro.fragment.GroupChooseFragment_;
import com.branoro.fragment.GroupFragment_;
import com.branoro.fragment.GroupMemberListChooserFragment_;
import com.branoro.fragment.HomeFragment_;
import com.branoro.fragment.HomeMapFragment_;
import com.branoro.fragment.HomeMmpFragment_;
import com.branoro.fragment.MeMapFragment_;
import com.branoro.fragment.MessageFragment_;
import com.branoro.fragment.MessageMapFragment_;
import com.branoro.fragment.ModuleChooserFragment_;
import com.branoro.fragment.NavigationFragment_;
import com.branoro.fragment.OrganizationChooserFragment_;
import com.branoro.fragment.OrganizationFragment_;
import com.branoro.fragment.RosterChooseFragment_;
import com.branoro.fragment.SessionChooseFragment_;

import dagger.Provides;

/**
 * Each class listed here needs a matching "members/" key in the adapter's INJECTS array; the two
 * lists must name the same classes.
 */
@dagger.Module(
        complete = false, //不检查依赖，make a module not to the check to see if all it's dependencies are satisfied,
        //not to have to specify the dependencies.
        injects = {NavigationFragment_.class,
                HomeFragment_.class,
                MessageFragment_.class,
                ContactFragment_.class,
                AppFragment_.class,
                AppFavoriteFragment_.class,
                AppCategoryFragment_.class,
                GroupFragment_.class,
                DiscussionFragment_.class,
                OrganizationFragment_.class,
                OrganizationChooserFragment_.class,
                ContactCreateFragment_.class,
                GroupChooseFragment_.class,
                DiscussionChooseFragment_.class,
                SessionChooseFragment_.class,
                GroupMemberListChooserFragment_.class,
                DiscussionMemberListChooserFragment_.class,
                RosterChooseFragment_.class,
                ContactSearchChooseFragment_.class,
                FoundFragment_.class,
                CordovaWebViewFragment_.class,
                CategoryChooseFragment_.class,
                ModuleChooserFragment_.class,
                HomeMapFragment_.class,
                AppMapFragment_.class,
                MessageMapFragment_.class,
                FoundMapFragment_.class,
                MeMapFragment_.class,
                HomeMmpFragment_.class,
                AppMmpFragment_.class
        },
        library = true
)
public class FragmentModule {
    // Package-private and not final, so code in this package can replace it. provideFragment reads
    // it on every call, because its binding is not singleton.
    Fragment fragment;

    public FragmentModule(Fragment fragment) {
        // Holds a strong reference to the fragment for as long as the module, or any graph holding
        // it, lives.
        this.fragment = fragment;
    }

    // Unlike the activity providers this is not @Singleton. Even so, every call returns the same
    // stored fragment until the field is reassigned.
    @Provides
    public Fragment provideFragment() {
        return this.fragment;
    }
}
