/*
 * Adapts FragmentModule for a Dagger 1 object graph. The constructor registers, as string keys,
 * the fragment classes the module may member-inject. getBindings contributes one binding that
 * answers requests for Fragment by calling the module's provideFragment. No includes or static
 * injections are declared, and the binding is not marked singleton.
 */
package com.lannonix.unicorn.inject;

import androidx.fragment.app.Fragment;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@linkplain dagger.Provides provider methods} for {@link FragmentModule}.
 */
public final class FragmentModule$$ModuleAdapter extends ModuleAdapter<FragmentModule> {
    /**
     * Members keys, one per class in FragmentModule's injects list. The graph reads these strings,
     * so this array and that annotation must change together.
     */
    private static final String[] INJECTS =
    {
            "members/com.branoro.fragment.NavigationFragment_",
            "members/com.branoro.fragment.HomeFragment_",
            "members/com.branoro.fragment.MessageFragment_",
            "members/com.branoro.fragment.ContactFragment_",
            "members/com.branoro.fragment.AppFragment_",
            "members/com.branoro.fragment.AppFavoriteFragment_",
            "members/com.branoro.fragment.AppCategoryFragment_",
            "members/com.branoro.fragment.GroupFragment_",
            "members/com.branoro.fragment.DiscussionFragment_",
            "members/com.branoro.fragment.OrganizationFragment_",
            "members/com.branoro.fragment.OrganizationChooserFragment_",
            "members/com.branoro.fragment.ContactCreateFragment_",
            "members/com.branoro.fragment.GroupChooseFragment_",
            "members/com.branoro.fragment.DiscussionChooseFragment_",
            "members/com.branoro.fragment.SessionChooseFragment_",
            "members/com.branoro.fragment.GroupMemberListChooserFragment_",
            "members/com.branoro.fragment.DiscussionMemberListChooserFragment_",
            "members/com.branoro.fragment.RosterChooseFragment_",
            "members/com.branoro.fragment.ContactSearchChooseFragment_",
            "members/com.branoro.fragment.FoundFragment_",
            "members/com.branoro.fragment.CordovaWebViewFragment_",
            "members/com.branoro.fragment.CategoryChooseFragment_",
            "members/com.branoro.fragment.ModuleChooserFragment_",
            "members/com.branoro.fragment.HomeMapFragment_",
            "members/com.branoro.fragment.AppMapFragment_",
            "members/com.branoro.fragment.MessageMapFragment_",
            "members/com.branoro.fragment.FoundMapFragment_",
            "members/com.branoro.fragment.MeMapFragment_",
            "members/com.branoro.fragment.HomeMmpFragment_",
            "members/com.branoro.fragment.AppMmpFragment_",
    };
    private static final Class<?>[] STATIC_INJECTIONS =
            {
            };
    private static final Class<?>[] INCLUDES =
            {
            };

    public FragmentModule$$ModuleAdapter() {
        // Same flag order as the activity adapter: overrides false, complete false, library true.
        super(FragmentModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public void getBindings(BindingsGroup map, FragmentModule module) {
        // Unqualified Fragment key: every plain Fragment injection point in a graph holding this
        // module is served by this binding.
        map.contributeProvidesBinding("androidx.fragment.app.Fragment", new ProvideFragmentProvidesAdapter(module));
    }

    public static final class ProvideFragmentProvidesAdapter extends ProvidesBinding<Fragment> implements Provider<Fragment> {
        private final FragmentModule module;

        public ProvideFragmentProvidesAdapter(FragmentModule module) {
            // The second argument is false, so the binding is not singleton. The graph calls get()
            // on each request instead of caching, though the module still returns the same field.
            super("androidx.fragment.app.Fragment", false, "com.lannonix.unicorn.inject.FragmentModule", "provideFragment");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Fragment get() {
            // Reads the module's field at call time, so if FragmentModule.fragment is reassigned
            // after the graph is created, later injections receive the new value.
            return module.provideFragment();
        }

    }
}
