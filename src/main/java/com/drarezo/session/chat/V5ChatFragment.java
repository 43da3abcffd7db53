package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.favorites.Favorites;
import com.drarezo.favorites.MergeMsgListActivity;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.NonTraceMessageListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementMissionCard;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.log.MLog;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.GroupAssistantDetailActivity;
import com.drarezo.session.activity.GroupJoinActivity;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.session.activity.MessageReadStateActivityV5;
import com.drarezo.session.roaming.Roaming;
import com.drarezo.session.roaming.RoamingSyncTipFragment;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.utils.ChatPopupMenuHelper;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.session.widget.RichQuoteTextLayout;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.URLParser;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.McBaseFragment;
import com.branoro.glide.GlideApp;
import com.branoro.glide.McUri;
import com.branoro.glide.listener.ImUriRequestListener;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.target.FileTarget;
import com.branoro.luckymoney.dialog.LMMessageDialog;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.mmp2.R;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.utils.AppUtil;
import com.branoro.utils.NetDiskUtil;
import com.branoro.utils.NetWorkUtil;
import com.branoro.widget.watermark.WaterContainer;

import app.eventbus.analytics.AnalyticsTracker;
import app.bus.EventBus2;
import app.chat.WaterMarkHelperKt;
import app.eventbus.rx.transformer.ResultTransformer;
import app.im.group.GroupBulletinLauncher;
import app.im.group.OnlineDocHelper;
import app.im.managers.AudioManagerProvider;
import app.im.managers.GroupManagerProvider;
import app.im.managers.MessageDao;
import app.im.managers.MessageSender;
import app.translate.TranslateManager;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class V5ChatFragment extends McBaseFragment implements IChatFragment, UserAppAccess.Observer {
    public static final int IDLE = 1;
    public static final int UP_LOAD_MORE = 1 << 1;
    public static final int DOWN_LOAD_MORE = 1 << 2;
    public static final int PAGE_SIZE = 15;
    public static final int IMAGE_VIEWER_REQUEST_CODE = 1;
    public static final int MISSION_CARD_REQUEST_CODE = 2;
    public static final int LAST_UNREAD_RECORD = 15;

    @BindView(R.id.chat_list_view)
    public RecyclerView chatListView;
    @BindView(R.id.chat_unread_layout)
    public View chatUnreadLayout;
    @BindView(R.id.chat_unread_tv)
    public TextView chatUnreadTv;
    @BindView(R.id.chat_new_msg_layout)
    public View chatNewMsgLayout;
    @BindView(R.id.chat_new_msg_tv)
    public TextView chatNewMsgTv;
    @BindView(R.id.chat_tips_layout)
    public View chatTipsLayout;
    @BindView(R.id.chat_layout)
    public FrameLayout chatLayout;

    public Bundle mReenterState;

    public RecyclerView.OnScrollListener mOnScrollListener;
    public V5ChatAdapter mChatAdapter;

    public LinearLayoutManager linearLayoutManager;

    public List<IMMessage> atMeMsgList;
    public IMMessage locationMsg;
    //是否在定位聊天记录的定位消息之后，继续查看是否有@我的消息
    public boolean ifContinueFetchAtMeAfterLocationMsg;

    public boolean skipTouch = false;
    public int loadingMsgData = 0;
    public int noMoreData = 0;

    public IMMessage firstUnReadMsg;
    public boolean skipUpLoadMore = false;

    public TextView mAVChatTip;
    public boolean hasFetchedUnreadAtMe;
    //漫游同步提示
    @Nullable
    public RoamingSyncTipFragment mSyncTipFragment;

    public static V5ChatFragment newInstance() {
        return new V5ChatFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_session_fragment_chat, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAVChatTip != null) {
            ((ViewGroup) chatLayout.getParent().getParent()).removeView(mAVChatTip);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mChatAdapter.doBatchAdd();
        mChatAdapter.doBatchUpdate();
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(chatListView, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    private void flashMsg(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof V5ChatCellHolder) {
            final View flashView = ((V5ChatCellHolder) viewHolder).bubbleLayout;
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(300);
            animation.setRepeatCount(3);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (flashView != null)
                        flashView.setAnimation(null);
                    if (ifContinueFetchAtMeAfterLocationMsg && !hasFetchedUnreadAtMe) {
                        fetchAtMsg();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            flashView.startAnimation(animation);
        }
    }

    //获取@我消息
    private void fetchAtMsg() {
        if (!getChatEnv().isGroupChat() || getChatEnv().isRoaming() || getChatEnv().isQuotePreview()) {
            return;
        }
        hasFetchedUnreadAtMe = true;
        Observable.<List<IMMessage>>fromCallable(() -> {
            loadingMsgData = loadingMsgData | UP_LOAD_MORE;
            atMeMsgList = getChatEnv().getMessageManager().queryAtMsgList(getChatEnv().getSid(), true);
            if (atMeMsgList.isEmpty()) {
                return Collections.emptyList();
            }

            IMMessage firstAtMsg = atMeMsgList.get(0);
            long offset = getChatEnv().getMessageManager().queryMsgOffset(firstAtMsg);

            List<IMMessage> messageList = mChatAdapter.getMsgList();
            if (offset <= messageList.size() || messageList.isEmpty()) {
                return Collections.emptyList();
            } else {
                List<IMMessage> list = getChatEnv().getMessageManager().queryChatList(getChatEnv().getSid(), offset - messageList.size() + PAGE_SIZE, messageList.size(), true);
                int last = list.size() - 1;
                IMMessage exist = messageList.get(0);
                for (; last >= 0; last--) {
                    IMMessage message = list.get(last);
                    if (message.equals(exist))
                        break;
                }
                if (last > -1) {
                    return list.subList(0, last);
                } else {
                    return list;
                }
            }
        }).doOnNext(new Consumer<List<IMMessage>>() {
            @Override
            public void accept(List<IMMessage> messageList) throws Exception {
                for (IMMessage message : messageList) {
                    ImMessageFileHelper.serial(message);
                }
            }
        }).subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<IMMessage>>(requireContext()) {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        if (atMeMsgList == null || atMeMsgList.isEmpty()) {
                        } else {
                            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            //把可见消息里有@我的移除
                            List<IMMessage> msgList = mChatAdapter.getMsgList().subList(firstVisibleItem,
                                    Math.min(mChatAdapter.getMsgList().size(), lastVisibleItem + 1));
                            for (IMMessage msg : msgList) {
                                for (Iterator<IMMessage> iterator = atMeMsgList.iterator(); iterator.hasNext(); ) {
                                    IMMessage m = iterator.next();
                                    if (msg.equals(m)) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                            showAtMsgTip();
                        }

                        loadingMsgData = loadingMsgData ^UP_LOAD_MORE;
                    }

                    @Override
                    public void onSuccess(@NonNull List<IMMessage> objectMap) {
                        if (!objectMap.isEmpty()) {
                            refreshMessageListUI(objectMap, UP_LOAD_MORE);
                        }
                    }
                });
    }


    /**
     * @param type 1 2 4
     *             1：首次加载（含定位消息记录）
     *             2：上拉加载更多
     *             4：下拉加载更多，漫游
     * @return 数据源
     */
    private Observable<List<IMMessage>> getDataSource(int type) {
        if (getChatEnv().isRoaming()) {
            if (getArguments() == null)
                return Observable.empty();
            Date date = (Date) getArguments().getSerializable("date");
            return Observable.just(date).map(date1 -> {
                loadingMsgData = loadingMsgData | type;
                if (type == UP_LOAD_MORE) {
                    return MessageDao.getInstance().getLocalMessageByEndId(getChatEnv().getSid(),
                            mChatAdapter.getItem(0).getMid(), PAGE_SIZE, Roaming.getExcludeSubType());
                } else if (type == DOWN_LOAD_MORE) {
                    return MessageDao.getInstance().getLocalMessageByBeginId(getChatEnv().getSid(),
                            mChatAdapter.getItem(mChatAdapter.getItemCount() - 1).getMid(), PAGE_SIZE, Roaming.getExcludeSubType());
                } else {
                    return MessageDao.getInstance().getLocalMessage(getChatEnv().getSid(),
                            date1.getTime() / 1000, 2 * PAGE_SIZE, Roaming.getExcludeSubType());
                }
            }).subscribeOn(Schedulers.io()).map(ArrayList::new);
        } else if (getChatEnv().isQuotePreview()) {
            if (getArguments() == null)
                return Observable.empty();
            return Observable.fromCallable(new Callable<List<IMMessage>>() {
                @Override
                public List<IMMessage> call() throws Exception {
                    loadingMsgData = loadingMsgData | type;
                    if (type != IDLE) {
                        return Collections.emptyList();
                    }
                    return QuoteTextKt.toQuoteMsgList((IMMessage) requireArguments().getSerializable("msg"));
                }
            });
        } else {
            return Observable.fromCallable(() -> {
                loadingMsgData = loadingMsgData | type;
                long beginOffset = PAGE_SIZE;
                if (type == IDLE) {
                    long unReadOffset = Math.max(PAGE_SIZE, getChatEnv().getUnReadCount());
                    if (getArguments() != null) {
                        locationMsg = (IMMessage) getArguments().getSerializable("msg");
                        ifContinueFetchAtMeAfterLocationMsg = getArguments().getBoolean("ifContinueFetchAtMeAfterLocationMsg");
                        if (locationMsg != null) {
                            long msgOffset = getChatEnv().getMessageManager().getMsgOffset(getChatEnv().getSid(), locationMsg.getTimestamp());
                            unReadOffset = Math.max(unReadOffset, msgOffset);
                        }
                    }
                    beginOffset += unReadOffset;
                }
                return getChatEnv().getMessageManager().queryChatList(getChatEnv().getSid(), beginOffset,
                        mChatAdapter.getMsgList().size(), true);
            });
        }

    }

    private void getIMMessageList(final int type) {
        if ((loadingMsgData & type) == type
                || (noMoreData & type) == type
                || (noMoreData & IDLE) == IDLE) {
            return;
        }
        getDataSource(type).doOnNext(new Consumer<List<IMMessage>>() {
            @Override
            public void accept(List<IMMessage> messageList) throws Exception {
                for (IMMessage message : messageList) {
                    ImMessageFileHelper.serial(message);
                }
            }
        }).subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<IMMessage>>(requireContext()) {
                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        super.onFinal();
                        loadingMsgData = loadingMsgData ^type;
                    }

                    @Override
                    public void onSuccess(@NonNull List<IMMessage> objectMap) {
                        refreshMessageListUI(objectMap, type);
                    }
                });
    }

    private void handleAudioPlay() {
        final String modeTipFormat = getString(R.string.p_session_chat_audio_tips_mode);
        final String changeModeTipFormat = getString(R.string.p_session_chat_audio_tips_switch);


        final String speakerText = getString(R.string.p_session_chat_audio_tips_speaker);
        final String receiverText = getString(R.string.p_session_chat_audio_tips_receiver);
        final AudioManager audioManager = AudioManagerProvider.getInstance();
        int mode = audioManager.getPlayMode();
        final View tips = LayoutInflater.from(getActivity()).inflate(R.layout.p_session_chat_audio_tips, null, false);
        tips.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView modeTV = tips.findViewById(R.id.p_session_audio_tip_mode);
        final TextView changeModeTV = tips.findViewById(R.id.p_session_audio_tip_switch);
        ImageView closeTV = tips.findViewById(R.id.p_session_audio_tip_close);
        modeTV.setText(String.format(modeTipFormat, mode == 3 ? receiverText : speakerText));
        changeModeTV.setText(String.format(changeModeTipFormat, mode == 3 ? speakerText : receiverText));
        RxView.clicks(closeTV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> tips.setVisibility(View.GONE));
        RxView.clicks(changeModeTV).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> toggleAudioMode(audioManager, modeTV, modeTipFormat, receiverText, speakerText, changeModeTV, changeModeTipFormat, o));
        chatLayout.addView(tips);
        tips.setVisibility(View.GONE);
        AudioManager.OnAudioListener listener = new AudioManager.OnAudioListener() {
            @Override
            public void onDestroy() {
                getChatEnv().getAudioManager().removeOnAudioModeChangeListener(this);
            }

            @Override
            public void onFinish() {
                tips.setVisibility(View.GONE);
            }

            @Override
            public void onChangeMode() {
                int runMode = audioManager.getPlayMode();
                modeTV.setText(String.format(modeTipFormat, runMode == 3 ? receiverText : speakerText));
                changeModeTV.setText(String.format(changeModeTipFormat, runMode == 3 ? speakerText : receiverText));
            }

            @Override
            public void onPlay() {
                tips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onActivityPause() {
            }
        };
        getLifecycle().addObserver(listener);
        getChatEnv().getAudioManager().addOnAudioModeChangeListener(listener);
    }

    private void hideAtMsgTip() {
        chatTipsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_out_right));
        chatTipsLayout.setVisibility(View.GONE);
    }

    private void hideNewMsgTip() {
        chatNewMsgLayout.setSelected(false);
        chatNewMsgLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_out_right));
        chatNewMsgLayout.setVisibility(View.GONE);
    }

    private void hideUnreadTip() {
        chatUnreadLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_out_right));
        chatUnreadLayout.setVisibility(View.GONE);
    }

    public static void toggleAudioMode(final AudioManager audioManager, final TextView modeTV, final String modeTipFormat, final String receiverText, final String speakerText,
                                       final TextView changeModeTV, final String changeModeTipFormat, Object o) throws Exception {
        if (audioManager.getPlayMode() == 3) {
            audioManager.changeToSpeaker();
        } else {
            audioManager.changeToReceiver();
        }
        int mode = audioManager.getPlayMode();
        modeTV.setText(String.format(modeTipFormat, mode == 3 ? receiverText : speakerText));
        changeModeTV.setText(String.format(changeModeTipFormat, mode == 3 ? speakerText : receiverText));
    }

    /**
     * 标记语音消息已读
     *
     * @param msg
     */
    private void markAudioMsgRead(IMMessage msg) {
        final IMMessage message = msg;
        Observable.just(message).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<IMMessage>() {
                    @Override
                    public void accept(IMMessage imMessage) throws Exception {
                        message.setLocalExtValue(new Pair<String, String>("extra_audio_played", "1"));
                        message.update();
                    }
                })
                .concatMap(new Function<IMMessage, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull IMMessage message) throws Exception {
                        if (message.getIsAtMe() == 0) {
                            return Observable.just(true);
                        }
                        message.setIsAtMe(0);
                        return Observable.fromFuture(MessageSender.getInstance().markMessageAsRead(message));
                    }
                })
                .compose(bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    private void previewImage(@NonNull View view, @NonNull String path) {
        if (getChatEnv().isQuotePreview() || getChatEnv().isRoaming()) {
            ImageViewerActivity.previewImage(this, view, path, CollectionsKt.filter(mChatAdapter.getMsgList(), new Function1<IMMessage, Boolean>() {
                @Override
                public Boolean invoke(IMMessage imMessage) {
                    return !imMessage.isRecalled() && (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE
                            || imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT);
                }
            }));
        } else {
            ImageViewerActivity.previewImage(this, view, getChatEnv().getSid(), path, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (mReenterState != null) {
                        String originTransName = mReenterState.getString("start_share_element_id");
                        String targetTransName = mReenterState.getString("end_share_element_id");
                        if (!TextUtils.equals(originTransName, targetTransName)) {
                            View targetView = chatListView.findViewWithTag(targetTransName);
                            if (targetView != null) {
                                names.clear();
                                sharedElements.clear();
                                names.add(ViewCompat.getTransitionName(targetView));
                                sharedElements.put(ViewCompat.getTransitionName(targetView), targetView);
                            }
                        }
                        mReenterState = null;
                    }
                }
            });
        }
    }

    private void refreshMessageListUI(List<IMMessage> objectMap, int type) {
        if (objectMap != null) {
            if (objectMap.size() < PAGE_SIZE) {
                noMoreData = noMoreData | type;
            }
            if (type == UP_LOAD_MORE) {
                mChatAdapter.addAll(0, objectMap);
            } else {
                mChatAdapter.addAll(objectMap);
                if (!getChatEnv().isRoaming() && !getChatEnv().isQuotePreview() && locationMsg == null) {
                    scrollToBottom();
                    showUnreadTip();
                }
            }
        }
    }

    //移除@我消息记录，直到列表为空的时候隐藏@我提示框
    private void removeAtMsgTip(List<IMMessage> msgList) {
        if (atMeMsgList == null || atMeMsgList.isEmpty()) {
            return;
        }
        for (IMMessage msg : msgList) {
            if (msg.getIsAtMe() == 0) {
                continue;
            }
            for (Iterator<IMMessage> iterator = atMeMsgList.iterator(); iterator.hasNext(); ) {
                IMMessage m = iterator.next();
                if (msg.equals(m)) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (atMeMsgList.isEmpty()) {
            hideAtMsgTip();
        }
    }

    private void requestReadNonTrace(IMMessage message) {
        Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                MessageBuilder.notifyMsgBuilder()
                        .mids(message)
                        .visible(false)
                        .subType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE)
                        .buildAndSend();

                return new JsonObject();
            }
        })
                .subscribeOn(AppUtil.appPool())
                .subscribe();
    }

    private void roamingSyncDone() {
        runOnUiThread(() -> {
            loadingMsgData = 0;
            noMoreData = 0;
            mChatAdapter.clear();
            getIMMessageList(IDLE);
        });
    }

    private void setMsgHasRead(List<IMMessage> msgList) {
        if (!MucSdk.canLogin() || getChatEnv().isRoaming() || getChatEnv().isQuotePreview() || !isResumed()) {
            return;
        }
        removeAtMsgTip(msgList);

        boolean hasUnRead = false;
        for (IMMessage msg : msgList) {
            if (msg.getIsLocalRead() == 0) {
                msg.setIsLocalRead(1);
                hasUnRead = true;
                break;
            }

        }

        if (hasUnRead) {
            final String name = MucSdk.curUserInfo().getName();
            Observable.fromCallable(MessageSender.getInstance().hasMineRead(Collections.singleton(getChatEnv().getSid()), name))
                    .subscribeOn(AppUtil.chatPool())
                    .subscribe();
        }

        List<IMMessage> unRead = new ArrayList<>();
        for (IMMessage msg : msgList) {
            if (msg.getIsAtMe() != 0 && !IMMessage.isLocalMsg(msg)) {
                if (msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_AUDIO) {
                    msg.setIsAtMe(0);
                    unRead.add(msg);
                }
            }
        }
        if (unRead.isEmpty()) {
            return;
        }
        if (getChatEnv().isGroupChat()) {
            //逐条标记群消息已读
            for (IMMessage msg : unRead) {
                MessageSender.getInstance().markMessageAsRead(msg);
            }
        } else {
            final long time = unRead.get(unRead.size() - 1).getMillisTimestamp();
            MessageSender.getInstance().markC2CMessageAsRead(getChatEnv().getUid(), getChatEnv().getToAppkey(), time);
        }
    }

    private void showAtMsgTip() {
        if (atMeMsgList == null || atMeMsgList.isEmpty() || chatTipsLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        Looper.myQueue().addIdleHandler(() -> {
            if (atMeMsgList == null || atMeMsgList.isEmpty()) {
                return false;
            }
            chatTipsLayout.setVisibility(View.VISIBLE);
            IMMessage firstMessage = atMeMsgList.get(0);
            chatTipsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_in_right));
            return false;
        });
    }


    private void showNewMsgTip(boolean hasAudioPlayMode) {
        Looper.myQueue().addIdleHandler(() -> {
            int newTipCount = mChatAdapter.getItemCount() - 1 - mChatAdapter.getLastBindPosition();
            if (newTipCount > 0) {
                chatNewMsgTv.setText(newTipCount > 99 ? "99+" : String.valueOf(newTipCount));
            } else {
                chatNewMsgTv.setText(null);
            }
            boolean canScrollVertically = chatListView.canScrollVertically(RecyclerView.VERTICAL);
            if ((hasAudioPlayMode && canScrollVertically) || newTipCount > 0) {
                chatNewMsgLayout.setSelected(!chatNewMsgLayout.isSelected() && hasAudioPlayMode ? false : true);
                if (chatNewMsgLayout.getVisibility() != View.VISIBLE) {
                    chatNewMsgLayout.setVisibility(View.VISIBLE);
                    chatNewMsgLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_in_right));
                }
            }
            return false;
        });
    }

    private void showUnreadTip() {
        Looper.myQueue().addIdleHandler(() -> {
            if (getChatEnv().getUnReadCount() > LAST_UNREAD_RECORD) {
                firstUnReadMsg = mChatAdapter.getItem(Math.max(0, mChatAdapter.getItemCount() - getChatEnv().getUnReadCount()));
                chatUnreadLayout.setVisibility(View.VISIBLE);
                chatUnreadTv.setText(getChatEnv().getUnReadCount() > 99 ? "99+" : String.valueOf(getChatEnv().getUnReadCount()));
                chatUnreadLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_in_right));
            }
            return false;
        });
    }

    private void startTimer() {
        Observable.interval(0, 500, TimeUnit.MILLISECONDS).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    checkReEditExpire();
                    updateNonTrackMessage();
                }, MLog::e);
    }

    private void checkReEditExpire() {
        if (!isResumed() || getChatEnv().isRoaming() || getChatEnv().isQuotePreview()) {
            return;
        }
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (firstVisibleItem < 0) {
            return;
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            IMMessage message = mChatAdapter.getItem(i);
            if (message == null || !message.isRecalled()) {
                continue;
            }
            if (MessageType.isTextType(message.getMessageSubType()) && !ChatMessageHelper.isInRecallTimeLimit(message)) {
                //超过了重新编辑的限制
                chatListView.post(() -> mChatAdapter.notifyItemChanged(mChatAdapter.findItemPosition(message)));
            }
        }
    }

    private void syncRemoteMsg() {
        Roaming.syncRecentByCount(100, this, getChatEnv().getSid(), new Action() {
            @Override
            public void run() throws Exception {
                getIMMessageList(IDLE);
            }
        });
    }

    private void updateNonTrackMessage() {
        if (!isResumed()) {
            return;
        }
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (firstVisibleItem < 0) {
            return;
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            IMMessage message = mChatAdapter.getItem(i);
            if (message == null) {
                continue;
            }
            if (NonTraceManagerKt.isNonTrackMsg(message)) {
                int position = i;
                chatListView.post(() -> mChatAdapter.notifyItemChanged(position));
            }
        }
    }

    public void setShowLeftPlaceholder(boolean showLeftPlaceholder) {
        if (mChatAdapter != null) {
            mChatAdapter.setShowLeftPlaceholder(showLeftPlaceholder);
        }
    }

    public void setShowRightPlaceholder(boolean showRightPlaceholder) {
        if (mChatAdapter != null) {
            mChatAdapter.setShowRightPlaceholder(showRightPlaceholder);
        }
    }

    public void scrollUpTo(final int pos) {
        if (chatListView != null && mChatAdapter != null && pos > -1) {
            runOnUiThread(() -> {
                skipUpLoadMore = true;
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int spaceItemCount = firstVisibleItem - pos;
                if (spaceItemCount > 30) {
                    chatListView.scrollToPosition(pos + 30);
                    chatListView.post(() -> chatListView.smoothScrollToPosition(pos));
                } else {
                    chatListView.smoothScrollToPosition(pos);
                }
            });
        }
    }

    public void scrollDownTo(final int pos) {
        if (chatListView != null && mChatAdapter != null && pos > -1) {
            runOnUiThread(() -> {
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int spaceItemCount = pos - lastVisibleItem;
                if (spaceItemCount > 30) {
                    chatListView.scrollToPosition(pos - 30);
                    chatListView.post(() -> chatListView.smoothScrollToPosition(pos));
                } else {
                        chatListView.smoothScrollToPosition(pos);
                }
            });
        }
    }

    public void scrollToBottom() {
        if (chatListView != null && mChatAdapter != null) {
            runOnUiThread(() -> {
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int spaceItemCount = mChatAdapter.getItemCount() - lastVisibleItem;
                if (spaceItemCount > 10) {
                    chatListView.scrollToPosition(mChatAdapter.getItemCount() - 10);
                    chatListView.smoothScrollToPosition(mChatAdapter.getItemCount());
                } else {
                    chatListView.smoothScrollToPosition(mChatAdapter.getItemCount());
                }
            });
        }
    }

    public void favMsg() {
        if (getSelectedMessage() == null) {
            return;
        }
        final int size = getSelectedMessage().size();
        for (Iterator<IMMessage> iterator = getSelectedMessage().iterator(); iterator.hasNext(); ) {
            IMMessage message = iterator.next();
            if (!Favorites.canFav(message.getMessageSubType()) || message.isRecalled()) {
                iterator.remove();
            }
        }

        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            ChatMessageHelper.favMessages((BaseActivity) getActivity(), getSelectedMessage());
        };
        final int newSize = getSelectedMessage() == null ? 0 : getSelectedMessage().size();
        if (size == newSize) {
            listener.onClick(null, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (newSize == 0) {
                builder.setMessage(R.string.p_session_cannot_fav_unsupported_msg)
                        .setPositiveButton(android.R.string.ok, null);
            } else {
                builder.setMessage(R.string.p_session_fav_contain_unsupported_msg_tip)
                        .setPositiveButton(R.string.p_session_fav_remaining_msg, listener)
                        .setNegativeButton(android.R.string.cancel, null);
            }
            builder.setOnDismissListener(dialogInterface -> mChatAdapter.notifyAllCheckState());
            builder.setCancelable(false);
            builder.show();
        }
    }

    public void showTransferMsgPopup() {
        if (getSelectedMessage() == null) {
            return;
        }
        final int size = getSelectedMessage().size();
        for (Iterator<IMMessage> iterator = getSelectedMessage().iterator(); iterator.hasNext(); ) {
            IMMessage message = iterator.next();
            if (!ChatMessageHelper.canForward(message) || message.isRecalled()) {
                iterator.remove();
            }
        }

        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            if (getSelectedMessage().size() == 1) {
                ChatMessageHelper.forwardMessages((BaseActivity) requireActivity(), getSelectedMessage(), false, getChatEnv().getName());
                return;
            }
            String[] items = getResources().getStringArray(R.array.p_session_forward_option);

            McActionSheet.ListAdapter adapter = new McActionSheet.ListAdapter<>(items);
            adapter.setOnItemClickListener((McActionSheet.OnItemClickListener<String>) (actionSheet, vh, item) -> {
                if (getActivity() != null && getSelectedMessage() != null) {
                    ChatMessageHelper.forwardMessages((BaseActivity) requireActivity(), getSelectedMessage(), vh.getAdapterPosition() == 0 ? false : true, getChatEnv().getName());
                }
            });
            new McActionSheet.Builder().setAdapter(adapter).build().show(getFragmentManager());
        };
        final int newSize = getSelectedMessage() == null ? 0 : getSelectedMessage().size();
        if (size == newSize) {
            listener.onClick(null, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            if (newSize == 0) {
                builder.setMessage(R.string.p_session_cannot_forward_unsupported_msg)
                        .setPositiveButton(android.R.string.ok, null);
            } else {
                builder.setMessage(R.string.p_session_forward_contain_unsupported_msg_tip)
                        .setPositiveButton(R.string.p_session_forward_remaining_msg, listener)
                        .setNegativeButton(android.R.string.cancel, null);
            }
            builder.setOnDismissListener(dialogInterface -> mChatAdapter.notifyAllCheckState());
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setStackFromEnd(!getChatEnv().isRoaming());
        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.setHasFixedSize(false);
        chatListView.setItemAnimator(null);
        chatListView.setLayoutAnimation(null);

        mChatAdapter = new V5ChatAdapter(this, getChatEnv()) {
            private final ReplyStickerViewModel replyStickerViewModel = new ViewModelProvider(requireActivity()).get(ReplyStickerViewModel.class);

            private void onBindReplyStickerLayout(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof V5ChatCellHolder) {
                    ReplyStickerLayout.bind(V5ChatFragment.this, requireFragmentManager(), replyStickerViewModel, (V5ChatCellHolder) holder, getItem(position));
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
                super.onBindViewHolder(holder, position, payloads);
                if (payloads.contains(1024)) { // 仅刷新回复栏
                    onBindReplyStickerLayout(holder, position);
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                if (viewHolder instanceof V5ChatCellHolder && !V5ChatFragment.this.getChatEnv().isFileTransfer()
                        && !V5ChatFragment.this.getChatEnv().isQuotePreview() && !V5ChatFragment.this.getChatEnv().isRoaming()) {
                    return ReplyStickerLayout.attach((V5ChatCellHolder) viewHolder);
                }
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                onBindReplyStickerLayout(holder, position);
            }
        };
        if (!getChatEnv().isRoaming()) {
            mChatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem == positionStart - 1 && lastVisibleItem != -1) {
                        scrollToBottom();
                    } else if (positionStart == mChatAdapter.getItemCount() - itemCount && !getChatEnv().isRoaming() && !getChatEnv().isQuotePreview()) {
                        //有新消息插入的时候
                        showNewMsgTip(false);
                    }
                }
            });
        }
        UserAppAccess.addObserver(getLifecycle(), this);

        final View.OnTouchListener touchListener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!skipTouch)
                    getChatEnv().hidePanelAndKeyboard();
                skipTouch = false;
            }
            return false;
        };
        chatListView.setOnTouchListener(touchListener);
        ((View) chatListView.getParent()).setOnTouchListener(touchListener);

        ChatPopupMenuHelper mChatMenuHelper = new ChatPopupMenuHelper(getChatEnv());
        mChatMenuHelper.setChatAdapter(mChatAdapter);

        mChatAdapter.setOnChatItemClickListener(new V5ChatAdapter.OnChatItemClickListener() {
            private void onRecallReEditClick(IMMessage message) {
                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED) {
                    Member member = getChatEnv().getMemberLiveData() == null ? null : getChatEnv().getMemberLiveData().getValue();
                    ElementGroupBulletin elementGroupBulletin = (ElementGroupBulletin) message.getBodyElement();
                    String bulletinId = elementGroupBulletin != null ? elementGroupBulletin.getBulletin_id() : null;
                    GroupBulletinLauncher.openBulletinEdit(requireContext(), getChatEnv().getSid(), bulletinId, member == null ? "3" : member.getRole());
                } else {
                    getChatEnv().reEdit(message);
                }
            }

            private void syncMsg(IMMessage message, int days) {
                if (mSyncTipFragment != null) {
                    mSyncTipFragment.setUserVisible(true);
                }
                Roaming.syncRecent(days, getChatEnv().getLifecycleProvider(), message,
                        result -> runOnUiThread(() -> {
                            if (mSyncTipFragment != null) {
                                mSyncTipFragment.setSuccess();
                            }
                        }), throwable -> runOnUiThread(() -> {
                            if (mSyncTipFragment != null) {
                                mSyncTipFragment.setWarning(() -> syncMsg(message, days));
                            }
                        }));
            }

            private void toGroupSetting() {
                GroupSettingActivity.intent(getContext())
                        .sid(getChatEnv().getSid())
                        .uid(getChatEnv().getUid())
                        .name(getChatEnv().getName())
                        .start();
            }

            @Override
            public void onAvatarClick(View v, IMMessage message, int position) {
                if ((StringUtils.getStringByName(v.getContext(), "group_assistant_app_key")).equals(message.getfApp())) {
                    MrmSdk.Companion.getLazyInstance().getRestClient(v.getContext())
                            .checkAssistantStatus(message.getSId(), message.getFId(), "94624bb4")
                            .subscribeOn(Schedulers.io()) // 网络请求子线程
                            .compose(new ResultTransformer<>())
                            .observeOn(AndroidSchedulers.mainThread()) // 数据处理主线程
                            .subscribe(new Consumer<Result<Boolean>>() {
                                @Override
                                public void accept(Result<Boolean> result) throws Exception {
                                    if (result.isSuccess() && !result.getData()) {
                                        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_assistant_remove_role_dialog, null);
                                        TextView confirmButton = view.findViewById(R.id.dialog_confirm);
                                        TextView tvTextView = view.findViewById(R.id.dialog_tv);
                                        String textViewShow = getResources().getString(R.string.p_session_group_assistant_removed);
                                        tvTextView.setText(textViewShow);
                                        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.InputDialog).setView(view).create();
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                        confirmButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(requireContext(), message.getFId(), message.getSId(), message.getFName(), Boolean.FALSE, "show");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(requireContext(), message.getFId(), message.getSId(), message.getFName(), Boolean.FALSE, "show");
                                }
                            });
                } else {
                    Intent intent1 = new Intent(getContext(), V5VCardActivity.class);
                    intent1.putExtra("uid", message.getFId());
                    intent1.putExtra("appkey", message.getfApp());
                    startActivity(intent1);
                    // 个人信息点击埋点
                    Bundle bundle = new Bundle();
                    bundle.putString("module_name1", "消息");
                    bundle.putString("module_name2", "消息操作菜单");
                    bundle.putString("page_name", "消息");
                    bundle.putString("page_eng_name", "page_message");
                    bundle.putString("element_id", "click_button_personnal");
                    bundle.putString("element_content", "个人信息");
                    bundle.putString("ext_info", getChatEnv().isGroupChat() ? "群聊" : "单聊");
                    bundle.putString("unique_id", "10000319");
                    AnalyticsTracker.track("user_behavior_event", bundle);
                }
            }

            @Override
            public boolean onAvatarLongClick(View v, IMMessage message, int position) {
                if (!getChatEnv().isRoaming() && !getChatEnv().isQuotePreview()) {
                    String app_key = StringUtils.getStringByName(v.getContext(), "group_assistant_app_key");
                    if (getChatEnv().isGroupChat() && !TextUtils.equals(MucSdk.uid(), message.getFId())
                            && (TextUtils.isEmpty(message.getfApp()) || TextUtils.equals(MucSdk.appKey(), message.getfApp()) || app_key.equals(message.getfApp()))) {
                        skipTouch = true;
                        getChatEnv().addRemind(message.getFId(), message.getfApp(), message.getFName());

                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onHasRead(IMMessage message, int position) {

            }

            @Override
            public void onMsgCardClick(View v, IMMessage message, ElementMsgCard body) {
                if (TextUtils.isEmpty(body.getUrl())) return;
                URLParser parser = new URLParser(body.getUrl());
                String mcWidgetIdentifier = parser.getParam("mc_widget_identifier");
                String id = parser.getParam("id");
                if (TextUtils.isEmpty(mcWidgetIdentifier)) return;
                JSONObject object = new JSONObject();
                try {
                    object.put("sId", getChatEnv().getSid());
                    object.put("id", id);
                    object.put("mc_widget_identifier", mcWidgetIdentifier);
                    Member member = getChatEnv().getMemberLiveData() == null ? null : getChatEnv().getMemberLiveData().getValue();
                    if (member != null && member.isGroupMember()) {
                        object.put("teamRole", 2);//普通成员
                    } else if (member != null && member.isOwner()) {
                        object.put("teamRole", 1);//创建者
                    } else {
                        object.put("teamRole", 0); //未知
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginBean.getInstance(getChatEnv().getContext()).setExtras(mcWidgetIdentifier, object);
                WebHelper
                        .intent(v.getContext())
                        .identifier(mcWidgetIdentifier)
                        .url(body.getUrl())
                        .from(1)
                        .title(body.getTitle())
                        .start();
            }

            @Override
            public void onBubbleClick(V5ChatCellHolder holder, IMMessage message, int position) {
                switch (message.getMessageSubType()) {
                    case MESSAGE_CHAT_IMAGE: {
                        if (MucServerListBean.isVaild(message)) {
                            if (holder.asImageHolder().image.getTag(R.id.file_expire) == Boolean.TRUE) {
                                ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                                return;
                            } else if (holder.asImageHolder().image.getTag(R.id.file_bucket_error) == Boolean.TRUE) {
                                ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                                return;
                            }
                            previewImage(holder.asImageHolder().image, McUri.toImUri(message).appendQueryParameter("thum", "1").build().toString());

                        } else {
                            ToastUtils.showShort(requireContext(), R.string.file_err_server);
                        }
                    }
                    break;
                    case MESSAGE_CHAT_ONLINE_DOCUMENT: {
                        Bundle bundle = requireActivity().getIntent().getExtras();
                        bundle.putBoolean("findInChat", getChatEnv().enableFindInChat());
                        ChatMessageHelper.dealWithFile(requireActivity(), message, bundle);
                    }
                    break;
                    case MESSAGE_CHAT_SHARE:
                        ChatMessageHelper.dealWithShare(requireContext(), (ElementShareInfo) message.getBodyElement());
                        break;
                    case MESSAGE_CHAT_RED_PACKET: {
                        //红包
                        String groupName = null;
                        if (getArguments() != null && getArguments().containsKey("name")) {
                            //群名
                            groupName = getArguments().getString("name");
                        }
                        if (NetWorkUtil.isNetworkAvailable(getContext())) {
                            ChatMessageHelper.dealWithLuckMoney(requireContext(), message, groupName, getChatEnv().getSid(), getChatEnv().getUid(), getChatEnv().getToAppkey());
                        } else {
                            LMMessageDialog dialog = new LMMessageDialog(getActivity(), getString(R.string.lm_tip), getString(R.string.lm_network_disabled));
                            dialog.setCancelBtnText(null);
                            dialog.show();
                        }
                    }
                    break;
                    case MESSAGE_CHAT_AUDIO: {
                        // 播放语音
                        holder.asAudioHolder().audioView.play(message);
                        if (!message.isSender()) {
                            holder.tipsIcon.setVisibility(View.GONE);
                        }
                        markAudioMsgRead(message);
                    }
                    break;
                    case MESSAGE_CHAT_NON_TRACE_TEXT:
                    case MESSAGE_CHAT_NON_TRACE_STICKER: {
                        //阅后即焚消息，请求已读
                        if (NonTraceManagerKt.needHide(message)) {
                            requestReadNonTrace(message);
                        }
                    }
                    break;
                    case MESSAGE_CHAT_NON_TRACE_IMAGE: {
                        if (MucServerListBean.isVaild(message)) {
                            if (holder.asImageHolder().image.getTag(R.id.file_expire) == Boolean.TRUE) {
                                ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                                return;
                            } else if (holder.asImageHolder().image.getTag(R.id.file_bucket_error) == Boolean.TRUE) {
                                ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                                return;
                            }
                            if (NonTraceManagerKt.needHide(message)) {
                                GlideApp.with(holder.bubbleLayout).asFile().load(McUri.toImUri(message).appendQueryParameter("thum", "1").build()).apply(new RequestOptions().set(IMUriLoader.MSG, message)).listener(new ImUriRequestListener<File>() {
                                    @Override
                                    public boolean onBucketIdError(@Nullable Object model, Target<File> target, boolean isFirstResource) {
                                        ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                                        return true;
                                    }

                                    @Override
                                    public boolean onExpire(@Nullable Object model, Target<File> target, boolean isFirstResource) {
                                        ToastUtils.showShort(requireContext(), R.string.file_expire);
                                        return true;
                                    }

                                    @Override
                                    public boolean onFileError(int errorCode, @Nullable Object model, Target<File> target, boolean isFirstResource) {
                                        ToastUtils.showShort(requireContext(), R.string.mc_file_download_error);
                                        return true;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<File> target, boolean isFirstResource) {
                                        hideTipsDialog();
                                        return super.onLoadFailed(e, model, target, isFirstResource);
                                    }

                                    @Override
                                    public boolean onResourceReady(File resource, @Nullable Object model, Target<File> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                                        hideTipsDialog();
                                        return false;
                                    }
                                }).into(new FileTarget<View>(holder.bubbleLayout) {
                                    @Override
                                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                        super.onResourceReady(resource, transition);
                                        requestReadNonTrace(message);
                                    }
                                });
                                showLoading();
                            } else {
                                ImageViewerActivity.previewImage(V5ChatFragment.this, holder.itemView.findViewById(com.exmidea.R.id.image),
                                        message, true);
                            }
                        } else {
                            ToastUtils.showShort(requireContext(), R.string.file_err_server);
                        }
                    }
                    break;
                    case MESSAGE_CHAT_LOCATION: {
                        ElementLocation elementLocation = (ElementLocation) message.getBodyElement();
                        if (elementLocation != null) {
                            MapActivity.navigate(requireContext(), Double.parseDouble(elementLocation.getLatitude()), Double.parseDouble(elementLocation.getLongitude()));
                        }
                    }
                    break;
                    case MESSAGE_CHAT_VIBRATE:
                        holder.asVibrateHolder().play();
                        break;
                    case MESSAGE_CHAT_VIDEO: {
                        if (MucServerListBean.isVaild(message)) {
                            if (holder.asVideoHolder().videoView.isFileExpire()) {
                                ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                                return;
                            } else if (holder.asVideoHolder().videoView.isFileBucketError()) {
                                ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                                return;
                            }
                            ChatBean.getInstance().getVideoState(message).compose(bindToLifecycle()).subscribe(videoState -> {
                                switch (videoState.getStateType()) {
                                    case NO_EXIST:
                                        holder.asVideoHolder().videoView.download();
                                        break;
                                    case EXIST:
                                        Intent intent = new Intent(requireContext().getPackageName() + ".player");
                                        intent.putExtra("video_path", videoState.getVideoPath());
                                        intent.putExtra("msg", (Serializable) message);
                                        intent.putExtra("findInChat", getChatEnv().isRoaming() || getChatEnv().isQuotePreview() ? false : true);
                                        intent.putExtra("name", getChatEnv().getName());
                                        startActivity(intent);
                                        break;
                                    case DOWNLOAD:
                                        holder.asVideoHolder().videoView.pause();
                                        break;
                                    case OUT_OF_DATE:
                                        ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                                        break;
                                    case FILE_NO_PERMISSION:
                                        ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                                        break;
                                }
                            });
                        } else {
                            ToastUtils.showShort(requireContext(), R.string.file_err_server);
                        }
                    }
                    break;
                    case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED:
                        ElementGroupBulletin elementGroupBulletin = (ElementGroupBulletin) message.getBodyElement();
                        if (elementGroupBulletin != null && !TextUtils.isEmpty(elementGroupBulletin.getBulletin_id())) {
                            Member member = getChatEnv().getMemberLiveData() != null ? getChatEnv().getMemberLiveData().getValue() : null;
                            GroupBulletinLauncher.openBulletinDetail(requireContext(), getChatEnv().getSid(), elementGroupBulletin.getBulletin_id(), member == null ? "3" : member.getRole());
                        }
                        break;
                    case MESSAGE_CHAT_CARD:
                    case MESSAGE_CHAT_GROUP_CARD:
                        holder.asCardHolder().msgCardView.performCardClick();
                        break;
                    case MESSAGE_CHAT_MERGE: {
                        MergeMsgListActivity.start(requireContext(), getChatEnv().getName(), message);
                    }
                    break;
                    case MESSAGE_CHAT_COCO_TASK: {
                        CocoHelperKt.handleCocoTask(requireActivity(), message);
                    }
                    break;
                    case MESSAGE_CHAT_MISSION_CARD: {
                        ElementMissionCard card = (ElementMissionCard) message.getBodyElement();
                        switch (card.getType()) {
                            case 0:
                                Intent intent = new Intent(getActivity(), V5VCardActivity.class);
                                intent.putExtra("uid", card.getId());
                                intent.putExtra("appkey", card.getAppKey());
                                startActivityForResult(intent, MISSION_CARD_REQUEST_CODE);
                                break;
                            case 1:
                                GroupJoinActivity.start(getActivity(), card.getId(), card.getName());
                                break;
                            case 2:
                                Intent intent1 = new Intent(getActivity(), ServiceDetailActivity.class);
                                intent1.putExtra("sid", card.getId());
                                startActivity(intent1);
                                break;
                            case 3:
                                ModuleDetailActivity.startByIdentifier(getActivity(), card.getId());
                                break;
                        }
                    }
                    break;
                    case MESSAGE_CHAT_ZOOM_CONFERENCE: {
                        clickZoomVideoItem(getActivity(), holder, message);
                    }
                    break;

                }
            }

            @Override
            public void onFileRightClick(@NonNull IMMessage message) {
                Bundle bundle = requireActivity().getIntent().getExtras();
                bundle.putBoolean("findInChat", getChatEnv().enableFindInChat());
                bundle.putString("chatName", getChatEnv().getName());
                ChatHelper.previewFile(message, (BaseActivity) requireActivity(), bundle);
            }

            @Override
            public void onFileLeftClick(@NonNull IMMessage message) {
                ChatHelper.clickOnlineDoc((BaseActivity) requireActivity(), message);
            }

            @Override
            public void onBubbleDoubleClick(V5ChatCellHolder holder, IMMessage message, int position) {
                String text = ChatMessageHelper.getCommonText(holder.itemView.getContext(), message);
                ChatTextSpreadActivity.chatTextSpread(V5ChatFragment.this, getChatEnv().getSid(), text);
            }

            @Override
            public boolean onBubbleLongClick(V5ChatCellHolder holder, IMMessage message, int position) {
                if (!getChatEnv().isQuotePreview()) {
                    mChatMenuHelper.showMenu((BaseActivity) requireActivity(), holder, message, position);
                }
                return true;
            }

            @Override
            public void onExtBubbleClick(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO) {
                    if (getChatEnv().getExtBubbleStateHelper().isFailed(message)) {
                        ChatPopupMenuHelper.SpeechToTextAction.convert((BaseActivity) requireActivity(), message, getChatEnv());
                    }
                } else {
                    if (mActivity != null && TranslateManager.Companion.shouldTranslate(mActivity, message) && getChatEnv().getExtBubbleStateHelper().isFailed(message)) {
                        ChatPopupMenuHelper.TranslateAction.translate((BaseActivity) getActivity(), message, getChatEnv());
                    }
                }
            }

            @Override
            public boolean onExtBubbleLongClick(V5ChatCellHolder holder, IMMessage message, int position) {
                mChatMenuHelper.showExtMenu((BaseActivity) getActivity(), holder, message, position);
                return true;
            }

            @Override
            public void onRichTextClick(View holder, IMMessage message, int position) {
                if (holder instanceof ImageView) {
                    previewImage(holder, McUri.toImUri(message).appendQueryParameter("thum", "1").appendQueryParameter("taskId", holder.getTag().toString()).build().toString());
                } else if (holder instanceof RichQuoteTextLayout) {
                    Intent intent = V5ChatActivity.intent(getContext())
                            .sid(getChatEnv().getSid())
                            .name(holder.getContext().getString(R.string.p_favorites_merge_msg_list_title))
                            .uid(message.isSender() ? message.getToId() : message.getFId())
                            .appkey(message.isSender() ? message.getApp_key() : message.getfApp())
                            .msg(message)
                            .disableFindInChat(true)
                            .rollback(2)
                            .get();
                    intent.putExtra("previewQuote", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onNetDiskLeftClick(String md5, String fileId, int diskFileId, JsonObject extraObject) {
                NetDiskUtil.clickAdapterLeft((BaseActivity) getActivity(), diskFileId, md5, extraObject, fileId);
            }

            @Override
            public void onNetDiskRightClick(IMMessage message, String shareLink, String fileName) {
                NetDiskUtil.clickAdapterRight((BaseActivity) getActivity(), message, shareLink, fileName);
            }

            @Override
            public void onNoticeClick(View v, IMMessage message) {
                if (message.isRecalled()) {
                    onRecallReEditClick(message);
                } else {
                    switch (message.getMessageSubType()) {
                        case MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED:
                            syncMsg(message, 1);
                            break;
                        case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED: {
                            JsonObject bodyElement = (JsonObject) message.getBodyElement();
                            if (bodyElement.get("way") != null && bodyElement.get("way").getAsInt() == 100) {
                                syncMsg(message, 1);
                            } else {
                                toGroupSetting();
                            }
                        }
                        break;
                        case MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG: {
                            Bundle bundle = new Bundle();
                            bundle.putString("module", "消息频道");
                            bundle.putString("sub_module", "会话列表");
                            bundle.putString("page_name", "消息频道_会话窗口");
                            bundle.putString("element_content", "30天同步");
                            AnalyticsTracker.track("button_click", bundle);
                            if (mSyncTipFragment != null && !mSyncTipFragment.isUserVisible()) {
                                syncMsg(message, 30);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onCheckChange(Set<IMMessage> selectList, boolean isAdd) {
                if (getActivity() instanceof V5ChatActivity) {
                    // 有消息才有选中可能
                    boolean isEnable = !selectList.isEmpty();
                    ((V5ChatActivity) getActivity()).setMessageMoreLayoutEnable(isEnable, isEnable, isEnable);
                }
            }

            @Override
            public void onTipsBtnClick(V5ChatCellHolder holder, IMMessage message, int position) {
                // 播放模式切换
                if (holder.innerHolder instanceof V5ChatCellHolder.AudioHolder && holder.asAudioHolder().audioView.isShowModeChanged()
                        && holder.asAudioHolder().audioView.isPlaying()) {
                    holder.asAudioHolder().audioView.switchPlayMode();
                    return;
                }
                IMMessage.DeliveryState deliveryState = message.getDeliveryStateType();
                if (deliveryState == IMMessage.DeliveryState.MSG_SEND_FAILED
                        || deliveryState == IMMessage.DeliveryState.FILE_UPLOAD_FAILED) {
                    if (deliveryState == IMMessage.DeliveryState.MSG_SEND_FAILED) {
                        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    }
                    if (deliveryState == IMMessage.DeliveryState.FILE_UPLOAD_FAILED) {
                        message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    }
                    mChatAdapter.refreshSendStatus(holder, message);
                    message.setMsgDeliveryState(deliveryState.getState());
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) {
                        OnlineDocHelper.INSTANCE.executeOnlineDocTask(requireContext(), getChatEnv().getSid(), getChatEnv().getUid(),
                                getChatEnv().getToAppkey(), getChatEnv().isGroupChat(), getChatEnv().getName(), message);
                    } else {
                        ChatBean.getInstance().reSend(requireContext(), message)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Functions.emptyConsumer(), throwable -> {
                                    message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                                    mChatAdapter.refreshSendStatus(holder, message);
                                });
                    }
                } else {
                    // 接收失败重新加载图片
                    if (!message.isSender() && holder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                        holder.asImageHolder().reload();
                    }
                }
            }

            @Override
            public void onReadStateClick(int allCount, int unReadCount, IMMessage message) {
                Intent intent = new Intent(getContext(), MessageReadStateActivityV5.class);
                intent.putExtra("msgId", message.getMid());
                startActivity(intent);
            }
        });
        chatListView.setAdapter(mChatAdapter);

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            void setHasRead(int first, int last) {
                if (first < 0 || last < 0 || last < first) {
                    return;
                }
                setMsgHasRead(mChatAdapter.getMsgList().subList(first, Math.min(mChatAdapter.getMsgList().size(), last + 1)));
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mChatAdapter.getItemCount() > 0) {
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    setHasRead(firstVisibleItem, lastVisibleItem);
                    //隐藏当前未读消息提醒
                    if (chatUnreadLayout.getVisibility() == View.VISIBLE
                            && firstUnReadMsg != null && firstVisibleItem > -1 && mChatAdapter.getItem(firstVisibleItem).getTimestamp() <= firstUnReadMsg.getTimestamp()) {
                        hideUnreadTip();
                    }

                    //显示最新消息提醒
                    if (isResumed()) {
                        if (lastVisibleItem < mChatAdapter.getItemCount() - 1) {
                            showNewMsgTip(getChatEnv().isRoaming() || getChatEnv().isQuotePreview() ? false : true);
                        } else if (chatNewMsgLayout.getVisibility() == View.VISIBLE) {
                            hideNewMsgTip();
                        }
                    }
                }

                //定位到特定消息的时候，当滑动列表停下的时候，判断当前是否在可见范围内，如果是的，开始做闪烁动画
                if (newState == RecyclerView.SCROLL_STATE_IDLE && locationMsg != null) {
                    RecyclerView.ViewHolder viewHolder = chatListView.findViewHolderForLayoutPosition(mChatAdapter.findItemPosition(locationMsg));
                    if (viewHolder != null) {
                        flashMsg(viewHolder);
                        locationMsg = null;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (dy < 0 && firstVisibleItem < 5) {
                    if (skipUpLoadMore) {
                        skipUpLoadMore = false;
                    } else {
                        getIMMessageList(UP_LOAD_MORE);
                    }
                }
                int length = mChatAdapter.getItemCount();
                if (getChatEnv().isRoaming() && dy > 0 && length - lastVisibleItem < 5) {
                    getIMMessageList(DOWN_LOAD_MORE);
                }
                if (length <= 0) {
                    return;
                }
                if ((dy == 0) && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    setHasRead(firstVisibleItem, lastVisibleItem);
                    if (locationMsg != null) {
                        final int itemPosition = mChatAdapter.findItemPosition(locationMsg);
                        if (itemPosition < firstVisibleItem) {//如果是在上边
                            Looper.myQueue().addIdleHandler(() -> {
                                scrollUpTo(itemPosition);
                                return false;
                            });
                        } else {
                            RecyclerView.ViewHolder viewHolder = chatListView.findViewHolderForLayoutPosition(itemPosition);
                            if (viewHolder != null) {
                                flashMsg(viewHolder);
                                locationMsg = null;
                            }
                        }
                    } else if (atMeMsgList == null) {
                        fetchAtMsg();
                    }
                }
                if (chatNewMsgLayout.getVisibility() == View.VISIBLE) {
                    //如果新消息提示显示中，滑动的时候，更新新消息的数量
                    int newTipCount = mChatAdapter.getItemCount() - 1 - mChatAdapter.getLastBindPosition();
                    if (newTipCount > 0) {
                        chatNewMsgTv.setText(newTipCount > 99 ? "99+" : String.valueOf(newTipCount));
                    }
                }
            }
        };
        chatListView.addOnScrollListener(mOnScrollListener);

        chatTipsLayout.setOnClickListener(new View.OnClickListener() {
            boolean first = true;

            @Override
            public void onClick(View v) {
                if (atMeMsgList == null || atMeMsgList.isEmpty()) {
                    //no op
                } else {
                    IMMessage iMessage = atMeMsgList.remove(0);
                    if (first) {
                        first = false;
                        scrollUpTo(mChatAdapter.findItemPosition(iMessage));
                    } else {
                        scrollDownTo(mChatAdapter.findItemPosition(iMessage));
                    }
                }

                if (atMeMsgList != null && atMeMsgList.isEmpty()) {
                    //全都遍历完了，把@我消息全都滑动完了
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), com.exmidea.R.anim.slide_out_right));
                    v.setVisibility(View.GONE);
                }
            }
        });

        chatUnreadLayout.setOnClickListener(v -> {
            scrollUpTo(Math.max(0, mChatAdapter.getItemCount() - getChatEnv().getUnReadCount()));
            hideUnreadTip();
        });

        chatNewMsgLayout.setOnClickListener(v -> {
            scrollToBottom();
            hideNewMsgTip();
        });

        if (!getChatEnv().isRoaming() && !getChatEnv().isQuotePreview()) {
            //阅后即焚监听
            MIMClient.registerListener(getLifecycle(), new NonTraceMessageListener() {
                @Override
                public void read(@NotNull IMMessage message) {
                    runOnUiThread(() -> {
                        int position = mChatAdapter.findItemPositionFromEnd(message);
                        mChatAdapter.notifyItemChanged(position);

                        RecyclerView.ViewHolder holder = chatListView.findViewHolderForAdapterPosition(position);
                        ImageView image = holder != null ? (ImageView) holder.itemView.findViewById(com.exmidea.R.id.image) : null;
                        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE) {
                            ImageViewerActivity.previewImage(V5ChatFragment.this, image, message, true);
                        }
                    });
                }
            });

            //消息监听
            MessageListener messageListener = new MessageListener() {
                @Override
                public void beforeSend(@NonNull IMMessage message) {
                    sending(message);
                }

                @Override
                public void hasRead(String... mids) {

                }

                @Override
                public void readStatusChange(IMMessage msg) {
                    if (msg == null) {
                        return;
                    }
                    if (msg.getVisible() == 0) {
                        return;
                    }
                    ImMessageFileHelper.serial(msg);
                    if (TextUtils.equals(msg.getSId(), getChatEnv().getSid())) {
                        runOnUiThread(() -> {
                            if (isResumed()) {
                                mChatAdapter.updateReadStatus(msg);
                            } else {
                                mChatAdapter.batchUpdate(msg);
                            }
                        });
                    }
                }

                @Override
                public void mineRead(String[] mids, String[] sids) {
                    if ((sids == null || sids.length == 0) && mids != null && mids.length > 0) {
                        List<String> check = Arrays.asList(mids);
                        for (IMMessage message : mChatAdapter.getMsgList()) {
                            if (check.contains(message.getMid())) {
                                message.setIsLocalRead(1);
                            }
                        }
                    } else if (sids != null && Arrays.asList(sids).contains(getChatEnv().getSid())) {
                        for (IMMessage message : mChatAdapter.getMsgList()) {
                            message.setIsLocalRead(1);
                        }
                    }
                }

                @Override
                public void received(List<IMMessage> messages) {
                    for (IMMessage message : messages) {
                        if (message != null && !TextUtils.isEmpty(message.getSId())
                                && TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                            ImMessageFileHelper.serial(message);
                            if (!mChatAdapter.contains(message)) {
                                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED) {
                                    Observable.fromCallable(() -> GroupManagerProvider.getInstance()
                                            .getMember(getChatEnv().getSid(), message.getFId(), message.getfApp(), DataFetchType.LOCAL_REMOTE))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .compose(bindToLifecycle())
                                            .doOnError(MLog::e)
                                            .subscribe(member -> mChatAdapter.updateNickName(member.getAccount(), member.getNick_in_team()));
                                }
                                mChatAdapter.batchAdd(message);
                            } else {
                                mChatAdapter.batchUpdate(message);
                            }
                            // 如果是视频会议消息，更新UI
                            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START
                                    || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END) {
                                refreshZoomStatus();
                            }
                        }
                    }
                    if (isResumed()) {
                        runOnUiThread(() -> {
                            mChatAdapter.doBatchAdd();
                            mChatAdapter.doBatchUpdate();
                        });
                    }
                }

                @Override
                public void sending(IMMessage message) {
                    if (message == null) {
                        return;
                    }
                    if (message.getVisible() == 0) {
                        return;
                    }
                    ImMessageFileHelper.serial(message);
                    runOnUiThread(() -> {
                        if (TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                            if (mChatAdapter.contains(message)) {
                                mChatAdapter.batchUpdate(message);
                                // 如果修改的是视频会议消息，更新UI
                                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END) {
                                    refreshZoomStatus();
                                }
                                MLog.d(message);
                            } else {
                                mChatAdapter.batchAdd(message);
                            }

                            //用户可见时立即刷新，否则先缓存在batch中
                            if (isResumed()) {
                                mChatAdapter.doBatchAdd();
                                mChatAdapter.doBatchUpdate();
                            }
                        }
                    });
                }

                @Override
                public void sendFailed(@Nullable IMMessage message, String code, String reason) {
                    if (message == null) {
                        return;
                    }
                    if (message.getVisible() == 0 || !TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                        return;
                    }
                    ImMessageFileHelper.serial(message);
                    runOnUiThread(() -> {
                        mChatAdapter.updateSendStatus(message);
                    });
                }

                @Override
                public void sendSuccess(@Nullable IMMessage message) {
                    if (message == null) {
                        return;
                    }

                    if (message.getVisible() == 0) {
                        return;
                    }
                    ImMessageFileHelper.serial(message);
                    runOnUiThread(() -> {
                        if (getChatEnv() == null || !TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                            return;
                        }

                        if (mChatAdapter.contains(message)) {
                            if (isResumed()) {
                                mChatAdapter.update(message, 3);
                            } else {
                                mChatAdapter.batchUpdate(message);
                            }
                        } else {
                            if (isResumed()) {
                                mChatAdapter.add(message);
                            } else {
                                mChatAdapter.batchAdd(message);
                            }
                        }
                    });
                }

                @Override
                public void notify(IMMessage message) {
                    sending(message);
                }

                @Override
                public void clear(@NonNull String sid) {
                    if (TextUtils.equals(sid, getChatEnv().getSid())) {
                        mChatAdapter.getMsgList().clear();
                        mChatAdapter.notifyDataSetChanged();
                        hideNewMsgTip();
                        hideUnreadTip();
                        hideAtMsgTip();
                    }
                }

                @Override
                public void roamingSyncDone() {
                    V5ChatFragment.this.roamingSyncDone();
                }

                @Override
                public void onC2CReadStatusChange(@NonNull String uid, @NonNull String appKey, long readTime) {
                    if (uid.equals(getChatEnv().getUid()) && appKey.equals(getChatEnv().getAppkey())) {
                        runOnUiThread(() -> {
                            mChatAdapter.updateReadStatus(uid, appKey, readTime);
                        });
                    }
                }

                @Override
                public void onReceiveReplyStickerNotice(@NonNull final IMMessage message) {
                    if (message.getVisible() == 0) {
                        return;
                    }
                    ImMessageFileHelper.serial(message);
                    runOnUiThread(() -> {
                        if (TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                            if (mChatAdapter.contains(message)) {
                                mChatAdapter.update(message, V5ChatAdapter.NOTIFY_REPLY_STICKER);
                                // 如果修改的是视频会议消息，更新UI
                                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END) {
                                    refreshZoomStatus();
                                }
                                MLog.d(message);
                            }
                        }
                    });
                }
            };
            MIMClient.registerListener(getLifecycle(), messageListener);

            TeamListener teamListener = new TeamListener() {

                @Override
                public void p2pJoined(TeamInfo team, @Nullable IMMessage message) {
                    if (TextUtils.equals(team.getOwner(), MucSdk.uid()) && message != null && message.getVisible() != 0) {
                        ImMessageFileHelper.serial(message);
                        runOnUiThread(() -> {
                            if (TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                                if (mChatAdapter.contains(message)) {
                                    mChatAdapter.update(message);
                                } else {
                                    MLog.e("V5ChatFragment p2pJoined");
                                    mChatAdapter.add(message);
                                }
                            }
                        });
                    }
                }
            };
            MIMClient.registerListener(getLifecycle(), teamListener);

            UserListener userListener = new UserListener() {
                @Override
                public void avatarChange(String account) {
                    mChatAdapter.notifyItemRangeChanged(0, mChatAdapter.getMsgList().size(), Integer.valueOf(128));
                }
            };
            MIMClient.listener(userListener).lifecycle(getLifecycle()).register();

            mSyncTipFragment = RoamingSyncTipFragment.newInstance(getChatEnv().getSid());
            requireFragmentManager().beginTransaction()
                    .add(R.id.chat_tooltips_layout, mSyncTipFragment)
                    .setMaxLifecycle(mSyncTipFragment, Lifecycle.State.STARTED)
                    .commit();
        }

        MessageListener messageListener = new MessageListener() {

            private void checkQuoteRecall() {
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (firstVisibleItem > -1) {
                    mChatAdapter.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 1);
                }
            }

            @Override
            public void recall(List<IMMessage> messages) {
                runOnUiThread(() -> {
                    for (IMMessage message : messages) {
                        mChatAdapter.batchUpdate(message);
                    }
                    checkQuoteRecall();
                    mChatAdapter.doBatchUpdate();
                });
            }
        };
        MIMClient.registerListener(getLifecycle(), messageListener);

        if (getActivity().getIntent().getBooleanExtra("syncRemote", false)) {
            getActivity().getIntent().putExtra("syncRemote", false);
            syncRemoteMsg();
        } else {
            getIMMessageList(IDLE);
        }


        EventBus2.getInstance()
                .observeOfType(IMFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    if (event.getRequest().getTag() instanceof IMMessage) {
                        IMMessage message = (IMMessage) event.getRequest().getTag();
                        // 非本地文件的图片消息直接忽略
                        if (!ImMessageFileHelper.isLocalChatFile(message) && (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE
                                || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE)) {
                            return;
                        }
                        if (!mChatAdapter.contains(message)) {
                            return;
                        }
                        switch (event.getState()) {
                            case ERROR:
                                message.setProcess(0);
                                mChatAdapter.updateProgress(message);
                                break;
                            case PROCESS:
                                message.setProcess(event.getImFileTask().getProcess());
                                mChatAdapter.updateProgress(message);
                                break;
                            case DONE:
                                message.setProcess(1);
                                mChatAdapter.updateProgress(message);
                                break;
                            case CANCEL:
                                mChatAdapter.updateProgress(message);
                                break;
                            default:
                                break;
                        }

                    }
                }, MLog::e);
        startTimer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_VIEWER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mReenterState = data.getExtras();
            }
        } else if (requestCode == MISSION_CARD_REQUEST_CODE) {
            getChatAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void refreshAccess() {
        addWaterMarkDrawable(chatLayout, getChatEnv().getSid(), getChatEnv().getName());
    }

    @McAspect
    private void addWaterMarkDrawable(FrameLayout chatLayout, String sId, String name) {
        if (UserAppAccess.hasBGWaterMark() && MucSdk.canLogin()) {
            String bgWaterMark = WaterMarkHelperKt.buildWaterMark(requireContext(), sId, MucSdk.uid(), MucSdk.curUserInfo().getName(), name);
            if (!TextUtils.isEmpty(bgWaterMark))
                chatLayout.setForeground(WaterContainer.getDefaultDrawable(requireContext(), bgWaterMark));
        } else {
            chatLayout.setForeground(null);
        }
    }

    public void setEditMode(boolean enable) {
        if (mChatAdapter != null) {
            mChatAdapter.setEditMode(enable);
        }
    }

    public void notifyMsg(IMMessage msg) {
        chatListView.post(() -> mChatAdapter.update(msg));
    }

    @Nullable
    public Set<IMMessage> getSelectedMessage() {
        if (mChatAdapter != null) {
            return mChatAdapter.getSelectedSet();
        }
        return null;
    }

    public boolean isEditMode() {
        return mChatAdapter != null && mChatAdapter.isEditMode();
    }

    @Nullable
    @Override
    public ChatEnv getChatEnv() {
        return (ChatEnv) getContext();
    }

    @Nullable
    public V5ChatAdapter getChatAdapter() {
        return mChatAdapter;
    }


    //点击zoom 会议 UI跳转操作
    @McAspect
    public void clickZoomVideoItem(Activity activity, V5ChatCellHolder holder, IMMessage message) {

    }

    public void refreshZoomStatus() {
        //子类实现刷新Zoom Status
    }
}
