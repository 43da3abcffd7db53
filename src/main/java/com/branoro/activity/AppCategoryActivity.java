package com.branoro.activity;

import android.widget.FrameLayout;

import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.AppCategoryFragment_;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Screen for adding apps. It hosts the app category fragment in the container, and its search
 * action opens module search.
 */
@EActivity(R.layout.activity_app_category)
public class AppCategoryActivity extends MdBaseActivity {

    @ViewById(R.id.container)
    FrameLayout container;

    @Click(R.id.action_search)
    void search() {
        startActivity(RooyeeIntentBuilder.buildModuleSearch());
    }


    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.add));
        //replace container
        FragmentUtil.replaceFragment(getSupportFragmentManager(), AppCategoryFragment_.builder().build(), R.id.container);

    }
}
