/*
 * Runs one live-room screen: it settles the viewer's identity, records an ENTER event, fetches the
 * room data, and then branches on the room's status to join the chat group, play the live stream
 * or the recording, and page in comments. Custom group messages arriving through onMessage drive
 * the comment list, on-screen danmu, the praise total, co-host connect states, comment bans, and
 * the start and end of the broadcast. Like taps raise the count on screen at once and are sent
 * together by one delayed praise request. Orientation sensor readings are snapped to four
 * positions and switch the player mode after a short delay. A hidden tap sequence on the details
 * tab opens a developer panel that edits static LiveConfig flags.
 */
package com.branoro.liteavlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drarezo.base.LifecycleActivity;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.liteavlib.im.Callback;
import com.branoro.liteavlib.im.CommentAdapter;
import com.branoro.liteavlib.im.CustomMessage;
import com.branoro.liteavlib.im.IMManager;
import com.branoro.liteavlib.im.UserComment;
import com.branoro.liteavlib.rest.AddCommentRequest;
import com.branoro.liteavlib.rest.CommentData;
import com.branoro.liteavlib.rest.LiteLiveBean;
import com.branoro.liteavlib.rest.PraiseRequest;
import com.branoro.liteavlib.rest.RecordDeviceInfoRequest;
import com.branoro.liteavlib.rest.RecordRequest;
import com.branoro.liteavlib.rest.RecordUserRequest;
import com.branoro.liteavlib.rest.RoomData;
import com.branoro.liteavlib.rest.UserInfoData;
import com.branoro.liteavlib.rest.UserInfoRequest;
import com.branoro.liteavlib.widget.LivePlayerView;
import com.branoro.liteavlib.widget.praise.TCHeartLayout;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMValueCallBack;

import com.jakewharton.rxbinding2.widget.RxTextView;
import g.v.u.live.LiveConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several subscribe calls below drop the Disposable they return, so the lint check for unused
 * results is turned off for the whole class.
 */
@SuppressLint("CheckResult")
public class LiveAVActivity extends LifecycleActivity implements View.OnClickListener, LivePlayerView.OnLivePlayerViewCallback, IMManager.MessageListener {
    /**
     * COMMENT_PAGE_SIZE sets the page size of the scrollable comment list. DANMU_PAGE_SIZE asks
     * for every comment of a recorded broadcast in one page, but loadAllComments still follows
     * hasNextPage if the server splits the result.
     */
    public static final int COMMENT_PAGE_SIZE = 50, DANMU_PAGE_SIZE = Integer.MAX_VALUE;
    /**
     * Intent extra keys that onCreate reads into the identity fields before any network call.
     */
    public static final String USER_ID = "userID";
    public static final String CHANNEL = "channel";
    public static final String DEPT = "dept";
    public static final String LIVE_ID = "liveId";
    public static final String NICKNAME = "nickname";
    public static final String AVATAR = "avatar";

    public static final String TAG = LiveAVActivity.class.getSimpleName();
    public LivePlayerView mPlayerView;
    public View mTopLine;
    public View mTabBar;
    public TextView mDetailsText;
    public TextView mCommentText;
    public View mDetailsLine;
    public View mCommentLine;
    public View mListEmpty;
    public TextView mLikeNumText, mLikeText;
    public View mLikeLayout;
    public ImageView mLikeIcon;
    public View mRootView, mContentContainer;
    /**
     * Measured once by the one-shot global layout listener in initViews, then used to size the
     * player to 16:9.
     */
    public int mRootHeight;
    public int mRootWidth;
    public RecyclerView mCommentList;
    public View mCommentLoadFail;
    public TextView mCommentEdit;
    public View mDetailsTab, mCommentTab;
    public TextView mDetailsDes, mDetailsTitle;
    public View mBottomLine, mBottomView, mCommentsSend;
    public View mCommentContainer;
    public TCHeartLayout mHeartLayout;
    public LinearLayoutManager mLinearLayoutManager;

    /**
     * Null until getLiveData receives code 0. loadVodComments and loadAllComments dereference it
     * without a check, so they are only reached after startLiving has run.
     */
    public RoomData mRoomData;
    /**
     * The identity fields first come from the intent and are then overwritten in getLiveData from
     * IMManager. mLiveId identifies the room in REST calls, while mRoomId is the numeric room id
     * from the room data and is used only by praise.
     */
    public String mNickname, mUserID, mChannel, mDept, mLiveId, mRoomId, mAvatar, mTitleStr, mUrl, mDescriptionStr;
    /**
     * Chat group id taken from the room data. onMessage ignores any message whose peer differs
     * from it, and onDestroy quits this group.
     */
    public String mGroupId;
    public CommentAdapter mCommentAdapter;
    public ViewSwitcher mViewSwitcher;
    public IMManager mIMManager;
    public final boolean isAnchor = false;
    /**
     * Server page number of the last comment page loaded; the next request asks for this plus one.
     */
    public int mCurrentPage = 0;
    /**
     * Stays true unless the room is Finished. It chooses list order, auto-scrolling, which scroll
     * edge triggers paging, whether member counts are shown and whether the group is quit on
     * destroy.
     */
    public boolean isLiveMode = true;
    /**
     * Collects every page fetched by loadAllComments. HandleCommonTime turns it into mDanMuMap and
     * then empties it.
     */
    public List<CommentData.Comment> mDanMuList = new ArrayList<>();
    /**
     * Maps seconds since the broadcast's actual start to the comment texts sent in that second,
     * for replay as danmu during recorded playback.
     */
    public Map<Integer, ArrayList<String>> mDanMuMap;
    /**
     * listIsScroll is set when the user drags the list in live mode. No code in this class sets it
     * back, so after the first drag scrollToBottom no longer auto-scrolls.
     */
    public boolean mHasNextPage = true, listIsScroll;
    /**
     * Same paging scheme as mCurrentPage, but used for the full danmu download.
     */
    public int mDanCurrentPage = 0;
    /**
     * mClickLikeNum counts like taps not yet sent. praise sends it as the amount and then zeroes
     * it.
     */
    public long mEnterTime = 0, mClickLikeNum = 0;

    public AudioManager mAudioManager;
    public int mOldVolume;
    public OrientationEventListener mOrientationListener;
    /**
     * Set by the player's full-screen callbacks. Value 1 lets sensor rotation through; 2 and 3
     * make setScreenOrientation ignore the sensor until a specific orientation is reached.
     */
    public int mOrientationFrom = 1;
    public String mMsgStartTime;
    public View devModeView;
    /**
     * Timestamps and countdowns for the two-step hidden tap gesture in onClick. Each count starts
     * at 5 and opens the developer dialog when both reach 0.
     */
    public long mPreDevTime1, mPreDevTime2;
    public int mDevCount1 = 5, mDevCount2 = 5;
    public AlertDialog devDialog;
    /**
     * Kept so that onBackPressed can resend the same request with its type changed to EXIT.
     */
    public RecordRequest mRecordRequest;
    public RelativeLayout mInputRl;
    public CheckBox mInputNoName;
    public EditText mInputEt;
    public TextView mSendTv;
    /**
     * mDanSuccessPage is the page value that the error path of loadAllComments rolls back to.
     * mDanRetries counts error retries over the life of the screen and is never reset.
     */
    public int mDanSuccessPage = 0, mDanRetries = 0;
    /**
     * Audience count written from IM callbacks in joinIMGroup and onGroupTips.
     */
    public final AtomicLong mAudienceNum = new AtomicLong(0);
    /**
     * Last snapped orientation code. setScreenOrientation uses it to skip repeated readings and
     * screenRun passes it to the player.
     */
    public int orientationMode = 1;

