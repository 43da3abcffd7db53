package com.branoro.utils;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts a fragment into a container under its class name, so getFragment finds it again.
 */
public class FragmentUtil {

    public static void replaceFragment(FragmentManager manager, Fragment fragment, @IdRes int containerId) {
        manager.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    public static void replaceFragmentWithAnim(FragmentManager manager, Fragment fragment, @IdRes int containerId,
                                               @AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        manager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    public static Fragment getFragment(FragmentManager manager, String tag) {
        return manager.findFragmentByTag(tag);
    }
}
