/*
 * Renders the rows of the session list and handles the action in each row's right-hand panel.
 * getView binds a reused ViewHolder according to the session type. It then loads the last message,
 * the last invite or the service number info off the UI thread, and applies the result only if the
 * holder still carries the same jid, because rows are reused while scrolling. Mute state comes
 * from mDisturbSet, which is reloaded from SettingBean on every notifyDataSetChanged, and it
 * decides whether a row shows a mute icon or an unread count. Tapping the right panel calls the
 * ListListener, waits for the SwipeListView duration, then runs delete or updateRemark on a shared
 * serial background queue; a successful remark update flips the mute setting and refreshes the
 * list.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SessionManager;
import com.branoro.bean.SettingBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.TimeUtil;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.SessionInfo;
import com.branoro.rest.ResultBean.BaseResult;
import com.branoro.widget.SwipeListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyInvite;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import java.util.Date;
import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.DrawableRes;

@EBean
public class MessageAdapter extends MdBaseAdapter<SessionInfo> {
    private static final String TAG = MessageAdapter.class.getSimpleName();

    @SystemService
    LayoutInflater mInflater;

    @DrawableRes(R.drawable.ic_msg_serve)
    Drawable mServieDrawable;

    @App
    RooyeeApplication mApplication;

    @RootContext
    Context mContext;

    @Bean
    SettingBean mSettingBean;

    @Inject
    RySessionManager mRySessionManager;

    @Inject
    RyInviteManager mRyInviteManager;

    @Bean
    ApplicationBean mApplicationBean;

    @Inject
    RyJidProperty mRyJidProperty;

    @Bean
    ServiceNoBean mServiceNoBean;

    @Bean
    SessionManager mSessionManager;

    @Bean
    SessionBean mSessionBean;

    @Inject
    RyMessageManager mRyMessageManager;

    @Bean
    RichTextStringBuilder mStringBuilder;

    @Inject
    ImageLoader mImageLoader;

    @Inject
    RyConnection mRyConnection;

    @Bean(value = ApplicationBean.class)
    ApplicationBean applicationBean;

    /**
     * Holds the jids of muted sessions. It is refreshed in notifyDataSetChanged, and while it is
     * null isDisturb answers false for every jid.
     */
    private Set<String> mDisturbSet;

    /**
     * Width of the right-hand action panel in pixels, which is 80dp converted for the screen.
     * showRightLayout applies it and getRightWidth exposes it to callers.
     */
    private int mRightWidth;
    /**
     * A 20dp value in pixels, passed to loadUrlImage when subscription icons are loaded.
     */
    private int mRadius;
    private ListListener mListListener;
    private SwipeListView mSwipeListView;

    public void setSwipeListView(SwipeListView swipeListView) {
        this.mSwipeListView = swipeListView;
    }

    public int getRightWidth() {
        return mRightWidth;
    }

    @AfterInject
    void afterInject() {
        mApplication.inject(this);
        mRightWidth = ScreenUtil.dip2px(mContext, 80);
        mRadius = ScreenUtil.dip2px(mContext, 20);
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the positions marked as not swipeable before the rows are rebound.
        // setSubscribeDataUI marks them again while getView runs.
        if (mSwipeListView != null) {
            mSwipeListView.clearPostionNotMove();
        }
        // Reloaded on every refresh, so a mute change stored by refreshRemarkUI shows up on the
        // next rebind.
        mDisturbSet = mSettingBean.getDisturbSet();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.fragment_message_item, null);

            holder.icon_iv = (ImageView) view.findViewById(R.id.message_item_icon);
            holder.title_tv = (TextView) view.findViewById(R.id.message_item_title);
            holder.subtitle_tv = (EmojiconTextView) view.findViewById(R.id.message_item_subtitle);
            holder.date_tv = (TextView) view.findViewById(R.id.message_item_date);
            holder.times_tv = (TextView) view.findViewById(R.id.message_item_times);
            holder.mute_iv = (ImageView) view.findViewById(R.id.message_item_mute);
            holder.right_ll = (LinearLayout) view.findViewById(R.id.message_item_right_ll);
            holder.uninstall_iv = (ImageView) view.findViewById(R.id.uninstall_iv);
            holder.remark_tv = (TextView) view.findViewById(R.id.remark_tv);

            // The holder lives in the view's tag so a recycled view skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SessionInfo session = getItem(position);
        if (session == null) {
            return view;
        }

        final String jid = session.getJid();
        // Records which session this holder now shows. Asynchronous callbacks compare their jid
        // with this value and drop results meant for a row that has since been reused.
        holder.jid = jid;
        // Session types not listed here leave the row's widgets unchanged.
        switch (session.getType()) {
        case CHAT:
        case SYS_NOTICE:
        case NOTICE: {
            // Strips the resource from the jid, so for example a@host/res becomes a@host. The bare
            // form is used for the avatar and type lookups.
            final String bareJid = getBareJid(jid);
            holder.title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            String nickName = mRyJidProperty.getNickName(jid);
            // Notice and system-notice jids get fixed icons, and every other jid gets its head
            // image loaded.
            if (mServiceNoBean.isNoticeByJid(jid)) {
                holder.icon_iv.setImageResource(R.drawable.ic_normal_notice);
            } else if (mServiceNoBean.isSystemNoticeByJid(jid)) {
                holder.icon_iv.setImageResource(R.drawable.ic_normal_sys_notice);
            } else {
                mApplicationBean.loadHeadImage(holder.icon_iv, bareJid, true);
            }

            holder.title_tv.setText(nickName);
            getMessageBackground(jid, holder, new MessageCallBack<RyMessage>() {

                @Override
                public void onResult(ViewHolder holder, RyMessage lastMessage) {
                    Date lastUpdate = null;
                    RyJidProperty.Type type = mRyJidProperty.getType(bareJid);
                    if (null == lastMessage) {
                        // With no last message, discussion and group rows show a joined message
                        // and other rows show an empty string.
                        if (type == RyJidProperty.Type.discuss) {
                            holder.subtitle_tv.setText(R.string.message_you_have_join_in_discuss);
                        } else if (type == RyJidProperty.Type.groupchat) {
                            holder.subtitle_tv.setText(R.string.message_you_have_join_in_group);
                        } else {
                            holder.subtitle_tv.setText(R.string.empty);
                        }
                    } else {
                        lastUpdate = lastMessage.getStamp();
                        CharSequence text;
                        if (type == RyJidProperty.Type.discuss || type == RyJidProperty.Type.groupchat) {
                            // In group or discussion rows the sender comes from the message
                            // resource, reduced to a bare jid before the nickname lookup. The
                            // subtitle then reads as the sender's nickname, a colon, and the
                            // simplified rich text.
                            String lastNickName = mRyJidProperty.getNickName(getBareJid(lastMessage.getResource()));
                            text = lastNickName + ":"
                                   + mStringBuilder.getMideaSimpleSpannableString(lastMessage.getRichText());
                        } else {
                            text = mStringBuilder.getMideaSimpleSpannableString(lastMessage.getRichText());
                        }
                        holder.subtitle_tv.setText(text);
                    }
                    // Uses the last message's stamp when there is one, and otherwise the session's
                    // last update time.
                    MessageAdapter.this.setDateTextView(holder.date_tv, null == lastUpdate ? session.getLastUpdateTime()
                        : lastUpdate);
                }
            });
            // Runs right away with the session count, independent of the asynchronous message
            // load.
            MessageAdapter.this.setCountTextView(jid, holder.mute_iv, holder.times_tv, session.getCount());
            showDeleteLayout(holder, session);
        }
            break;
        case SUBSCRIBE: {
            // The row is filled asynchronously. setSubscribeData fetches the service number info
            // in the background, and setSubscribeDataUI binds it.
            setSubscribeData(holder, position, session);
        }
            break;
        case INVITE: {
            holder.title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.icon_iv.setImageResource(R.drawable.ic_invite);
            holder.title_tv.setText(R.string.message_session_invite_notice);
            // The last invite is chosen across all four group invite types, not per session. Every
            // INVITE row therefore shows the same most recent invite.
            getInviteBackground(holder, new MessageCallBack<RyInvite>() {

                @Override
                public void onResult(ViewHolder holder, RyInvite lastInvite) {
                    if (null != lastInvite) {
                        holder.subtitle_tv.setText(getInviteMsg(lastInvite));
                    } else {
                        holder.subtitle_tv.setText(R.string.empty);
                    }
                }
            });
            // Passing a null jid skips the mute check, so invite rows always show their count.
            MessageAdapter.this.setCountTextView(null, holder.mute_iv, holder.times_tv, session.getCount());
            MessageAdapter.this.setDateTextView(holder.date_tv, session.getLastUpdateTime());
            showDeleteLayout(holder, session);
        }
            break;
        }
        return view;
    }

    /**
     * Formats the inviter's and group's nicknames into a text chosen by invite type. For the
     * invite and request types, a state other than accept or reject returns an empty string.
     */
    private String getInviteMsg(RyInvite invite) {
        String inviterName = mRyJidProperty.getNickName(invite.getExtraJid());
        String groupName = mRyJidProperty.getNickName(invite.getJid());
        String inviteMsg = "";
        switch (invite.getType()) {
        case groupChat: {
            inviteMsg = String.format(mContext.getString(R.string.message_session_invite_msg), inviterName, groupName);
        }
            break;
        case groupChat_register: {
            inviteMsg = String.format(mContext.getString(R.string.message_session_invite_apply_msg), inviterName,
                groupName);
        }
            break;
        case groupChat_invite: {
            if (invite.getState() == RyInvite.State.accept) {
                inviteMsg = String.format(mContext.getString(R.string.message_session_invite_agree_msg), inviterName,
                    groupName);
            } else if (invite.getState() == RyInvite.State.reject) {
                inviteMsg = String.format(mContext.getString(R.string.message_session_invite_reject_msg), inviterName,
                    groupName);
            }
        }
            break;
        case groupChat_req: {
            if (invite.getState() == RyInvite.State.accept) {
                inviteMsg = String.format(mContext.getString(R.string.message_session_invite_agree_you_msg),
                    inviterName, groupName);
            } else if (invite.getState() == RyInvite.State.reject) {
                inviteMsg = String.format(mContext.getString(R.string.message_session_invite_reject_youe_msg),
                    inviterName, groupName);
            }
        }
            break;
        }
        return inviteMsg;
    }

    /**
     * Shares the "MessageAdapter" serial queue with updateRemark, so deletes and remark updates
     * run one at a time in submission order. Message-type sessions are marked read before removal.
     * Invite sessions are only removed, and other types are left as they are.
     */
    @Background(serial = "MessageAdapter")
    void delete(final SessionInfo session) {
        switch (session.getType()) {
        case CHAT:
        case SYS_NOTICE:
        case NOTICE: {
            mRyMessageManager.read(session.getJid(), true);
            mSessionManager.remove(session);
        }
            break;
        case INVITE: {
            mSessionManager.remove(session);
        }
            break;
        }
    }

    public void setListListener(ListListener listener) {
        mListListener = listener;
    }

    /**
     * Loads the last message for jid on an AsyncTask. onPostExecute runs on the UI thread and
     * calls back only when the holder still shows the same jid, because the view may have been
     * reused for another row in the meantime.
     */
    private void getMessageBackground(final String jid, final ViewHolder holder, final MessageCallBack callBack) {
        new AsyncTask<Void, Void, RyMessage>() {

            @Override
            protected RyMessage doInBackground(Void... params) {
                return mRyMessageManager.getLastMessage(jid);
            }

            @Override
            protected void onPostExecute(RyMessage lastMessage) {
                if (null != callBack && TextUtils.equals(jid, holder.jid)) {
                    callBack.onResult(holder, lastMessage);
                }
            }
        }.execute();
    }

    private void getInviteBackground(final ViewHolder holder, final MessageCallBack<RyInvite> callBack) {
        // Captured before the task starts, so the check in onPostExecute detects whether the
        // holder was rebound during the load.
        final String jid = holder.jid;
        new AsyncTask<Void, Void, RyInvite>() {

            @Override
            protected RyInvite doInBackground(Void... params) {
                return mRyInviteManager.getLastInvite(new RyInvite.Type[] {RyInvite.Type.groupChat,
                    RyInvite.Type.groupChat_register, RyInvite.Type.groupChat_invite, RyInvite.Type.groupChat_req});
            }

            @Override
            protected void onPostExecute(RyInvite invite) {
                if (null != callBack && TextUtils.equals(jid, holder.jid)) {
                    callBack.onResult(holder, invite);
                }

            }
        }.execute();
    }

    /**
     * Runs on a background thread because the service number lookup may be slow, then hands the
     * result to the UI thread. It is not on the serial queue.
     */
    @Background
    void setSubscribeData(final ViewHolder holder, final int position, final SessionInfo session) {
        ServiceNoInfo info = mServiceNoBean.getServiceNoInfoByGroupId(session.getGroupId());
        setSubscribeDataUI(holder, position, info, session);
    }

    /**
     * With REUSE propagation this runs directly when already on the UI thread, and otherwise it is
     * posted there. The jid check drops the result when the holder was rebound while the lookup
     * ran.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setSubscribeDataUI(final ViewHolder holder, final int position, final ServiceNoInfo info,
                            final SessionInfo session) {
        if (!TextUtils.equals(session.getJid(), holder.jid)) {
            return;
        }
        // With no service number info, the row shows the app icon, empty texts and the raw count.
        // Its position is marked so the SwipeListView will not move it, and the panel's click
        // listener is removed.
        if (null == info) {
            holder.icon_iv.setImageResource(R.drawable.appicon);
            holder.title_tv.setText(R.string.empty);
            holder.title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.subtitle_tv.setText(R.string.empty);
            setDateTextView(holder.date_tv, session.getLastUpdateTime());
            holder.mute_iv.setVisibility(View.GONE);
            setCountTextView(holder.times_tv, session.getCount());
            holder.right_ll.setOnClickListener(null);
            if (mSwipeListView != null) {
                mSwipeListView.addPostionNotMove(position);
            }
            return;
        }

        final String jid = session.getJid();
        mApplicationBean.loadUrlImage(holder.icon_iv, URL.getDownloadUrl(info.getImage()), R.drawable.appicon, mRadius);

        holder.title_tv.setText(info.getGroupNameCN());
        holder.title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mServieDrawable, null);

        getMessageBackground(jid, holder, new MessageCallBack<RyMessage>() {

            @Override
            public void onResult(ViewHolder holder, RyMessage lastMessage) {
                Date lastUpdate = null;
                if (null == lastMessage) {
                    holder.subtitle_tv.setText(R.string.empty);
                } else {
                    lastUpdate = lastMessage.getStamp();
                    CharSequence text = mStringBuilder.getMideaSimpleSpannableString(lastMessage.getRichText());

                    // Falls back to the plain body when the simplified rich text comes out empty.
                    holder.subtitle_tv.setText(TextUtils.isEmpty(text) ? lastMessage.getBody() : text);
                }
                MessageAdapter.this.setDateTextView(holder.date_tv, null == lastUpdate ? session.getLastUpdateTime()
                    : lastUpdate);

                // Single-type service numbers get the mute toggle panel and honour mute state.
                // Other types always show the count and are marked as not swipeable.
                if (info.isSingleType()) {
                    MessageAdapter.this.showRemarkLayout(holder, jid, session);
                    MessageAdapter.this.setCountTextView(jid, holder.mute_iv, holder.times_tv, session.getCount());
                } else {
                    holder.mute_iv.setVisibility(View.GONE);
                    MessageAdapter.this.setCountTextView(holder.times_tv, session.getCount());
                    if (mSwipeListView != null) {
                        mSwipeListView.addPostionNotMove(position);
                    }
                }

            }
        });
    }

    private boolean isDisturb(String jid) {
        // The null guard covers the time before the first notifyDataSetChanged has loaded the set.
        return null != mDisturbSet && mDisturbSet.contains(jid);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setDateTextView(TextView tv, Date lastUpdate) {
        // Replaces a null or empty result from timeTransform with an empty string so the view is
        // always cleared.
        String dateStr = TimeUtil.timeTransform(mContext, lastUpdate);
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = "";
        }
        tv.setText(dateStr);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setCountTextView(String jid, ImageView mute, TextView tv, int count) {
        // A non-empty jid found in the mute set shows the mute icon and hides the count
        // completely. Any other case shows the count.
        if (!TextUtils.isEmpty(jid) && isDisturb(jid)) {
            mute.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        } else {
            mute.setVisibility(View.GONE);
            setCountTextView(tv, count);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setCountTextView(TextView tv, int count) {
        // A count of zero or less hides the badge but keeps its space. Above 99 the badge shows
        // 99+ at text size 10, so 150 gives "99+" and 5 gives "5" at size 12.
        if (count <= 0) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count > 99 ? "99+" : String.valueOf(count));
            tv.setTextSize(count > 99 ? 10f : 12f);
        }
    }

    /**
     * Turns the right panel into a delete action, showing the uninstall icon and hiding the remark
     * text.
     */
    private void showDeleteLayout(final ViewHolder holder, final SessionInfo session) {
        holder.uninstall_iv.setVisibility(View.VISIBLE);
        holder.remark_tv.setVisibility(View.GONE);

        showRightLayout(holder.right_ll);
        holder.right_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tells the listener first, then waits the SwipeListView duration before deleting.
                // Without a SwipeListView, only the listener is notified.
                if (null != mListListener) {
                    mListListener.preCallBack();
                }

                if (mSwipeListView != null) {
                    mSwipeListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                delete(session);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, mSwipeListView.getDuration());
                }
            }
        });
    }

    /**
     * Turns the right panel into a mute toggle. A muted jid is labelled with the subscribe text
     * and any other jid with the unsubscribe text.
     */
    private void showRemarkLayout(final ViewHolder holder, final String jid, final SessionInfo session) {
        holder.uninstall_iv.setVisibility(View.GONE);
        holder.remark_tv.setVisibility(View.VISIBLE);

        showRightLayout(holder.right_ll);
        if (isDisturb(jid)) {
            holder.remark_tv.setText(R.string.message_subscribe);
        } else {
            holder.remark_tv.setText(R.string.message_unsubscribe);
        }
        holder.right_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListListener) {
                    mListListener.preCallBack();
                }
                if (mSwipeListView != null) {
                    mSwipeListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                updateRemark(session);
                            } catch (Exception e) {
                                FxLog.e(e.getMessage());
                            }

                        }
                    }, mSwipeListView.getDuration());
                }
            }
        });
    }

    /**
     * Looks up the module for the jid and sends its identifier to the server. For a muted jid the
     * identifier goes in the first array argument, and otherwise in the second. With no module,
     * nothing is sent and the UI is not refreshed.
     */
    @Background(serial = "MessageAdapter")
    void updateRemark(final SessionInfo session) {
        String jid = session.getJid();
        ModuleInfo module = mServiceNoBean.getModuleByJid(jid);
        if (null != module) {
            String identifier = module.getIdentifier();
            BaseResult baseResult;
            if (isDisturb(jid)) {
                baseResult = mServiceNoBean.upateWidgetPostSetting(new String[] {identifier}, null);
            } else {
                baseResult = mServiceNoBean.upateWidgetPostSetting(null, new String[] {identifier});
            }
            refreshRemarkUI(baseResult, jid);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshRemarkUI(BaseResult baseResult, String jid) {
        // On success the local mute state is flipped to match the server, and the list is
        // refreshed so mDisturbSet and the labels reload. On failure a toast is shown and
        // afterCallBack is not called.
        if (null != baseResult && baseResult.isResult()) {
            if (isDisturb(jid)) {
                mSettingBean.removeDistuibSet(jid);
            } else {
                mSettingBean.addDistuibSet(jid);
            }

            if (null != mListListener) {
                mListListener.afterCallBack();
            }
            notifyDataSetChanged();
        } else {
            applicationBean.showToast(R.string.tips_set_update_widget_post_error);
        }
    }

    /**
     * Gives the panel a fixed width of mRightWidth and the full row height each time a row is
     * bound.
     */
    private void showRightLayout(final LinearLayout layout) {
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(mRightWidth,
            LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(rightParams);
    }

    private String getBareJid(String jid) {
        return XMPPUtils.parseBareAddress(jid);
    };

    static class ViewHolder {
        /**
         * The jid this row is currently bound to, used to discard stale asynchronous results.
         */
        String jid;
        ImageView icon_iv;
        TextView title_tv;
        EmojiconTextView subtitle_tv;
        TextView date_tv;
        TextView times_tv;
        ImageView mute_iv;
        LinearLayout right_ll;
        ImageView uninstall_iv;
        TextView remark_tv;
    }

    /**
     * preCallBack is called when the right panel is tapped, before the delayed action.
     * afterCallBack is called only after a successful remark update.
     */
    public interface ListListener {
        public void preCallBack();

        public void afterCallBack();
    }

    /**
     * Receives an asynchronous result together with the holder it was requested for, on the UI
     * thread.
     */
    private interface MessageCallBack<T> {
        public void onResult(ViewHolder holder, T message);
    }
}
