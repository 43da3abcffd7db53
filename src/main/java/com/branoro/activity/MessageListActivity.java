/*
 * Shows the messages of one conversation jid in a pull-to-refresh list, opens the matching module
 * web page when a message is tapped, and offers an edit mode to select, mark read or delete
 * messages. Fields come from Dagger (@Inject), AndroidAnnotations beans, views and intent extras.
 * afterViews wires the list, looks up the module identifier and loads the first page. Loading,
 * marking and deletion run on the single serial background queue "MessageListActivity", so they
 * execute one after another in submission order, and they hand view updates back through @UiThread
 * methods. Read and received events for this jid trigger a delayed reload through preRefresh.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.adapter.PushMessageListAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.MailBean;
import com.branoro.bean.PluginBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SessionManager;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.fragment.TipDialogFragment;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @description 相同类型的消息列表
 */
@EActivity(R.layout.activity_message_list)
@OptionsMenu(R.menu.message_list)
public class MessageListActivity extends MdBaseActivity
{
    private static final String TAG = "MessageListActivity";

    /**
     * Filled by MessageListActivity$$InjectAdapter, as are property, mRyConnection and
     * mRyConfiguration.
     */
    @Inject
    RyMessageManager mRyMessageManager;

    @App
    RooyeeApplication application;

    /**
     * Lower-cased before every query, event match and session removal.
     */
    @Extra("jid")
    String mJid;

    @Extra("title")
    String mTitle;

    @Bean
    SessionManager mSessionManager;

