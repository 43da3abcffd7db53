/*
 * Profile tab fragment that shows the signed-in user's name, id and head image and sends taps on
 * its rows to other screens. Views are bound before afterView runs, and applicationBean is filled
 * by this class's injection binding. afterView reads the application's current user and uses the
 * pack type to decide whether the feedback row shows. An upload-icon event reloads the head image
 * from the same user record.
 */
package com.branoro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.mmp2.R;
import com.branoro.model.UserInfo;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 我主页
 */

@EFragment(R.layout.fragment_me_info)
public class MeMapFragment extends MdBaseFragment{


    @App
    RooyeeApplication application;

    @ViewById(R.id.common_title_tv)
    TextView title;

    @ViewById(R.id.icon)
    ImageView icon;

    @ViewById(R.id.name)
    TextView name;

    @ViewById(R.id.number)
    TextView number;

    @ViewById(R.id.feedback)
    RelativeLayout feedbacklayout;

    @Inject
    ApplicationBean applicationBean;

    /**
     * Runs after the layout's views are bound, so every view field is non-null here. With no
     * current user, name, number and icon keep their layout defaults.
     */
    @AfterViews
    void afterView() {
        title.setText(getString(R.string.home_me));
        UserInfo userInfo = application.getCurrentUser();
        if (userInfo != null) {
            name.setText(userInfo.getCn());
            number.setText(userInfo.getUid());
            applicationBean.loadUrlImage(icon, URL.getDownloadUrl(userInfo.getHeadicon()), R.drawable.default_head, 90);
        }

        // Only MAP and MMP change the feedback row; any other pack type leaves the visibility
        // declared in the layout.
        switch (application.getPackType()) {
            case MAP:
                feedbacklayout.setVisibility(View.VISIBLE);
                break;
            case MMP:
                feedbacklayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Click(R.id.my_info_layout)
    void myInfo() {
        startActivity(RooyeeIntentBuilder.buildMyInfoMap());
    }

    @Click(R.id.myfile)
    void myHome() {

    }
    @Click(R.id.message)
    void message() {

    }
    @Click(R.id.theme)
    void theme() {

    }

    @Click(R.id.feedback)
    void feedback() {
        startActivity(RooyeeIntentBuilder.buildFeedback());
    }

    @Click(R.id.setting)
    void setting() {
        startActivity(RooyeeIntentBuilder.buildSetting());
    }

    /**
     * 图片上传后更新头像
     * @param uploadIconEvent
     */
    public void onEventMainThread(MdEvent.UploadIconEvent uploadIconEvent) {
        // EventBus calls this on the main thread, so the ImageView can be changed directly. This
        // reload uses the round loader, not the call used in afterView.
        UserInfo userInfo = application.getCurrentUser();
        if (userInfo != null) {
            applicationBean.loadUrlImageRound(icon, URL.getDownloadUrl(userInfo.getHeadicon()), R.drawable.default_head);
        }
    }

}
