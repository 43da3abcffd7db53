/*
 * Shows one contact's profile by merging a personal vCard with an organizational vCard. From the
 * profile the user can add or remove the contact in the roster, open a chat, send an email or
 * place a call. afterViews normalizes the jid, closes the screen for non-contacts and fetches both
 * cards. It then renders them at once and starts handleData, which loads the cards off the UI
 * thread and renders again. Card-loaded events also trigger updateViews. Roster add and delete run
 * serially in the background. The menu text is updated through refreshAddOrDelete, both after a
 * local request and when roster events arrive. jid, vCard and orgVCard are shared between the
 * UI-thread and background methods.
 */
package com.branoro.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.MailBean;
import com.branoro.bean.SystemBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrgVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_vcard)
@OptionsMenu(R.menu.vcard)
public class VCardActivity extends MdBaseActivity {

    private static final String TAG = "VCardActivity";

    @ViewById(R.id.vcard_name)
    TextView vcardNameView;

    @ViewById(R.id.employee)
    TextView employeeView;

    @ViewById(R.id.sex)
    TextView sexView;

    @ViewById(R.id.organization)
    TextView organizationView;

    @ViewById(R.id.department)
    TextView departmentView;

    @ViewById(R.id.phone)
    TextView phoneView;

    @ViewById(R.id.mobile)
    TextView mobileView;

    @ViewById(R.id.email)
    TextView emailView;

    @ViewById(R.id.save)
    View sendView;

    @ViewById(R.id.head)
    ImageView headView;

    @ViewById(R.id.job_position)
    TextView jobPosition;

    /**
     * Comes from the launching intent and is rewritten in afterViews, so every later lookup and
     * event comparison uses the rewritten value.
     */
    @Extra
    String jid;

    @StringRes(R.string.vcard)
    String vcard;

    /**
     * Both cards stay null until afterViews assigns them. updateViews dereferences both without
     * checks.
     */
    private RyVCard vCard;
    private RyOrgVCard orgVCard;

    @Inject
    RyVCardManager vCardManager;
    @Inject
    RyConnection connection;
    @Inject
    RyJidProperty property;
    @Inject
    RyContactManager contactManager;

    @Bean
    ApplicationBean applicationBean;
    @Bean
    ContactBean contactBean;
    @Bean
    MailBean emailBean;
    @Bean
    SystemBean systemBean;

    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(vcard);

