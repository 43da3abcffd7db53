package com.branoro.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * A page of favourite apps of the older generation's main screen; back first leaves its edit mode.
 */
@EFragment
public class AppMmpFragment extends MdBaseFragment {

    private boolean mEditMode;

    /** Leaves edit mode; says whether the page was in it. */
    public boolean cancelEdit() {
        if (!mEditMode) {
            return false;
        }
        mEditMode = false;
        return true;
    }
}
