/*
 * Settings screen for one chat, chosen by the jid extra, which may be a contact, a discussion or a
 * group chat. afterView turns jid into a bare address, sets the titles, and wires the member strip
 * and the no-disturb switch. It then calls handleData, which loads members on a background thread
 * into the shared memberLists. refreshView then runs on the UI thread and shapes labels and
 * visibility by chat type. For group chats, dealGroupOwer checks in the background whether the
 * current user owns the group and swaps quit for destroy. Clear, quit, destroy and invite actions
 * confirm through dialogs, do their network work in @Background methods, and return to the UI
 * thread through finishMyself or refresh methods.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branoro.adapter.MemberViewAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.DiscussionBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.HorizontalListView;
import com.branoro.widget.SwitchButton;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_chat_setting)
public class ChatSettingActivity extends MdBaseActivity {

    @Bean
    SettingBean mSettingBean;

    @ViewById(R.id.chat_setting_name)
    TextView chatName;

    @Inject
    RyDiscussionManager discussionManager;

    @Inject
    RyGroupChatManager groupChatManager;

    @Inject
    RyJidProperty property;

    @Bean
    MemberViewAdapter adapter;// 横向滚动成员列表

    @ViewById(R.id.listView)
    HorizontalListView listView;

    @ViewById(R.id.to_change_icon)
    View toChange;// 讨论组设置群名

    @ViewById(R.id.text_chat_setting_type)
    TextView textMemberType; // 讨论组成员

    @ViewById(R.id.text_chat_setting_member)
    TextView textMemberNum;// 讨论组成员数量

    @ViewById(R.id.chat_setting_quit)
    Button quit;// 退出讨论组

    @ViewById(R.id.chat_add)
    View viewChatAdd;

    /**
     * Passed in by the caller and rewritten in afterView; every lookup, setting and event below
     * uses the rewritten value.
     */
    @Extra
    String jid;

    @Inject
    RyConnection connection;

    @ViewById(R.id.text_chat_setting_name)
    TextView textChatName;

    @Inject
    RyMessageManager messageManager;

    @Inject
    RySessionManager sessionManager;

    @ViewById(R.id.switch_chat_setting_no_disturb)
    SwitchButton noDistuibButton;

    @Bean
    DiscussionBean discussionBean;

    @Inject
    EventBus eventBus;

    /**
     * Filled on a background thread by handleData and handed to the adapter by refreshView, so the
     * adapter and this field share one list.
     */
    private ArrayList<String> memberLists;// 讨论组成员

    @ViewById(R.id.view_chat_setting_name)
    View viewChatName;

    @ViewById(R.id.view_chat_setting_qr)
    View view_chat_setting_qr;// 二维码

    @Bean
    ApplicationBean applicationBean;

    @StringRes(R.string.chat_setting_quit_discuss)
    String chat_setting_quit_discuss;

    @StringRes(R.string.chat_setting_discuss_member)
    String chat_setting_discuss_member;

    @StringRes(R.string.chatsetting_quit_group)
    String chatsetting_quit_group;

    @StringRes(R.string.chatsetting_group_member)
    String chatsetting_group_member;

    @StringRes(R.string.chat_setting_discussion_name)
    String chat_setting_discussion_name;

    @StringRes(R.string.chat_setting_person)
    String chat_setting_person;

    @StringRes(R.string.chatsetting_groupname)
    String chatsetting_groupname;

    @ViewById(R.id.discussion_timeout_tv)
    TextView discussion_timeout_tv;

    @ViewById(R.id.destroy_group)
    Button destroyGroup;

    @StringRes(R.string.warning_create_discussion_failure)
    String warning_create_discussion_failure;

    @AfterViews
    void afterView() {
        // jid is replaced by its bare form before any other use, so the title, the no-disturb key
        // and all manager lookups use the same string.
        jid = XMPPUtils.parseBareAddress(jid);
        // Must exist before handleData runs, since handleData clears and refills it.
        memberLists = new ArrayList<String>();
        getCustomActionBar().setTitle(property.getNickName(jid));
        textChatName.setText(property.getNickName(jid));
        listView.setAdapter(adapter);// 成员列表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Adapter items are member jid strings; a null item opens nothing.
                String item = (String) parent.getAdapter().getItem(position);
                if (item != null) {
                    startActivity(RooyeeIntentBuilder.buildVCard(item));
                }
            }
        });

        listView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
                // Image loading is paused while the strip scrolls and resumed once it is idle.
                if (scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }
        });

        // The switch is set before its listener is attached, so restoring the saved state does not
        // add jid to the no-disturb set again.
        noDistuibButton.setChecked(mSettingBean.isDisturb(jid));
        noDistuibButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            mSettingBean.addDistuibSet(jid);
                        } else {
                            mSettingBean.removeDistuibSet(jid);
                        }
                    }
                });

        handleData();

    }

    @Click(R.id.chat_add)
    void clickAddChat() {
        // Request code 2 routes the result to onResultContactChooser; the current members are
        // passed to the chooser.
        startActivityForResult(
                RooyeeIntentBuilder.buildContactChooser(memberLists, true), 2);
    }

    @Background
    void handleData() {
        showLoading();
        // Clearing first keeps a repeated call from duplicating members.
        memberLists.clear();
        // Discussions add their member strings, group chats add each Member's jid, and a contact
        // adds only itself; a failed lookup is logged and the list is shown as far as it got.
        if (property.getType(jid) == RyJidProperty.Type.discuss) {
            try {
                RyDiscussion discusson = discussionManager.getDiscussion(jid);
                if (discusson != null) {
                    memberLists.addAll(discusson.getMembers());
                }
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        } else if (property.getType(jid) == RyJidProperty.Type.groupchat) {
            try {
                RyGroupChat groupChat = groupChatManager.getGroupChat(jid);
                if (groupChat != null) {
                    for (RyGroupChat.Member m : groupChat.getMembers()) {
                        memberLists.add(m.getJid());
                    }
                }
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        } else if (property.getType(jid) == RyJidProperty.Type.contact) {
            memberLists.add(jid);
        }
        // With REUSE propagation, the call runs directly when already on the UI thread; from this
        // background thread it is posted to the UI thread.
        refreshView();

        hideLoading();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView() {
        adapter.setData(memberLists);
        adapter.notifyDataSetChanged();
        if (property.getType(jid) == RyJidProperty.Type.discuss) {
            chatName.setText(chat_setting_discussion_name);
            textMemberType.setText(chat_setting_discuss_member);
            // The count fills the person format string, so three loaded members put 3 into
            // chat_setting_person.
            textMemberNum.setText(String.format(chat_setting_person, memberLists.size()));
            quit.setText(chat_setting_quit_discuss);
            discussion_timeout_tv.setVisibility(View.VISIBLE);
            view_chat_setting_qr.setVisibility(View.GONE);
        } else if (property.getType(jid) == RyJidProperty.Type.groupchat) {
            chatName.setText(chatsetting_groupname);
            textMemberType.setText(chatsetting_group_member);
            textMemberNum.setText(String.format(chat_setting_person, memberLists.size()));
            quit.setText(chatsetting_quit_group);
            viewChatAdd.setVisibility(View.GONE);
            // INVISIBLE hides the rename icon but keeps its layout space, unlike the GONE views.
            toChange.setVisibility(View.INVISIBLE);
            view_chat_setting_qr.setVisibility(View.VISIBLE);
            // Only group chats start the ownership check, which fetches the group again on a
            // background thread.
            dealGroupOwer();
        } else if (property.getType(jid) == RyJidProperty.Type.contact) {
            // A one-to-one chat hides the member count, name row, quit button and member label,
            // but shows the QR entry.
            textMemberNum.setVisibility(View.GONE);
            viewChatName.setVisibility(View.GONE);
            quit.setVisibility(View.GONE);
            textMemberType.setVisibility(View.GONE);
            view_chat_setting_qr.setVisibility(View.VISIBLE);
        }
    }

    @Background
    void dealGroupOwer() {
        try {
            RyGroupChat chat = groupChatManager.getGroupChat(jid);
            if (chat != null) {
                for (RyGroupChat.Member m : chat.getMembers()) {
                    // Each member is compared with the logged-in user's jid; only a match whose
                    // type is owner reveals the destroy button.
                    if (XMPPUtils.sameJid(m.getJid(), connection.getJid(), false)) {
                        if (m.getType() == RyGroupChat.MemberType.owner) {
                            showDestroy();
                        }
                    }
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showDestroy() {
        quit.setVisibility(View.GONE);
        destroyGroup.setVisibility(View.VISIBLE);

    }

    @Click(R.id.chat_setting_history)
    void viewHistory() {
        startActivity(RooyeeIntentBuilder.buildChatHistory(jid));
    }

    @Click(R.id.chat_setting_photo)
    void viewPicture() {
        // With no image messages in this chat, a toast is shown instead of opening the viewer.
        if (messageManager.getImageMessagesCount(jid) < 1) {
            applicationBean.showToast(getString(R.string.chat_setting_no_photo));
        } else {
            startActivity(RooyeeIntentBuilder.buildPhotoViewer(jid, null));
        }
    }

    @Click(R.id.chat_setting_clear)
    void onClearClick() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.chatsetting_name)
                .setMessage(R.string.warning_delete_chat_history)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg,
                                                int button) {
                                // Local messages and the session are removed on the UI thread,
                                // then listeners on the injected bus are told through
                                // MessageClearEvent.
                                clearMessagesAndSession();
                                applicationBean.showToast(getString(R.string.chat_setting_finish_delete));
                                eventBus.post(new MdEvent.MessageClearEvent(jid));
                            }
                        }).create().show();
    }

    /**
     * Shared by clear history, quit and destroy; it removes the stored messages and the session
     * entry for jid.
     */
    void clearMessagesAndSession() {
        messageManager.clear(jid);
        sessionManager.remove(jid);
    }

    @Click(R.id.chat_setting_member)
    void viewMember() {
        // Contacts have no member screen, so a tap does nothing for them.
        if (property.getType(jid) == RyJidProperty.Type.discuss) {
            startActivity(RooyeeIntentBuilder.buildDiscussionMember(jid));
        } else if (property.getType(jid) == RyJidProperty.Type.groupchat) {
            startActivity(RooyeeIntentBuilder.buildGroupMember(jid));
        }
    }

    @Click(2131427481)
    void destroyGroup() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.chatsetting_name)
                .setMessage(R.string.warning_destroy_group)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg,
                                                int button) {
                                destroy();
                            }
                        }).create().show();
    }

    /**
     * Overrides the superclass destroy and runs on a background thread. The group is destroyed on
     * the server first. Only after that succeeds does it toast, post QuitGroupEvent, clear local
     * data and close the screen. A null group does nothing, and any exception shows the failure
     * toast and keeps the screen open.
     */
    @Background
    @Override
    public void destroy() {
        try {
            RyGroupChat chat = groupChatManager.getGroupChat(jid);
            if (chat != null) {
                chat.destroy();
                applicationBean.showToast(R.string.chat_setting_has_destroy);
                // Posted on EventBus.getDefault(), while the clear-history path posts on the
                // injected eventBus.
                EventBus.getDefault().post(new MdEvent.QuitGroupEvent(jid));
                clearMessagesAndSession();
                finishMyself();
            }
        } catch (Exception e) {
            applicationBean.showToast(R.string.chat_setting_fail_destroy);
            e.printStackTrace();
        }
    }

    @Click(R.id.chat_setting_quit)
    void quitGroupOrDiscussion() {
        // Discussions and group chats get different warnings; a contact gets no dialog.
        if (property.getType(jid) == RyJidProperty.Type.discuss) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.chatsetting_name)
                    .setMessage(R.string.warning_quit_discuss)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg,
                                                    int button) {
                                    quitDiscussion();
                                }
                            }).create().show();

        } else if (property.getType(jid) == RyJidProperty.Type.groupchat) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.chatsetting_name)
                    .setMessage(R.string.warning_quit_group)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg,
                                                    int button) {
                                    quitGroup();
                                }
                            }).create().show();
        }
    }

    @Click(2131427470)
    void clickQrcode() {
        // Group chats open the group's code and contacts open the personal code; discussions hide
        // this row in refreshView.
        if (property.getType(jid) == RyJidProperty.Type.groupchat) {
            startActivity(RooyeeIntentBuilder.buildGroupQrCode(jid));
        } else if (property.getType(jid) == RyJidProperty.Type.contact) {
            startActivity(RooyeeIntentBuilder.buildMyQrCode(jid));
        }

    }

    @Background
    void quitGroup() {
        try {

            RyGroupChat chat = groupChatManager.getGroupChat(jid);
            if (chat != null) {
                // The server-side quit comes first; if it throws, no local data is cleared and the
                // screen stays open with a failure toast.
                chat.quit();
                clearMessagesAndSession();
                EventBus.getDefault().post(new MdEvent.QuitGroupEvent(jid));
                finishMyself();
            }
        } catch (Exception e) {
            applicationBean.showToast(R.string.chat_setting_fail_quit);
            e.printStackTrace();
        }

    }

    @Background
    void quitDiscussion() {
        try {
            RyDiscussion discusson = discussionManager.getDiscussion(jid);
            if (discusson != null) {
                discusson.quit();
                clearMessagesAndSession();
                EventBus.getDefault().post(new MdEvent.QuitGroupEvent(jid));
                finishMyself();
            }
        } catch (Exception e) {
            applicationBean.showToast(R.string.chat_setting_fail_quit);
            FxLog.e(e.getMessage());
        }

    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void finishMyself() {
        // Lets background methods close the activity through the UI thread.
        finish();
    }

    @Click(R.id.to_change_icon)
    void changeGroupName() {
        // Only discussions can be renamed here; the group-chat branch is empty.
        if (property.getType(jid) == RyJidProperty.Type.discuss) {
            startActivity(RooyeeIntentBuilder.buildGroupNameChange(jid));
        } else if (property.getType(jid) == RyJidProperty.Type.groupchat) {

        }
    }

    @OnActivityResult(2)
    void onResultContactChooser(int resultCode, final Intent data) {
        // The chooser returns the picked jids as a String[] under "jids"; any other result code or
        // a missing extra is ignored.
        if (resultCode == ContactChooserActivity.RESULT_CODE) {
            if (data != null && data.hasExtra("jids")) {
                String[] inviteList = (String[]) data
                        .getSerializableExtra("jids");
                if (property.getType(jid) == RyJidProperty.Type.discuss) {
                    inviteDiscussion(jid, inviteList);
                } else if (property.getType(jid) == RyJidProperty.Type.groupchat) {

                    inviteGroup(jid, inviteList);
                } else if (property.getType(jid) == RyJidProperty.Type.contact) {
                    // 单人聊天邀请讨论组人员
                    inviteList = addJidToArray(inviteList);
                    // The contact's own jid is appended, so the new discussion includes the person
                    // this chat is with.
                    createDiscussionRoom(inviteList);
                }

            }
        }
    }

    /**
     * Copies the array and appends jid at the end, so ["a","b"] becomes ["a","b",jid]; the array
     * must not be null.
     */
    String[] addJidToArray(String[] array) {
        final String[] tempList = new String[array.length + 1];
        int index = 0;
        for (String temp : array) {
            tempList[index++] = temp;
        }
        tempList[index] = jid;
        return tempList;
    }

    @Background
    void createDiscussionRoom(String[] array) {
        // The discussion name is derived from the chosen members, and the returned room jid is
        // empty when creation fails.
        String name = AppUtils.getDiscussName(array, property, connection);
        String roomJid = discussionBean.createDiscussionChat(array, name);
        refreshCreateDiscussionRoom(roomJid, name);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshCreateDiscussionRoom(String roomJid, String name) {
        // On an empty room jid nothing is shown and the screen stays open.
        if (!TextUtils.isEmpty(roomJid)) {
            // On success, the new name is shown in a toast, the new chat opens, and this screen
            // closes.
            applicationBean.showToast(String.format(getString(R.string.discuss_create_success), name));
            startActivity(RooyeeIntentBuilder.buildChat(roomJid));
            finish();
        }
    }

    @Background
    void inviteDiscussion(String id, String[] inviteList) {
        // The screen closes after the join call whether or not it worked.
        discussionBean.joinDiscussionChat(id, inviteList);
        finishMyself();
    }

    @Background
    void inviteGroup(String id, String[] inviteList) {
        // A null or empty list does nothing and leaves the screen open. Otherwise each jid is
        // invited with an empty reason. The first exception stops the remaining invites and shows
        // a toast, and the screen closes either way.
        if (inviteList != null && inviteList.length > 0) {
            try {
                if (!TextUtils.isEmpty(id)) {
                    RyGroupChat chat = groupChatManager.getGroupChat(id);
                    if (chat != null) {
                        for (String invite : inviteList) {
                            chat.invite(invite, "");
                        }
                    }
                }
            } catch (Exception e) {
                applicationBean.showToast("邀请好友加入群失败");
                FxLog.e(e.getMessage());
            }
            finishMyself();
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread; only a subject change for this chat's
     * jid updates the name label and the action bar title.
     */
    public void onEventMainThread(RyDiscussion.RyEventXMPPDiscussionSubjectChanged event) {
        if (XMPPUtils.sameJid(jid, event.getJid(), false)) {
            final String title = event.getSubject();
            textChatName.setText(title);
            getCustomActionBar().setTitle(title);
        }
    }

}
