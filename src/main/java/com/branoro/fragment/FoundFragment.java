/*
 * Discovery screen with a title and two entries: one opens the web module on a fixed page, the
 * other opens the capture screen from RooyeeIntentBuilder.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 发现
 * 
 */
@EFragment(R.layout.fragment_found)
public class FoundFragment extends MdBaseFragment {
	@ViewById(R.id.common_title_tv)
	TextView title_tv;
	@ViewById(R.id.common_title_layout)
	RelativeLayout titleLayout;

	@AfterViews
	void afterView() {
		title_tv.setText(getString(R.string.found));
	}

	@Click(R.id.url_layout)
	void onClickFound() {
		// The page address travels as the "url" extra, while the builder's second argument is
		// passed as null.
		Intent intent = RooyeeIntentBuilder.buildModuleWeb("web", null);
		intent.putExtra("url", "http://im.example/discover/");
		startActivity(intent);
	}
	
	@Click(R.id.scan_layout)
	void onClickScan() {
		Intent intent = RooyeeIntentBuilder.buildCapture();
		startActivity(intent);
	}
}