    /**
     * Runs on an io-scheduler thread. The whole pass happens there, including the initDanMu
     * hand-off and the clearing of mDanMuList. Each comment's send time is converted to a second
     * offset from the room's actual start time.
     */
    private void HandleCommonTime() {
        Observable.just(true).subscribeOn(Schedulers.io())
                .doOnNext(aBoolean -> {
                    mDanMuMap = new HashMap<>();
                    for (int i = 0; i < mDanMuList.size(); i++) {
                        String sendTime = mDanMuList.get(i).getSendTime();
                        String actualStartTime = mRoomData.getActualStartTime();
                        // Both timestamps must match this pattern. A comment whose time fails to
                        // parse is skipped by the continue below and is not counted.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        int key;
                        try {
                            long startTime = simpleDateFormat.parse(actualStartTime).getTime();
                            long cha = simpleDateFormat.parse(sendTime).getTime() - startTime;
                            // Each part is taken modulo one day, so the key is the offset within
                            // 24 hours. Example: start 10:00:00 and sent 10:01:05 give cha = 65000
                            // ms, which yields hour 0, minute 1, second 5 and a key of 65.
                            int hour = (int) (cha % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
                            int minute = (int) (cha % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
                            int second = (int) (cha % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000)) / 1000;
                            key = hour * 60 * 60 + minute * 60 + second;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            continue;
                        }
                        try {
                            // A second holds at most 100 texts. When a bucket is already full, it
                            // is replaced by a new list holding only the incoming text, and the
                            // earlier hundred are dropped.
                            if (mDanMuMap.get(key) == null || mDanMuMap.get(key).size() >= 100) {
                                ArrayList<String> arrayList = new ArrayList<>();
                                arrayList.add(mDanMuList.get(i).getContent());
                                mDanMuMap.put(key, arrayList);
                            } else {
                                ArrayList<String> arrayList = mDanMuMap.get(key);
                                arrayList.add(mDanMuList.get(i).getContent());
                                mDanMuMap.put(key, arrayList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The map reaches the player only after every entry has been bucketed.
                    mPlayerView.initDanMu(mDanMuMap);
                    // Clearing here means the next loadAllComments run that starts from page 0
                    // begins with an empty list.
                    mDanMuList.clear();
                }).subscribe();
    }

    /**
     * Posts a comment through the REST endpoint instead of the IM group. The anonymous flag comes
     * from the checkbox, and the audit flag comes from the room, so mRoomData must already be
     * loaded.
     */
    private void addComment(final String content) {
        final AddCommentRequest addCommentRequest = new AddCommentRequest();
        addCommentRequest.setSenderName(mNickname);
        addCommentRequest.setSenderId(mUserID);
        addCommentRequest.setAvatar(mAvatar);
        addCommentRequest.setLiveId(mLiveId);
        addCommentRequest.setAnonymous(mInputNoName.isChecked());
        addCommentRequest.setContent(content);
        addCommentRequest.setAudit(mRoomData.getNeedCommentAudit());
        // Both input fields are cleared before the request goes out, so the typed text is gone
        // whether or not the post succeeds.
        this.mCommentEdit.setText(null);
        this.mInputEt.setText(null);
        // bindToLifecycle cuts the stream off when the activity ends, so neither toast can appear
        // after that.
        LiteLiveBean.getInstance().addComment(getApplicationContext(), addCommentRequest)
                .subscribeOn(Schedulers.io()).compose(LiveAVActivity.this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<String>>() {
                    @Override
                    public void accept(Result<String> result) throws Exception {
                        // This endpoint signals success with 200, while the room, comment-list and
                        // praise calls elsewhere in the class check for 0.
                        if (result.getCode() == 200)
                            ToastUtils.showShort(LiveAVActivity.this, "发送评论成功");
                        else
                            ToastUtils.showShort(LiveAVActivity.this, R.string.lv_publish_comment_failed);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(LiveAVActivity.this, R.string.lv_publish_comment_failed);
                    }
                });

    }

    /**
     * Pretty-printing Gson that also writes nulls. It is built in devModeView during onCreate, and
     * onMessage relies on it being non-null whenever debug mode is on.
     */
    public Gson gsonFormat;
    /**
     * Debug pane in the developer panel. onMessage writes each incoming message here as JSON when
     * LiveConfig.debugMode is set.
     */
    public EditText msgText;

    /**
     * Inflates the developer panel once; showDevModeDialog reuses it. Three switches read and
     * write static LiveConfig flags. The orientation switch maps to LiveConfig.initialized, which
     * gates sensor handling in onCreate. The resolution switch maps to imEnabled, which decides
     * whether startLiving hands the record map to the player. The danmu switch maps to
     * consoleEnabled.
     */
    private void devModeView() {
        devModeView = LayoutInflater.from(this).inflate(R.layout.view_lv_dev_mode, null);
        final EditText typeEt = devModeView.findViewById(R.id.lv_dev_msg_type);
        final EditText subTypeEt = devModeView.findViewById(R.id.lv_dev_msg_subtype);
        final EditText bodyEt = devModeView.findViewById(R.id.lv_dev_msg_body);
        Button sendMsgButton = devModeView.findViewById(R.id.lv_dev_send_msg);
        final EditText roomDataText = devModeView.findViewById(R.id.lv_dev_room_data);
        Button showRoomButton = devModeView.findViewById(R.id.lv_dev_show_room_data);
        Switch orientationSwitch = devModeView.findViewById(R.id.lv_dev_orientation_switch);
        Switch resSwitch = devModeView.findViewById(R.id.lv_dev_resolutions_switch);
        Switch danmuSwitch = devModeView.findViewById(R.id.lv_dev_danmu_switch);
        Switch debugSwitch = devModeView.findViewById(R.id.lv_dev_debug_switch);
        Button showMsgButton = devModeView.findViewById(R.id.lv_dev_show_message);
        msgText = devModeView.findViewById(R.id.lv_dev_message);
        // The switch states are read only when the panel is inflated. Later changes to these flags
        // from other code are not shown until the screen is rebuilt.
        orientationSwitch.setChecked(LiveConfig.initialized);
        resSwitch.setChecked(LiveConfig.imEnabled);
        danmuSwitch.setChecked(LiveConfig.consoleEnabled);
        orientationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveConfig.initialized = isChecked;
            }
        });
        resSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveConfig.imEnabled = isChecked;
            }
        });
        danmuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveConfig.consoleEnabled = isChecked;
            }
        });
        // Besides setting the flag, this shows or hides the message pane to match, which is where
        // onMessage dumps traffic.
        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveConfig.debugMode = isChecked;
                if (isChecked)
                    msgText.setVisibility(View.VISIBLE);
                else
                    msgText.setVisibility(View.GONE);
            }
        });
        gsonFormat = new GsonBuilder()
                .serializeNulls().setPrettyPrinting()
                .create();
        showRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles a JSON dump of the current room data. The dump is taken at the moment of
                // showing, so it can be stale while visible.
                if (roomDataText.getVisibility() == View.GONE) {
                    roomDataText.setVisibility(View.VISIBLE);
                    String roomDataStr = gsonFormat.toJson(mRoomData);
                    roomDataText.setText(roomDataStr);
                    showRoomButton.setText("hide room data");
                } else {
                    roomDataText.setVisibility(View.GONE);
                    showRoomButton.setText("show room data");
                }
            }
        });
        showMsgButton.setOnClickListener(view -> {
            if (msgText.getVisibility() == View.GONE) {
                msgText.setVisibility(View.VISIBLE);
                showMsgButton.setText("hide msg");
            } else {
                msgText.setVisibility(View.GONE);
                showMsgButton.setText("show msg");
            }
        });
        // Builds a custom message from the three fields and sends it to the room's group three
        // seconds later. Both type fields must hold integers, because Integer.parseInt throws on
        // anything else before anything is scheduled.
        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String typeStr = typeEt.getText().toString();
                final String subTypeStr = subTypeEt.getText().toString();
                final String bodyStr = bodyEt.getText().toString();
                final CustomMessage msg = new CustomMessage();
                msg.setFromName(LiveAVActivity.this.mNickname);
                msg.setFromId(LiveAVActivity.this.mUserID);
                msg.setFromUserAvatar(LiveAVActivity.this.mAvatar);
                msg.setData(new CustomMessage.Data());
                msg.getData().setType(Integer.parseInt(typeStr));
                msg.getData().setSubType(Integer.parseInt(subTypeStr));
                msg.getData().setBody(bodyStr);
                // The delay runs on mHandler, and the send uses the group id current when it
                // fires, not when the button was tapped.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIMManager.sendCustomMessageWithPriority(LiveAVActivity.this.mGroupId, new Gson().toJson(msg), TIMMessagePriority.Normal, new Callback() {
                            @Override
                            public void onError(int errorId, String errMsg) {
                                Log.e(TAG, "sendGroupMessage--onError:" + errorId + "-" + errMsg);
                            }

                            @Override
                            public void onSuccess() {
                                Log.w(TAG, "sendGroupMessage--onSuccess");
                            }
                        });
                    }
                }, 3000);
            }
        });
    }

    /**
     * Asks IMManager to pull earlier messages for mGroupId, which must already be set by
     * startLiving.
     */
    private void getHistoryMsg() {
        mIMManager.fetchGroupHistory(mGroupId);
    }

    /**
     * Replaces the intent-supplied identity with the values IMManager holds, mapped exactly as the
     * getters below read. It then reports an ENTER record and loads the room.
     */
    private void getLiveData() {
        mNickname = mIMManager.getUserSig();
        mUserID = mIMManager.getUserId();
        mChannel = mIMManager.getDept();
        mDept = mIMManager.getTenantId();
        mAvatar = mIMManager.getStaffNo();
        mRecordRequest = new RecordRequest();
        RecordDeviceInfoRequest mRecordDeviceInfoRequest = new RecordDeviceInfoRequest();
        RecordUserRequest mRecordUserRequest = new RecordUserRequest();
        // The same user id is sent as both uid and staff number.
        mRecordUserRequest.setUid(
                mUserID
        );
        mRecordUserRequest.setStaffNo(
                mUserID
        );
        mRecordUserRequest.setDept(
                mDept
        );
        mRecordUserRequest.setUserName(
                mNickname
        );
        mRecordDeviceInfoRequest.setPlatform("APP");
        mRecordDeviceInfoRequest.setChannel(mChannel);
        mRecordRequest.setDeviceInfo(mRecordDeviceInfoRequest);
        mRecordRequest.setUser(mRecordUserRequest);
        mRecordRequest.setType("ENTER");
        mRecordRequest.setTargetId(mLiveId);
        // Fire-and-forget: the result is ignored and errors are only logged, so room loading never
        // waits on the record call.
        LiteLiveBean.getInstance().putRecord(getApplicationContext(), mRecordRequest)
                .subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, throwable -> MLog.e(throwable));
        // A room code of 0 hands off to startLiving. Any other code shows the not-started state
        // together with the server's message. A network error shows the same not-started state
        // without a message.
        LiteLiveBean.getInstance().getLiveData(getApplicationContext(), mLiveId).subscribeOn(Schedulers.io())
                .compose(LiveAVActivity.this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<Result<RoomData>>() {
                    @Override
                    public void accept(Result<RoomData> roomDataResult) throws Exception {
                        if (roomDataResult.getCode() == 0) {
                            mRoomData = roomDataResult.getData();
                            startLiving();
                        } else {
                            mPlayerView.liveNotStart();
                            ToastUtils.showLong(LiveAVActivity.this, roomDataResult.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mPlayerView.liveNotStart();
                    }
                });
    }

    public long mCurrentLikeNum = 0;

    /**
     * Chooses the like total to show. A non-zero amount from the server wins. Otherwise the local
     * count is raised to at least the taps still pending. Example: server amount 0, current 0,
     * pending 3 gives 3.
     */
    private void getPraiseNum() {

        if (mRoomData == null)
            return;

        if (mRoomData.getPraiseAmount() != 0) {
            mCurrentLikeNum = mRoomData.getPraiseAmount();
        } else {
            if (mCurrentLikeNum < mClickLikeNum) {
                mCurrentLikeNum = mClickLikeNum;
            }
        }
        // setPraiseNum only ever raises the displayed value, so a lower server amount cannot
        // shrink what is already shown.
        setPraiseNum(mCurrentLikeNum);
    }


    /**
     * A null token means no focused view, so there is no keyboard to dismiss.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets up the comment list. Item and layout animations are turned off, and any insertion in
     * live mode triggers scrollToBottom, so new chat lines are followed automatically until the
     * user drags the list.
     */
    private void initListView() {
        mCommentAdapter = new CommentAdapter(getApplicationContext());
        mLinearLayoutManager = new SmoothScrollLayoutManager(this);

        mCommentList.setLayoutManager(mLinearLayoutManager);
        mCommentList.setAdapter(mCommentAdapter);
        mCommentList.setItemAnimator(null);
        mCommentList.setLayoutAnimation(null);
        mCommentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                Log.d(TAG, "onItemRangeInserted: " + positionStart);
                if (isLiveMode)
                    scrollToBottom();
            }
        });

    }

    /**
     * Binds the views and wires the listeners, then starts the identity and room loading chain at
     * the end. That chain must come last, because its callbacks touch the views bound here.
     */
    private void initViews() {
        mPlayerView = findViewById(R.id.lv_live_player_view);
        mViewSwitcher = findViewById(R.id.lv_view_switcher);
        // Child 0 is the comment page and child 1 is the details page, matching the tab handling
        // in onClick.
        mViewSwitcher.setDisplayedChild(0);

        mCommentTab = findViewById(R.id.lv_comment_tab);
        mDetailsTab = findViewById(R.id.lv_live_details_tab);
        mCommentLoadFail = findViewById(R.id.lv_comment_load_fail);
        mCommentList = findViewById(R.id.lv_comment_list);
        mRootView = findViewById(R.id.lv_root);
        mContentContainer = findViewById(R.id.lv_content_container);
        mDetailsText = findViewById(R.id.lv_live_details_tab_text);
        mDetailsLine = findViewById(R.id.lv_live_details_tab_line);
        mCommentText = findViewById(R.id.lv_comment_tab_text);
        mCommentLine = findViewById(R.id.lv_comment_tab_line);
        mListEmpty = findViewById(R.id.lv_comment_list_empty);
        mCommentEdit = findViewById(R.id.lv_comment_edit);
        mLikeNumText = findViewById(R.id.lv_like_num_text);
        mLikeLayout = findViewById(R.id.lv_like_layout);
        mLikeIcon = findViewById(R.id.lv_icon_like);
        mLikeText = findViewById(R.id.lv_like_text);
        mDetailsDes = findViewById(R.id.lv_details_describe);
        mDetailsTitle = findViewById(R.id.lv_details_title);
        mBottomLine = findViewById(R.id.lv_bottom_line);
        mBottomView = findViewById(R.id.lv_bottom_view);
        mCommentsSend = findViewById(R.id.lv_comments_send);
        mCommentContainer = findViewById(R.id.lv_comment_container);
        mHeartLayout = findViewById(R.id.heart_layout);
        mTabBar = findViewById(R.id.lv_tab_bar);
        mTopLine = findViewById(R.id.lv_live_top_line);
        mDetailsTitleTips = findViewById(R.id.lv_details_title_tips);
        mDetailsDesTips = findViewById(R.id.lv_details_describe_tips);
        mInputRl = findViewById(R.id.input_rl);
        mInputNoName = findViewById(R.id.input_no_name);
        mSendTv = findViewById(R.id.send_tv);
        mInputEt = findViewById(R.id.input_et);
        // Must run before any message arrives, because onMessage uses msgText and gsonFormat
        // created inside it.
        devModeView();

        mDetailsTitleTips.setOnClickListener(this);
        mDetailsDesTips.setOnClickListener(this);

        // Sending starts disabled; the text watcher below enables it once the input holds text.
        mCommentsSend.setEnabled(false);
        mSendTv.setEnabled(false);

        mCommentsSend.setVisibility(View.GONE);

        initListView();

        mCommentTab.setOnClickListener(this);
        mDetailsTab.setOnClickListener(this);

        mPlayerView.setPlayerViewCallback(this);
        mLikeLayout.setOnClickListener(this);
        mCommentLoadFail.setOnClickListener(this);
        mCommentsSend.setOnClickListener(this);
        mCommentContainer.setOnClickListener(this);
        mCommentList.setOnClickListener(this);
        mDetailsTitle.setOnClickListener(this);

        mLikeLayout.setEnabled(true);
        mCommentLoadFail.setEnabled(false);

        ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bars, so the player receives the full physical screen
        // size for its own layout.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        mPlayerView.windowWith = dm.widthPixels;
        mPlayerView.windowHeight = dm.heightPixels;
        // One-shot listener: after the first layout pass it sets the player height to width ×
        // 0.5625 (16:9) and removes itself. Example: a root width of 1080 gives 607.5, which is
        // stored as 607.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRootHeight = mRootView.getMeasuredHeight();
                mRootWidth = mRootView.getMeasuredWidth();
                float height = mRootWidth * 0.5625f;

                LinearLayout.LayoutParams landscapeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
                mPlayerView.setLayoutParams(landscapeLp);

                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The visible comment field only opens the input overlay. The actual text is typed into
        // mInputEt there.
        mCommentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputRl.setVisibility(View.VISIBLE);
                mInputEt.requestFocus();
                KeyboardUtils.showSoftInput(mInputEt);
            }
        });

        // Tapping the overlay background closes it and the keyboard, without sending anything.
        mInputRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputRl.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(mInputEt);
            }
        });

        // Sends whatever is typed, even an empty string; the button is kept disabled while the
        // field is empty, which keeps this path from posting blanks.
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment(mInputEt.getText().toString());
                mInputRl.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(mInputEt);
            }
        });

        // skipInitialValue ignores the emission made on subscribe. Every later change toggles the
        // send button and its colour. The first non-empty text also reveals mCommentsSend, which
        // nothing here hides again.
        RxTextView.textChangeEvents(mInputEt).skipInitialValue().subscribe(textChangeEvent -> {
            if (TextUtils.isEmpty(mInputEt.getText().toString())) {
                mSendTv.setEnabled(false);
                mSendTv.setTextColor(Color.parseColor("#999999"));
            } else {
                mSendTv.setEnabled(true);
                mSendTv.setTextColor(Color.parseColor("#FF5028"));
                mCommentsSend.setVisibility(View.VISIBLE);
            }
        });

        // 首次登录群聊时
        if (!mIMManager.hasCredentials()) {
            UserInfoRequest request = new UserInfoRequest();
            UserInfoRequest.Header header = new UserInfoRequest.Header();
            header.setSourceSys("liveList");
            header.setUserId(LiveConfig.getLastUid());
            request.setHeader(header);
            // This request is not bound to the lifecycle, so its callbacks can run after the
            // screen has closed.
            LiteLiveBean.getInstance().getUserInfo(getApplicationContext(), request).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                            mIMManager.setUserInfo(LiveConfig.getLastUid(), LiveConfig.getLastName(), "", mChannel, "");
                            getLiveData();
                        }
                    })
                    .subscribe(new Consumer<UserInfoData>() {
                        @Override
                        public void accept(UserInfoData data) throws Exception {
                            String id = LiveConfig.getLastUid();
                            String name = LiveConfig.getLastName();
                            if (data.getContent() != null) {
                                if (!TextUtils.isEmpty(data.getContent().getSetsOfBooksName())) {
                                    name = data.getContent().getSetsOfBooksName();
                                } else {
                                    name = LiveConfig.getLastName();
                                }
                            }
                            mIMManager.setUserInfo(id, name, "", mChannel, "");
                            getLiveData();
                        }
                    }, throwable -> {
                        // The fallback runs in doOnError above.
                    });
        } else {
            getLiveData();
        }
    }

    /**
     * commentStatus true means comments are banned. With no room data, input stays disabled with
     * the not-started hint. With a ban, the hint depends on the status: a room that is not Started
     * shows the not-started hint, and a Started room shows the banned hint. With no ban, input is
     * enabled.
     */
    private void isForbidComments() {
        if (mRoomData != null) {
            if (!TextUtils.equals(mRoomData.getStatus(), "Started")) {

                if (mRoomData.isCommentStatus()) {
                    mCommentEdit.setEnabled(false);
                    mCommentEdit.setHint(R.string.lv_live_not_start_comment_tips);
                } else {
                    mCommentEdit.setEnabled(true);
                    mCommentEdit.setHint(R.string.lv_comment_publish);
                }
            } else {
                if (mRoomData.isCommentStatus()) {
                    mCommentEdit.setEnabled(false);
                    mCommentEdit.setHint(R.string.lv_forbid_comment);
                } else {
                    mCommentEdit.setEnabled(true);
                    mCommentEdit.setHint(R.string.lv_comment_publish);
                }
            }
        } else {
            mCommentEdit.setEnabled(false);
            mCommentEdit.setHint(R.string.lv_live_not_start_comment_tips);
        }
    }

    /**
     * Reads the system auto-rotate setting; 0 means rotation is locked. A missing setting counts
     * as locked, so the player mode is not switched by the sensor then.
     */
    private boolean isScreenOrientationLocked() {
        boolean isLocked = true;
        try {
            isLocked = Settings.System.getInt(getApplicationContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0;

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isLocked;
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its window
     * rectangle. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Logs into IM, then joins the room's group. A failure at either step shows the load-failed
     * view and re-enables it as a retry button, whose click calls this method again. Success shows
     * the list, announces the join, and fetches the member count.
     */
    private void joinIMGroup() {
        mIMManager.login(mUserID, new Callback() {
            @Override
            public void onError(int errorId, String errMsg) {
                LiveAVActivity.this.loadCommentFailed();
                LiveAVActivity.this.mCommentLoadFail.setEnabled(true);
                Log.d(TAG, "joinIMGroup-login--onError: " + errMsg + "--" + errorId);
            }

            @Override
            public void onSuccess() {
                mIMManager.joinGroup(mGroupId, new Callback() {
                    @Override
                    public void onError(int errorId, String errMsg) {
                        LiveAVActivity.this.loadCommentFailed();
                        LiveAVActivity.this.mCommentLoadFail.setEnabled(true);
                        Log.e(TAG, "joinIMGroup--onError:" + errorId + "-" + errMsg);
                    }

                    @Override
                    public void onSuccess() {

                        LiveAVActivity.this.loadCommentSuccess();

                        // Sends a type 2, subtype 29 notice to the group. Its own failures are
                        // only logged.
                        sendJoinGroupNotice();

                        IMManager.getInstance().getGroupMemberNum(mGroupId, new TIMValueCallBack<Long>() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess(Long count) {
                                // The member count is applied only in live mode. The entry time is
                                // stamped at the same moment.
                                if (isLiveMode) {
                                    mEnterTime = System.currentTimeMillis();
                                    LiveAVActivity.this.mAudienceNum.set(count);
                                    LiveAVActivity.this.mPlayerView.updateAudienceNum(count);
                                }
                            }
                        });

                    }
                });
            }
        });
    }



    /**
     * Adds paging on scroll. In live mode older comments sit above, so reaching the top (first
     * visible item 0) loads the next page; a drag also sets listIsScroll. In recorded mode the
     * list is in ascending order, so reaching the last item loads more.
     */
    private void listenListScroll() {
        mCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (isLiveMode) {

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        listIsScroll = true;
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstChildPosition;
                        if (layoutManager instanceof LinearLayoutManager) {
                            firstChildPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        } else {
                            firstChildPosition = 0;
                        }
                        // Triggers only once scrolling has come to rest, and loadVodComments
                        // itself returns early once the server reports no next page.
                        if (firstChildPosition == 0) {
                            loadVodComments();
                        }
                    }
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastChildPosition;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof GridLayoutManager) {
                            lastChildPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        } else if (layoutManager instanceof LinearLayoutManager) {
                            lastChildPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        } else {
                            lastChildPosition = -1;
                        }

                        // lastChildPosition stays -1 for an unknown layout manager, which can only
                        // match an empty list, where the item count minus one is also -1.
                        if (lastChildPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                            loadVodComments();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public Disposable danmuDispose;


    /**
     * Downloads every comment of a recorded broadcast between its actual start and end times in
     * ascending order. It requests one page after another by calling itself from the success
     * handler, then buckets the results once the last page arrives. Starting from page 0 clears
     * the previous collection.
     */
    private void loadAllComments() {
        if (mDanCurrentPage == 0) {
            mDanMuList.clear();
        }

        final Map<String, Object> map = new HashMap<>();
        map.put("liveId", mLiveId);
        // On rooms with comment audit, only approved comments are requested, so unapproved text is
        // not replayed as danmu.
        if (mRoomData.getNeedCommentAudit())
            map.put("auditStatus", "allow");
        map.put("pageNum", mDanCurrentPage + 1);
        map.put("startTime", mRoomData.getActualStartTime());
        map.put("endTime", mRoomData.getActualEndTime());
        map.put("descend", false);
        map.put("pageSize", DANMU_PAGE_SIZE);

        // Cancels any earlier page request so only one runs at a time. On the recursive call this
        // disposes the subscription that has just delivered its page.
        if (danmuDispose != null && !danmuDispose.isDisposed()) {
            danmuDispose.dispose();
        }

        danmuDispose = LiteLiveBean.getInstance().getComments(getApplicationContext(), map)
                .subscribeOn(Schedulers.io()).compose(LiveAVActivity.this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CommentData>>() {
                    @Override
                    public void accept(Result<CommentData> commentDataResult) throws Exception {
                        // A non-zero code ends the chain silently. There is no retry and no
                        // bucketing, so pages gathered so far stay in mDanMuList.
                        if (commentDataResult.getCode() == 0) {
                            // Records the page value from before this response is applied; the
                            // error handler below restores it.
                            mDanSuccessPage = mDanCurrentPage;
                            CommentData data = commentDataResult.getData();
                            // The server's page number is adopted, so the next request asks for
                            // that page plus one.
                            mDanCurrentPage = data.getPageNum();

                            mDanMuList.addAll(data.getList());

                            if (!data.isHasNextPage()) {
                                if (danmuDispose != null && !danmuDispose.isDisposed()) {
                                    danmuDispose.dispose();
                                }
                                // An empty result never calls HandleCommonTime, so the player gets
                                // no danmu map at all.
                                if (mDanMuList.size() > 0) {
                                    HandleCommonTime();
                                }

                            } else {
                                loadAllComments();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error rolls the page back and requests again straight away, at most
                        // three times for the screen.
                        mDanCurrentPage = mDanSuccessPage;
                        if (mDanRetries++ < 3) {
                            loadAllComments();
                        }
                    }
                });
    }

    /**
     * Hides both the list and the empty view behind the retry view, and reapplies the comment
     * input rules for the current room.
     */
    private void loadCommentFailed() {
        mCommentLoadFail.setVisibility(View.VISIBLE);
        mCommentList.setVisibility(View.GONE);
        mListEmpty.setVisibility(View.GONE);
        isForbidComments();
    }

    /**
     * Shows either the list or the empty placeholder, depending on whether any comments are loaded
     * yet.
     */
    private void loadCommentSuccess() {
        mCommentLoadFail.setVisibility(View.GONE);
        if (mCommentAdapter.getItemCount() > 0) {
            mCommentList.setVisibility(View.VISIBLE);
            mListEmpty.setVisibility(View.GONE);
        } else {
            mCommentList.setVisibility(View.GONE);
            mListEmpty.setVisibility(View.VISIBLE);
        }

        // Input is enabled first and then isForbidComments runs, so a ban or a not-started room
        // still disables it afterwards.
        mCommentEdit.setEnabled(true);
        mCommentEdit.setHint(R.string.lv_comment_publish);

        isForbidComments();
    }

    public Disposable commentDispose;

    /**
     * Loads the next page of the scrollable comment list until the server reports no more pages.
     * This request is not bound to the lifecycle; onDestroy disposes it instead. Errors are
     * ignored without changing the page state, so the next scroll trigger asks for the same page
     * again.
     */
    private void loadVodComments() {
        if (!mHasNextPage) {
            return;
        }

        final Map<String, Object> map = new HashMap<>();
        map.put("liveId", mLiveId);
        if (mRoomData.getNeedCommentAudit())
            map.put("auditStatus", "allow");
        // Live mode omits the descend flag and takes the server's default order. Recorded mode
        // asks for ascending order so that pages append in time order. Example: mCurrentPage 0
        // requests pageNum 1 with size 50, and a reply with pageNum 1 makes the next call ask for
        // page 2.
        if (!isLiveMode)
            map.put("descend", false);
        map.put("pageNum", mCurrentPage + 1);
        map.put("pageSize", COMMENT_PAGE_SIZE);
        if (commentDispose != null && !commentDispose.isDisposed()) {
            commentDispose.dispose();
        }

        commentDispose = LiteLiveBean.getInstance().getComments(getApplicationContext(), map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CommentData>>() {
                    @Override
                    public void accept(Result<CommentData> commentDataResult) throws Exception {
                        if (commentDataResult.getCode() == 0) {
                            CommentData data = commentDataResult.getData();
                            mHasNextPage = data.isHasNextPage();
                            mCurrentPage = data.getPageNum();
                            List<CommentData.Comment> comments = commentDataResult.getData().getList();
                            // In live mode each page is reversed in place before it reaches the
                            // adapter, which also receives the mode flag.
                            if (isLiveMode)
                                Collections.reverse(comments);
                            mCommentAdapter.addComments(comments, isLiveMode);
                            if (mCommentAdapter.getItemCount() > 0) {
                                mCommentLoadFail.setVisibility(View.GONE);
                                mCommentList.setVisibility(View.VISIBLE);
                                mListEmpty.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Snaps a sensor angle in degrees to an orientation code within ±10° of 0, 90, 180 and 270.
     * Readings between those windows are ignored, so no switch happens in the transition zones.
     * Example: 95 maps to 5, while 120 returns without any change.
     */
    private void orientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (orientation > 350 || orientation < 10) {
            setScreenOrientation(1);
        } else if (orientation > 80 && orientation < 100) {
            setScreenOrientation(5);
        } else if (orientation > 170 && orientation < 190) {
            setScreenOrientation(4);
        } else if (orientation > 260 && orientation < 280) {
            setScreenOrientation(2);
        } else {
            return;
        }
        Log.d(TAG, "onOrientationChanged: " + orientation);
    }

    public Disposable praiseDispose, getPraiseDispose;

    /**
     * Sends the taps gathered since the last request as one praise amount for mRoomId. The pending
     * count is zeroed as soon as the request is started, so taps made while it is in flight go
     * into the next batch. A failed request does not put its amount back.
     */
    private void praise() {
        PraiseRequest request = new PraiseRequest();
        request.setChannel(mChannel);
        request.setDept(mDept);
        request.setLiveId(mRoomId);
        request.setUid(mUserID);
        request.setAmount(mClickLikeNum);
        // A newer batch replaces a request still in flight; the amount already taken from
        // mClickLikeNum belongs to the cancelled call.
        if (praiseDispose != null && !praiseDispose.isDisposed()) {
            praiseDispose.dispose();
        }

        praiseDispose = LiteLiveBean.getInstance().praise(getApplicationContext(), request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Double>>() {
                    @Override
                    public void accept(Result<Double> result) throws Exception {
                        if (result.getCode() == 0) {
                            //点赞成功
                            try {
                                // The server's total may lag the optimistic local count, so the
                                // larger value is kept. A null total throws here and is swallowed.
                                mCurrentLikeNum = Math.max(result.getData().longValue(), mCurrentLikeNum);
                                setPraiseNum(mCurrentLikeNum);
                            } catch (Exception ignored) {
                            }
                        }

                        Log.d(TAG, "praise: " + result.getCode());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "praise: " + throwable.getMessage());
                        ToastUtils.showShort(LiveAVActivity.this, R.string.lv_praise_failed);
                    }
                });

        mClickLikeNum = 0;
    }

    /**
     * Posts a chat line directly to the IM group as type 1, subtype 1. Only after the send
     * succeeds is it echoed into the local list and the danmu layer, marked as the user's own.
     */
    private void sendComment(final String content) {

        final CustomMessage msg = new CustomMessage();
        msg.setFromName(LiveAVActivity.this.mNickname);
        msg.setFromId(LiveAVActivity.this.mUserID);
        msg.setFromUserAvatar(LiveAVActivity.this.mAvatar);
        msg.setData(new CustomMessage.Data());
        msg.getData().setType(1);
        msg.getData().setSubType(1);
        msg.getData().setBody(content);
        this.mCommentEdit.setText(null);
        this.mInputEt.setText(null);
        this.mIMManager.sendCustomMessage(LiveAVActivity.this.mGroupId, new Gson().toJson(msg), new Callback() {
            @Override
            public void onError(int errorId, String errMsg) {
                ToastUtils.showShort(LiveAVActivity.this, R.string.lv_publish_comment_failed);
                Log.e(TAG, "sendComment--onError:" + errorId + "-" + errMsg);
            }

            @Override
            public void onSuccess() {
                UserComment mUserCommentNew = new UserComment();
                mUserCommentNew.setName(LiveAVActivity.this.mNickname);
                mUserCommentNew.setContent(content);
                mCommentAdapter.addComment(mUserCommentNew);
                mPlayerView.addDanmu(mUserCommentNew.getContent(), true, true);
                mListEmpty.setVisibility(View.GONE);
                mCommentList.setVisibility(View.VISIBLE);
                mCommentLoadFail.setVisibility(View.GONE);
                scrollToBottom();
            }
        });
    }

    /**
     * Sends a type 2 connect command. Action 2 uses subtype 25, and the player status changes only
     * after a successful send. Action 1 uses subtype 28 when the current status is 2 and otherwise
     * 27, and the player status is updated before the send, so it changes even if sending fails.
     */
    private void sendConnectMsg(final int connectAction) {
        final CustomMessage msg = new CustomMessage();
        msg.setFromName(LiveAVActivity.this.mNickname);
        msg.setFromId(LiveAVActivity.this.mUserID);
        msg.setFromUserAvatar(LiveAVActivity.this.mAvatar);
        msg.setData(new CustomMessage.Data());
        msg.getData().setType(2);
        // The body is a JSON string built by concatenation, with the user id written unquoted as
        // the value of userId.
        msg.getData().setBody("{\"userId\":" + mUserID + "}");
        if (connectAction == 2) {
            msg.getData().setSubType(25);
        } else if (connectAction == 1) {

            if (mPlayerView.getCurrentConnectStatus() == 2) {
                msg.getData().setSubType(28);
            } else {
                msg.getData().setSubType(27);
            }

            mPlayerView.updateConnectStatus(connectAction);
        }

        this.mIMManager.sendCustomMessageWithPriority(LiveAVActivity.this.mGroupId,
                new Gson().toJson(msg), TIMMessagePriority.Normal, new Callback() {
                    @Override
                    public void onError(int errorId, String errMsg) {
                        Log.e(TAG, "sendConnectMsg--onError:" + errorId + "-" + errMsg);
                        // Only action 2 reports a failed send to the user; failures for action 1
                        // are just logged.
                        if (connectAction == 2)
                            ToastUtils.showShort(LiveAVActivity.this, R.string.lv_send_failed);
                    }

                    @Override
                    public void onSuccess() {
                        if (connectAction == 2) {
                            ToastUtils.showShort(LiveAVActivity.this, R.string.lv_submit_request);
                            mPlayerView.updateConnectStatus(connectAction);
                        } else if (connectAction == 1) {
                            ToastUtils.showShort(LiveAVActivity.this, R.string.lv_connect_finish);
                        }
                    }
                });
    }

    /**
     * Announces this viewer to the group as type 2, subtype 29 with an empty body. The outcome is
     * not acted on.
     */
    private void sendJoinGroupNotice() {
        final CustomMessage msg = new CustomMessage();
        msg.setFromName(LiveAVActivity.this.mNickname);
        msg.setFromId(LiveAVActivity.this.mUserID);
        msg.setFromUserAvatar(LiveAVActivity.this.mAvatar);
        msg.setData(new CustomMessage.Data());
        msg.getData().setType(2);
        msg.getData().setSubType(29);
        msg.getData().setBody("");
        this.mIMManager.sendCustomMessageWithPriority(LiveAVActivity.this.mGroupId, new Gson().toJson(msg), TIMMessagePriority.Normal, new Callback() {
            @Override
            public void onError(int errorId, String errMsg) {
                Log.e(TAG, "sendJoinGroupNotice--onError:" + errorId + "-" + errMsg);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Applies a like total only if it is non-zero and not below the current one, so the number on
     * screen never goes down. Totals that format to eight or more characters get a smaller font.
     * Example: with 120 shown, a total of 100 is ignored and 150 is displayed.
     */
    private void setPraiseNum(final long num) {
        if (mCurrentLikeNum <= num && num != 0) {
            mCurrentLikeNum = num;
            if (mPlayerView.formatNum(num).length() >= 8) {
                this.mLikeNumText.setTextSize(7);
            } else {
                this.mLikeNumText.setTextSize(8);
            }
            this.mLikeNumText.setText(mPlayerView.formatNum(mCurrentLikeNum));
            this.mLikeNumText.setVisibility(mCurrentLikeNum == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * When full screen came in with origin 2 or 3, sensor readings are swallowed until orientation
     * 2 (for origin 2) or 1 (for origin 3) is seen; that reading only resets the origin to 1.
     * Otherwise a new code is stored and applied through screenRun after 200 ms, and each newer
     * reading restarts that delay.
     */
    private void setScreenOrientation(int orientation) {
        if (mOrientationFrom == 2) {
            if (orientation == 2) {
                mOrientationFrom = 1;
            }
            return;
        }
        if (mOrientationFrom == 3) {
            if (orientation == 1) {
                mOrientationFrom = 1;
            }
            return;
        }
        if (orientationMode == orientation) {

            return;
        }
        orientationMode = orientation;
        mHandler.removeCallbacks(screenRun);
        mHandler.postDelayed(screenRun, 200);
    }

    /**
     * Asks for confirmation before ending a connection. Yes sends the end command. Cancel
     * reapplies the current status to the player, so its controls return to the state shown before
     * the tap.
     */
    private void showConnectCancelDialog(final int connectAction) {
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.LiteLiveDialog).create();
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.view_cancel_connect_dialog, null);
        View canelView = mDialogView.findViewById(R.id.lv_dialog_cancel);
        mDialogView.findViewById(R.id.lv_dialog_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendConnectMsg(connectAction);
                mDialog.dismiss();
            }
        });

        canelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mPlayerView.updateConnectStatus(mPlayerView.getCurrentConnectStatus());
            }
        });
        mDialog.setView(mDialogView);
        mDialog.show();
    }

    /**
     * The dialog is built once and reuses the panel inflated in devModeView, so the switch states
     * persist between openings.
     */
    private void showDevModeDialog() {
        if (devDialog == null) {
            devDialog = new AlertDialog.Builder(this).create();
            devDialog.setView(devModeView);
        }

        devDialog.show();
    }

    /**
     * Applies the loaded room data and starts the flow matching its status. It is also called
     * again by onMessage subtype 30 after the status is set to Started. A status other than the
     * three handled here only fills the details and the like count.
     */
    private void startLiving() {
        this.mTitleStr = mRoomData.getLiveName();
        this.mDescriptionStr = mRoomData.getDescription();
        this.mDetailsTitle.setText(mTitleStr);
        this.mDetailsDes.setText(this.mDescriptionStr);
        this.mPlayerView.setTitle(mTitleStr);
        // Sets the group id that joinIMGroup, onMessage and onDestroy all depend on.
        this.mGroupId = mRoomData.getChatRoomId();
        this.mRoomId = mRoomData.getId() + "";
        if (mRoomData.getWatchWaterMark()) {
            addWaterMark(this, mPlayerView, mLiveId);
        }

        // When the room disallows anonymous posting, the checkbox is hidden; it stays in whatever
        // state it was in, and addComment still reads it.
        if (!mRoomData.isAllowAnonymous()) {
            mInputNoName.setVisibility(View.GONE);
        }

        getPraiseNum();
        if (TextUtils.equals(mRoomData.getStatus(), "NotStart")) {
            this.mPlayerView.liveNotStart();
            if (mRoomData.getSupportRecord()) {
                this.mPlayerView.setRecTag();
            }
            this.joinIMGroup();
            this.loadVodComments();
        } else if (TextUtils.equals(mRoomData.getStatus(), "Started")) {
            this.joinIMGroup();
            if (mRoomData.getSupportRecord()) {
                this.mPlayerView.setRecTag();
            }
            loadVodComments();

            // A live room always turns on the flag mirrored by the danmu switch in the developer
            // panel.
            LiveConfig.consoleEnabled = true;

            if (mRoomData.getRecordMap() != null) {
                // A recording URL keyed by the room's code rate, as a string, takes priority. The
                // stream bypass URL is used only when that lookup yields nothing.
                mUrl = mRoomData.getRecordMap().get(mRoomData.getCodeRate() + "");
            }

            if (LiveConfig.imEnabled) {
                mPlayerView.setRecordMap(mRoomData.getRecordMap(), mRoomData.getCodeRate() + "");
            }

            if (TextUtils.isEmpty(mUrl)) {
                mUrl = mRoomData.getStreamBypassUrl();
            }

            isLiveMode = true;
            // The count shown is reset to the server's amount before playback starts.
            mCurrentLikeNum = mRoomData.getPraiseAmount();
            if (TextUtils.isEmpty(mUrl)) {
                mPlayerView.liveNotStart();
            } else {
                startWatch();
            }

        } else if (TextUtils.equals(mRoomData.getStatus(), "Finished")) {
            // A recorded room never joins the IM group, so no live messages reach this screen for
            // it.
            this.mUrl = mRoomData.getVideoUrl();
            this.mPlayerView.setLikes(mRoomData.getPraiseAmount());
            this.mPlayerView.updateAudienceNum(mRoomData.getActualAudienceAmount());
            this.isLiveMode = false;
            if (TextUtils.isEmpty(mUrl)) {
                mPlayerView.liveFinished(this.getResources().getString(R.string.lv_video_empty_tips));
                mBottomLine.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
                loadVodComments();
            } else {
                startWatch();
            }
        }

    }

    /**
     * Starts playback for the current mode. Recorded mode hides the input bar and loads both the
     * paged list and the full danmu set. Live mode starts the stream, refreshes likes and input
     * rules, and forbids connecting when the room's call status is off. Each call adds another
     * scroll listener.
     */
    private void startWatch() {
        listenListScroll();
        if (!isLiveMode) {
            mPlayerView.initVodWatch(mUrl);
            mBottomLine.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
            loadVodComments();
            loadAllComments();
        } else {
            mPlayerView.initWatch(mUrl, mUserID, mRoomId, mRoomData.getPresenterUid(), mRoomData.getStreamId(), mRoomData.getCodeRate());
            mLikeLayout.setEnabled(true);
            getPraiseNum();
            isForbidComments();
            mPlayerView.forbidConnect(mRoomData.isCallStatus() ? false : true);
        }
        mPlayerView.setTitle(mTitleStr);
        setPraiseNum(mCurrentLikeNum);
    }

    private void testDanmu() {
        mHandler.postDelayed(danmuRun, 500);
    }

    /**
     * Hides the keyboard when a touch is released outside the focused text field. The event is
     * then dispatched as usual, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        boolean handled = super.dispatchTouchEvent(event);
        Log.d(TAG, "dispatchTouchEvent: " + handled);
        return handled;
    }

    /**
     * Back unwinds one layer at a time. Player mode 2 is switched back to 1 first; next an open
     * input overlay is closed; only then is an EXIT record sent and the screen finished with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (mPlayerView.getCurrentPlayMode() == 2) {
            mPlayerView.switchPlayMode(1, 3);
        } else if (mInputRl.getVisibility() == View.VISIBLE) {
            mInputRl.setVisibility(View.GONE);
        } else {
            if (mRecordRequest != null) {
                mRecordRequest.setType("EXIT");
                // Not bound to the lifecycle, so the EXIT record is still sent while the activity
                // is finishing.
                LiteLiveBean.getInstance().putRecord(getApplicationContext(), mRecordRequest)
                        .subscribeOn(Schedulers.io()).subscribe(result -> {
                        }, throwable -> MLog.e(throwable));
            }
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lv_comment_tab) {
            mViewSwitcher.setDisplayedChild(0);
            mCommentText.setTextColor(getResources().getColor(R.color.lv_text_red));
            mCommentLine.setVisibility(View.VISIBLE);
            mDetailsText.setTextColor(getResources().getColor(R.color.lv_text_gray_1));
            mDetailsLine.setVisibility(View.GONE);
            // The input bar reappears only for a loaded live room that has not finished.
            if (mRoomData != null && isLiveMode && !TextUtils.equals("Finished", mRoomData.getStatus())) {
                mBottomView.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.lv_live_details_tab) {
            mViewSwitcher.setDisplayedChild(1);
            mDetailsText.setTextColor(getResources().getColor(R.color.lv_text_red));
            mDetailsLine.setVisibility(View.VISIBLE);
            mCommentText.setTextColor(getResources().getColor(R.color.lv_text_gray_1));
            mCommentLine.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        } else if (id == R.id.lv_comments_send) {
            // Checks the overlay's field, not mCommentEdit, because the text is typed in the
            // overlay.
            if (TextUtils.isEmpty(this.mInputEt.getText())) {
                this.mCommentEdit.requestFocus();
                ToastUtils.showShort(LiveAVActivity.this, R.string.lv_comment_not_empty);
                return;
            }

            addComment(mInputEt.getText().toString());
        } else if (id == R.id.lv_like_layout) {
            // Each tap shows a heart and adds one to both the pending and displayed counts, then
            // restarts a 5-second timer. Example: three taps within 5 s produce one praise request
            // with amount 3.
            mHeartLayout.addFavor();
            mClickLikeNum++;
            mCurrentLikeNum = mCurrentLikeNum + 1;
            setPraiseNum(mCurrentLikeNum);
            mHandler.removeCallbacks(mClickLikeRun);
            mHandler.postDelayed(mClickLikeRun, 5000);
        } else if (id == R.id.lv_comment_load_fail) {
            mCommentLoadFail.setEnabled(false);
            joinIMGroup();
        } else if (id == R.id.lv_comment_container || id == R.id.lv_comment_list) {
            KeyboardUtils.hideSoftInput(mCommentEdit);
        } else if (id == R.id.lv_details_title_tips) {
            long current = System.currentTimeMillis();
            if (mPreDevTime1 == 0 || (current - mPreDevTime1) > 10000) {
                mPreDevTime1 = current;
                mDevCount1 = 5;
            }

            if ((current - mPreDevTime1) < 2000) {
                mDevCount1--;
                mPreDevTime1 = current;
                if (mDevCount1 < 0) {
                    mDevCount1 = 5;
                }
            } else {
                mDevCount1 = 5;
                mPreDevTime1 = 0;
            }
        } else if (id == R.id.lv_details_describe_tips) {
            // Second step, accepted only while the first count sits at exactly 0. Five quick taps
            // here bring the second count to 0, which resets all four gesture fields and opens the
            // developer dialog.
            if (mDevCount1 > 0) return;
            long current = System.currentTimeMillis();
            if (mPreDevTime2 == 0 || (current - mPreDevTime2) > 10000) {
                mPreDevTime2 = current;
                mDevCount2 = 5;
            }

            if ((current - mPreDevTime2) < 2000) {
                mDevCount2--;
                mPreDevTime2 = current;
                if (mDevCount1 < 0) {
                    mDevCount1 = 5;
                }
                if (mDevCount2 == 0 && mDevCount1 == 0) {
                    mDevCount1 = 5;
                    mDevCount2 = 5;
                    mPreDevTime1 = 0;
                    mPreDevTime2 = 0;
                    showDevModeDialog();
                }
            } else {
                mDevCount2 = 5;
                mPreDevTime2 = 0;
            }
        }
    }


    /**
     * Ending a connection while the player reports status 2 goes through the confirmation dialog;
     * every other action is sent at once.
     */
    @Override
    public void onClickConnect(int connectAction) {
        if (connectAction == 1) {
            if (mPlayerView.getCurrentConnectStatus() == 2) {
                showConnectCancelDialog(connectAction);
            } else {
                sendConnectMsg(connectAction);
            }
        } else {
            sendConnectMsg(connectAction);
        }
    }

    @Override
    public void onClickFloatCloseBtn() {

    }

    /**
     * The player's small back button behaves exactly like the system back key.
     */
    @Override
    public void onClickSmallReturnBtn() {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the screen on and keeps it on while this window is visible during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_av);

        // Sensor readings are acted on only while LiveConfig.initialized is set, which is the flag
        // behind the orientation switch in the developer panel.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (LiveConfig.initialized) {
                    orientationChanged(orientation);
                }
            }
        };

        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
        mIMManager = IMManager.getInstance();
        // Registers this activity as the receiver of the singleton IMManager's messages.
        mIMManager.setMessageListener(this);
        mNickname = getIntent().getStringExtra(NICKNAME);
        mUserID = getIntent().getStringExtra(USER_ID);
        mChannel = getIntent().getStringExtra(CHANNEL);
        mDept = getIntent().getStringExtra(DEPT);
        mLiveId = getIntent().getStringExtra(LIVE_ID);
        mAvatar = getIntent().getStringExtra(AVATAR);
        // Called last because it starts the network chain, which reads the intent fields and
        // mIMManager set above.
        initViews();
    }

    /**
     * If the player reports connect status 3 or 2, the end command is sent first, while the player
     * still exists to take its status update. Then the player is destroyed, a live room's group is
     * quit, pending requests are disposed and delayed runnables are removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mPlayerView.getCurrentConnectStatus() == 3 || this.mPlayerView.getCurrentConnectStatus() == 2)
            sendConnectMsg(1);
        this.mPlayerView.destroy();
        if (isLiveMode) this.mIMManager.quitGroup(this.mGroupId);

        if (praiseDispose != null && !praiseDispose.isDisposed()) {
            praiseDispose.dispose();
        }

        if (danmuDispose != null && !danmuDispose.isDisposed()) {
            danmuDispose.dispose();
        }
        if (commentDispose != null && !commentDispose.isDisposed()) {
            commentDispose.dispose();
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mClickLikeRun);
            mHandler.removeCallbacks(screenRun);
        }

        if (mPlayerView.getmDanmakuView() != null) {
            mPlayerView.destroyDanmakuView();
        }
    }

    /**
     * In live mode any group tip refreshes the audience count for the group named in the tip;
     * count errors are ignored.
     */
    @Override
    public void onGroupTips(TIMGroupTipsElem groupTipsElem) {
        if (isLiveMode)
            IMManager.getInstance().getGroupMemberNum(groupTipsElem.getGroupId(), new TIMValueCallBack<Long>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(Long count) {
                    LiveAVActivity.this.mAudienceNum.set(count);
                    LiveAVActivity.this.mPlayerView.updateAudienceNum(count);
                }
            });
    }

    /**
     * Handles messages for this room's group only. Type 1 is chat and type 2 is a command. Command
     * subtypes 26 to 28 act only when the userId in the body equals this user.
     */
    @Override
    public void onMessage(CustomMessage message) {
        if (LiveConfig.debugMode)
            msgText.setText(gsonFormat.toJson(message));

        if (TextUtils.equals(message.getPeer(), mGroupId)) {
            CustomMessage.Data data = message.getData();
            switch (data.getType()) {
                case 1: { //type--1:聊天，2:指令
                    switch (data.getSubType()) {
                        case 1:  //subtype--1:文字消息
                            UserComment mUserCommentNew = new UserComment();
                            mUserCommentNew.setContent(data.getBody());
                            mUserCommentNew.setName(message.getFromName());
                            mUserCommentNew.setAvatar(message.getFromUserAvatar());
                            this.mCommentAdapter.addComment(mUserCommentNew);
                            // Other users' lines go to the danmu layer with the flag false, while
                            // sendComment passes true for the user's own line.
                            this.mPlayerView.addDanmu(mUserCommentNew.getContent(), false, true);
                            this.mListEmpty.setVisibility(View.GONE);
                            this.mCommentList.setVisibility(View.VISIBLE);
                            this.mCommentLoadFail.setVisibility(View.GONE);
                            break;
                        // Notices are listed as comments but are not shown as danmu.
                        case 22: {  //subtype--22:通知消息
                            UserComment noticeComment = new UserComment();
                            noticeComment.setContent(data.getBody());
                            noticeComment.setNotice(true);
                            noticeComment.setName(message.getFromName());
                            noticeComment.setAvatar(message.getFromUserAvatar());
                            this.mCommentAdapter.addComment(noticeComment);
                            this.mListEmpty.setVisibility(View.GONE);
                            this.mCommentList.setVisibility(View.VISIBLE);
                            this.mCommentLoadFail.setVisibility(View.GONE);
                        }
                        break;
                        case 40: { //subtype--40:点赞自定义消息
                            try {
                                // The body is the new like total. A non-numeric body is caught
                                // here, and setPraiseNum ignores any total lower than the one on
                                // screen.
                                setPraiseNum(Long.parseLong(data.getBody()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        default:
                            break;
                    }

                }
                break;
                case 2: {
                    // A body that is not JSON leaves userId empty, so the per-user subtypes below
                    // then fail the identity check.
                    String userId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(data.getBody());
                        userId = jsonObject.optString("userId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    switch (data.getSubType()) {

                        // This user's connection goes to status 3 and the player to mode 2.
                        case 26: {
                            if (TextUtils.equals(mUserID, userId)) {
                                mPlayerView.updateConnectStatus(3);
                                mPlayerView.setLiveMode(2);
                            }
                        }
                        break;
                        // Subtypes 27 and 28 both reset this user to status 1 with a notice, but
                        // only 27 also returns the player to mode 1.
                        case 27: {
                            if (TextUtils.equals(mUserID, userId)) {
                                mPlayerView.updateConnectStatus(1);
                                Toast.makeText(this, R.string.lv_connect_finish, Toast.LENGTH_SHORT).show();
                                mPlayerView.setLiveMode(1);
                            }

                        }
                        break;
                        case 28: {
                            if (TextUtils.equals(mUserID, userId)) {
                                mPlayerView.updateConnectStatus(1);
                                Toast.makeText(this, R.string.lv_connect_finish, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                        // action "0" lifts the comment ban, and any other value, including a
                        // missing one, imposes it; the input rules are then reapplied.
                        case 21: {
                            String action = "";
                            try {
                                JSONObject object = new JSONObject(data.getBody());
                                action = object.optString("action");
                                mRoomData.setCommentStatus(TextUtils.equals(action, "0") ? false : true);
                                isForbidComments();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        break;

                        // Marks the room Started and reruns the whole start flow. That joins the
                        // group, reloads comments and starts the stream without reloading the room
                        // data.
                        case 30: {   //直播开关

                            mRoomData.setStatus("Started");
                            startLiving();

                        }
                        break;
                        // Ends the broadcast on screen and hides the input bar. isLiveMode stays
                        // true, so onDestroy still quits the group.
                        case 31: {

                            mRoomData.setStatus("Finished");
                            mBottomView.setVisibility(View.GONE);
                            mBottomLine.setVisibility(View.GONE);
                            mPlayerView.liveFinished(this.getResources().getString(R.string.lv_live_end_tips));
                            Toast.makeText(this, R.string.lv_live_end_tips, Toast.LENGTH_SHORT).show();
                        }
                        break;

                        // action "0" allows connecting. Any other value forbids it, and if this
                        // user is not at status 1 the status is forced back to 1, with mode 1
                        // restored and a notice shown only when the status was 3.
                        case 32: {

                            String action = "";
                            try {
                                JSONObject object = new JSONObject(data.getBody());
                                action = object.optString("action");
                                if (TextUtils.equals(action, "0")) {
                                    mPlayerView.forbidConnect(false);
                                } else {
                                    mPlayerView.forbidConnect(true);

                                    if (mPlayerView.getCurrentConnectStatus() != 1) {
                                        if (mPlayerView.getCurrentConnectStatus() == 3) {
                                            mPlayerView.setLiveMode(1);
                                            Toast.makeText(this, R.string.lv_connect_finish, Toast.LENGTH_SHORT).show();
                                        }
                                        mPlayerView.updateConnectStatus(1);
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        break;

                        default:
                            break;
                    }
                }
                break;

                default:
                    break;
            }


        }


    }

    /**
     * Created at construction on the main thread, so every runnable posted to it runs on the UI
     * thread.
     */
    public final Handler mHandler = new Handler();

    /**
     * Pauses playback and danmu and stops sensor input while the screen is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mPlayerView.pause();
        mOrientationListener.disable();
        if (mPlayerView.getmDanmakuView() != null) {
            mPlayerView.getmDanmakuView().pause();
        }
    }

    /**
     * The sensor is re-enabled only where it works, and any switch queued before the pause is
     * dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.mPlayerView.resume();
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        if (mPlayerView.getmDanmakuView() != null) {
            mPlayerView.getmDanmakuView().resume();
        }
        mHandler.removeCallbacks(screenRun);
    }

    @Override
    public void onStartFloatWindowPlay() {


    }

    /**
     * The details and comment area is hidden in full screen. The origin recorded here makes
     * setScreenOrientation ignore the sensor until a matching orientation is reached.
     */
    @Override
    public void onStartFullScreenPlay(int orientationFrom) {
        this.mContentContainer.setVisibility(View.GONE);
        mOrientationFrom = orientationFrom;

    }

    @Override
    public void onStopFullScreenPlay(int orientationFrom) {
        this.mContentContainer.setVisibility(View.VISIBLE);

        mOrientationFrom = orientationFrom;
    }


    /**
     * Scrolls to the newest comment only in live mode and only until the user has dragged the
     * list. The scroll is posted so that it runs after the adapter insertion that triggered it has
     * been handled.
     */
    public void scrollToBottom() {
        if (!isLiveMode)
            return;
        if (listIsScroll)
            return;
        if (mCommentList == null || mCommentAdapter == null) {
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                mCommentList.scrollToPosition(mCommentAdapter.getItemCount() - 1);
            }
        });

    }

    /**
     * Applies the stored orientation code only when the system allows auto-rotation; the player
     * receives 1 as the second argument for sensor-driven switches.
     */
    public final Runnable screenRun = new Runnable() {
        @Override
        public void run() {
            if (!isScreenOrientationLocked())
                mPlayerView.switchPlayMode(orientationMode, 1);
        }
    };
    /**
     * Adds a fixed text line to the danmu layer and calls testDanmu, which posts this runnable
     * again after 500 ms, so once started it repeats until removed from mHandler.
     */
    public final Runnable danmuRun = new Runnable() {
        @Override
        public void run() {
            mPlayerView.addDanmu("测试弹幕测试弹幕啊", false, true);
            testDanmu();
        }
    };
    /**
     * Fires 5 s after the last like tap and sends the whole batch through praise.
     */
    public final Runnable mClickLikeRun = new Runnable() {
        @Override
        public void run() {
            praise();

        }
    };

    public void addWaterMark(Context context, View view, String liveId) {
    }

    /**
     * Slows smooth scrolling to 1000 / densityDpi milliseconds per pixel. Example: at 480 dpi that
     * is about 2.08 ms per pixel. scrollToBottom jumps with scrollToPosition, so this speed does
     * not affect it.
     */
    public class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 1000f / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * The two views tapped in the hidden developer gesture: title tips first, then description
     * tips.
     */
    public View mDetailsTitleTips;
    public View mDetailsDesTips;
}
