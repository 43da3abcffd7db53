/*
 * Fragment for the map layout; once views are bound, it only sets the shared title bar to the
 * discovery string.
 */
package com.branoro.fragment;

import android.widget.TextView;

import com.branoro.mmp2.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 地图
 * 
 */
@EFragment(R.layout.fragment_found_map)
public class FoundMapFragment extends MdBaseFragment {
	private static final String TAG = "FoundMapFragment";

	@ViewById(R.id.common_title_tv)
	TextView mTitleTV;

	@AfterViews
	void afterView() {
		mTitleTV.setText(getString(R.string.found));
	}
}
