/*
 * Drives a RecyclerView of chat messages: msgList holds the message rows in display order, and up
 * to two placeholder rows follow them whenever showLeftPlaceholder or showRightPlaceholder is set.
 * onBindViewHolder first binds the parts every message cell shares (avatar, name, date, send, read
 * and non-trace state, click routing) and then hands the row to a content binder chosen by the
 * holder's inner type; onBindViewHolder with payloads reads bit flags and refreshes only the parts
 * they name. midSet holds one dedup key per message, the id for local messages and the mid
 * otherwise, so add, batchAdd and contains can reject repeats. batchAdd and batchUpdate only queue
 * messages, and nothing appears until doBatchAdd or doBatchUpdate flushes the queues under
 * updateLock. User actions leave through OnChatItemClickListener, and a scroll listener pauses
 * Glide requests during flings.
 */
package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.NonTraceManager;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementLuckyMoney;
import com.drarezo.im.api.model.ElementMergeMsg;
import com.drarezo.im.api.model.ElementMissionCard;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.ElementSplitLucyMoney;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.FileState;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.im.biz.model.ElementOnlineDoc;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.roaming.Roaming;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.sticker.core.StickerAnimation;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.util.FileUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.ChatBean;
import com.branoro.core.impl.Organization;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.ImImageTextDrawable;
import com.branoro.glide.McUri;
import com.branoro.glide.listener.ImImageRequestListener;
import com.branoro.glide.listener.ImUriRequestListener;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.target.FileTarget;
import com.branoro.luckymoney.type.LMState;
import com.branoro.luckymoney.type.LMType;
import com.branoro.mmp2.R;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.ImageSizeInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.BitmapUtil;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.utils.FileUtil;
import com.branoro.utils.GroupUtil;
import com.branoro.utils.NetDiskUtil;

import im.transfer.ImMessageFilePaths;
import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.ui.LifecycleHost;
import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;
import app.im.managers.MessageDao;
import app.util.JsonUtils;
import app.eventbus.rx.transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * Every public method that changes the list structure holds updateLock. This includes add, addAll,
 * both delete methods, both update methods, clear and the batch flushes. The same lock guards
 * midSet and the two batch queues, so those stay consistent with msgList.
 */
