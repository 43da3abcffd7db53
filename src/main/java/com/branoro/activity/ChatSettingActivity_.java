/*
 * Wires ChatSettingActivity to its layout, clicks, results and threads. init_ loads eight display
 * strings, four beans and the jid extra. onCreate then inflates activity_chat_setting, and the
 * notification binds thirteen view fields and nine click targets before calling afterView. The
 * contact chooser's result comes back through onActivityResult with request code 2. Four UI-bound
 * methods are forced onto the main thread, while the group and discussion operations (loading
 * data, owner handling, destroy, quitting, creating and inviting) run on the background executor.
 * The nested IntentBuilder_ starts the screen with the jid extra.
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

/**
 * Companion of ChatSettingActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ChatSettingActivity_ extends ChatSettingActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Collects listeners registered during initialization and notifies them from setContentView,
     * which is where the view fields get bound.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Handler on the main looper; the four UI-bound methods post through it when called from
     * another thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ and the parent onCreate register
        // listeners, then restores the previous one so later registrations go elsewhere.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after the parent onCreate, so no view field is bound during that call;
        // this line drives onViewChanged and afterView.
        setContentView(R.layout.activity_chat_setting);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Strings are loaded from resources in init_, so they are ready before the parent onCreate
        // and before any view is bound.
        android.content.res.Resources resources_ = this.getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        chat_setting_quit_discuss = resources_.getString(R.string.chat_setting_quit_discuss);
        chat_setting_discuss_member = resources_.getString(R.string.chat_setting_discuss_member);
        chatsetting_quit_group = resources_.getString(R.string.chatsetting_quit_group);
        chatsetting_group_member = resources_.getString(R.string.chatsetting_group_member);
        chat_setting_discussion_name = resources_.getString(R.string.chat_setting_discussion_name);
        chat_setting_person = resources_.getString(R.string.chat_setting_person);
        chatsetting_groupname = resources_.getString(R.string.chatsetting_groupname);
        warning_create_discussion_failure = resources_.getString(R.string.warning_create_discussion_failure);
        // The four beans come from their companion getInstance_ factories with this activity as
        // context, and the jid extra is read after them.
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(this);
        adapter = com.branoro.adapter.MemberViewAdapter_.getInstance_(this);
        discussionBean = com.branoro.bean.DiscussionBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every variant notifies the listeners, so whichever one is used, the fields and clicks
        // are bound and afterView runs; calling it again repeats the binding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }

    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each field takes whatever the layout holds under its id, or null when the id is absent;
        // chat_add, chat_setting_quit and to_change_icon are looked up again below to attach their
        // clicks.
        chatName = (TextView) hasViews.findViewById(R.id.chat_setting_name);
        listView = (HorizontalListView) hasViews.findViewById(R.id.listView);
        toChange = hasViews.findViewById(R.id.to_change_icon);
        textMemberType = (TextView) hasViews.findViewById(R.id.text_chat_setting_type);
        textMemberNum = (TextView) hasViews.findViewById(R.id.text_chat_setting_member);
        quit = (Button) hasViews.findViewById(R.id.chat_setting_quit);
        viewChatAdd = hasViews.findViewById(R.id.chat_add);
        textChatName = (TextView) hasViews.findViewById(R.id.text_chat_setting_name);
        noDistuibButton = (SwitchButton) hasViews.findViewById(R.id.switch_chat_setting_no_disturb);
        viewChatName = hasViews.findViewById(R.id.view_chat_setting_name);
        view_chat_setting_qr = hasViews.findViewById(R.id.view_chat_setting_qr);
        discussion_timeout_tv = (TextView) hasViews.findViewById(R.id.discussion_timeout_tv);
        destroyGroup = (Button) hasViews.findViewById(R.id.destroy_group);
        {
            // Each click block attaches a listener only when the view exists, so a layout without
            // that id silently loses the action instead of failing.
            android.view.View view = hasViews.findViewById(R.id.chat_add);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.clickAddChat();
                    }
                });
            }
        }
        {
            // The history row opens the message history through viewHistory.
            android.view.View view = hasViews.findViewById(R.id.chat_setting_history);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.viewHistory();
                    }
                });
            }
        }
        {
            // The photo row leads to viewPicture.
            android.view.View view = hasViews.findViewById(R.id.chat_setting_photo);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.viewPicture();
                    }
                });
            }
        }
        {
            // The clear row hands off to onClearClick.
            android.view.View view = hasViews.findViewById(R.id.chat_setting_clear);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.onClearClick();
                    }
                });
            }
        }
        {
            // The member row leads to viewMember.
            android.view.View view = hasViews.findViewById(R.id.chat_setting_member);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.viewMember();
                    }
                });
            }
        }
        {
            // This target is looked up by a literal id value rather than an R.id name; its click
            // calls destroyGroup.
            android.view.View view = hasViews.findViewById(2131427481);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.destroyGroup();
                    }
                });
            }
        }
        {
            // The quit button, also kept in the quit field, calls quitGroupOrDiscussion.
            android.view.View view = hasViews.findViewById(R.id.chat_setting_quit);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.quitGroupOrDiscussion();
                    }
                });
            }
        }
        {
            // Another target looked up by a literal id value; its click calls clickQrcode.
            android.view.View view = hasViews.findViewById(2131427470);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.clickQrcode();
                    }
                });
            }
        }
        {
            // The to_change_icon view, also kept in toChange, triggers changeGroupName.
            android.view.View view = hasViews.findViewById(R.id.to_change_icon);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatSettingActivity_.this.changeGroupName();
                    }
                });
            }
        }
        // afterView runs only after all thirteen fields and every available click are set, so it
        // can rely on them.
        afterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The parent handles the result first; this switch then routes by request code, for
        // example requestCode 2 with RESULT_OK calls onResultContactChooser(RESULT_OK, data),
        // while any other code reaches only the parent.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                ChatSettingActivity_.this.onResultContactChooser(resultCode, data);
                break;
        }
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key leaves jid as it was, so a later intent without jid keeps the earlier
            // value.
            if (extras_.containsKey(JID_EXTRA)) {
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Re-reading the extras keeps jid tied to the newest intent set on this activity.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void refreshView() {
        // On the main thread refreshView runs directly; from a background task it is posted and
        // runs after the caller has moved on.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatSettingActivity_.super.refreshView();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatSettingActivity_.super.refreshView();
            }
        });
    }

    @Override
    void showDestroy() {
        // Same hand-off for showDestroy, so a background operation can request it without touching
        // views off the UI thread.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatSettingActivity_.super.showDestroy();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatSettingActivity_.super.showDestroy();
            }
        });
    }

    @Override
    void finishMyself() {
        // finishMyself is likewise moved to the main thread; from a background thread the activity
        // is still running when this call returns.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatSettingActivity_.super.finishMyself();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatSettingActivity_.super.finishMyself();
            }
        });
    }

    @Override
    void refreshCreateDiscussionRoom(final String roomJid, final String name) {
        // roomJid and name are captured for the posted runnable, so the values passed in are the
        // ones the main thread sees.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatSettingActivity_.super.refreshCreateDiscussionRoom(roomJid, name);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatSettingActivity_.super.refreshCreateDiscussionRoom(roomJid, name);
            }
        });
    }

    @Override
    void handleData() {
        // handleData runs on the background executor and returns at once; a throwable from it goes
        // to the default uncaught-exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.handleData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void dealGroupOwer() {
        // dealGroupOwer is moved off the caller's thread in the same way, with failures handed to
        // the default uncaught-exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.dealGroupOwer();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Public destroy also returns immediately, with its body running on a background thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.destroy();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void quitGroup() {
        // quitGroup runs in the background; any UI change that follows must go through one of the
        // main-thread methods above.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.quitGroup();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void quitDiscussion() {
        // quitDiscussion follows the same pattern as quitGroup: background execution with failures
        // passed to the default handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.quitDiscussion();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void createDiscussionRoom(final String[] array) {
        // Only the array reference is captured, so changing its elements after this call returns
        // can change what the background task sees.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.createDiscussionRoom(array);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void inviteDiscussion(final String id, final String[] inviteList) {
        // The id and invite list are captured for the background task; as with
        // createDiscussionRoom, the array is shared with the caller, not copied here.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.inviteDiscussion(id, inviteList);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void inviteGroup(final String id, final String[] inviteList) {
        // inviteGroup runs its body on the background executor, capturing id and inviteList the
        // same way.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatSettingActivity_.super.inviteGroup(id, inviteList);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Key shared by injectExtras_ and the builder's jid method.
     */
    public static final String JID_EXTRA = "jid";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ChatSettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChatSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starter order: support fragment, platform fragment, Activity context through
            // ActivityCompat, and last a plain start that cannot return a result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ jid(String jid) {
            // Writes the jid under JID_EXTRA and returns the builder for chaining.
            return super.extra(JID_EXTRA, jid);
        }
    }
}