        // Normalizes with XMPPUtils.parseBareAddress before any property lookup, so the same form
        // is used everywhere afterwards.
        jid = XMPPUtils.parseBareAddress(jid);
        // A jid whose type is anything other than contact closes the screen, and nothing else in
        // this method runs.
        if (property.getType(jid) != RyJidProperty.Type.contact) {
            finish();
        } else {
            vCard = vCardManager.getVCard(jid);
            orgVCard = vCardManager.getOrgVCard(jid);

            // The chat button is hidden when viewing your own profile.
            if (isMyself()) {
                sendView.setVisibility(View.GONE);
            }

            // If either card is null, nothing is rendered and no load starts.
            if (vCard != null && orgVCard != null) {
                // Shows whatever the cards already hold. handleData then loads them and renders a
                // second time.
                updateViews();
                handleData();
            }
        }
    }

    /**
     * On your own profile the add/remove item is hidden. Otherwise its title follows the roster
     * entry: a subscribed entry reads "delete", and a missing or unsubscribed entry reads "add".
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMyself()) {
            menu.findItem(R.id.add_contact).setVisible(false);
        } else {
            RyContactEntry contactEntry = contactManager.getEntry(jid);
            menu.findItem(R.id.add_contact).setTitle(contactEntry != null && contactEntry.isSubscription() ?
                    R.string.delete : R.string.add);
        }

        return super.onCreateOptionsMenu(menu);
    }

    private boolean isMyself() {
        return XMPPUtils.sameJid(connection.getJid(), jid, false);
    }

    /**
     * Runs on a background thread. A failure in either load is only logged. finally still calls
     * updateViews, which posts back to the UI thread, so any partially loaded data is shown.
     */
    @Background
    void handleData() {
        try {
            vCard.load();
            orgVCard.load();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            updateViews();
        }
    }


    /**
     * REUSE runs the method directly when already on the UI thread, and posts it there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateViews() {
        vcardNameView.setText(property.getNickName(jid));
        phoneView.setText(property.getPhone(jid));
        mobileView.setText(property.getMobile(jid));
        applicationBean.loadHeadImage(headView, jid, true);

        // When there is no employee number, the view keeps its previous text.
        if (orgVCard.getNumber() != null) {
            employeeView.setText(orgVCard.getNumber().getValue());
        }

        String sex = vCard.getSex();
        // Only the exact strings "male" and "female" are translated. Any other value, including
        // null, is shown as it is.
        if ("male".equals(sex)) {
            sex = getString(R.string.man);
        } else if ("female".equals(sex)) {
            sex = getString(R.string.woman);
        }

        sexView.setText(sex);

        String org = vCard.getOrganization();
        String dep = vCard.getOrganizationUnit();
        String email = vCard.getEmail();

        // Organizational values override personal ones only when non-empty. For example, a
        // personal organization "X" with an empty organizational one still shows "X".
        if (orgVCard.getOrganization() != null && !TextUtils.isEmpty(orgVCard.getOrganization().getValue())) {
            org = orgVCard.getOrganization().getValue();
        }

        // The department switches to the organizational full path only when the group value is
        // non-empty.
        if (orgVCard.getGroup() != null && !TextUtils.isEmpty(orgVCard.getGroup().getValue())) {
            dep = orgVCard.getFullpath().getValue();
        }

        if (orgVCard.getEmail() != null && !TextUtils.isEmpty(orgVCard.getEmail().getValue())) {
            email = orgVCard.getEmail().getValue();
        }

        jobPosition.setText(vCard.getField("TITLE"));
        organizationView.setText(AppUtils.getDepartment(org));
        departmentView.setText(dep);
        emailView.setText(email);
    }


    @OptionsItem(R.id.add_contact)
    void clickAddFriend() {
        requestAddOrDelete();
    }


    /**
     * The serial key queues add and delete requests one after another, so rapid taps never
     * overlap.
     */
    @Background(serial = "VCardActivity")
    void requestAddOrDelete() {
        try {
            RyContactEntry contactEntry = contactManager.getEntry(jid);
            // Uses the same subscription test as onCreateOptionsMenu, so the action matches the
            // menu title.
            if (contactEntry != null && contactEntry.isSubscription()) {
                contactManager.removeRoster(jid, true);
                applicationBean.showToast(R.string.finsh_delete);
                refreshAddOrDelete(false);
            } else {
                contactManager.addRoster(jid);
                applicationBean.showToast(R.string.add_friend_success);
                refreshAddOrDelete(true);
            }
        } catch (Exception e) {
            applicationBean.showToast(R.string.add_friend_failed);
            FxLog.e(e.getMessage());
        }
    }


    /**
     * ENQUEUE always posts to the UI queue, even when the caller is already on the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.ENQUEUE)
    void refreshAddOrDelete(boolean isAddFriend) {
        if (isAddFriend) {
            getCustomActionBar().setMenuText(R.id.add_contact, R.string.delete);
        } else {
            getCustomActionBar().setMenuText(R.id.add_contact, R.string.add);
        }
    }


    @Click(R.id.save)
    void clickSendMessage() {
        startActivity(RooyeeIntentBuilder.buildChat(jid));
    }


    @Click(R.id.email)
    void sendEmail() {
        // The recipient is whatever updateViews last displayed, including an organizational
        // override. The sender is the signed-in user's own email.
        String toAddress = emailView.getText().toString();
        String fromAddress = property.getEmail(connection.getJid());
        if (TextUtils.isEmpty(toAddress)) {
            applicationBean.showToast(R.string.tips_email_null);
        } else if (TextUtils.isEmpty(fromAddress)) {
            applicationBean.showToast(R.string.tips_your_email_null);
        } else {
            emailBean.write(this, fromAddress, toAddress);
        }
    }


    @Click(R.id.phone)
    void clickPhoneCall() {
        // Reads the number from property again rather than from the view text.
        String tel = property.getPhone(jid);
        if (!TextUtils.isEmpty(tel)) {
            AppUtils.doCallAction(tel, context);
        } else {
            applicationBean.showToast(R.string.tips_tel_number_is_empty);
        }
    }

    @Click(R.id.mobile)
    void clickMobileCall() {
        String mobile = property.getMobile(jid);
        if (!TextUtils.isEmpty(mobile)) {
            AppUtils.doCallAction(mobile, context);
        } else {
            applicationBean.showToast(R.string.tips_phone_number_is_empty);
        }
    }


    /**
     * Each event handler ignores events for other jids by comparing with sameJid. Here the head
     * image is reloaded only when that image changed.
     */
    public void onEventMainThread(RyJidProperty.RyEventPropertyChange event) {
        if (XMPPUtils.sameJid(event.getJid(), jid, false) && event.isHeadImageChanged()) {
            applicationBean.loadHeadImage(headView, jid);
        }
    }

    /**
     * A roster entry added elsewhere switches the menu item to "delete".
     */
    public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryNew event) {
        if (XMPPUtils.sameJid(event.getEntry().getJid(), jid, false)) {
            refreshAddOrDelete(true);
        }
    }

    /**
     * A roster entry removed elsewhere switches the menu item back to "add".
     */
    public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryRemove event) {
        if (XMPPUtils.sameJid(event.getEntry().getJid(), jid, false)) {
            refreshAddOrDelete(false);
        }
    }

    /**
     * A finished organizational-card load redraws everything, because updateViews reads both
     * cards.
     */
    public void onEventMainThread(RyOrgVCard.RyEventXMPPVCardOrgLoaded event) {
        if (XMPPUtils.sameJid(jid, event.getVCard().getJid(), false)) {
            updateViews();
        }
    }

    /**
     * A finished personal-card load redraws in the same way.
     */
    public void onEventMainThread(RyVCard.RyEventXMPPVCardLoaded event) {
        if (XMPPUtils.sameJid(jid, event.getVCard().getJid(), false)) {
            updateViews();
        }
    }

}
