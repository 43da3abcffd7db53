/*
 * Builds, under Robolectric, a bare activity showing a bottom navigation with one menu item and a
 * fragment whose arguments name that item. It then checks three things: MainTabHelper.bindBadge
 * hangs a badge directly under the item's view, getBadge finds that badge from the fragment, and
 * binding again returns the same badge.
 */
package com.drarezo.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.branoro.mmp2.R;
import com.drarezo.widget.badge.Badge;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A main tab's unread badge sits on its bottom-navigation item and is found again by the tab's fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainTabHelperTest {

    @Test
    public void badgeIsBoundToTheTabItemAndFoundByItsFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // BottomNavigationView requires a Material Components theme when it is constructed, so the
        // theme is set before the view is built.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        BottomNavigationView navigation = new BottomNavigationView(activity);
        navigation.setId(R.id.bottom_navigation_view);
        int menuId = View.generateViewId();
        navigation.getMenu().add(0, menuId, 0, "Chat");
        activity.setContentView(navigation);
        Fragment tab = new Fragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MainTabHelper.ARG_MENU_ID, menuId);
        tab.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so it is added before bindBadge reads it.
        activity.getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();

        Badge badge = MainTabHelper.bindBadge(navigation, tab);

        assertNotNull(badge);
        assertSame(navigation.findViewById(menuId), ((View) badge).getParent());
        assertSame(badge, MainTabHelper.getBadge(tab));
        // A second bind must hand back the existing badge instead of adding another.
        assertSame(badge, MainTabHelper.bindBadge(navigation, tab));
        badge.setBadgeNumber(3);
    }
}
