/*
 * Static helpers that tie tab fragments to their views in the host activity's bottom navigation
 * through the menu id stored in each fragment's arguments. A lookup goes from the fragment's
 * "menu_id" argument to R.id.bottom_navigation_view in the activity, then to the child view with
 * that id. A badge is cached on that child view as a tag under R.id.badge: bindBadge creates and
 * stores it, and getBadge only reads it back. The class also creates tab fragments by reflection,
 * switches tabs by clicking their views and finds a menu item's position.
 */
package com.drarezo.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.drarezo.widget.badge.Badge;
import com.drarezo.widget.badge.QBadgeView;
import com.branoro.mmp2.R;

public final class MainTabHelper {
    public static final String ARG_MENU_ID = "menu_id";

    @Nullable
    public static View getMenuItem(Fragment fragment) {
        // Only an added fragment has an activity; requireActivity would throw otherwise.
        if (fragment.isAdded()) {
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                try {
                    int menuId = arguments.getInt("menu_id");
                    View bnv = fragment.requireActivity().findViewById(R.id.bottom_navigation_view);
                    return bnv.findViewById(menuId);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Nullable
    public static Badge getBadge(Fragment fragment) {
        if (fragment.isAdded()) {
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                try {
                    int menuId = arguments.getInt("menu_id");
                    View bnv = fragment.requireActivity().findViewById(R.id.bottom_navigation_view);
                    View menuItemView = bnv.findViewById(menuId);
                    // Returns null until bindBadge has stored a badge on this view; a tag of
                    // another type throws ClassCastException, which is caught and also gives null.
                    return (Badge) menuItemView.getTag(R.id.badge);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 绑定一个显示未读数的角标
     */
    @Nullable
    public static Badge bindBadge(@NonNull View bottomNavigationView, @NonNull Fragment fragment) {
        // Unlike getBadge, this skips the isAdded check because the caller passes in the
        // navigation view; the menu id must still match an existing child view, or the getTag call
        // fails.
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            return null;
        }

        int menuId = arguments.getInt(ARG_MENU_ID);
        final View menuItemView = bottomNavigationView.findViewById(menuId);
        Badge mBadge = (Badge) menuItemView.getTag(R.id.badge);
        // The badge is created once per item view and then reused, so repeated calls never stack a
        // second badge on the same view.
        if (mBadge == null) {
            Context context = bottomNavigationView.getContext();
            final float iconSize = context.getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_24);
            mBadge = new QBadgeView(context)
                    .setBadgeBackground(ContextCompat.getDrawable(context, R.drawable.p_session_shape_badge))
                    .bindTarget(menuItemView)
                    .setBadgeTextSize(10, true)
                    .setShowShadow(false)
                    .setBadgePadding(4, true)
                    .setBadgeGravity(Gravity.END | Gravity.TOP);
            // Shifts the badge from the item's top-end corner inward to sit near the icon: half
            // the free width beside the icon, less the badge padding, less a second dimension. For
            // example, a 120 px item, a 24 px icon, padding 4 and a 10 px dimension give (120 -
            // 24) / 2 - 4 - 10 = 34. The item view must already be measured, because its measured
            // width is 0 before the first layout.
            mBadge.setGravityOffset(((menuItemView.getMeasuredWidth() - iconSize) / 2f - mBadge.getBadgePadding(false)) - context.getResources().getDimensionPixelSize(com.exmidea.R.dimen.mc_px_10), 0, false);
            menuItemView.setTag(R.id.badge, mBadge);

        }
        return mBadge;
    }

    public static Fragment getTabFragmentByClassName(@NonNull String className) {
        try {
            // Needs a public no-argument constructor; every reflective failure, including a class
            // that is not a Fragment, becomes an IllegalArgumentException naming the class.
            return (Fragment) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Can not find class " + className, e);
        }
    }

    public static void setCurrentTabByMenuId(@NonNull Activity activity, @IdRes int menuId) {
        View bnv = activity.findViewById(R.id.bottom_navigation_view);
        if (bnv != null) {
            View menuIdTab = bnv.findViewById(menuId);
            if (menuIdTab != null) {
                // A simulated click runs the navigation view's own selection handling, just like a
                // user tap; if the view or the item is missing, nothing happens.
                menuIdTab.performClick();
            }
        }
    }

    public static int getMenuItemPosition(@NonNull Menu menu, @NonNull MenuItem menuItem) {
        // Starts at menu.size() as a "not found" result; for a four-item menu with no match it
        // returns 4, which is one past the last valid index.
        int position = menu.size();
        for (int i = 0, size = menu.size(); i < size; i++) {
            final MenuItem item = menu.getItem(i);
            // Hidden items never match, even when the ids are equal, but hidden items still count
            // toward the returned index.
            if (item.isVisible() && item.getItemId() == menuItem.getItemId()) {
                position = i;
                break;
            }
        }
        return position;
    }
}
