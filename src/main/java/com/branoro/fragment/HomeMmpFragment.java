package com.branoro.fragment;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.EFragment;

/**
 * A page of the older generation's main screen that holds other pages; the main screen asks it which
 * of them is showing.
 */
@EFragment
public class HomeMmpFragment extends MdBaseFragment {

    /** The child page now showing, or null. */
    public Fragment getCurFragment() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
