/*
 * Gives typed access to the p_favorites_activity_category layout, whose CoordinatorLayout root
 * contains eleven bound views: an AppBarLayout, a constraint Group, a ConstraintLayout, a
 * FlexboxLayout, an image view, two TextViews, an McSearchView, a TabLayout, a Toolbar and an
 * McViewPager. The inflate factories produce the view tree and pass it to bind, which resolves
 * every child by id in declaration order. A binding is created only when all eleven are found; the
 * first absent one ends bind with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.McViewPager;
import com.branoro.mmp2.R;

public final class PFavoritesActivityCategoryBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    /**
     * A ConstraintLayout Group applies settings such as visibility to all the views it references,
     * so toggling it affects them together.
     */
    @NonNull
    public final Group historyGroup;

    @NonNull
    public final ConstraintLayout historyLayout;

    @NonNull
    public final FlexboxLayout historyList;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView iconDescription;

    @NonNull
    public final TextView label;

    @NonNull
    public final McSearchView searchView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final McViewPager viewPager;

    /**
     * Stores the looked-up views alongside the root; bind passes them in the same order as these
     * parameters.
     */
    public PFavoritesActivityCategoryBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appbar,
            @NonNull Group historyGroup,
            @NonNull ConstraintLayout historyLayout,
            @NonNull FlexboxLayout historyList,
            @NonNull AppCompatImageView icon,
            @NonNull TextView iconDescription,
            @NonNull TextView label,
            @NonNull McSearchView searchView,
            @NonNull TabLayout tabLayout,
            @NonNull Toolbar toolbar,
            @NonNull McViewPager viewPager) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.historyGroup = historyGroup;
        this.historyLayout = historyLayout;
        this.historyList = historyList;
        this.icon = icon;
        this.iconDescription = iconDescription;
        this.label = label;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PFavoritesActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, as in the three-argument form called with null and
        // false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PFavoritesActivityCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; parent only shapes the root's layout params, and
        // attachment happens below when requested, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.p_favorites_activity_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PFavoritesActivityCategoryBinding bind(@NonNull View view) {
        // id keeps the last looked-up view id so a missing view can be named in the error.
        int id;
        // Each step sets id before its lookup so that a break leaves id pointing at the view that
        // failed; e.g. if only the toolbar is absent, nine lookups succeed, id equals R.id.toolbar
        // at the break and the message names it.
        missingId:
        {
            id = R.id.appbar;
            AppBarLayout appbar = view.findViewById(id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.history_group;
            Group historyGroup = view.findViewById(id);
            if (historyGroup == null) {
                break missingId;
            }

            id = R.id.history_layout;
            ConstraintLayout historyLayout = view.findViewById(id);
            if (historyLayout == null) {
                break missingId;
            }

            id = R.id.history_list;
            FlexboxLayout historyList = view.findViewById(id);
            if (historyList == null) {
                break missingId;
            }

            id = butterknife.R.id.icon;
            AppCompatImageView icon = view.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.icon_description;
            TextView iconDescription = view.findViewById(id);
            if (iconDescription == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = view.findViewById(id);
            if (label == null) {
                break missingId;
            }

            id = R.id.searchView;
            McSearchView searchView = view.findViewById(id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = view.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = view.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.viewpager;
            McViewPager viewPager = view.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all eleven lookups returned non-null; the root cast throws
            // ClassCastException if the root is not a CoordinatorLayout.
            return new PFavoritesActivityCategoryBinding((CoordinatorLayout) view, appbar, historyGroup, historyLayout,
                    historyList, icon, iconDescription, label, searchView, tabLayout, toolbar,
                    viewPager);
        }
        // The message uses the full resource name of the last id tried, in package:type/entry form
        // rather than its number, so logs show which view is missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
