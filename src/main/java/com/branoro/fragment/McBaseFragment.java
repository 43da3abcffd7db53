package com.branoro.fragment;

import com.drarezo.base.BaseFragment;

/**
 * Fragment base of the current generation; tips and loading go to the host McBaseActivity's dialog.
 */
public abstract class McBaseFragment extends BaseFragment {
}
