/*
 * A navigation panel that shows the signed-in user's name, position, signature and head image,
 * opens module screens from its menu, and shows pending-count badges. AndroidAnnotations binds the
 * views, beans and application, and the @Inject fields are set by the inject adapter. refreshUser
 * reads the connection's JID and fills the header. It runs once the views are bound, and again
 * from the onEventMainThread handlers when a presence or property event concerns the user's own
 * JID. The click handlers only start intents built by RooyeeIntentBuilder.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.MdLogin;
import com.branoro.bean.SessionBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.mmp2.R;
import com.branoro.rest.ResultBean.TaskCountResult;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyPresence;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_navigation)
public class NavigationFragment extends MdBaseFragment {

    /**
     * 应用
     */
    @App
    RooyeeApplication mRooyeeApplication;

    /**
     * 头像
     */
    @ViewById(R.id.nav_head_img)
    ImageView mHeadIV;

    /**
     * 用户名
     */
    @ViewById(R.id.nav_name)
    TextView mNameTV;

    /**
     * 用户职位
     */
    @ViewById(R.id.nav_position)
    TextView mPositionTV;

    /**
     * 用户签名
     */
    @ViewById(R.id.nav_signature)
    EmojiconTextView mSignatureTV;

    /**
     * 菜单 - 待办Tip
     */
    @ViewById(R.id.nav_menu_agency_tip)
    TextView mTipAgencyTV;

    /**
     * 菜单 - 日程Tip
     */
    @ViewById(R.id.nav_menu_schedule_tip)
    TextView mTipScheduleTV;

    /**
     * 菜单 - 邮件Tip
     */
    @ViewById(R.id.nav_menu_mail_tip)
    TextView mTipMailTV;

    /**
     * 配置参数对象
     */
    @Inject
    RyConfiguration configuration;

    /**
     * Filled from the same RyConnection binding as connection below; the header code reads this
     * one.
     */
    @Inject
    RyConnection mRyConnection;

    @Bean
    ApplicationBean mApplicationBean;

    @Inject
    RyVCardManager mRyVCardManager;

    @Inject
    RyPresenceManager mRyPresenceManager;

    @Inject
    RyJidProperty mRyJidProperty;

    @Inject
    RyConnection connection;

    @Bean
    MdLogin mMdLogin;

    @Bean
    SessionBean mSessionBean;

    @Bean
    ApplicationBean applicationBean;

    /**
     * Address from the last refreshUser call; null before the first call. The connection-state
     * handler reuses it without recomputing it.
     */
    String jid;

    @App
    RooyeeApplication app;

    @AfterViews
    void afterViews() {
        refreshUser();
    }

    @AfterInject
    void AfterInject() {

    }

    void refreshUser() {
        jid = XMPPUtils.parseBareAddress(mRyConnection.getJid());
        // An empty address clears name and position instead of looking up properties for it.
        if (!TextUtils.isEmpty(jid)) {
            mNameTV.setText(mRyJidProperty.getNickName(jid));
            mPositionTV.setText(mRyJidProperty.getPosition(jid));
        } else {
            mNameTV.setText("");
            mPositionTV.setText("");
        }

        // Presence is looked up by the full JID, while name, position and head image use the
        // parsed jid.
        final RyPresence presence = mRyPresenceManager.getPresence(
                mRyConnection.getFullJid());
        // Falls back to the "not filled in" string both when there is no presence and when its
        // status text is empty.
        if (presence != null && !TextUtils.isEmpty(presence.getStatus())) {
            mSignatureTV.setText(presence.getStatus());

        } else {
            mSignatureTV.setText(R.string.message_not_fill_in);
        }

        // Runs even when jid is empty, so the image loader receives that empty value.
        mApplicationBean.loadHeadImage(mHeadIV, jid);
    }

    @Click(R.id.nav_menu_agency)
    void clickAgency() {
        // These module ids match the ones passed to setCountText, which ties each menu entry to
        // its badge.
        startActivity(
                RooyeeIntentBuilder.buildModuleWeb(
                        "main",
                        "com.branoro.mip.todo"));
    }

    @Click(R.id.nav_menu_schedule)
    void clickSchedule() {
        startActivity(RooyeeIntentBuilder.buildModuleWeb(
                "main",
                "com.branoro.mip.schedule"));
    }

    @Click(R.id.nav_menu_mail)
    void clickMail() {
        startActivity(RooyeeIntentBuilder.buildModuleWeb(
                "main",
                "com.branoro.mail"));
    }

    @Click(R.id.nav_head_img)
    void clickHeadImg() {
        startActivity(RooyeeIntentBuilder.buildMyInfo());
    }

    @Click(R.id.nav_menu_setting)
    void clickSetting() {
        // Starts the settings screen through the host activity rather than the fragment's own
        // startActivity.
        getActivity().startActivity(RooyeeIntentBuilder.buildSetting());
    }

    @Click(R.id.nav_header_qr)
    void clickQrCode() {
        // Passes the connection's JID as returned, without the parsing applied in refreshUser.
        startActivity(RooyeeIntentBuilder.buildMyQrCode(connection.getJid()));
    }

    @Click(R.id.nav_menu_contacts)
    void clickContacts() {
        startActivity(RooyeeIntentBuilder.buildRosterActivity());
    }

    @Click(R.id.nav_signature)
    void clickSignature() {
        final Intent intent = RooyeeIntentBuilder.buildSigature();
        startActivity(intent);
    }

    // ====================== Events ========================
    public void onEventMainThread(
            final RyPresenceManager.RyEventXMPPPresence event) {
        // Only presence changes for the user's own JID redraw the header; presence updates for
        // other contacts are ignored.
        if (XMPPUtils.sameJid(event.getJid(),
                              mRyConnection.getJid(),
                              false)) {

            refreshUser();
        }
    }

    public void onEventMainThread(
            final RyJidProperty.RyEventPropertyChange event) {
        if (event == null) return;
        // Property changes for other JIDs are dropped before the flags are checked.
        if (!XMPPUtils.sameJid(event.getJid(),
                               mRyConnection.getJid(),
                               false))
            return;
        // Only head image, nickname or position changes trigger a refresh, since those are the
        // values the header shows.
        if (event.isHeadImageChanged() ||
                event.isNickNameChanged() ||
                event.isPositionChanged()) {
            refreshUser();
        }
    }

    public void onEventMainThread(final MdEvent.RefreshTaskCountEvent event) {
        final TaskCountResult result = event.getResult();
        // A null result hides all three badges; otherwise setCountText fills each badge for its
        // module id.
        if (result != null) {
            result.setCountText(mTipAgencyTV, "com.branoro.mip.todo");
            result.setCountText(mTipScheduleTV, "com.branoro.mip.schedule");
            result.setCountText(mTipMailTV, "com.branoro.mail");

        } else {
            mTipAgencyTV.setVisibility(View.GONE);
            mTipScheduleTV.setVisibility(View.GONE);
            mTipMailTV.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(
            final RyConnection.RyEventConnectionState event) {
        // Reloads only the head image with the cached jid; the name, position and signature are
        // left unchanged.
        mApplicationBean.loadHeadImage(mHeadIV, jid);
    }
}
