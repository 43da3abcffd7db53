/*
 * Message tab fragment: a pull-to-refresh, swipeable list of chat sessions with a search header,
 * plus a banner that follows the XMPP connection state. In the title bar, the left head image
 * toggles the sliding menu and the right button toggles a menu of create-discussion, add-contact
 * and scan actions. afterView wires the list, adapter and listeners, then checks the connection
 * and asks SessionBean to rebuild the session list. refreshView is where a session collection
 * reaches the adapter. Pulling down queues three background refreshes on one serial queue, and the
 * last always asks for a delayed rebuild of the session list. Connection, sliding-menu and
 * head-image events arrive through EventBus on the main thread.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.activity.MainActivity_;
import com.branoro.adapter.MessageAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.SessionInfo;
import com.branoro.widget.SwipeListView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import de.greenrobot.event.EventBus;

import java.util.Collection;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_message)
public class MessageFragment extends MdBaseFragment {
    private static final String TAG = "MessageFragment";

    @App
    RooyeeApplication application;

    @ViewById(R.id.pullToRefreshSwipeListView)
    PullToRefreshSwipeListView pullToRefreshSwipeListView;

    /**
     * Taken from pullToRefreshSwipeListView in afterView and null before that, so the listeners
     * and refreshView depend on afterView having run.
     */
    private SwipeListView swipeListView;

    @ViewById(R.id.common_right_ibtn)
    ImageView mRightIV;

    @ViewById(R.id.common_left_iv)
    ImageView mLeftIV;

    @ViewById(R.id.common_title_tv)
    TextView mTitleTV;

    /**
     * Its open state is read with isShown, which is also false when any ancestor view is hidden.
     */
    @ViewById(R.id.contact_add_function)
    View mFunctionLayout;

    @ViewById(R.id.empty_layout)
    View empty_layout;

    /**
     * Backdrop shown together with the action menu; a tap on it closes the menu.
     */
    @ViewById(R.id.fragment_message_function)
    View background_layout;

    @ViewById(R.id.connecting_progress)
    View connectingProgress;

    @ViewById(R.id.net_tip_notavailable)
    View netUnavailableTip;

    @Bean
    AdapterBean adapterBean;

    @Bean
    MessageAdapter mMessageAdapter;

    @Bean
    SettingBean mSettingBean;

    @Bean
    SessionBean mSessionBean;

    @Bean
    ServiceNoBean mServiceNoBean;

    @Inject
    RyConnection mRyConnection;

    @Inject
    RySessionManager mRySessionManager;

    @Inject
    EventBus eventBus;

    @Inject
    RyFeatureManager featureManager;

    @Inject
    RyGroupChatManager groupChatManager;

    @Inject
    RyDiscussionManager discussionManager;

    @Bean
    ApplicationBean mApplicationBean;

    @SystemService
    LayoutInflater mInflater;

    @Override
    public void onStop() {
        super.onStop();
        // Closes the action menu each time the fragment stops, so the menu is not still open when
        // the user comes back.
        showFunctionLayout(false);
    }

    @AfterViews
    void afterView() {

        View headerView = mInflater.inflate(R.layout.view_common_search, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RooyeeIntentBuilder.buildMessageSearch());
            }
        });

        pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshSwipeListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshSwipeListView.setBackgroundColor(Color.TRANSPARENT);
        swipeListView = pullToRefreshSwipeListView.getRefreshableView();
        // Adding a header shifts list positions by one. The item click listener reads items
        // through parent.getAdapter(), which accounts for that shift.
        swipeListView.addHeaderView(headerView);// 添加Header View
        // The swipe menu width has to match the width of the right-side buttons the adapter draws.
        swipeListView.setRightViewWidth(mMessageAdapter.getRightWidth());// 设置菜单宽度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Triples the platform scroll friction so flings stop sooner. The guard is there
            // because AbsListView.setFriction needs API 11.
            swipeListView.setFriction(ViewConfiguration.getScrollFriction() * 3);
        }

        swipeListView.setAdapter(mMessageAdapter);
        mMessageAdapter.setSwipeListView(swipeListView);
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 设置点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reading through the parent's adapter handles the header offset. The header row
                // yields null and is ignored.
                SessionInfo sessionInfo = (SessionInfo) parent.getAdapter().getItem(position);
                if (sessionInfo != null) {
                    // Each session type opens its own screen. SUBSCRIBE first needs a
                    // service-number lookup, and any unlisted type does nothing.
                    switch (sessionInfo.getType()) {
                        case CHAT:
                            startActivity(RooyeeIntentBuilder.buildChat(sessionInfo.getJid()));
                            break;
                        case NOTICE:
                        case SYS_NOTICE:
                            startActivity(RooyeeIntentBuilder.buildNoticeActivity(sessionInfo.getJid()));
                            break;
                        case SUBSCRIBE:
                            // gotoServiceNoPage only queues background work, so this catch covers
                            // failures in starting it, not in the lookup itself.
                            try {
                                gotoServiceNoPage(sessionInfo);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                FxLog.e(ex.getMessage());
                            }
                            break;
                        case INVITE:
                            startActivity(RooyeeIntentBuilder.buildInviteList());
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // list按钮
        mMessageAdapter.setListListener(new MessageAdapter.ListListener() {
            @Override
            public void preCallBack() {
                // Hides any swiped-open row menu. afterCallBack then asks SessionBean for a fresh
                // session list.
                swipeListView.hiddenRight();
            }

            @Override
            public void afterCallBack() {
                mSessionBean.refreshSessionList();
            }
        });

        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滑动的时候恢复加载图片
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mApplicationBean.getImageLoader().resume();
                } else {
                    mApplicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // Delegates to onRefreshList, which is posted to the UI thread with a 150 ms
                // delay.
                onRefreshList();
            }
        });
        mTitleTV.setText(getString(R.string.message));
        mRightIV.setImageResource(R.drawable.ic_add);
        mRightIV.setVisibility(View.VISIBLE);
        mLeftIV.setVisibility(View.VISIBLE);
        // Loads the signed-in account's head image by connection JID; refresLeftHeadImage repeats
        // this after later events.
        mApplicationBean.loadHeadImage(mLeftIV, mRyConnection.getJid());
        // Sets the banner and the progress animation from the current state before any connection
        // event arrives.
        checkConnectState();
        mSessionBean.refreshSessionList();

    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it otherwise. In
     * connecting or reconnecting state only the progress animation is shown, and the banner keeps
     * its current visibility.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void checkConnectState() {
        if (mRyConnection.getState() == RyConnection.State.connecting || mRyConnection.getState() == RyConnection.State.reconnecting) {
            showConnectProgress();
        } else if (mRyConnection.getState() == RyConnection.State.disconnected) {
            netUnavailableTip.setVisibility(View.VISIBLE);
        } else {
            netUnavailableTip.setVisibility(View.GONE);
        }
    }

    @Background
    void gotoServiceNoPage(SessionInfo sessionInfo) {
        // Runs on a background thread. It looks up the service number by group id first and falls
        // back to the JID; if both miss, nothing opens.
        if (sessionInfo != null) {
            ServiceNoInfo serviceNoInfo = mServiceNoBean.getServiceNoInfoByGroupId(sessionInfo.getGroupId());
            if (serviceNoInfo == null) {
                serviceNoInfo = mServiceNoBean.getServiceNoInfoByJid(sessionInfo.getJid());
            }
            if (serviceNoInfo != null) {
                gotoServiceNoIntent(sessionInfo, serviceNoInfo);
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void gotoServiceNoIntent(SessionInfo sessionInfo, ServiceNoInfo serviceNoInfo) {
        // Single-type service numbers open a message list by JID and title. Other types open an
        // app list built from the whole session.
        if (serviceNoInfo.isSingleType()) {
            String title = serviceNoInfo.getGroupNameCN();
            Intent it = new Intent(RooyeeIntentBuilder.buildMessageList(sessionInfo.getJid(), title));
            startActivity(it);
        } else {
            Intent it = new Intent(RooyeeIntentBuilder.buildMessageAppList(sessionInfo, serviceNoInfo.getGroupNameCN()));
            startActivity(it);
        }
    }

    @UiThread(delay = 150, propagation = UiThread.Propagation.REUSE)
    void onRefreshList() {
        // Ends the pull spinner, then queues three refreshes. They share one serial key, so they
        // run one after another in this order, never in parallel.
        pullToRefreshSwipeListView.onRefreshComplete();
        refreshGroup();
        refreshDiscussion();
        refreshServiceData();
    }

    @Background(serial = "MessageFragment")
    void refreshGroup() {
        // The failure is only logged, so the serial queue goes on to the next refresh.
        try {
            // 刷新群组
            groupChatManager.refresh(featureManager.getGroupChat());
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @Background(serial = "MessageFragment")
    void refreshDiscussion() {
        try {
            // 刷新讨论组
            discussionManager.refresh(featureManager.getDiscussion());
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @Background(serial = "MessageFragment")
    void refreshServiceData() {
        try {
            mServiceNoBean.fetchRemoteData();
            mServiceNoBean.fetchWidgetMute();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // The finally block asks for a session list rebuild even when a fetch fails. Because
            // it runs last on the serial queue, the rebuild follows whatever the group and
            // discussion refreshes did.
            mSessionBean.refreshSessionListDealy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment returns to the foreground, the connection banner is rechecked and
        // adapterBean refreshes the message adapter.
        checkConnectState();
        adapterBean.refreshView(mMessageAdapter, true);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<SessionInfo> infos) {
        mMessageAdapter.setData(infos);
        mMessageAdapter.notifyDataSetChanged();
        // An empty adapter removes the list background and shows empty_layout; a non-empty one
        // makes the list transparent and hides it. Both paths finish by completing any pull in
        // progress.
        if (mMessageAdapter.getCount() <= 0) {
            swipeListView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            swipeListView.setBackgroundColor(Color.TRANSPARENT);
            empty_layout.setVisibility(View.GONE);
        }
        pullToRefreshSwipeListView.onRefreshComplete();
    }

    /**
     * 弹出连接动画
     */
    void showConnectProgress() {
        connectingProgress.setVisibility(View.VISIBLE);
        // The cast below assumes R.drawable.connecting is an AnimationDrawable; any other drawable
        // type would throw ClassCastException. The animation is started through progressStart.
        connectingProgress.setBackgroundResource(R.drawable.connecting);
        AnimationDrawable vAnimationDrawable = (AnimationDrawable) connectingProgress.getBackground();
        progressStart(vAnimationDrawable);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void progressStart(AnimationDrawable mAnimation) {
        if (mAnimation != null) {
            mAnimation.start();
        }
    }

    /**
     * 关闭连接动画
     */
    void stopConnectProgress() {
        connectingProgress.setVisibility(View.GONE);
        AnimationDrawable vAnimationDrawable = (AnimationDrawable) connectingProgress.getBackground();
        // The background is null if showConnectProgress never ran, hence the check.
        if (vAnimationDrawable != null) {
            vAnimationDrawable.stop();
        }
    }

    @Click(R.id.common_right_ibtn)
    void clickRight() {
        // Toggles the action menu according to whether it is currently on screen.
        showFunctionLayout(!mFunctionLayout.isShown());
    }

    public boolean isShownFunctionlayout() {
        return mFunctionLayout.isShown();
    }

    @Click(R.id.common_left_iv)
    void clickLeft() {
        showFunctionLayout(false);
        // Closes the action menu, then toggles the activity's sliding menu with animation. The
        // cast assumes the host is MainActivity_; a detached fragment gets null and does nothing.
        MainActivity_ mainActivity = (MainActivity_)getActivity();
        if (mainActivity != null && mainActivity.getSlidingMenu()!=null){
            mainActivity.getSlidingMenu().toggle(true);
        }
    }

    @Click({R.id.fragment_message_function})
    void clickBackground() {
        showFunctionLayout(false);
    }

    @Click(R.id.fragment_message_create_discuss)
    void createDiscuss() {
        // Started from the activity with request code 2, so the result goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(RooyeeIntentBuilder.buildContactChooser(null, true), 2);
    }

    @Click(R.id.fragment_message_add_contact)
    void addContact() {
        startActivity(RooyeeIntentBuilder.buildContactChooser(null, false));
    }

    @Click(R.id.fragment_message_scan_qrcode)
    void scanQRCode() {
        startActivity(RooyeeIntentBuilder.buildCapture());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refresLeftHeadImage() {
        mApplicationBean.loadHeadImage(mLeftIV, mRyConnection.getJid());
    }

    /**
     * Each branch acts only on a real change of state, so repeated calls do nothing. The hide
     * branch also tolerates a null mFunctionLayout, which is its value before views are bound.
     */
    public void showFunctionLayout(boolean isShow) {
        if (isShow) {
            if (!mFunctionLayout.isShown()) {
                mFunctionLayout.setVisibility(View.VISIBLE);
                background_layout.setVisibility(View.VISIBLE);
                mRightIV.setImageResource(R.drawable.ic_contact_cancel);
            }
        } else {
            if (mFunctionLayout != null && mFunctionLayout.isShown()) {
                mFunctionLayout.setVisibility(View.GONE);
                background_layout.setVisibility(View.GONE);
                mRightIV.setImageResource(R.drawable.ic_add);
            }
        }
    }

    public void onEventMainThread(RyConnection.RyEventConnectionState event) {
        // The head image is reloaded on every connection change, whatever the new state.
        refresLeftHeadImage();
        if (event.getState() == RyConnection.State.connected) {
            netUnavailableTip.setVisibility(View.GONE);
            stopConnectProgress();
        } else {
            // Any state other than connected shows the banner. If the last error is an
            // authentication failure, the user is warned, the XMPP service is asked to log out and
            // the login screen opens.
            netUnavailableTip.setVisibility(View.VISIBLE);
            if (event.getState() == RyConnection.State.connecting || event.getState() == RyConnection.State.reconnecting) {
                showConnectProgress();
            }
            RyConnection.Error error = mRyConnection.getLastError();
            if (error == RyConnection.Error.authFailed) {
                mApplicationBean.showToast(R.string.tips_verify_fail);
                getActivity().getApplication().startService(RooyeeIntentBuilder.buildXMPPServiceLogout(getActivity().getApplicationContext()));
                startActivity(RooyeeIntentBuilder.buildLogin(null,null));
            }
        }
    }

    public void onEventMainThread(MdEvent.SlidingMenuPercentEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the left head image as the sliding menu opens: percent 0 gives alpha 1, 0.25
            // gives 0.75 and 1 gives 0. abs keeps alpha non-negative if the percent goes past 1.
            mLeftIV.setAlpha(Math.abs(1f - event.getPercentOpen()));
        }
    }

    /**
     * 头像修改需要刷新
     */
    public void onEventMainThread(final RyJidProperty.RyEventPropertyChange event) {
        // Reloads only when the head image changed and the change belongs to the signed-in
        // account's own JID.
        if (XMPPUtils.sameJid(event.getJid(), mRyConnection.getJid(), false)&& event.isHeadImageChanged()){
            refresLeftHeadImage();
        }
    }
}
