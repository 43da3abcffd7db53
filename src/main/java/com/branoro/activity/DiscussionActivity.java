/*
 * Hosts a DiscussionFragment_ in the container and lets the user start a new discussion group from
 * the add menu item. The item opens a contact chooser. Its result, an array of chosen jids, goes
 * to createDiscussionRoom on a background thread. That method derives a room name, creates the
 * room and, on success, shows a toast and returns to the UI thread through startChat to open the
 * chat. property is filled by the Dagger adapter, while connection is inherited rather than
 * declared here.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.DiscussionBean;
import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.DiscussionFragment_;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

@OptionsMenu({R.menu.discussion})
@EActivity(R.layout.activity_fragment_container)
public class DiscussionActivity extends MdBaseActivity {

    @StringRes(R.string.discussion_title)
    String discussion_title;

    @Inject
    RyJidProperty property;

    @Bean
    DiscussionBean discussionBean;

    @Bean
    ApplicationBean applicationBean;

    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(discussion_title);
        // Replacing the fragment in R.id.container after views exist means the container from
        // activity_fragment_container must already be inflated.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), DiscussionFragment_.builder().build(), R.id.container);
    }

    @OptionsItem(R.id.discussion_add)
    void discussionAdd() {
        // The request code RESULT_FIRST_USER + 1 must equal the value on onResultContactChooser,
        // or the chooser's answer is never routed there.
        startActivityForResult(RooyeeIntentBuilder.buildContactChooser(null, true), Activity.RESULT_FIRST_USER + 1);
    }

    @OnActivityResult(Activity.RESULT_FIRST_USER + 1)
    void onResultContactChooser(int resultCode, Intent data) {
        // Only a result code of RESULT_FIRST_USER with a jids extra counts as a pick; a cancel or
        // a result without the extra does nothing.
        if (resultCode == Activity.RESULT_FIRST_USER && data != null && data.hasExtra("jids")) {
            String[] invitees = (String[]) data.getSerializableExtra("jids");
            createDiscussionRoom(invitees);
        }
    }

    @Background
    void createDiscussionRoom(String[] invitees) {
        // Runs off the UI thread, so the name lookup through property and connection and the
        // creation call below may block without freezing the screen.
        String discussName = AppUtils.getDiscussName(invitees, property, connection);
        String jid = discussionBean.createDiscussionChat(invitees, discussName);
        // A null or empty jid is treated as failed creation, so no toast is shown and no chat
        // opens.
        if (!TextUtils.isEmpty(jid)) {
            applicationBean.showToast(String.format(getString(R.string.discuss_create_success), discussName));
            startChat(jid);
        }
    }

    @UiThread
    void startChat(String jid) {
        startActivity(RooyeeIntentBuilder.buildChat(jid));
    }
}