    @ViewById(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;

    @ViewById(R.id.message_list_edit_ll)
    LinearLayout mEditLayout;

    @ViewById(R.id.message_list_read)
    TextView mReadTV;

    @ViewById(R.id.message_list_delete)
    TextView mDeleteTV;

    /**
     * The list inside pullToRefreshListView, assigned in afterViews; null before that.
     */
    ListView listView;

    @Bean
    SessionBean mSessionBean;

    @Bean
    PushMessageListAdapter mMessageListAdapter;

    @ViewById(R.id.empty_layout)
    View empty_layout;

    @ViewById(R.id.message_list_write_email)
    RelativeLayout mWriteMailLayout;

    @ViewById(R.id.message_list_mark)
    TextView mMarkTV;

    @Inject
    RyConfiguration mRyConfiguration;

    @Inject
    RyJidProperty property;

    @Bean
    MailBean mMailBean;

    @Inject
    RyConnection mRyConnection;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    ModuleDao mModuleDao;

    @Bean
    ServiceNoBean mServiceNoBean;

    @Bean
    PluginBean mPluginBean;

    @Bean
    ApplicationBean mApplicationBean;

    /**
     * 当前用户是否处于编辑模式
     */
    boolean isEditMode = false;

    /**
     * 当前所用的模块是否为邮件类型
     */
    boolean isMailMode = false;

    /**
     * 当前是否全选
     */
    boolean isCheckAllMode = false;

    /**
     * 是否能标记已读
     */
    boolean canRead = false;

    /**
     * 是否能删除
     */
    boolean canDelete = false;

    /**
     * 刷新的次数
     */
    private int mRefreshCount;

    /**
     * 每次最多加载的条数
     */
    private int mLimit = Integer.MAX_VALUE;

    /**
     * 当前模块的标识
     */
    private String identifier;

    /**
     * 显示ToDo的提示窗口
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showTipDialog()
    {
        // Called from getModuleIdentifier on the background queue; REUSE propagation posts it to
        // the main thread there and runs it inline when already on it.
        TipDialogFragment newFragment = new TipDialogFragment();
        newFragment.setStyle(TipDialogFragment.STYLE_NO_TITLE, 0);
        newFragment.show(getSupportFragmentManager(), "TipDialog");
    }

    @AfterViews
    void afterViews()
    {
        getCustomActionBar().setTitle(mTitle);

        View searchView = LayoutInflater.from(mContext).inflate(R.layout.view_message_header_search, null);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.view_message_list_bottom, null);

        searchView.setFocusable(false);
        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The search screen is opened for the same jid and title as this list.
                Intent intent = new Intent(RooyeeIntentBuilder.buildMessageListSearch(mJid, mTitle));
                startActivity(intent);
            }
        });

        listView = pullToRefreshListView.getRefreshableView();
        // Header and footer are added before setAdapter, as ListView requires on older Android
        // versions. The search header shifts ListView positions by one relative to
        // mMessageListAdapter.
        listView.addHeaderView(searchView);
        listView.addFooterView(footerView);

        listView.setFadingEdgeLength(0);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(mMessageListAdapter);

        // With only pull-from-start enabled, the gesture reaches onPullDownToRefresh, which
        // reloads from offset 0.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setFadingEdgeLength(0);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                handleData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                handleData(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // In edit mode a tap only flips the row's checkbox and recomputes which bottom
                // actions are enabled.
                if (isEditMode)
                {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.view_message_list_item_select);
                    if (cb != null)
                    {
                        cb.setChecked(cb.isChecked() ? false : true);
                        exitCanReadAndDeleteItem();
                    }
                }
                else
                {
                    // Reads through parent.getAdapter(), the header-wrapping adapter, so the
                    // header-shifted position maps to the right message. Taps on the header or
                    // footer return null and are ignored.
                    RyMessage message = (RyMessage) parent.getAdapter().getItem(position);
                    if (message != null)
                    {
                        if (!message.isRead())
                        {
                            // The message is marked read before any module is opened or any toast
                            // is shown.
                            mRyMessageManager.read(message.getId(), true);
                        }

                        if (mServiceNoBean.isToDoByIdentifier(identifier) && (message.getExtra().containsKey("mc_mobile") && message.getExtra().get("mc_mobile").equals("1")) == false)
                        {
                            applicationBean.showToast(R.string.messages_can_only_handle_on_pc);
                        }
                        else
                        {

                            try
                            {
                                // The service number is the name parsed from the message jid,
                                // upper-cased before the module lookup.
                                String serviceNo = XMPPUtils.parseName(message.getJid()).toUpperCase();
                                // The plugin bean receives the message extras before the module
                                // screen starts.
                                mPluginBean.createExtra(message.getExtra());

                                ModuleInfo module = mModuleDao.queryByServiceNo(serviceNo);

                                // When no module matches the service number, the tap does nothing
                                // further.
                                if (module != null)
                                {

                                    startActivity(RooyeeIntentBuilder.buildModuleWeb("main", module.getIdentifier()));
                                }
                            }
                            catch (Exception e)
                            {
                                // Failures in the lookup or the start are only logged, and the tap
                                // has no visible effect.
                                FxLog.e(e.getMessage());
                            }
                        }
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Image loading pauses while the list is flung or dragged and resumes when
                // scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    applicationBean.getImageLoader().resume();
                }
                else
                {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });

        getModuleIdentifier();

        handleData(false);

        // handleData is asynchronous, so this returns at once; the loading state lasts until
        // refreshView calls hideLoading.
        showLoading(false);

        // Starting state: both actions unselected, and setMarkViewText(false) shows
        // messages_inverse because isCheckAllMode starts false.
        setOperateViewSelected(false, false);
        setMarkViewText(isCheckAllMode);
    }

    /**
     * 根据选中项计算能否标记已读和删除：列表为空则不能删除，选中项中无未读则不能标记已读
     */
    @Background(serial = "MessageListActivity")
    void exitCanReadAndDeleteItem()
    {
        // Both flags are reset first, so a stale true never survives a recompute.
        canDelete = false;
        canRead = false;

        // Delete is enabled whenever the list has any message, regardless of selection. For
        // example, 3 messages with none selected give canDelete true and canRead false.
        if (mMessageListAdapter.getCount() > 0)
        {
            canDelete = true;
        }

        // The set holds positions in mMessageListAdapter, without the header offset.
        Set<Integer> set = mMessageListAdapter.getSelectSet();
        for (Integer position : set)
        {
            if (position == null)
            {
                continue;
            }

            RyMessage message = mMessageListAdapter.getItem(position);
            // Stops at the first unread selected message, because one is enough to enable marking
            // read.
            if (message != null && !message.isRead())
            {
                canRead = true;
                break;
            }
        }

        setOperateViewSelected(canRead, canDelete);
    }

    /**
     * 更改 底部两个操作的选中状态
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setOperateViewSelected(boolean readSelected, boolean deleteSelected)
    {
        // Only the look of the two buttons changes; clickRead and clickDelte check the canRead and
        // canDelete flags instead.
        mReadTV.setSelected(readSelected);
        mDeleteTV.setSelected(deleteSelected);
    }

    /**
     * 更改 标志的文字
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setMarkViewText(boolean mode)
    {
        if (mode)
        {
            mMarkTV.setText(R.string.messages_check_all);
        }
        else
        {
            mMarkTV.setText(R.string.messages_inverse);
        }
    }

    /**
     * 设置编辑撰写邮件的可见性
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setMailLayoutVisibility(boolean visibility)
    {
        if (visibility)
        {
            // GONE, rather than INVISIBLE, also frees the layout space of the compose bar.
            mWriteMailLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mWriteMailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 编写邮件
     */
    @Click(R.id.message_list_write_email)
    void clickWriteMail()
    {
        // The compose screen is prefilled with the email that property resolves for the connected
        // user's jid.
        mMailBean.write(this, property.getEmail(mRyConnection.getJid()));
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageRead event)
    {
        // Matches only when the event jid equals the lower-cased mJid. Each match bumps the
        // counter and schedules a delayed preRefresh.
        if (event.getJid().equals(mJid.toLowerCase()))
        {
            mRefreshCount++;
            preRefresh();
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageReceived event)
    {
        if (event.getJid().equals(mJid.toLowerCase()))
        {
            mRefreshCount++;
            preRefresh();
        }
    }

    /**
     * 接收到新消息或阅读数量改变后
     */
    @UiThread(propagation = UiThread.Propagation.REUSE, delay = 1000L)
    void preRefresh()
    {
        // Each call runs 1 s after its own event and decrements the counter, so only the last one
        // in a burst reloads. For example, events at 0, 0.2 and 0.5 s give counts 2, 1 and 0 at
        // 1.0, 1.2 and 1.5 s, and the reload happens at 1.5 s.
        mRefreshCount--;
        if (mRefreshCount <= 0)
        {
            handleData(false);
            // Puts the counter back to zero in case it dropped below.
            mRefreshCount = 0;
        }
    }

    /**
     * 点击编辑按钮
     */
    @OptionsItem(R.id.message_list_edit)
    void edit()
    {
        pressEidtBtn();
    }

    /**
     * 编辑按钮用户所触发的布局变化
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void pressEidtBtn()
    {
        // The layout is switched by the old value before the flag flips, so entering edit mode
        // shows it and leaving hides it.
        if (!isEditMode)
        {
            mEditLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mEditLayout.setVisibility(View.GONE);
        }
        isEditMode = !isEditMode;

        // In mail mode the compose bar is hidden on every toggle.
        if (isMailMode)
        {
            setMailLayoutVisibility(false);
        }

        // ENQUEUE always posts, even from the main thread. The argument passes the new mode and
        // shadows the field.
        refreshEditOrCancel(isEditMode);

        // The adapter draws checkboxes according to this mode; the notify call redraws the rows.
        mMessageListAdapter.setEditMode(isEditMode);
        mMessageListAdapter.notifyDataSetChanged();

        // Each toggle starts with no check-all, both actions off and the check-all label.
        isCheckAllMode = false;
        canRead = false;
        canDelete = false;
        setOperateViewSelected(false, false);
        setMarkViewText(true);
    }

    @UiThread(propagation = UiThread.Propagation.ENQUEUE)
    void refreshEditOrCancel(boolean isEditMode)
    {
        if (isEditMode)
        {
            getCustomActionBar().setMenuText(R.id.message_list_edit, R.string.cancel);
        }
        else
        {
            getCustomActionBar().setMenuText(R.id.message_list_edit, R.string.edit);
        }
    }

    /**
     * 点击全选
     */
    @Click(R.id.message_list_mark)
    void clickAllMark()
    {
        preMark();
    }

    /**
     * 全选逻辑，这里是耗时操作
     */
    @Background(serial = "MessageListActivity")
    void preMark()
    {
        canRead = false;
        canDelete = false;

        // Toggles check-all. When on, every adapter position from 0 to count-1 goes into the
        // select set (5 messages give {0,1,2,3,4}); when off, the set is cleared.
        isCheckAllMode = !isCheckAllMode;

        if (isCheckAllMode)
        {
            for (int pos = 0; pos < mMessageListAdapter.getCount(); pos++)
            {
                mMessageListAdapter.addToSelectSet(pos);
            }
        }
        else
        {
            mMessageListAdapter.getSelectSet().clear();
        }

        // Runs on the serial background queue; afterMark posts the view changes to the main
        // thread.
        afterMark();
    }

    /**
     * 更改布局部分
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void afterMark()
    {
        mMessageListAdapter.notifyDataSetChanged();
        // The label gets the opposite of isCheckAllMode, so after selecting all it shows
        // messages_inverse.
        setMarkViewText(!isCheckAllMode);

        if (isCheckAllMode)
        {
            // Only a full selection needs a recompute; clearing the set simply turns both actions
            // off.
            exitCanReadAndDeleteItem();
        }
        else
        {
            setOperateViewSelected(false, false);
        }
    }

    /**
     * 标记已读 这里是耗时操作
     */
    @Background(serial = "MessageListActivity")
    @Click(R.id.message_list_read)
    void clickRead()
    {
        // Because of @Background, the click handler itself runs on the serial queue. canRead comes
        // from the last exitCanReadAndDeleteItem run, so nothing happens until a selection
        // includes an unread message.
        if (canRead)
        {
            showLoading(false);

            Set<Integer> set = mMessageListAdapter.getSelectSet();
            for (Integer position : set)
            {
                if (position == null)
                {
                    continue;
                }

                RyMessage message = mMessageListAdapter.getItem(position);
                if (message != null && !message.isRead())
                {
                    mRyMessageManager.read(message.getId(), true);
                }
            }

            // Leaves edit mode through the main thread once every unread selected message has been
            // marked read.
            pressEidtBtn();
        }
    }

    /**
     * 点击删除图标
     */
    @Click(R.id.message_list_delete)
    void clickDelte()
    {
        if (canDelete)
        {
            // Deletion needs an explicit OK. The negative button has no listener, so it only
            // dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips_dialog);
            builder.setMessage(getString(R.string.message_list_clear_dialog));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    delete();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 点击删除，这里是耗时操作
     */
    @Background(serial = "MessageListActivity")
    void delete()
    {
        showLoading(false);

        Set<Integer> set = mMessageListAdapter.getSelectSet();
        for (Integer position : set)
        {
            if (position == null)
            {
                continue;
            }

            RyMessage message = mMessageListAdapter.getItem(position);
            if (message != null)
            {
                // Each unread message is marked read before it is removed.
                if (!message.isRead())
                {
                    mRyMessageManager.read(message.getId(), true);
                }
                mRyMessageManager.remove(message.getId());
            }
        }

        pressEidtBtn();
        // After leaving edit mode, the list is reloaded from offset 0 on the same serial queue.
        handleData(false);
    }

    /**
     * 获取当前列表的数据
     */
    @Background(serial = "MessageListActivity")
    void handleData(boolean isLoadMore)
    {
        Collection<RyMessage> lists = null;

        try
        {
            // Load-more starts at the current adapter count, a reload at 0. For example, 20 shown
            // messages give offset 20. The limit mLimit is Integer.MAX_VALUE, so a reload fetches
            // every message.
            lists = mRyMessageManager.getMessages(mJid.toLowerCase(), isLoadMore ? mMessageListAdapter.getCount() : 0, mLimit);
        }
        catch (Exception e)
        {
            FxLog.e(e.getMessage());
        }
        finally
        {
            // refreshView runs even when the query throws, with lists still null, so the refresh
            // indicator stops and the loading state is hidden.
            refreshView(lists, isLoadMore);
        }
    }

    /**
     * 获取模块标识
     */
    @Background(serial = "MessageListActivity")
    void getModuleIdentifier()
    {
        if (!TextUtils.isEmpty(mJid))
        {
            ModuleInfo module = null;
            try
            {
                // A missing module makes getIdentifier throw; the exception is logged and the
                // finally block then takes the null-module branch.
                module = mModuleDao.queryByServiceNo(mServiceNoBean.getServiceNoByJid(mJid));
                identifier = module.getIdentifier();
            }
            catch (Exception e)
            {
                FxLog.e(e.getMessage());
            }
            finally
            {
                // Sets the adapter identifier and the compose-bar visibility only when both the
                // module and its identifier are present; otherwise the bar is hidden.
                if (module != null && !TextUtils.isEmpty(identifier))
                {
                    mMessageListAdapter.setIdentifier(identifier);
                    if (mServiceNoBean.isMailByIdentifier(identifier))
                    {
                        setMailLayoutVisibility(true);
                        isMailMode = true;
                    }
                    else if (mServiceNoBean.isToDoByIdentifier(identifier))
                    {
                        // 是ToDo模块
                        boolean isShown = mRyConfiguration.getBoolean("user_message_todo_show_dialog");
                        // The tip shows once; after that the stored flag keeps it from showing
                        // again.
                        if (!isShown)
                        {
                            showTipDialog();
                            RyConfiguration.Editor editor = mRyConfiguration.edit();
                            editor.putBoolean("user_message_todo_show_dialog", true);
                            editor.apply();
                        }
                        setMailLayoutVisibility(false);
                    }
                    else
                    {
                        setMailLayoutVisibility(false);
                    }
                }
                else
                {
                    setMailLayoutVisibility(false);
                }
            }
        }
    }

    /**
     * 刷新列表展示
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<RyMessage> lists, boolean isLoadMore)
    {
        // Load-more appends the fetched messages, while a reload replaces the whole list.
        if (isLoadMore)
        {
            mMessageListAdapter.addData(lists);
        }
        else
        {
            mMessageListAdapter.setData(lists);
        }

        mMessageListAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator whether or not data arrived.
        pullToRefreshListView.onRefreshComplete();

        // When the list is empty, the empty layout shows and the session for this jid is removed
        // from mSessionManager.
        if (mMessageListAdapter.getCount() <= 0)
        {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
            mSessionManager.remove(mJid.toLowerCase());
        }
        else
        {
            listView.setBackgroundColor(Color.TRANSPARENT);
            empty_layout.setVisibility(View.GONE);
        }

        // Ends the loading state started by showLoading in afterViews, clickRead and delete.
        hideLoading();
    }
}
