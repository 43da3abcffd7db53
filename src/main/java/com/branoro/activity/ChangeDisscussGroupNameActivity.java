package com.branoro.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.mmp2.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_group_name_change)
@OptionsMenu(R.menu.finish_right)
public class ChangeDisscussGroupNameActivity extends MdBaseActivity {

    @Extra
    String jid;
    @Inject
    RyGroupChatManager groupChatManager;
    @Inject
    RyJidProperty property;
    @Inject
    RyDiscussionManager discussionManager;

    @ViewById(R.id.word_number)
    TextView wordNumber;

    @Bean
    ApplicationBean applicationBean;

    @ViewById(R.id.group_name)
    EmojiconEditText editGroupName;


    @AfterViews
    void afterViews() {
        // Discussion jids get the discussion-subject title; every other type is treated as a
        // group.
        if(property.getType(jid)== RyJidProperty.Type.discuss){
            getCustomActionBar().setTitle(getString(R.string.change_discussion_subject));

        }
        else {
            getCustomActionBar().setTitle(getString(R.string.change_group_name));
        }
        String name = property.getNickName(jid);
        editGroupName.setText(name);
        editGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                wordNumber.setText(String.valueOf(30 - editable.length()));
            }
        });

        // Puts the cursor at the end of the loaded name so typing appends to it.
        int len= editGroupName.getText().length();
        editGroupName.setSelection(len);

        // The count is set here because the watcher was attached after setText and never saw the
        // initial name. For example, a 12-character name shows 18 out of 30.
        wordNumber.setText(String.valueOf(30 - len));

    }

    @OptionsItem(R.id.action_ok)
    void finishModify() {
        if(property.getType(jid)== RyJidProperty.Type.discuss){
            modifyDiscussionName();
        }
        else{
            modifyGroupName();
        }
    }

    @Background
    void modifyGroupName(){
        groupChatManager.getGroupChat(jid);

        applicationBean.showToast("please waiting...");
    }

    @Background
    void modifyDiscussionName(){

        try {
            RyDiscussion discussion= discussionManager.getDiscussion(jid);
            // A null discussion is skipped silently: there is no toast and the screen stays open.
            if(discussion!=null)
                discussion.changeSubject(editGroupName.getText().toString());
        } catch (Exception e) {
            // Any failure only shows a toast, and the screen stays open for another try.
            applicationBean.showToast( R.string.modify_fail);
        }
    }

    /**
     * Success is confirmed here, not after changeSubject, so the screen closes only when a
     * subject-changed event arrives for this jid.
     */
    public void onEventMainThread(RyDiscussion.RyEventXMPPDiscussionSubjectChanged event) {
        if(XMPPUtils.sameJid(jid, event.getJid(),false)){
            applicationBean.showToast(R.string.modify_success);
            finish();
        }
    }



}
