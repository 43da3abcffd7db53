package com.branoro.fragment;

import org.androidannotations.annotations.EFragment;

/**
 * A page of the older generation that its fragment module lists for injection (and its screens
 * open); nothing calls a member of it, so it holds no more than that.
 */
@EFragment
public class MessageMapFragment extends MdBaseFragment {
}
