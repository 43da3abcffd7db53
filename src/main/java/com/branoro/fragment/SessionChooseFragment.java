package com.branoro.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * A page of the older generation's choosers that its fragment module lists for injection; nothing
 * calls a member of it beyond the chooser page's own.
 */
@EFragment
public class SessionChooseFragment extends MdBaseChooserFragment {

    @Override
    public void refresh() {
        if (getView() != null) {
            getView().invalidate();
        }
    }
}
