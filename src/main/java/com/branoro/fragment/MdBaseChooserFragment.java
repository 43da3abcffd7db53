package com.branoro.fragment;

/**
 * A page of the contact and module choosers: the hosting chooser activity asks it to refresh its
 * marks when the selection changes, and a page can go back to the previous one.
 */
public abstract class MdBaseChooserFragment extends MdBaseFragment {

    public abstract void refresh();

    public void popBackStack() {
        getFragmentManager().popBackStack();
    }
}