public class V5ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are bit flags passed as the payload of notifyItemChanged. The partial onBindViewHolder
     * tests each bit with AND, so values can be combined; for example, UPDATE_SEND_STATUS |
     * UPDATE_PROGRESS is 1 | 16 = 17 and refreshes both the send icon and the progress. Note that
     * the values do not rise in order of declaration: UPDATE_UN_TRACE is 64 and UPDATE_PROGRESS is
     * 16.
     */
    public static final int UPDATE_SEND_STATUS = 1;
    public static final int UPDATE_READ_STATUS = 1 << 1;
    public static final int UPDATE_FNAME = 1 << 2;
    public static final int UPDATE_CHECK = 1 << 3;
    public static final int UPDATE_UN_TRACE = 1 << 6;
    public static final int UPDATE_PROGRESS = 1 << 4;
    public static final int UPDATE_CHECK_STATE = 1 << 5;
    public static final int UPDATE_AVATAR = 1 << 7;

    /**
     * Bit 256 is sent by addSelectedMsg. The partial bind answers it by passing selectedSet and
     * the checkbox state to onCheckChange.
     */
    public static final int NOTIFY_CHECK_CHANGE = 1 << 8;

    /**
     * Bit 512 is sent by notifyQuoteMsg. It only acts on rich-text messages whose body contains a
     * quote; those re-run the quote recall check.
     */
    public static final int NOTIFY_QUOTE_RECALL = 1 << 9;

    public static final int NOTIFY_REPLY_STICKER = 1 << 10;

    /**
     * This list holds the message rows, and indexes in it are adapter positions. findItemPosition
     * and updateReadStatus(userId, …) both assume it is sorted by ascending millis timestamp. add
     * and addAll(-1, …) append at the end.
     */
    public final List<IMMessage> msgList;
    /**
     * Messages queued by batchAdd whose dedup key was new. doBatchAdd moves them into msgList and
     * then empties this list.
     */
    public final List<IMMessage> newMsgList;
    /**
     * Messages queued by batchUpdate, with no dedup. doBatchUpdate applies them to msgList and
     * then empties this list.
     */
    public final List<IMMessage> existMsgList;
    /**
     * Holds the messages checked in edit mode and relies on IMMessage equals and hashCode. It is
     * emptied when edit mode is switched on, and the update methods swap in the newest equal
     * instance.
     */
    public final Set<IMMessage> selectedSet;
    /**
     * Holds dedup keys: String.valueOf(id) for local messages and the mid for all others.
     * contains() can replace an id key with the mid once a matching non-local message shows up.
     */
    public final Set<String> midSet;
    /**
     * Provides the Context used to read the assistant app key, and the Lifecycle passed to the
     * rich-text quote recall checks.
     */
    public final LifecycleHost provider;
    /**
     * Taken by the structural mutators, the placeholder setters, contains and updateNickName.
     * setEditMode, updateReadStatus(userId, …) and the notify helpers run without it.
     */
    public final Object updateLock = new Object();
    /**
     * Can be null. Most callbacks check for null first, but a few click paths call it directly.
     */
    public OnChatItemClickListener mOnChatItemClickListener;
    public final ChatEnv env;
    /**
     * When true, rows show a checkbox, the bubble intercepts child touches, and taps on the
     * avatar, bubble and tip icon are turned into a tap on the row. The row tap toggles selection.
     */
    public boolean editMode = false;
    /**
     * Each of these two flags adds one row after the last message in getItemCount. getItemViewType
     * only reads the left flag to choose between type 200 and type -200.
     */
    public boolean showLeftPlaceholder = false;
    public boolean showRightPlaceholder = false;
    /**
     * Holds the largest adapter position attached to the window so far. addAll with an index
     * shifts it up by the number of rows inserted; the delete methods shift it down, never below
     * 0; clear sets it to -1.
     */
    public int lastBindPosition;

    /**
     * Is true between the start of a fling and the next scroll state change. During that time
     * Glide requests stay paused.
     */
    public boolean pauseComplexRequest = false;
    /**
     * Looked up once by resource name. onBindViewHolder compares it with a message's fApp to show
     * the group assistant badge.
     */
    public final String mAssistantAppkey;

    /**
     * All collections start empty, so the list shows nothing until add, addAll or a batch flush.
     * The provider must already have a Context at this point, because the assistant key is read
     * here.
     */
    public V5ChatAdapter(@NonNull LifecycleHost provider, @NonNull ChatEnv env) {
        this.provider = provider;
        this.msgList = new ArrayList<>();
        this.newMsgList = new ArrayList<>(8);
        this.existMsgList = new ArrayList<>(8);
        this.env = env;
        this.midSet = new HashSet<>();
        this.selectedSet = new HashSet<>();
        this.mAssistantAppkey = StringUtils.getStringByName(provider.getContext(), "group_assistant_app_key");
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Pauses Glide only when a fling starts (SCROLL_STATE_SETTLING) and resumes on any later
        // state change. For example, DRAGGING → SETTLING pauses; then SETTLING → IDLE resumes, and
        // so would a second SETTLING, because the first test needs the flag to be false. Drags
        // alone never pause image loading.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (!pauseComplexRequest && newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pauseComplexRequest = true;
                    Glide.with(recyclerView).pauseRequests();
                } else if (pauseComplexRequest) {
                    pauseComplexRequest = false;
                    Glide.with(recyclerView).resumeRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Returns false when the key is already present. add and batchAdd use that to drop duplicates.
     * addAll ignores the result.
     */
    private boolean addMid(IMMessage message) {
        if (IMMessage.isLocalMsg(message)) {
            return midSet.add(String.valueOf(message.getId()));
        } else {
            return midSet.add(message.getMid());
        }
    }

    /**
     * Chooses the key the same way as addMid. Once contains() has moved a message to its mid key,
     * removing the non-local copy uses the mid and still finds it.
     */
    private boolean removeMid(IMMessage message) {
        if (IMMessage.isLocalMsg(message)) {
            return midSet.remove(String.valueOf(message.getId()));
        } else {
            return midSet.remove(message.getMid());
        }

    }

    /**
     * Positions past the last message are placeholder rows. For example, with 10 messages and the
     * left placeholder on, position 10 gets type 200; with only the right placeholder on, it gets
     * -200. Message rows take their type from ChatViewType.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= msgList.size()) {
            return this.showLeftPlaceholder ? 200 : -200;
        } else {
            return ChatViewType.getItemViewType(msgList.get(position));
        }
    }

    /**
     * Every view type, placeholders included, is built by ChatViewHolderBuilder from the parent
     * and the type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatViewHolderBuilder()
                .parent(parent)
                .viewType(viewType)
                .build();
    }

    /**
     * Keeps a running maximum. A holder with no position reports -1, which changes nothing unless
     * lastBindPosition is itself below -1.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        lastBindPosition = Math.max(holder.getAdapterPosition(), lastBindPosition);
    }

    public int getLastBindPosition() {
        return lastBindPosition;
    }

    private void setReadStateText(TextView textView, int allCount, int unreadCount, IMMessage message) {
        Context context = textView.getContext();
        if (unreadCount > 0) {
            textView.setTextColor(0xFF04A0EE);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.p_session_chat_text_color_tip));
        }

        if (!env.isGroupChat()) {
            if (unreadCount > 0) {
                textView.setText(context.getString(R.string.msg_unread));
            } else {
                textView.setText(context.getString(R.string.has_read));
            }

        } else {
            if (unreadCount > 0) {
                textView.setText(context.getString(R.string.unread_count, unreadCount));
            } else {
                textView.setText(context.getString(R.string.all_read));
            }

            textView.setOnClickListener(v -> mOnChatItemClickListener.onReadStateClick(allCount, unreadCount, message));
        }
    }

    /**
     * Rows whose layout has no non-trace tip view are skipped. For a non-trace message, the
     * remaining time from NonTraceManager is mapped to a state: state 1 shows a countdown, state 2
     * removes the message, and any other state shows the non-trace logo. Both views are hidden
     * first, so a recycled row does not keep a stale badge.
     */
    private void refreshNonTraceStatus(V5ChatCellHolder holder, IMMessage message, int position) {
        if (holder.nonTrackTips == null) {
            return;
        }
        holder.nonTrackTips.setVisibility(View.GONE);
        holder.nonTrackLogo.setVisibility(View.GONE);
        if (NonTraceManagerKt.isNonTrackMsg(message)) {
            int remain = NonTraceManager.Companion.get().remainingTime(message.getMid());
            int result = NonTraceManagerKt.getReadState(remain);
            switch (result) {
                case 1:
                    // The countdown shows remain + 1. For example, a remaining value of 4 shows
                    // "5s".
                    holder.nonTrackTips.setText((remain + 1) + "s");
                    holder.nonTrackTips.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //无痕已读
                    getMsgList().remove(message);
                    // The message leaves msgList at once, but the removal notice is posted to run
                    // after the current bind pass. RecyclerView does not accept structural change
                    // notices while it is laying out.
                    holder.itemView.post(() -> notifyItemRemoved(position));
                    // Marks the row as not visible in the database on the io scheduler, so a
                    // reload does not bring the message back. Failures are only logged.
                    Observable.just(message).subscribeOn(Schedulers.io()).subscribe(msg -> {
                        MessageDao.getInstance().updateVisible(message.getMid(), 0);
                    }, MLog::e);
                    break;
                default:
                    holder.nonTrackLogo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Each early return hides the label, and they are checked in order: received messages outside
     * a group, PC messages, non-trace messages, delivery states 1 or 2, received bulletins, and
     * call or vibrate messages. After that, the label shows only when atIds is a non-empty list
     * other than "[]".
     */
    private void refreshReadStatus(IMMessage message, TextView tvReadState) {
        if (tvReadState == null) {
            return;
        }
        if (!message.isSender() && !ChatSessionManager.getInstance().isGroupChat(message.getSId())) {
            tvReadState.setVisibility(View.GONE);
            return;
        }
        if (message.isPcMessage()) {
            tvReadState.setVisibility(View.GONE);
            return;
        }
        if (NonTraceManagerKt.isNonTrackMsg(message)) {
            tvReadState.setVisibility(View.GONE);
            return;
        }
        if (message.getMsgDeliveryState() == 2 || message.getMsgDeliveryState() == 1) {
            tvReadState.setVisibility(View.GONE);
            return;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN) {
            if (!message.isSender()) {
                tvReadState.setVisibility(View.GONE);
                return;
            }
        }

        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AV_CHAT || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) { //视频音频会话 震屏
            tvReadState.setVisibility(View.GONE);
            return;
        }
        // Counts readers against the @-mentioned ids. For example, atIds "a,b,c" with one entry in
        // getReadUser gives allAtCount 3 and unReadCount 2. If atIds is empty or "[]", the label
        // is hidden even for senders.
        if (!TextUtils.isEmpty(message.getAtIds()) && !"[]".equals(message.getAtIds())) {
            int allCount = message.getReadUser().size();
            String[] split = message.getAtIds().split(",");
            int allAtCount = split.length;
            int unReadCount = allAtCount - allCount;
            setReadStateText(tvReadState, allAtCount, unReadCount, message);
            tvReadState.setVisibility(View.VISIBLE);
        } else {
            tvReadState.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for the UPDATE_CHECK payload right after the checkbox visibility changes. Setting the
     * file name again and re-applying end ellipsizing lets the name fit the new width. Other
     * content types are left untouched.
     */
    private void rebindTextForEllipsize(V5ChatCellHolder holder, IMMessage message) {
        if (holder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
            IMElementFile file = ImMessageFileHelper.elementFile(message);
            holder.asFileHolder().name.setText(file.fName);
            StringUtils.setTextViewSpannableEllipsizeEnd(holder.asFileHolder().name);
        }
    }

    /**
     * The transition name is built from the mid and the file task id, then stored as the view's
     * transition name, its tag and its R.id.task_id tag. refreshSendStatus calls this again, so a
     * send-status payload also refreshes the name from the message's current mid and id.
     */
    private void setImageTransitionName(@NonNull V5ChatCellHolder holder, IMMessage message) {
        String taskId = ImMessageFileHelper.id(message);
        String transitionName = holder.itemView.getContext()
                .getString(R.string.p_session_recycler_image_transition_name, message.getMid(), taskId);
        ViewCompat.setTransitionName(holder.asImageHolder().image, transitionName);
        holder.asImageHolder().image.setTag(transitionName);
        holder.asImageHolder().image.setTag(R.id.task_id, taskId);
    }

    /**
     * A timestamp is shown for the first row and wherever the gap to the previous row exceeds
     * 60000 ms. For example, rows 45 s apart give 45000, which hides the date; rows 75 s apart
     * give 75000, which shows it. A gap of exactly 60000 hides it. The previous row is read from
     * msgList, so the result depends on the current list order.
     */
    private void showDateView(TextView tvDatetime, IMMessage message, int position) {
        tvDatetime.setTextColor(ContextCompat.getColor(tvDatetime.getContext(), com.exmidea.R.color.M08));
        if (position > 0) {
            IMMessage previous = msgList.get(position - 1);
            if (message.getTimestamp() - previous.getTimestamp() > 60000) {
                tvDatetime.setVisibility(View.VISIBLE);
                tvDatetime.setText(TimeUtil.transformMessageTime(tvDatetime.getContext(), message.getTimestamp()));
            } else {
                //同一分钟内的不提示
                tvDatetime.setVisibility(View.GONE);
            }
        } else {
            tvDatetime.setVisibility(View.VISIBLE);
            tvDatetime.setText(TimeUtil.transformMessageTime(tvDatetime.getContext(), message.getTimestamp()));
        }
    }

    /**
     * In edit mode the checkbox reflects selectedSet. A tap on the checkbox is forwarded to the
     * row, so there is only one place where selection is toggled and reported. Outside edit mode
     * the listener is removed and the row made non-clickable again, because setOnClickListener,
     * even with null, marks a view clickable.
     */
    private void bindCheckChangeListener(V5ChatCellHolder holder, IMMessage message) {
        if (editMode) {
            holder.checkBox.setChecked(selectedSet.contains(message));
            holder.checkBox.setOnClickListener(v -> holder.itemView.performClick());
            holder.itemView.setOnClickListener(v -> {
                if (selectedSet.contains(message)) {
                    holder.checkBox.setChecked(false);
                    selectedSet.remove(message);
                } else {
                    holder.checkBox.setChecked(true);
                    // The toggle reads and writes the set by equality. Replacing a message with an
                    // equal but newer instance therefore keeps it selected.
                    selectedSet.add(message);
                }
                if (mOnChatItemClickListener != null) {
                    mOnChatItemClickListener.onCheckChange(selectedSet, holder.checkBox.isChecked());
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Checks run in a fixed order: recalled messages first, then remote-deleted files, then the
     * subtype switch. The first two return early, so a recalled file message never shows the
     * deleted-file text.
     */
    private void onBindNoticeHolder(@NonNull V5ChatNoticeHolder holder, @NonNull IMMessage message, int position) {
        Context context = holder.itemView.getContext();
        showDateView(holder.datetime, message, position);
        // Reset on every bind, because the default branch below can set a recycled row to GONE
        // when its notice is empty.
        holder.itemView.setVisibility(View.VISIBLE);
        if (message.isRecalled()) {
            if (message.isSender()) {
                // && binds tighter than ||, so the test reads !((text type && within the recall
                // time limit) || bulletin added). The re-edit link is therefore offered only
                // outside roaming and quote preview, and only for a recalled text still inside the
                // time limit or for a recalled bulletin-added notice.
                if (env.isRoaming() || env.isQuotePreview() || !(MessageType.isTextType(message.getMessageSubType()) && ChatMessageHelper.isInRecallTimeLimit(message) || message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED)) {
                    holder.text.setText(R.string.mc_u_withdrawed_message);
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.mc_u_withdrawed_message));
                    int start = spannableStringBuilder.length();
                    spannableStringBuilder.append(" " + holder.itemView.getContext().getString(R.string.mc_u_message_re_edit));
                    spannableStringBuilder.setSpan(new NotificationClickableSpan(message), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text.setText(spannableStringBuilder);
                }
            } else {
                // When a group manager recalled someone else's message, the manager uid and name
                // are stored in the local ext. If that uid is the current user, the self-recall
                // text is shown. Otherwise the notice names the manager, falling back to the uid
                // when no name was stored. With no uid stored, the notice names the sender.
                if (env.isGroupChat()) {
                    String uid = message.getLocalExtValue("extra_manager_recall_uid");
                    String name = message.getLocalExtValue("extra_manager_recall_name");
                    if (!TextUtils.isEmpty(uid)) {
                        if (TextUtils.equals(MucSdk.uid(), uid)) {
                            holder.text.setText(context.getString(R.string.mc_u_withdrawed_message));
                        } else {//显示管理员撤回
                            if (!TextUtils.isEmpty(name)) {
                                holder.text.setText(context.getString(R.string.msg_recall, name));
                            } else {
                                holder.text.setText(context.getString(R.string.msg_recall, uid));
                            }
                        }
                    } else {
                        holder.text.setText(context.getString(R.string.msg_recall, message.getFName()));
                    }
                } else {
                    holder.text.setText(R.string.mc_h_withdrawed_message);
                }
            }
            return;
        }
        // Compares against the stored delivery state directly, before the subtype switch, so this
        // text wins over any subtype text.
        if (message.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState()) {
            holder.text.setText(R.string.mc_share_file_deleted);
            return;
        }
        switch (message.getMessageSubType()) {
            case MESSAGE_CHAT_VIBRATE:
                holder.text.setVisibility(View.VISIBLE);
                if (!message.isSender()) {
                    holder.text.setText(R.string.mc_h_vibration);
                } else {
                    holder.text.setText(R.string.mc_u_vibration);
                }
                break;
            // For a plain file message shown as a notice, only a body containing the exact
            // substring "online":1 sets the online-file label.
            case MESSAGE_CHAT_FILE:
                if (!TextUtils.isEmpty(message.getBody())) {
                    if (message.getBody().contains("\"online\":1")) {
                        holder.text.setText(context.getString(R.string.p_session_online_file_type));
                    }
                }
                break;
            case MESSAGE_CHAT_ONLINE_FILE:
                holder.text.setText(context.getString(R.string.p_session_online_file_type));
                break;
            case MESSAGE_CHAT_RED_PACKET_TIP:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP: {
                // If the element has not been parsed yet, ImMessageFileHelper.serial is called
                // once to parse it, and the element is read again. If it is still null, the text
                // is left as it was.
                ElementSplitLucyMoney element = message.getBodyElement();
                if (element == null) {
                    ImMessageFileHelper.serial(message);
                    element = message.getBodyElement();
                }
                if (element != null) {
                    // The template takes the splitter and then the recipient. As sender, the text
                    // is you plus either yourself (when the target is the current user) or the
                    // target's name. As receiver, it is the split name plus you.
                    String template = context.getString(R.string.message_session_type_split_redpack);
                    if (message.isSender()) {
                        if (TextUtils.equals(element.getSendToId(), MucSdk.uid())) {
                            holder.text.setText(String.format(template, context.getString(R.string.you), context.getString(R.string.yourself)));
                        } else {
                            holder.text.setText(String.format(template, context.getString(R.string.you), element.getSendToName()));
                        }
                    } else {
                        holder.text.setText(String.format(template, element.getSplitName(), context.getString(R.string.you)));
                    }
                }
            }
            break;
            // The file name comes from the body's fName field when present and is "" otherwise.
            // The file-transfer session uses the own-device wording.
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP: {
                JsonObject bodyElement = message.getBodyElement();
                String fName = "";
                if (bodyElement != null && bodyElement.has("fName")) {
                    fName = bodyElement.get("fName").getAsString();
                }
                if (ChatSessionManager.getInstance().isFileTransfer(message.getSId())) {
                    holder.text.setText(context.getString(R.string.message_session_type_downloaded_file_mine, fName));
                } else {
                    holder.text.setText(context.getString(R.string.message_session_type_downloaded_file, fName));
                }
            }
            break;
            // Roaming builds the sync notice and attaches the clickable span, which reports clicks
            // through onNoticeClick.
            case MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG:
                CharSequence span = Roaming.getLocalSyncNotificationSpan(holder.itemView.getContext(), message, new NotificationClickableSpan(message));
                holder.text.setText(span);
                break;
                //群邀请确认
            case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:

                // If the body is missing, the text is left unchanged. business_type 10 uses a
                // template looked up by resource name. Otherwise: when the current user owns the
                // group, a tap-to-settings link is shown; way 100 offers a sync link, or a done
                // message once status is present; any other way shows the plain joined text.
                JsonObject bodyElement = message.getBodyElement();
                if (bodyElement != null) {
                    if (JsonUtils.getInt(bodyElement, "business_type") == 10) {//组织架构群申请
                        holder.text.setText(String.format(StringUtils.getStringByName(context, "message_you_have_create_department_chat"), JsonUtils.getString(bodyElement, "name")));
                    } else {
                        if (bodyElement.get("owner").getAsString().equals(MucSdk.uid())) {
                            String tip = context.getString(R.string.mc_chat_tip_setting);
                            String t = context.getString(R.string.mc_chat_to_setting, tip);
                            SpannableStringBuilder s = new SpannableStringBuilder(t);
                            // indexOf finds the link label inside the formatted sentence, so the
                            // span covers just that label. For example, if the label starts at
                            // index 12 and is 4 characters long, the span covers indexes 12 to 16.
                            int star = t.indexOf(tip);
                            s.setSpan(new NotificationClickableSpan(message), star, star + tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.text.setText(s);
                        } else {
                            if (bodyElement.get("way") != null && bodyElement.get("way").getAsInt() == 100) {
                                if (bodyElement.get("status") != null) {
                                    holder.text.setText(context.getString(R.string.mc_chat_add_had_sync, context.getString(R.string.p_session_sync_recent24_done_tip)));
                                } else {
                                    String tip = context.getString(R.string.mc_chat_click);
                                    String t = context.getString(R.string.mc_chat_add_sync, tip);
                                    SpannableStringBuilder s = new SpannableStringBuilder(t);
                                    int star = t.indexOf(tip);
                                    s.setSpan(new NotificationClickableSpan(message), star, star + tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    holder.text.setText(s);
                                }
                            } else {
                                holder.text.setText(R.string.message_you_have_join_in_group);
                            }
                        }
                    }
                }

                break;
            default:
                // The click label only becomes a link when it is found at an index above 0. A
                // label at the very start falls through to plain text. An empty notice hides the
                // whole row, which is why it is set VISIBLE again on every bind.
                CharSequence notice = GroupUtil.getNotice(context, message);
                String clickable = context.getString(R.string.mc_chat_click);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(notice);
                int end = notice.toString().indexOf(clickable);
                if (end > 0) {
                    spannableString.setSpan(new NotificationClickableSpan(message), end, end + clickable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.text.setText(spannableString);
                } else {
                    if (TextUtils.isEmpty(notice)) {
                        holder.itemView.setVisibility(View.GONE);
                    } else {
                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.text.setText(notice);
                    }
                }
                break;
        }
    }

    /**
     * Each span holds its own message, so one row can carry a link that reports the correct
     * message. It is drawn in the fixed link color with no underline.
     */
    public class NotificationClickableSpan extends ClickableSpan {

        public final IMMessage message;

        public NotificationClickableSpan(IMMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (mOnChatItemClickListener != null) {
                mOnChatItemClickListener.onNoticeClick(widget, message);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(0xFF04A0EE);//textColor
            ds.setUnderlineText(false);//remove underline
        }
    }

    /**
     * Failure states show the retry icon. The sending and uploading states show a spinner, which
     * is cached in the tipsIcon tag so rebinds reuse a single drawable, and which is restarted if
     * it was stopped. Every other state hides the icon. The content-specific block below runs
     * after the switch and can override what it did.
     */
    public void refreshSendStatus(V5ChatCellHolder holder, IMMessage message) {
        IMMessage.DeliveryState state = message.getDeliveryStateType();
        switch (state) {
            case FILE_UPLOAD_FAILED:
            case MSG_SEND_FAILED:
                holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                holder.tipsIcon.setVisibility(View.VISIBLE);
                break;
            case FILE_UPLOADING:
            case MSG_SENDING:
                // The first bind creates, configures and starts the spinner. Later binds take the
                // cached one, and the isRunning check restarts it if it was stopped while the view
                // was detached.
                CircularProgressDrawable circularProgressDrawable = (CircularProgressDrawable) holder.tipsIcon.getTag(R.id.msg_state_progress);
                if (circularProgressDrawable == null) {
                    circularProgressDrawable = new CircularProgressDrawable(holder.itemView.getContext());
                    circularProgressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
                    circularProgressDrawable.setColorSchemeColors(ResUtils.getAttrColor(holder.itemView.getContext(),
                            com.exmidea.R.attr.colorPrimary));
                    circularProgressDrawable.setArrowEnabled(false);
                    holder.tipsIcon.setTag(R.id.msg_state_progress, circularProgressDrawable);
                    circularProgressDrawable.start();
                }
                holder.tipsIcon.setImageDrawable(circularProgressDrawable);
                holder.tipsIcon.setVisibility(View.VISIBLE);
                if (!circularProgressDrawable.isRunning()) {
                    circularProgressDrawable.start();
                }
                break;
            default:
                holder.tipsIcon.setVisibility(View.GONE);
                break;
        }

        // On a received audio message the tip icon becomes an 8 dp unread dot. It only shows when
        // extra_audio_played is exactly "0"; a missing value hides it. This replaces whatever the
        // state switch just set.
        if (!message.isSender() && holder.innerHolder instanceof V5ChatCellHolder.AudioHolder) {
            String played = message.getLocalExtValue("extra_audio_played");
            ViewGroup.LayoutParams layoutParams = holder.tipsIcon.getLayoutParams();
            layoutParams.width = SizeUtils.dp2px(holder.tipsIcon.getContext(), 8);
            layoutParams.height = SizeUtils.dp2px(holder.tipsIcon.getContext(), 8);
            holder.tipsIcon.setLayoutParams(layoutParams);
            if (TextUtils.equals(played, "0")) {
                holder.tipsIcon.setImageResource(R.drawable.p_session_audio_unread_shape);
                holder.tipsIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
            }
        } else if (holder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
            // Image rows refresh their transition name here as well, so an UPDATE_SEND_STATUS
            // payload keeps it in step with the message.
            setImageTransitionName(holder, message);
        }

    }

    /**
     * The item count is read before the flag flips, so it is the count without this change. For
     * example, with 10 messages and no placeholders, turning this on inserts at 10. Turning it off
     * later reads 11 and removes position 10, the last row.
     */
    public void setShowLeftPlaceholder(boolean showPlaceholder) {
        synchronized (updateLock) {
            if (this.showLeftPlaceholder != showPlaceholder) {
                int placeholderPosition = getItemCount();
                this.showLeftPlaceholder = showPlaceholder;
                if (showPlaceholder) {
                    notifyItemInserted(placeholderPosition);
                } else {
                    notifyItemRemoved(placeholderPosition - 1);
                }
            }
        }
    }

    /**
     * Follows the same count-before-flip rule as the left placeholder: showing inserts at the old
     * count, and hiding removes the old last position.
     */
    public void setShowRightPlaceholder(boolean showRightPlaceholder) {
        synchronized (updateLock) {
            if (this.showRightPlaceholder != showRightPlaceholder) {
                int placeholderPosition = getItemCount();
                this.showRightPlaceholder = showRightPlaceholder;
                if (showRightPlaceholder) {
                    notifyItemInserted(placeholderPosition);
                } else {
                    notifyItemRemoved(placeholderPosition - 1);
                }
            }
        }
    }

    /**
     * A hidden non-trace message returns right after the placeholder text is set, before any
     * listener or URL preview is bound. Non-trace messages show their raw body; all others go
     * through ChatMessageHelper.getCommonText.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void onBindTextHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        TextView text = holder.asTextHolder().text;
        text.setClickable(true);
        if (NonTraceManagerKt.needHide(message)) {
            text.setText(R.string.p_session_non_trace_txt_placeholder);
            return;
        }
        String commonText = NonTraceManagerKt.isNonTrackMsg(message) ? message.getBody() : ChatMessageHelper.getCommonText(holder.itemView.getContext(), message);
        text.setText(commonText);
        // A long press on the text is passed on to the bubble, so the text and the bubble open the
        // same menu.
        text.setOnLongClickListener(v -> holder.bubbleLayout.performLongClick());
        // A single GestureListener instance is put on both the bubble and the text, so a double
        // tap on either calls onBubbleDoubleClick with the bound position.
        GestureListener gestureListener = new GestureListener(holder.bubbleLayout.getContext()) {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mOnChatItemClickListener.onBubbleDoubleClick(holder, message, position);
                return true;
            }
        };
        holder.bubbleLayout.setOnTouchListener(gestureListener);
        text.setOnTouchListener(gestureListener);
        holder.asTextHolder().urlInfoView.bind(message);
        // play the sticker animation once, only for the latest message
        if (position == getItemCount() - 1 && StickerAnimation.isStickerText(commonText)
                && message.getLocalExtValue("isNeedToShowSvgaWhenSend") == null) {
            // Callback states: 1 hides the text while the animation plays; 2 brings the text back
            // with a scale-in and turns off clipping on the parent, so the enlarged text is not
            // cut off; any other state just shows the text again.
            StickerAnimation.playSticker(holder.asTextHolder().svga, commonText, state -> {
                switch (state) {
                    case 1:
                        holder.asTextHolder().svga.setVisibility(View.VISIBLE);
                        text.setVisibility(View.GONE);
                        break;
                    case 2:
                        text.setVisibility(View.VISIBLE);
                        startEmojiAnimation(text);
                        ViewGroup parent = (ViewGroup) text.getParent();
                        parent.setClipChildren(false);
                        parent.setClipToPadding(false);
                        holder.asTextHolder().svga.setVisibility(View.GONE);
                        break;
                    default:
                        text.setVisibility(View.VISIBLE);
                        break;
                }
            });
            // The flag is set in memory before it is persisted. A rebind that happens before the
            // io write finishes already sees it, and the sticker plays only once.
            message.setLocalExtValue(new Pair<>("isNeedToShowSvgaWhenSend", "0"));
            // The local ext is written on the io scheduler. No error handler is attached.
            Observable.fromCallable(() -> {
                MessageDao.getInstance().updateMsgLocalExt(message.getMid(), message.getMsgLocalExt());
                return null;
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * The animation is created once per view and cached under R.id.svga. On reuse the running
     * animation is cancelled and started again from the beginning. It scales from 1.5 to 1 around
     * the center over 500 ms.
     */
    private void startEmojiAnimation(View view) {
        ScaleAnimation animation = (ScaleAnimation) view.getTag(R.id.svga);
        if (animation == null) {
            animation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // Restores clipping on the parent, which state 2 of the sticker callback turned
                // off. The parent is checked for null because the view may have been detached by
                // then.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view.getParent() != null) {
                        ViewGroup parent = (ViewGroup) view.getParent();
                        parent.setClipChildren(true);
                        parent.setClipToPadding(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.setTag(R.id.svga, animation);
        } else {
            animation.cancel();
        }
        view.startAnimation(animation);
    }

    /**
     * Renders the rich text, then checks quoted messages for recall, using the provider lifecycle
     * so results arriving after destroy are dropped.
     */
    private void onBindRichTextHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asRichTextHolder().richText.render(message);
        holder.asRichTextHolder().richText.checkQuoteRecall(provider.getLifecycle(), false);
        holder.asRichTextHolder().richText.setLongClickable(false);
        holder.asRichTextHolder().richText.setOnRichItemClickListener((view, index) -> {
            if (mOnChatItemClickListener != null) {
                mOnChatItemClickListener.onRichTextClick(view, message, index);
            }
        });
        // The long press reads the adapter position at press time, so a row that has shifted since
        // binding still reports its current message.
        holder.asRichTextHolder().richText.setOnLongClickListener(v -> {
            if (mOnChatItemClickListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                return mOnChatItemClickListener.onBubbleLongClick(holder, getItem(adapterPosition), adapterPosition);
            }
            return false;
        });
    }

    /**
     * The sticker bubble is drawn without its shape. The parsed sticker is cached in the message
     * tag, so each message's JSON body is parsed only once.
     */
    private void onBindStickerHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.bubbleLayout.setDisableShape(true);

        Sticker sticker = (Sticker) message.getTag(com.branoro.mmp2.R.id.sticker_image);
        if (sticker == null) {
            sticker = Sticker.parseFromJson(message.getBody());
            message.setTag(com.branoro.mmp2.R.id.sticker_image, sticker);
        }
        DisplayMetrics DisplayMetrics = holder.asStickerHolder().image.getContext().getApplicationContext().getResources().getDisplayMetrics();
        // Here the bounds are raw pixels (40 and 136) rather than dp, and the result is scaled by
        // screen width / 360. For example, a width of 1080 px gives a factor of 3, so a computed
        // 100×100 becomes 300×300. The size is cached in the same message tag the image path uses,
        // so whichever runs first decides it.
        ImageSizeInfo imageSizeInfo = getImageSizeInfo(holder.itemView.getContext(), message, 40, 136, DisplayMetrics.widthPixels * 1f / 360);
        resizeImageView(holder.asStickerHolder().image, imageSizeInfo);
        StickerCore.render(holder.asStickerHolder().image, sticker);
    }


    /**
     * Writes fixed pixel width and height into the view's existing layout params.
     */
    private void resizeImageView(View image, ImageSizeInfo imageSizeInfo) {
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = imageSizeInfo.getWidth();
        lp.height = imageSizeInfo.getHeight();
        image.setLayoutParams(lp);
    }

    /**
     * Default image bounds: 40 dp minimum and 136 dp maximum, with no extra scaling.
     */
    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message) {
        return getImageSizeInfo(context, message, SizeUtils.dp2px(context, 40), SizeUtils.dp2px(context, 136));
    }

    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message, int minSize, int maxSize) {
        return getImageSizeInfo(context, message, minSize, maxSize, 1f);
    }

    /**
     * The size is computed once per message and stored under R.id.image_size_info. Later calls
     * return the stored size even if they pass different bounds or a different scale. If the
     * message has no file element, null is stored, which means the next call tries again.
     */
    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message, int minSize, int maxSize,
            float scale) {
        ImageSizeInfo imageSizeInfo = (ImageSizeInfo) message.getTag(R.id.image_size_info);
        if (imageSizeInfo == null) {
            IMElementFile file = ImMessageFileHelper.elementFile(message);
            if (file != null) {
                // BitmapUtil fits the file's width and height into the given bounds. Only after
                // that are both sides multiplied by scale, truncated to int.
                imageSizeInfo = BitmapUtil.calculateImageSize(context, file.getWidth(), file.getHeight(), minSize, maxSize);
                imageSizeInfo.width = (int) (imageSizeInfo.width * scale);
                imageSizeInfo.height = (int) (imageSizeInfo.height * scale);
            }
            message.setTag(R.id.image_size_info, imageSizeInfo);
        }
        return imageSizeInfo;
    }

    /**
     * The element is parsed lazily, the same way the notice binder does it. Expired, received or
     * empty packets count as disabled and are drawn at 60% opacity.
     */
    private void onBindRedPackHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        String message1;
        ElementLuckyMoney element = message.getBodyElement();

        if (element == null) {
            ImMessageFileHelper.serial(message);
            element = message.getBodyElement();
        }

        int state = element.getState();
        boolean disabled = state == LMState.Expired.getState() ||
                state == LMState.Received.getState() ||
                state == LMState.Nothing.getState();
        holder.asRedPackHolder().layout.setAlpha(disabled ? 0.6f : 1);

        message1 = element.getMessage();
        // Messages longer than 10 characters are cut to 10 and followed by "...". For example, a
        // 12-character greeting shows its first 10 characters plus "...". A null message is passed
        // through as null.
        holder.asRedPackHolder().title.setText((message1 != null && message1.length() > 10 ? message1.substring(0, 10) + "..." : message1));
        boolean direct = element.getLmType() == LMType.Direct.getType();
        // The type label is visible when the packet is directional or disabled. Directional only
        // shows the directional text; disabled only shows the state name; both show "directional |
        // state".
        holder.asRedPackHolder().type.setVisibility((direct || disabled) ? View.VISIBLE : View.GONE);
        Context context = holder.asRedPackHolder().type.getContext();
        if (direct && !disabled) {
            holder.asRedPackHolder().type.setText(context.getString(R.string.lm_directional));
        }

        if (!direct && disabled) {
            holder.asRedPackHolder().type.setText(LMState.getLmStateName(state));
        }

        if (direct && disabled) {
            String directional = context.getString(R.string.lm_directional);
            String status = context.getString(LMState.getLmStateName(state));
            holder.asRedPackHolder().type.setText(directional + " | " + status);
        }

        // Loads the packet's bubble image, using the packet background drawable as both
        // placeholder and error image.
        Glide.with(holder.asRedPackHolder().image)
                .load(element.getBubbleUrl())
                .placeholder(R.drawable.p_session_bg_chat_red_pack)
                .error(R.drawable.p_session_bg_chat_red_pack)
                .into(holder.asRedPackHolder().image);
    }


    /**
     * Does nothing when the body has no location element. Otherwise it builds a static map request
     * and shows a loading tip until the map image arrives or fails.
     */
    private void onBindLocationHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementLocation element = message.getBodyElement();
        if (element != null) {
            // The location string is longitude first, then latitude, and it is used both as the
            // map center and as the marker.
            String l = element.getLongitude() + "," + element.getLatitude();
            String url = String.format("http://restapi.amap.com/v3/staticmap?key=%s&location=%s&zoom=15&markers=small,0xFF0000,A:%s",
                    BuildConfigHelper.string("gaode_key_web", "YOUR_AMAP_WEB_KEY"), l, l);
            StringUtils.setTextViewSpannableEllipsizeEnd(holder.asLocationHolder().address);
            holder.asLocationHolder().address.setText(element.getDesc());
            // The tip group starts visible on every bind. It is hidden on success and shows
            // failure text on error.
            holder.asLocationHolder().tipsGroup.setVisibility(View.VISIBLE);
            holder.asLocationHolder().tip.setText(R.string.p_session_location_loading);
            GlideApp.with(holder.itemView)
                    .load(url)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.asLocationHolder().tip.setText(R.string.p_session_location_load_failed);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // In a dark theme the map is tinted with a translucent dark filter.
                            // Returning false in both callbacks still lets Glide put the drawable
                            // into the map view as usual.
                            if (!ResUtils.getAttrBoolValue(holder.itemView.getContext(), com.exmidea.R.attr.isLightTheme)) {
                                resource.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_ATOP));
                                holder.asLocationHolder().map.setImageDrawable(resource);
                            }
                            holder.asLocationHolder().tipsGroup.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.asLocationHolder().map);
        }
    }

    /**
     * Sets name, icon and size, then the progress state for the sender, then the left and right
     * action buttons. The right button's tap listener is attached in every case, including for
     * files without a name.
     */
    private void onBindFileHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        IMElementFile file = ImMessageFileHelper.elementFile(message);
        holder.asFileHolder().name.setText(file.fName);
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.asFileHolder().name);

        String fileExtension = FileUtils.getFileExtension(file.fName);
        holder.asFileHolder().icon.setImageResource(FileUtil.getFileIcon(fileExtension));
        holder.asFileHolder().size.setText(FileUtils.byte2FitMemorySize(file.fSize));

        if (message.isSender()) {
            // Progress shows only while the process is in [0, 1) and the state is sending or
            // uploading. For example, 0.4 while uploading shows 40%, while 1.0 or a finished state
            // hides the bar.
            if (message.getProcess() >= 0.f && message.getProcess() < 1.f &&
                    (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SENDING ||
                            message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_UPLOADING)) {
                holder.asFileHolder().showProgress(message.getProcess());
            } else if (message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_UPLOAD_FAILED) {
                holder.asFileHolder().uploadFailStatus();
            } else {
                holder.asFileHolder().hideProgress();
            }

            // Cancelling marks the message as failed to upload before it calls ChatBean to cancel,
            // so any later rebind shows the failed status.
            holder.asFileHolder().chatFileCancel.setOnClickListener(view -> {
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState());
                ChatBean.getInstance().cancelUploadFile(message);
            });
        } else {
            holder.asFileHolder().hideProgress();
        }

        //显示在线编辑按钮
        if (!TextUtils.isEmpty(file.fName)) {
            // The online-edit button appears only when the file name matches ChatHelper's online
            // pattern. Its tap reports to the listener and then logs an analytics event.
            boolean onlineEdit = ChatHelper.getSUPPORT_ONLINE_PATTERN().matcher(file.fName).find();
            if (onlineEdit) {
                holder.asFileHolder().mcLeftButton.setVisibility(View.VISIBLE);
                holder.asFileHolder().mcLeftButton.setText(R.string.mc_edit_online_file);
                holder.asFileHolder().mcLeftButton.setOnClickListener(v -> {
                    mOnChatItemClickListener.onFileLeftClick(message);
                    String fileType = "";

                    // Maps the extension to the analytics file type. Only the listed extensions
                    // get a label, so "xls" or "jpg" give "". The same table appears in the other
                    // three analytics blocks in this file.
                    switch (fileExtension) {
                        case "doc":
                        case "docx":
                            fileType = "word";
                            break;
                        case "ppt":
                        case "pptx":
                            fileType = "ppt";
                            break;
                        case "xlsx":
                            fileType = "excel";
                            break;
                        case "png":
                            fileType = "图片";
                            break;
                        case "pdf":
                            fileType = "pdf";
                            break;
                        default:
                            fileType = "";
                            break;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("module_name1", "消息");
                    bundle.putString("module_name2", "消息操作菜单");
                    bundle.putString("page_name", "消息");
                    bundle.putString("page_eng_name", "page_message");
                    bundle.putString("element_id", "click_button_onlineedit");
                    bundle.putString("element_content", "文件_在线编辑");
                    bundle.putString("object_type", "file_type");
                    bundle.putString("object_name", fileType);
                    bundle.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                    bundle.putString("unique_id", "10000170");
                    AnalyticsTracker.track("user_behavior_event", bundle);
                });
            } else {
                holder.asFileHolder().mcLeftButton.setVisibility(View.GONE);
            }

            //判断是否过期需要显示过期文案
            if (!onlineEdit && file.getExpiredDay() != -1 && file.getExpiredDay() * 1000L <= IMTime.currentTimeMillis() && ImMessageFilePaths.getFileState(message) != FileState.DONE) {
                // Shows a disabled expired label when the file is not online-editable, has an
                // expiry (expiredDay is not -1), is not downloaded, and expiredDay × 1000 is at or
                // before IMTime.currentTimeMillis(). That means expiredDay is in seconds; for
                // example, 100 becomes 100000 ms.
                holder.asFileHolder().mcRightButton.setText(R.string.file_expire);
                holder.asFileHolder().mcRightButton.setEnabled(false);
                int color = ContextCompat.getColor(holder.itemView.getContext(), com.exmidea.R.color.M06);
                holder.asFileHolder().mcRightButton.setTextColor(color);
            } else {
                // If the file has not expired, the right button reads online preview when the name
                // matches the preview pattern and view otherwise. Both cases enable it and give it
                // the primary color.
                boolean preview = ChatHelper.getSUPPORT_PREVIEW_PATTERN().matcher(file.fName).find();
                if (preview) {
                    holder.asFileHolder().mcRightButton.setText(R.string.mc_online_preview_file);
                    holder.asFileHolder().mcRightButton.setEnabled(true);
                    int color = ContextCompat.getColor(holder.itemView.getContext(), com.exmidea.R.color.mc_colorPrimary);
                    holder.asFileHolder().mcRightButton.setTextColor(color);
                } else {
                    holder.asFileHolder().mcRightButton.setText(R.string.p_session_action_view);
                    holder.asFileHolder().mcRightButton.setEnabled(true);
                    int color = ContextCompat.getColor(holder.itemView.getContext(), com.exmidea.R.color.mc_colorPrimary);
                    holder.asFileHolder().mcRightButton.setTextColor(color);
                }
            }

        } else {
            // Without a name, neither pattern can run, so both buttons are hidden.
            holder.asFileHolder().mcLeftButton.setVisibility(View.GONE);
            holder.asFileHolder().mcRightButton.setVisibility(View.GONE);
        }
        // The tap reports onFileRightClick first and logs the preview analytics event after it,
        // whichever label the button shows.
        holder.asFileHolder().mcRightButton.setOnClickListener(v -> {
            mOnChatItemClickListener.onFileRightClick(message);
            String fileType = "";
            switch (fileExtension) {
                case "doc":
                case "docx":
                    fileType = "word";
                    break;
                case "ppt":
                case "pptx":
                    fileType = "ppt";
                    break;
                case "xlsx":
                    fileType = "excel";
                    break;
                case "png":
                    fileType = "图片";
                    break;
                case "pdf":
                    fileType = "pdf";
                    break;
                default:
                    fileType = "";
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "消息");
            bundle.putString("module_name2", "消息操作菜单");
            bundle.putString("page_name", "消息");
            bundle.putString("page_eng_name", "page_message");
            bundle.putString("element_id", "click_button_onlinepreview");
            bundle.putString("element_content", "文件_在线预览");
            bundle.putString("object_type", "file_type");
            bundle.putString("object_name", fileType);
            bundle.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
            bundle.putString("unique_id", "10000171");
            AnalyticsTracker.track("user_behavior_event", bundle);
        });
    }

    private void onBindOnlineFileHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        // Online files only show the fixed type label. No other field is read.
        holder.asOnlineFileHolder().text.setText(R.string.p_session_online_file_type);
    }


    private void onBindMissionCardHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        V5ChatCellHolder.MissionCardHolder missionCardHolder = holder.asMissionCardHolder();
        ElementMissionCard element = message.getBodyElement();

        switch (element.getType()) {
            case 0:
                Context context = holder.itemView.getContext();
                // The contact lookup runs on the io scheduler and is bound to the activity
                // lifecycle. That binding requires env.getContext() to be a BaseActivity; any
                // other Context fails the cast.
                Organization.getInstance(context)
                        .getUser(OrgRequestHeaderBuilder.max().withOtherPosition(), element.getId(), element.getAppKey())
                        .subscribeOn(Schedulers.io())
                        .compose(((BaseActivity) env.getContext()).bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                user -> {
                                    getHeadInfoData(user, missionCardHolder.missionCardImg, context);
                                },
                                error -> {
                                    MLog.e(error.getMessage());
                                });
                missionCardHolder.missionCardName.setText(context.getString(R.string.p_session_mission_contact_card));
                missionCardHolder.missionCardDesc.setVisibility(View.GONE);
                break;
            case 1:
                missionCardHolder.missionCardName.setText(holder.itemView.getContext().getString(R.string.p_session_mission_group_card));
                String text = holder.itemView.getContext().getString(R.string.p_session_mission_card_share, element.getFromShareName());
                missionCardHolder.missionCardDesc.setText(text);
                missionCardHolder.missionCardDesc.setVisibility(View.VISIBLE);
                TeamInfo teamInfo = null;
                try {
                    teamInfo = GroupManagerProvider.getInstance().getTeam(element.getId(), DataFetchType.LOCAL_REMOTE, true);
                } catch (Exception e) {
                    MLog.e(e.getMessage());
                }
                /*组装数据*/
                if (teamInfo == null) {
                    teamInfo = new TeamInfo();
                    teamInfo.setTeam_id(element.getId());
                    teamInfo.setName(element.getName());
                }
                GlideUtil.loadGroupHead(missionCardHolder.missionCardImg, teamInfo);
                break;
            case 2:
                missionCardHolder.missionCardName.setText(holder.itemView.getContext().getString(R.string.p_session_mission_service_no_card));
                missionCardHolder.missionCardDesc.setVisibility(View.GONE);
                // Loads the service icon with a gray placeholder, center-crop, and corners rounded
                // to the profile radius.
                Glide.with(env.getContext())
                        .load(element.getIcon())
                        .apply(new RequestOptions()
                                .placeholder(new ColorDrawable(Color.GRAY))
                                .transform(new MultiTransformation(
                                        new CenterCrop(),
                                        new RoundedCorners(env.getContext().getResources().getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius))
                                )))
                        .into(missionCardHolder.missionCardImg);
                break;
            case 3:
                missionCardHolder.missionCardName.setText(holder.itemView.getContext().getString(R.string.p_session_mission_app_card));
                missionCardHolder.missionCardDesc.setVisibility(View.GONE);
                String icon = element.getIcon();
                GlideUtil.loadModuleIcon(missionCardHolder.missionCardImg, icon);
                break;
        }
        missionCardHolder.missionCardTitle.setText(element.getName());
    }

    /**
     * Draws the user's photo right away when one is set. It then fetches extended info and redraws
     * with the head photo, or with the contact head when that is empty. A failed request leaves
     * whatever was drawn first.
     */
    private void getHeadInfoData(OrganizationUser organizationUser, ImageView imageView, Context context) {
        if (!TextUtils.isEmpty(organizationUser.getPhoto())) {
            GlideUtil.loadHeadFromUrl(imageView, organizationUser.getPhoto());
        }
        // Like the contact lookup, this request is bound to the activity lifecycle through a cast
        // of env.getContext() to BaseActivity.
        Organization.getInstance(context).getOrgClient().getPersonalExtInfoObservable(organizationUser.getAppkey(), organizationUser.getUid())
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(((BaseActivity) env.getContext()).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<EmpExtInfo>>(context) {
                    @Override
                    public void onSuccess(@NonNull Result<EmpExtInfo> empExtInfoResult) throws Exception {
                        if (empExtInfoResult.isSuccess() && empExtInfoResult.getData() != null) {
                            String headPhoto = empExtInfoResult.getData().getHeadPhoto();
                            if (!TextUtils.isEmpty(headPhoto)) {
                                GlideUtil.loadHeadFromUrl(imageView, headPhoto);
                            } else {
                                GlideUtil.loadContactHead(imageView, organizationUser, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(@NonNull Throwable e) {
                    }
                });

    }

    /**
     * The card view renders the body element keyed by mid. A card tap is reported with the row's
     * item view and the message.
     */
    private void onBindCardHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asCardHolder().msgCardView.render(message.getBodyElement(), message, message.getMid());
        holder.asCardHolder().msgCardView.setOnCardClickListener(msgCard -> {
            if (mOnChatItemClickListener != null) {
                mOnChatItemClickListener.onMsgCardClick(holder.itemView, message, msgCard);
            }
        });
    }

    /**
     * The body is cast to ElementOnlineDoc. A null element leaves the previous name, icon and
     * description in a recycled row.
     */
    private void onBindOnlineDocHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementOnlineDoc element = (ElementOnlineDoc) message.getBodyElement();
        if (element != null) {

            holder.asOnlineDocHolder().name.setText(element.fName);

            String fileExtension = FileUtils.getFileExtension(element.fName);
            holder.asOnlineDocHolder().icon.setImageResource(FileUtil.getFileIcon(fileExtension));
            holder.asOnlineDocHolder().description.setText(holder.itemView.getContext().getString(R.string.mc_create_online_file_format, element.getFromName()));
        }
    }

    /**
     * Sizes the image and its loading overlay the same way, then sets the transition name. A
     * hidden non-trace image returns with a text placeholder before any load starts.
     */
    private void onBindImageHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ImageSizeInfo imageSizeInfo = getImageSizeInfo(holder.itemView.getContext(), message);
        resizeImageView(holder.asImageHolder().image, imageSizeInfo);
        resizeImageView(holder.asImageHolder().loading, imageSizeInfo);
        setImageTransitionName(holder, message);
        holder.asImageHolder().image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (NonTraceManagerKt.needHide(message)) {
            Context context = holder.itemView.getContext();
            ImImageTextDrawable drawable = new ImImageTextDrawable(
                    ContextCompat.getDrawable(context, R.drawable.p_session_chat_non_trace_img_placeholder),
                    context.getString(R.string.p_session_non_trace_img_placeholder),
                    ContextCompat.getColor(context, com.exmidea.R.color.M07),
                    SizeUtils.dp2px(context, 12)
            );
            holder.asImageHolder().image.setImageDrawable(drawable);
            return;
        }
        // Sender progress shows only when it is strictly between 0 and 1. A process of 0 hides the
        // loading overlay, whereas the file path counts 0 as in progress.
        if (message.isSender()) {
            if (message.getProcess() > 0 && message.getProcess() < 1.f) {
                holder.asImageHolder().showProgress(message.getProcess());
            } else {
                holder.asImageHolder().hideLoading();
            }
        } else {
            // Received images start with the loading overlay and no tip icon; the listener below
            // updates them.
            holder.tipsIcon.setVisibility(View.GONE);
            holder.asImageHolder().showLoading();
        }

        // Loads the thumbnail variant of the message URI and passes the message to IMUriLoader as
        // a request option. override keeps the decoded size to the computed bubble size.
        GlideApp.with(holder.itemView.getContext())
                .load(McUri.toImUri(message).appendQueryParameter("thum", "5").build())
                .apply(new RequestOptions().set(IMUriLoader.MSG, message))
                .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.getContext()))
                .error(GlideUtil.getImageErrorDrawable(holder.itemView.getContext()))
                .override(imageSizeInfo.width, imageSizeInfo.height)
                .centerCrop()
                .listener(new ImImageRequestListener<Drawable>(holder.asImageHolder().image, R.string.p_session_file_expire_tips,
                        R.string.p_session_file_bucket_error_tips) {
                    // A file error on a message already sent successfully shows the failure icon.
                    // The base listener then handles the expired and bucket error tips.
                    @Override
                    public boolean onFileError(int error, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                            holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                            holder.tipsIcon.setVisibility(View.VISIBLE);
                        }
                        return super.onFileError(error, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The loading overlay is hidden only for successfully sent messages.
                        // Received messages get the failure icon instead, which the tip icon's tap
                        // can act on.
                        if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                            holder.asImageHolder().hideLoading();
                        }
                        if (!message.isSender()) {
                            holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                            holder.tipsIcon.setVisibility(View.VISIBLE);
                        }
                        return super.onLoadFailed(e, model, target, isFirstResource);
                    }

                    // On success, a sent message hides both the overlay and the tip icon. The base
                    // listener then delivers the drawable.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                            holder.asImageHolder().hideLoading();
                            holder.tipsIcon.setVisibility(View.GONE);
                        }
                        return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                }).into(holder.asImageHolder().image);

    }

    private void onBindVideoHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        Context context = holder.itemView.getContext();
        // Video bounds are 80 dp minimum and 136 dp maximum. A size already cached on the message
        // from another path is reused as it is.
        ImageSizeInfo imageSizeInfo = getImageSizeInfo(holder.itemView.getContext(), message, SizeUtils.dp2px(context, 80), SizeUtils.dp2px(context, 136));
        resizeImageView(holder.asVideoHolder().videoView, imageSizeInfo);
        holder.asVideoHolder().videoView.setMessage(message);
    }

    /**
     * The audio view stays disabled while Glide fetches the file. Each callback returns true, so
     * Glide skips FileTarget's own handling and these callbacks are the only updates the view
     * receives.
     */
    private void onBindAudioHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        IMElementFile file = ImMessageFileHelper.elementFile(message);
        holder.asAudioHolder().audioView.setDuration(file.getDuration());
        holder.asAudioHolder().audioView.setEnabled(false);
        holder.asAudioHolder().audioView.setAudioText(file.text);
        GlideApp.with(holder.itemView)
                .asFile()
                .load(McUri.toImUri(message).build())
                .apply(new RequestOptions().set(IMUriLoader.MSG, message))
                .listener(new ImUriRequestListener<File>() {
                    // Bucket errors and expiry also switch the description text to black. A
                    // generic file error only sets the error state.
                    @Override
                    public boolean onBucketIdError(Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setDescriptionTextColor(Color.BLACK);
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR_BUCKET);
                        return true;
                    }

                    @Override
                    public boolean onExpire(Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setDescriptionTextColor(Color.BLACK);
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR_EXPIRE);
                        return true;
                    }

                    @Override
                    public boolean onFileError(int error, Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setErrorState(FileState.DONE);
                        holder.asAudioHolder().audioView.setFilePath(resource.getAbsolutePath());
                        // If the player is already playing this exact path, the listener is bound
                        // again, so a recycled row picks up the ongoing playback.
                        if (holder.asAudioHolder().audioView.isAudioPlaying(resource.getAbsolutePath())) {
                            holder.asAudioHolder().audioView.bindAudioListener();
                        }
                        return true;
                    }
                })
                .into(new FileTarget(holder.asAudioHolder().audioView));
    }

    /**
     * The JSON body gives the operation and chatType, where 1 is video and anything else is audio.
     * The sender side uses right-facing icons and the receiver side left-facing ones, and each
     * side has its own wording per operation. ACCEPT and unknown operations leave the text as it
     * was.
     */
    private void onBindAudioCallHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        try {
            // A body that does not parse skips everything below, including the redial tap
            // listener; the error is only logged.
            JSONObject body = new JSONObject(message.getBody());
            String operation = body.optString("operation");
            int chatType = body.optInt("chatType");
            if (message.isSender()) {
                if (chatType == 1) {
                    holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_av_chat_message_video_right, 0, 0, 0);
                } else {
                    holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_av_chat_message_audio_right, 0, 0, 0);
                }
                if (TextUtils.equals(operation, "ACCEPT")) {

                } else if (TextUtils.equals(operation, "HANGUP")) {
                    // HANGUP appends the body's callDuration to the fixed prefix. A missing field
                    // gives "".
                    holder.asAudioCallHolder().text.setText("通话时长" + body.optString("callDuration"));
                } else if (TextUtils.equals(operation, "REFUSE")) {
                    holder.asAudioCallHolder().text.setText("已拒绝");
                } else if (TextUtils.equals(operation, "CANCEL")) {
                    holder.asAudioCallHolder().text.setText("已取消，点击重拨");
                } else if (TextUtils.equals(operation, "NOTACCEPT")) {
                    holder.asAudioCallHolder().text.setText("对方无应答，点击重拨");
                } else if (TextUtils.equals(operation, "START")) {
                    if (chatType == 1) {
                        holder.asAudioCallHolder().text.setText("发起视频通话");
                    } else {
                        holder.asAudioCallHolder().text.setText("发起语音通话");
                    }
                }
            } else {
                if (chatType == 1) {
                    holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_av_chat_message_video_left, 0, 0, 0);
                } else {
                    holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_av_chat_message_audio_left, 0, 0, 0);
                }

                if (TextUtils.equals(operation, "ACCEPT")) {

                } else if (TextUtils.equals(operation, "HANGUP")) {
                    holder.asAudioCallHolder().text.setText("通话时长" + body.optString("callDuration"));
                } else if (TextUtils.equals(operation, "REFUSE")) {
                    holder.asAudioCallHolder().text.setText("已拒绝，点击重拨");
                } else if (TextUtils.equals(operation, "CANCEL")) {
                    holder.asAudioCallHolder().text.setText("对方已取消");
                } else if (TextUtils.equals(operation, "NOTACCEPT")) {
                    holder.asAudioCallHolder().text.setText("无应答");
                } else if (TextUtils.equals(operation, "START")) {
                    if (chatType == 1) {
                        holder.asAudioCallHolder().text.setText("发起视频通话");
                    } else {
                        holder.asAudioCallHolder().text.setText("发起语音通话");
                    }
                }
            }

            // A tap looks up the recipient by toId, using the current app key.
            holder.asAudioCallHolder().text.setOnClickListener(v -> {
                String uid = message.getToId();
                // The user lookup runs on the io thread and the call is started on the main
                // thread once it finishes.
                Organization.getInstance(v.getContext()).getUser(OrgRequestHeaderBuilder.min(), uid, MucSdk.appKey())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AudioCallUserObserver(this, v.getContext(), message, chatType));
            });

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Loads the share image with the link icon as placeholder and the profile transform, then sets
     * title and subtitle. A null element leaves the old content.
     */
    private void onBindShareHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementShareInfo element = message.getBodyElement();
        if (element != null) {

            GlideApp.with(holder.itemView)
                    .load(element.getImageUrl())
                    .placeholder(R.drawable.mc_ic_link)
                    .transform(GlideUtil.createProfileTransform(holder.itemView.getContext()))
                    .into(holder.asShareHolder().icon);
            holder.asShareHolder().title.setText(element.getTitle());
            holder.asShareHolder().description.setText(element.getSubTitle());
        }
    }

    /**
     * The task title and summary are read from the body's JSON object. Without a body the previous
     * text stays.
     */
    private void onBindCocoTaskHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        JsonElement jsonElement = message.getBodyElement();

        if (jsonElement != null) {

            holder.asCocoTaskHolder().title.setText(JsonUtils.getString(jsonElement.getAsJsonObject(), "title"));
            holder.asCocoTaskHolder().summary.setText(JsonUtils.getString(jsonElement.getAsJsonObject(), "summary"));
        }
    }

    /**
     * Only the first shared file is checked. The size limit from BuildConfigHelper is in MB and is
     * converted to bytes; for example, 20 gives 20 × 1024 × 1024 = 20971520. A strictly smaller
     * file opens for editing, any other size shows a toast with the limit. The edit analytics
     * event is logged either way.
     */
    public void onOnlineEditClick(JsonArray files, JsonElement body, String uType, V5ChatCellHolder holder, View view) {

        long fileSize = JsonUtils.getLong(files.get(0).getAsJsonObject(), "filesize");
        long limitSize = com.drarezo.util.BuildConfigHelper.onLineEditFileSizeLimit() * 1024L * 1024L;
        if (fileSize < limitSize) {
            // uType is parsed with Integer.parseInt, so a non-numeric uType throws
            // NumberFormatException here.
            mOnChatItemClickListener.onNetDiskLeftClick(JsonUtils.getString(body.getAsJsonObject(),
                    "sharelink"),
                    JsonUtils.getString(body.getAsJsonObject(), "code"), Integer.parseInt(uType), files.get(0).getAsJsonObject());
        } else {
            ToastUtils.showShort(holder.itemView.getContext(), env.getContext().getString(R.string.mc_online_file_oversize, com.drarezo.util.BuildConfigHelper.onLineEditFileSizeLimit() + ""));
        }
        String fileType = "";
        switch (FileUtils.getFileExtension(JsonUtils.getString(files.get(0).getAsJsonObject(), "filename"))) {
            case "doc":
            case "docx":
                fileType = "word";
                break;
            case "ppt":
            case "pptx":
                fileType = "ppt";
                break;
            case "xlsx":
                fileType = "excel";
                break;
            case "png":
                fileType = "图片";
                break;
            case "pdf":
                fileType = "pdf";
                break;
            default:
                fileType = "";
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "消息");
        bundle.putString("module_name2", "消息操作菜单");
        bundle.putString("page_name", "消息");
        bundle.putString("page_eng_name", "page_message");
        bundle.putString("element_id", "click_button_onlineedit");
        bundle.putString("element_content", "文件_在线编辑");
        bundle.putString("object_type", "file_type");
        bundle.putString("object_name", fileType);
        bundle.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
        bundle.putString("unique_id", "10000170");
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    /**
     * The body title is a comma-separated list of file names, and up to three of them are shown,
     * one per line. Does nothing when the body or title is missing. A non-null uType switches to
     * icon and button logic; a null uType falls back to a view-only button that opens the share
     * list.
     */
    private void onBindNetDiskHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        JsonElement jsonElement = message.getBodyElement();
        V5ChatCellHolder.NetDiskHolder netDiskHolder = holder.asNetDiskHolder();
        if (jsonElement != null && JsonUtils.getString(jsonElement.getAsJsonObject(), "title") != null) {
            String[] split = JsonUtils.getString(jsonElement.getAsJsonObject(), "title").split(",");
            String uType = JsonUtils.getString(jsonElement.getAsJsonObject(), "uType");
            JsonArray files = JsonUtils.getJsonArray(jsonElement.getAsJsonObject(), "shareFilesInfo");
            String fileName = null;
            // More than three names shows the first three and a header with the full count. For
            // example, "a,b,c,d" shows "a\nb\nc" under a header with 4. An empty title splits to
            // one empty name.
            if (split.length > 3) {
                fileName = split[0] + "\n" + split[1] + "\n" + split[2];
                netDiskHolder.shareTitle.setText(holder.itemView.getContext().getString(R.string.sd_personal_share_title_end, split.length));

            } else if (split.length > 2) {
                fileName = split[0] + "\n" + split[1] + "\n" + split[2];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            } else if (split.length > 1) {
                fileName = split[0] + "\n" + split[1];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            } else if (split.length > 0) {
                fileName = split[0];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            }
            netDiskHolder.netDiskTitle.setText(fileName);


            if (uType != null) {
                // uType "4" uses the group-share icon and title, which replace the header chosen
                // above.
                if (uType.equals("4")) {
                    //shareIcon群共享
                    netDiskHolder.shareIcon.setImageResource(R.drawable.ic_net_disk_group_file);
                    netDiskHolder.shareTitle.setText(R.string.chat_activity_group_share);
                } else {
                    netDiskHolder.shareIcon.setImageResource(R.drawable.ic_net_disk_share_file);
                }

                // Several files only get the view button. A single file can also get online edit,
                // depending on its file name.
                if (files.size() > 1) {
                    netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                    netDiskHolder.centerView.setVisibility(View.GONE);
                    netDiskHolder.shareRightButton.setText(R.string.p_session_action_view);
                    netDiskHolder.shareRightButton.setOnClickListener(v -> {
                        mOnChatItemClickListener.onNetDiskRightClick(message, JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), uType);
                    });
                } else {
                    //是否支持在线编辑
                    boolean onlineEdit = ChatHelper.getSUPPORT_NET_DISK_ONLINE_PATTERN().matcher(JsonUtils.getString(files.get(0).getAsJsonObject(), "filename")).find();
                    // The edit button and its divider are shown or hidden together. A tap goes
                    // through onOnlineEditClick, which checks the size limit.
                    if (onlineEdit) {
                        netDiskHolder.shareLeftButton.setVisibility(View.VISIBLE);
                        netDiskHolder.centerView.setVisibility(View.VISIBLE);
                        netDiskHolder.shareLeftButton.setText(R.string.mc_edit_online_file);
                        netDiskHolder.shareLeftButton.setOnClickListener(v -> onOnlineEditClick(files, jsonElement, uType, holder, v));
                    } else {
                        netDiskHolder.centerView.setVisibility(View.GONE);
                        netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                    }

                    // The label is chosen from the preview pattern. The same test runs again at
                    // tap time to decide whether the preview analytics event is logged.
                    boolean netDisPreview = ChatHelper.getNET_DISK_SUPPORT_PREVIEW().matcher(JsonUtils.getString(files.get(0).getAsJsonObject(), "filename")).find();
                    if (netDisPreview) {
                        netDiskHolder.shareRightButton.setText(R.string.mc_online_preview_file);
                    } else {
                        netDiskHolder.shareRightButton.setText(R.string.p_session_action_view);
                    }
                    netDiskHolder.shareRightButton.setOnClickListener(v -> {
                        mOnChatItemClickListener.onNetDiskRightClick(message, JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), uType);
                        if (ChatHelper.getNET_DISK_SUPPORT_PREVIEW().matcher(JsonUtils.getString(files.get(0).getAsJsonObject(), "filename")).find()) {
                            String fileType = "";
                            switch (FileUtils.getFileExtension(JsonUtils.getString(files.get(0).getAsJsonObject(), "filename"))) {
                                case "doc":
                                case "docx":
                                    fileType = "word";
                                    break;
                                case "ppt":
                                case "pptx":
                                    fileType = "ppt";
                                    break;
                                case "xlsx":
                                    fileType = "excel";
                                    break;
                                case "png":
                                    fileType = "图片";
                                    break;
                                case "pdf":
                                    fileType = "pdf";
                                    break;
                                default:
                                    fileType = "";
                                    break;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("module_name1", "消息");
                            bundle.putString("module_name2", "消息操作菜单");
                            bundle.putString("page_name", "消息");
                            bundle.putString("page_eng_name", "page_message");
                            bundle.putString("element_id", "click_button_onlinepreview");
                            bundle.putString("element_content", "文件_在线预览");
                            bundle.putString("object_type", "file_type");
                            bundle.putString("object_name", fileType);
                            bundle.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                            bundle.putString("unique_id", "10000171");
                            AnalyticsTracker.track("user_behavior_event", bundle);
                        }
                    });
                }
            } else {
                // With no uType, the list is opened directly through NetDiskUtil instead of
                // through the listener. This needs env.getContext() to be a BaseActivity.
                netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                netDiskHolder.centerView.setVisibility(View.GONE);
                netDiskHolder.shareRightButton.setText(R.string.p_session_action_view);
                netDiskHolder.shareRightButton.setOnClickListener(v -> {
                    NetDiskUtil.toNetDiskShareList((BaseActivity) env.getContext(), JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"));
                    if (ChatHelper.getNET_DISK_SUPPORT_PREVIEW().matcher(JsonUtils.getString(files.get(0).getAsJsonObject(), "filename")).find()) {
                        String fileType = "";
                        switch (FileUtils.getFileExtension(JsonUtils.getString(files.get(0).getAsJsonObject(), "filename"))) {
                            case "doc":
                            case "docx":
                                fileType = "word";
                                break;
                            case "ppt":
                            case "pptx":
                                fileType = "ppt";
                                break;
                            case "xlsx":
                                fileType = "excel";
                                break;
                            case "png":
                                fileType = "图片";
                                break;
                            case "pdf":
                                fileType = "pdf";
                                break;
                            default:
                                fileType = "";
                                break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("module_name1", "消息");
                        bundle.putString("module_name2", "消息操作菜单");
                        bundle.putString("page_name", "消息");
                        bundle.putString("page_eng_name", "page_message");
                        bundle.putString("element_id", "click_button_onlinepreview");
                        bundle.putString("element_content", "文件_在线预览");
                        bundle.putString("object_type", "file_type");
                        bundle.putString("object_name", fileType);
                        bundle.putString("ext_info", env.isGroupChat() ? "群聊" : "单聊");
                        bundle.putString("unique_id", "10000171");
                        AnalyticsTracker.track("user_behavior_event", bundle);
                    }
                });
            }
        }
    }


    /**
     * Sets the bubble side, then shakes when the message is not yet locally read or is still being
     * sent by the current user. A plain rebind of an already-read message stays still.
     */
    private void onBindVibrateHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asVibrateHolder().bind(message.isSender());
        if (message.getIsLocalRead() == 0 || (message.isSender() && message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SENDING)) {
            holder.asVibrateHolder().play();
        }
    }


    /**
     * The unknown-type text uses white for own messages and black for received ones.
     */
    private void onBindUnknownHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asUnknownHolder().text.setText(R.string.mc_chat_unknown_type);
        holder.asUnknownHolder().text.setTextColor(message.isSender() ? Color.WHITE : Color.BLACK);
    }

    /**
     * Bulletins sent as chat messages render from the body and track read status. All other
     * bulletins come from a parsed element.
     */
    private void onBindGroupBulletinHolder(@NonNull V5ChatGroupBulletinHolder holder, IMMessage message, int position) {
        showDateView(holder.datetime, message, position);

        if (message.getMessageType() == MessageType.MESSAGE_CHAT && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN) {
            renderAdminBulletin(holder, message);
        } else {//群管家组装的消息
            renderConsoleBulletin(holder, message);
        }
    }

    /**
     * The element is parsed lazily. The source line names the console when the element's account
     * belongs to the IM console, and the sender otherwise.
     */
    private void renderConsoleBulletin(V5ChatGroupBulletinHolder holder, IMMessage message) {
        /*群管家组装消息*/
        ElementGroupBulletin element = message.getBodyElement();

        if (element == null) {
            ImMessageFileHelper.serial(message);
            element = message.getBodyElement();
        }
        holder.text.setText(element.getContent());

        if (message.isFromImConsole(element.getAccount())) {
            holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from_console)));
        } else {
            holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), message.getFName()));
        }
    }

    /**
     * Body and sender go straight into the text. The last line decides visibility from isSender
     * alone, after whatever refreshReadStatus set.
     */
    private void renderAdminBulletin(V5ChatGroupBulletinHolder holder, IMMessage message) {
        holder.text.setText(message.getBody());
        holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), message.getFName()));
        if (!env.isRoaming()) {
            refreshReadStatus(message, holder.messageReadState);
        } else {
            holder.messageReadState.setVisibility(View.GONE);
        }
        holder.messageReadState.setVisibility(message.isSender() ? View.VISIBLE : View.GONE);
    }

    /**
     * Content longer than 300 characters is cut to 300 and followed by "..."; for example, 450
     * characters show the first 300 plus "...". Without an element the raw body is shown.
     */
    private void onBindNewGroupBulletinHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementGroupBulletin element = message.getBodyElement();
        if (element != null) {
            String content = element.getContent();
            if (content != null && content.length() > 300) {
                content = element.getContent().substring(0, 300) + "...";
            }
            holder.asGroupBulletinHolder().text.setText(content);
        } else {
            holder.asGroupBulletinHolder().text.setText(message.getBody());
        }
    }

    private void onBindZoomVideoHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        JsonElement element = message.getBodyElement();
        // A non-empty mid in the body counts as joined and shows the end state. A missing body or
        // mid shows the start state.
        boolean isJoined = !TextUtils.isEmpty(element == null ? null : JsonUtils.getString(element.getAsJsonObject(), "mid"));
        if (isJoined) {
            holder.asZoomVideoHolder().setEnd();
        } else {
            holder.asZoomVideoHolder().setStart();
        }
    }

    private void onBindZoomCardHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asZoomCardHolder().render(message);
    }

    /**
     * Skips the rebuild when the row's tag already equals this message, so rebinding the same
     * message does not redraw the previews. The tag is only set after a successful bind, so a null
     * element is tried again next time.
     */
    private void onBindMergeHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {

        boolean shouldRebind = holder.itemView.getTag() == null || !holder.itemView.getTag().equals(message);

        ElementMergeMsg element = message.getBodyElement();
        if (shouldRebind && element != null) {
            int total = element.size();
            // Always visits three preview slots. For example, with 2 merged messages, slots 0 and
            // 1 show "name:text" and slot 2 is hidden.
            for (int i = 0; i < 3; i++) {
                if (i >= total) {
                    holder.asMergeHolder().getChild(i).setVisibility(View.GONE);
                } else {
                    TextView child = holder.asMergeHolder().getChild(i);
                    child.setVisibility(View.VISIBLE);
                    child.setTextColor(child.getResources().getColor(com.exmidea.R.color.mc_actionbarTitleColor));
                    IMMessage sub = element.get(i);
                    child.setText(sub.getFName());
                    child.append(":");
                    child.append(ChatMessageHelper.getCommonText(holder.itemView.getContext(), sub));
                }
            }
            holder.itemView.setTag(message);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For placeholder rows getItem returns null. Only the PlaceHolder branch below runs for
        // them, and it does not read the message.
        IMMessage message = getItem(position);
        if (holder instanceof V5ChatNoticeHolder) {
            onBindNoticeHolder((V5ChatNoticeHolder) holder, message, position);
        } else if (holder instanceof V5ChatGroupBulletinHolder) {
            onBindGroupBulletinHolder((V5ChatGroupBulletinHolder) holder, message, position);
        } else if (holder instanceof V5ChatCellHolder) {
            V5ChatCellHolder chatCellHolder = (V5ChatCellHolder) holder;
            // Cleared on every bind so a recycled row does not keep an old label. No branch here
            // turns it back on.
            chatCellHolder.extLabel.setVisibility(View.GONE);
            // Placeholder rows show the current user's avatar at half opacity with a fixed 100 dp
            // text width, and hide the name and read state.
            if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.PlaceHolder) {
                GlideUtil.createContactHead(chatCellHolder.avatar, MucSdk.uid(), MucSdk.appKey());
                chatCellHolder.name.setVisibility(View.GONE);
                chatCellHolder.readState.setVisibility(View.GONE);
                chatCellHolder.bubbleLayout.setAlpha(0.5f);
                ViewGroup.LayoutParams layoutParams = chatCellHolder.asPlaceHolder().text.getLayoutParams();
                layoutParams.width = SizeUtils.dp2px(chatCellHolder.itemView.getContext(), 100f);
                chatCellHolder.asPlaceHolder().text.setLayoutParams(layoutParams);
            } else {
                // The listeners below read holder.getAdapterPosition() at tap time rather than the
                // bound position, so rows shifted by inserts or deletes still report the correct
                // message.
                createContactHeader(chatCellHolder.avatar, message);
                chatCellHolder.bubbleLayout.setInterceptChildTouchEvent(editMode);
                chatCellHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // Edit mode is applied before the click listeners are set, and every listener
                // checks editMode at tap time so a tap selects instead.
                bindCheckChangeListener(chatCellHolder, message);
                chatCellHolder.avatar.setOnClickListener(v -> {
                    if (editMode) {
                        chatCellHolder.itemView.performClick();
                    } else if (mOnChatItemClickListener != null) {
                        int adapterPosition = holder.getAdapterPosition();
                        mOnChatItemClickListener.onAvatarClick(v, getItem(adapterPosition), adapterPosition);
                    }
                });
                chatCellHolder.avatar.setOnLongClickListener(v -> {
                    if (!editMode && !env.isRoaming() && mOnChatItemClickListener != null) {
                        int adapterPosition = holder.getAdapterPosition();
                        return mOnChatItemClickListener.onAvatarLongClick(v, getItem(adapterPosition), adapterPosition);
                    }
                    return false;
                });

                chatCellHolder.bubbleLayout.setOnClickListener(v -> {
                    if (editMode) {
                        chatCellHolder.itemView.performClick();
                    } else if (mOnChatItemClickListener != null) {
                        int adapterPosition = holder.getAdapterPosition();
                        mOnChatItemClickListener.onBubbleClick(chatCellHolder, getItem(adapterPosition), adapterPosition);
                    }
                });
                chatCellHolder.bubbleLayout.setOnLongClickListener(v -> {
                    // Long press is ignored on Zoom video rows and in edit mode.
                    if (!(chatCellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) && !editMode && mOnChatItemClickListener != null) {
                        int adapterPosition = holder.getAdapterPosition();
                        return mOnChatItemClickListener.onBubbleLongClick(chatCellHolder, getItem(adapterPosition), adapterPosition);
                    }
                    return false;
                });
                chatCellHolder.tipsIcon.setOnClickListener(v -> {
                    if (editMode) {
                        chatCellHolder.itemView.performClick();
                    } else if (mOnChatItemClickListener != null) {
                        int adapterPosition = holder.getAdapterPosition();
                        mOnChatItemClickListener.onTipsBtnClick(chatCellHolder, getItem(adapterPosition), adapterPosition);
                    }
                });

                // Sender names show only on received group messages. The assistant badge appears
                // when the sender's app key equals mAssistantAppkey.
                if (env.isGroupChat() && !message.isSender()) {
                    chatCellHolder.name.setVisibility(View.VISIBLE);
                    chatCellHolder.name.setText(message.getFName());
                    if (TextUtils.equals(mAssistantAppkey, message.getfApp())) {
                        chatCellHolder.groupAssistantNickName.setVisibility(View.VISIBLE);
                    } else {
                        chatCellHolder.groupAssistantNickName.setVisibility(View.GONE);
                    }
                } else {
                    chatCellHolder.name.setVisibility(View.GONE);
                    chatCellHolder.groupAssistantNickName.setVisibility(View.GONE);
                }
                // The shared parts are bound in this order: date, send status, non-trace state,
                // then read status. refreshNonTraceStatus can remove the message from msgList
                // during this bind.
                showDateView(chatCellHolder.datetime, message, position);
                refreshSendStatus(chatCellHolder, message);
                refreshNonTraceStatus(chatCellHolder, message, position);

                // Read status is shown for the current user's own messages outside roaming, in
                // single chats, or when the message has @ids. Every other row has the label
                // hidden.
                if (message.isSender() && !env.isRoaming() && (!TextUtils.isEmpty(message.getAtIds()) || !env.isGroupChat())) {
                    refreshReadStatus(message, chatCellHolder.readState);
                } else {
                    chatCellHolder.readState.setVisibility(View.GONE);
                }
                // The extended bubble is optional. Its listeners report the position as it was
                // when bound, not the current adapter position.
                if (chatCellHolder.extendBubbleLayout != null) {
                    chatCellHolder.extendBubbleLayout.refresh(message, this.env);
                    chatCellHolder.extendBubbleLayout.setOnLongClickListener(v -> {
                        if (mOnChatItemClickListener != null) {
                            return mOnChatItemClickListener.onExtBubbleLongClick(chatCellHolder, message, position);
                        }
                        return false;
                    });
                    chatCellHolder.extendBubbleLayout.setOnClickListener(v -> {
                        if (mOnChatItemClickListener != null) {
                            mOnChatItemClickListener.onExtBubbleClick(chatCellHolder, message, position);
                        }
                    });
                }
                // The content binder is chosen by the inner holder's runtime type, and any type
                // not listed falls through to the unknown-type text.
                if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.TextHolder) {
                    onBindTextHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.RichTextHolder) {
                    onBindRichTextHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                    onBindImageHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.AudioHolder) {
                    onBindAudioHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.StickerHolder) {
                    onBindStickerHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.RedPackHolder) {
                    onBindRedPackHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.LocationHolder) {
                    onBindLocationHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
                    onBindFileHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.ShareHolder) {
                    onBindShareHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.AudioCallHolder) {
                    onBindAudioCallHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.VideoHolder) {
                    onBindVideoHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.MergeHolder) {
                    onBindMergeHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.CocoTaskHolder) {
                    onBindCocoTaskHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.NetDiskHolder) {
                    onBindNetDiskHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) {
                    onBindZoomVideoHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.ZoomCardHolder) {
                    onBindZoomCardHolder(chatCellHolder, message, position);
                    chatCellHolder.extLabel.setVisibility(View.GONE);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.OnlineFileHolder) {
                    onBindOnlineFileHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.CardHolder) {
                    onBindCardHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.OnlineDocHolder) {
                    onBindOnlineDocHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.GroupBulletinHolder) {
                    onBindNewGroupBulletinHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.VibrateHolder) {
                    onBindVibrateHolder(chatCellHolder, message, position);
                } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.MissionCardHolder) {
                    onBindMissionCardHolder(chatCellHolder, message, position);
                } else {
                    onBindUnknownHolder(chatCellHolder, message, position);
                }
            }
        }
    }

    /**
     * Without payloads this is a full bind. Message cells collect the payloads into a set, so
     * repeated flags apply once, and then test each bit. Bulletin rows only react to a payload
     * that is exactly UPDATE_READ_STATUS. Notice rows always rebind fully.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof V5ChatCellHolder) {
                V5ChatCellHolder chatCellHolder = (V5ChatCellHolder) holder;
                IMMessage message = msgList.get(position);
                chatCellHolder.extLabel.setVisibility(View.GONE);
                // Payloads from several notifyItemChanged calls are merged by RecyclerView, and
                // the set collapses equal ones. For example, two UPDATE_PROGRESS payloads refresh
                // the progress once.
                Set<Object> set = new HashSet<>(payloads);
                for (Object action : set) {
                    // Zoom video rows return on the first payload, so none of their partial
                    // updates are applied.
                    if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) {
                        return;
                    }
                    int updated = (int) action;
                    if ((updated & UPDATE_SEND_STATUS) == UPDATE_SEND_STATUS) {
                        refreshSendStatus(chatCellHolder, message);
                    }
                    // Uses the same conditions as the full bind, except that the label is not
                    // hidden when they fail.
                    if ((updated & UPDATE_READ_STATUS) == UPDATE_READ_STATUS) {
                        if (message.isSender() && !env.isRoaming() && (!env.isGroupChat() || !TextUtils.isEmpty(message.getAtIds()))) {
                            refreshReadStatus(message, chatCellHolder.readState);
                        }
                    }
                    if ((updated & UPDATE_FNAME) == UPDATE_FNAME) {
                        chatCellHolder.name.setText(message.getFName());
                    }
                    // Runs after setEditMode. It toggles the checkbox and touch interception, and
                    // rebinds the click routing.
                    if ((updated & UPDATE_CHECK) == UPDATE_CHECK) {
                        chatCellHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        chatCellHolder.bubbleLayout.setInterceptChildTouchEvent(editMode);
                        rebindTextForEllipsize(chatCellHolder, message);
                        bindCheckChangeListener(chatCellHolder, message);
                    }
                    if ((updated & UPDATE_UN_TRACE) == UPDATE_UN_TRACE) {
                        refreshNonTraceStatus(chatCellHolder, message, position);
                    }
                    if ((updated & UPDATE_PROGRESS) == UPDATE_PROGRESS) {
                        if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                            // Images show progress only when it is strictly between 0 and 1. Files
                            // also accept 0, but only while sending or uploading. When a file
                            // reaches 1 or more, its state text switches to view or
                            // not-downloaded, depending on whether the file is on disk.
                            if (message.getProcess() > 0.f && message.getProcess() < 1.f) {
                                chatCellHolder.asImageHolder().showProgress(message.getProcess());
                            } else {
                                chatCellHolder.asImageHolder().hideLoading();
                            }
                        } else if (chatCellHolder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
                            if (message.getProcess() >= 0.f && message.getProcess() < 1.f && (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SENDING ||
                                    message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_UPLOADING)) {
                                chatCellHolder.asFileHolder().showProgress(message.getProcess());
                            } else {
                                chatCellHolder.asFileHolder().hideProgress();
                                if (message.getProcess() >= 1.f) {
                                    if (ImMessageFilePaths.isDownloaded(message)) {
                                        chatCellHolder.asFileHolder().state.setText(R.string.p_session_action_view);
                                    } else {
                                        chatCellHolder.asFileHolder().state.setText(R.string.no_download);
                                    }
                                }
                            }
                        }
                    }
                    if ((updated & UPDATE_CHECK_STATE) == UPDATE_CHECK_STATE) {
                        chatCellHolder.checkBox.setChecked(selectedSet.contains(message));
                    }
                    // Reports the whole selection and the checkbox's current checked state to the
                    // listener.
                    if ((updated & NOTIFY_CHECK_CHANGE) == NOTIFY_CHECK_CHANGE) {
                        if (mOnChatItemClickListener != null) {
                            mOnChatItemClickListener.onCheckChange(selectedSet, chatCellHolder.checkBox.isChecked());
                        }
                    }
                    // Only rich-text rows whose body contains a quote run the recall check again.
                    if ((updated & NOTIFY_QUOTE_RECALL) == NOTIFY_QUOTE_RECALL && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                        if (QuoteTextKt.hasQuoteText(message.getBodyElement())) {
                            chatCellHolder.asRichTextHolder().richText.checkQuoteRecall(this.provider.getLifecycle(), false);
                        }
                    }
                }
            } else if (holder instanceof V5ChatGroupBulletinHolder) {
                // Only the first payload is read, and it is compared for equality. A combined
                // value such as UPDATE_READ_STATUS | UPDATE_SEND_STATUS does not match.
                int action = (int) payloads.get(0);
                IMMessage message = msgList.get(position);
                V5ChatGroupBulletinHolder chatCellHolder = (V5ChatGroupBulletinHolder) holder;
                if (action == UPDATE_READ_STATUS) {
                    refreshReadStatus(message, chatCellHolder.messageReadState);
                }
            } else if (holder instanceof V5ChatNoticeHolder) {
                onBindViewHolder(holder, position);
            }
        }

    }

    /**
     * Returns the message's stored id. Only positions of real messages are valid here; placeholder
     * rows have no message.
     */
    @Override
    public long getItemId(int position) {
        return msgList.get(position).getId();
    }

    /**
     * Counts the messages plus one row for each placeholder flag that is on. For example, 10
     * messages with both flags on give 12.
     */
    @Override
    public int getItemCount() {
        int count = msgList.size();
        if (this.showLeftPlaceholder) {
            ++count;
        }
        if (this.showRightPlaceholder) {
            ++count;
        }
        return count;
    }

    @McAspect
    private void createContactHeader(ImageView imageView, IMMessage message) {
        GlideUtil.createContactHead(imageView, message);
    }

    /**
     * Returns null for placeholder positions at or past the end of msgList.
     */
    @Nullable
    public IMMessage getItem(int position) {
        if (position >= msgList.size()) {
            return null;
        }
        return msgList.get(position);
    }

    /**
     * The message is found by equals and replaced with the given instance, so the row reads its
     * newest fields. The flag goes out as a partial payload. A message not in the list is ignored.
     */
    public void update(IMMessage message, int updateType) {
        synchronized (updateLock) {
            int position = msgList.indexOf(message);
            if (position > -1) {
                msgList.set(position, message);
                notifyItemChanged(position, updateType);
            }
        }
    }

    public void updateSendStatus(@NonNull IMMessage message) {
        update(message, UPDATE_SEND_STATUS);
    }

    public void updateReadStatus(@NonNull IMMessage message) {
        update(message, UPDATE_READ_STATUS);
    }

    public void updateProgress(@NonNull IMMessage message) {
        update(message, UPDATE_PROGRESS);
    }

    /**
     * The key is added to midSet right away, before the row exists. A second batchAdd or add of
     * the same message is then dropped even before doBatchAdd runs. Returns this so calls can be
     * chained.
     */
    public V5ChatAdapter batchAdd(@NonNull IMMessage message) {
        if (addMid(message)) {
            newMsgList.add(message);
        }
        return this;
    }

    /**
     * Queues without dedup. Equal messages queued twice are applied twice in order, so the later
     * instance wins.
     */
    public V5ChatAdapter batchUpdate(@NonNull IMMessage message) {
        existMsgList.add(message);
        return this;
    }

    /**
     * Appends the queue in order through addAll. The addMid calls inside addAll find the keys
     * batchAdd already added and change nothing.
     */
    public void doBatchAdd() {
        synchronized (updateLock) {
            if (newMsgList.size() > 0) {
                addAll(newMsgList);
                newMsgList.clear();
            }
        }
    }

    /**
     * With more than one queued message, each one found replaces its equal entry and the whole
     * list is refreshed once. With exactly one, update(message) refreshes just that row. The queue
     * is cleared in every case.
     */
    public void doBatchUpdate() {
        synchronized (updateLock) {
            if (existMsgList.size() > 1) {
                for (IMMessage message : existMsgList) {
                    int position = msgList.indexOf(message);
                    if (position > -1) {
                        IMMessage oldMessage = msgList.set(position, message);
                        // Copies the isAtMe flag from the old instance, so it survives the
                        // replacement.
                        message.setIsAtMe(oldMessage.getIsAtMe());
                        // HashSet.add keeps an equal element that is already present. Removing
                        // first lets the set hold the new instance.
                        if (selectedSet.contains(message)) {
                            selectedSet.remove(message);
                            selectedSet.add(message);
                        }
                    }
                }
                notifyDataSetChanged();
            } else if (existMsgList.size() > 0) {
                update(existMsgList.get(0));
            }
            existMsgList.clear();
        }
    }

    /**
     * Linear search from the end using equals. Returns -1 when absent. Starting at the end finds
     * recent messages quickly.
     */
    public int findItemPositionFromEnd(IMMessage message) {
        for (int i = msgList.size() - 1; i >= 0; i--) {
            if (message.equals(msgList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search from the start using equals. Returns -1 when absent.
     */
    public int findItemPositionFromStart(@NonNull IMMessage message) {
        for (int i = 0; i < msgList.size(); i++) {
            if (message.equals(msgList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Binary search by millis timestamp. It needs msgList in ascending timestamp order and matches
     * by timestamp only, so any message with the same timestamp can be returned. When nothing
     * matches, the result is negative: -(insertion point) - 1.
     */
    public int findItemPosition(@NonNull IMMessage message) {
        return Collections.binarySearch(msgList, message, (o1, o2) -> Long.compare(o1.getMillisTimestamp(), o2.getMillisTimestamp()));
    }

    /**
     * First looks up the id key. A local message answers from that lookup alone. A non-local
     * message whose id is stored as a local key gets that key swapped for its mid and counts as
     * present; for example, key "42" becomes its mid once a non-local message with id 42 arrives.
     * Otherwise the mid key decides.
     */
    public boolean contains(IMMessage message) {
        synchronized (updateLock) {
            boolean contain = midSet.contains(String.valueOf(message.getId()));
            if (IMMessage.isLocalMsg(message)) {
                return contain;
            } else if (contain) {
                //本地消息替换为远程消息
                midSet.remove(String.valueOf(message.getId()));
                midSet.add(message.getMid());
                return true;
            } else {
                return midSet.contains(message.getMid());
            }
        }
    }

    /**
     * Names match case-insensitively. Empty ids or names change nothing, but the FNAME payload is
     * sent to every message row.
     */
    public void updateNickName(String fId, String newName) {
        synchronized (updateLock) {
            for (IMMessage message : msgList) {
                if (!TextUtils.isEmpty(message.getFId()) && !TextUtils.isEmpty(fId) && !TextUtils.isEmpty(newName) && message.getFId().equalsIgnoreCase(fId.toLowerCase())) {
                    message.setFName(newName);
                }
            }
            notifyItemRangeChanged(0, msgList.size(), UPDATE_FNAME);
        }
    }

    /**
     * Walks from the oldest row and adds the reader to every message whose timestamp in seconds is
     * at or before timeUTCSeconds. It stops at the first newer one. For example, messages at 100
     * s, 200 s and 300 s with a time of 250 update the first two, so i = 2 and rows 0 and 1 are
     * refreshed.
     */
    public void updateReadStatus(@NonNull String userId, @NonNull String userName, long timeUTCSeconds) {
        int i = 0;
        for (; i < msgList.size(); i++) {
            IMMessage message = msgList.get(i);
            // Integer division drops the milliseconds. For example, 250999 ms becomes 250 and does
            // not count as after 250.
            if (message.getMillisTimestamp() / 1000 > timeUTCSeconds) {
                break;
            }
            message.addReadIds(userId, userName);
        }
        notifyItemRangeChanged(0, i, UPDATE_READ_STATUS);
    }

    public void setOnChatItemClickListener(OnChatItemClickListener onChatItemClickListener) {
        mOnChatItemClickListener = onChatItemClickListener;
    }

    /**
     * Appends only when the dedup key is new. A repeat is dropped with no notification.
     */
    public void add(@NonNull IMMessage message) {
        synchronized (updateLock) {
            if (addMid(message)) {
                int position = msgList.size();
                msgList.add(position, message);
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Removes the first equal message and its dedup key. lastBindPosition goes down by one
     * wherever the deleted row was, but never below 0.
     */
    public void delete(@NonNull IMMessage message) {
        synchronized (updateLock) {
            int deletePosition = msgList.indexOf(message);
            if (deletePosition > -1) {
                msgList.remove(deletePosition);
                lastBindPosition = Math.max(0, lastBindPosition - 1);
                notifyItemRemoved(deletePosition);
                removeMid(message);
            }
        }

    }

    /**
     * Sends a payload to every message row so each checkbox is set again from selectedSet, then
     * reports the selection with checked false.
     */
    public void notifyAllCheckState() {
        notifyItemRangeChanged(0, msgList.size(), UPDATE_CHECK_STATE);
        if (mOnChatItemClickListener != null) {
            mOnChatItemClickListener.onCheckChange(selectedSet, false);
        }
    }


    /**
     * Finds the message with findItemPosition, so it needs msgList in timestamp order. A negative
     * result, meaning no timestamp match, adds nothing.
     */
    public void addSelectedMsg(IMMessage message) {
        int i = findItemPosition(message);
        if (i > -1) {
            selectedSet.add(message);
            notifyItemChanged(i, NOTIFY_CHECK_CHANGE);
        }
    }

    /**
     * Triggers the quote recall check for the given range. Only rich-text rows with quotes do any
     * work.
     */
    public void notifyQuoteMsg(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount, NOTIFY_QUOTE_RECALL);
    }


    /**
     * All user actions on rows leave the adapter through these callbacks. Most report the adapter
     * position read at the moment of the event.
     */
    public interface OnChatItemClickListener {
        void onAvatarClick(View view, IMMessage message, int position);

        boolean onAvatarLongClick(View view, IMMessage message, int position);

        void onBubbleClick(V5ChatCellHolder holder, IMMessage message, int position);


        boolean onExtBubbleLongClick(V5ChatCellHolder holder, IMMessage message, int position);

        void onExtBubbleClick(@NonNull V5ChatCellHolder holder, IMMessage message, int position);

        boolean onBubbleLongClick(V5ChatCellHolder holder, IMMessage message, int position);

        void onBubbleDoubleClick(V5ChatCellHolder holder, IMMessage message, int position);

        void onTipsBtnClick(V5ChatCellHolder holder, IMMessage message, int position);

        void onFileLeftClick(@NonNull IMMessage message);

        void onFileRightClick(@NonNull IMMessage message);

        void onNetDiskRightClick(IMMessage message, String shareLink, String uType);

        void onNetDiskLeftClick(String url, @Nullable String fileCode, int fileType, JsonObject jsonObject);

        void onNoticeClick(View view, IMMessage message);

        void onHasRead(IMMessage message, int position);

        void onCheckChange(Set<IMMessage> msgList, boolean checked);

        void onReadStateClick(int allCount, int unReadCount, IMMessage message);

        void onMsgCardClick(View v, IMMessage message, ElementMsgCard msgCard);

        void onRichTextClick(View view, IMMessage message, int index);
    }


    /**
     * Returns the live list. Changing it directly skips midSet and the notify calls, which
     * refreshNonTraceStatus handles itself.
     */
    public List<IMMessage> getMsgList() {
        return msgList;
    }

    public Set<IMMessage> getSelectedSet() {
        return selectedSet;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Entering edit mode clears the selection; leaving it keeps the selection. Every message row,
     * but no placeholder, then gets UPDATE_CHECK.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            selectedSet.clear();
        }
        this.editMode = editMode;
        notifyItemRangeChanged(0, msgList.size(), UPDATE_CHECK);
    }

    public void addAll(@NonNull List<IMMessage> messages) {
        addAll(-1, messages);
    }

    /**
     * An index of 0 or more inserts there and moves lastBindPosition down by the number of new
     * rows; for example, 10 inserted at 0 move 19 to 29. An index of -1 appends. Keys are added
     * after the notice, and all messages are inserted even when their key already existed.
     */
    public void addAll(int index, @NonNull List<IMMessage> messages) {
        synchronized (updateLock) {
            if (index > -1) {
                msgList.addAll(index, messages);
                lastBindPosition += messages.size();
            } else {
                index = msgList.size();
                msgList.addAll(messages);
            }
            notifyItemRangeInserted(index, messages.size());
            for (IMMessage message : messages) {
                addMid(message);
            }
        }
    }

    /**
     * Clears the rows, keys and both batch queues, and sets lastBindPosition to -1. selectedSet is
     * left as it is.
     */
    public void clear() {
        synchronized (updateLock) {
            msgList.clear();
            midSet.clear();
            existMsgList.clear();
            newMsgList.clear();
            lastBindPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Like update(message, type), but it keeps isAtMe, swaps the selected instance, and asks for a
     * full rebind without payload.
     */
    public void update(IMMessage message) {
        synchronized (updateLock) {
            int index = msgList.indexOf(message);
            if (index > -1) {
                IMMessage oldMessage = msgList.set(index, message);
                message.setIsAtMe(oldMessage.getIsAtMe());
                if (selectedSet.contains(message)) {
                    selectedSet.remove(message);
                    selectedSet.add(message);
                }
                notifyItemChanged(index);
            }
        }
    }

    /**
     * For each given message, the last equal entry is removed, scanning from the end, together
     * with its key. lastBindPosition drops by the number actually removed; for example, 30 rows
     * with 3 found move 29 to 26. One full refresh follows.
     */
    public void delete(@NonNull Collection<IMMessage> messages) {
        synchronized (updateLock) {
            int length1 = msgList.size();
            for (IMMessage message : messages) {
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    IMMessage getMessage = msgList.get(i);
                    if (message.equals(getMessage)) {
                        msgList.remove(i);
                        removeMid(message);
                        break;
                    }
                }
            }
            int length2 = msgList.size();
            lastBindPosition = Math.max(0, lastBindPosition - (length1 - length2));
            notifyDataSetChanged();
        }
    }

}
