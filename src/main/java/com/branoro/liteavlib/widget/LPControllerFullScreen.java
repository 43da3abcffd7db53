/*
 * Full-screen landscape controller overlay for a live or replay player. It inflates its layout,
 * routes clicks and seek-bar events to itself, and forwards user actions to an
 * IControllerCallback. Many paths call that callback without a null check, so setCallback must
 * come first. The player drives visibility through playType, updatePlayState, updateVodPlayState,
 * liveNotStart, start, anchorMode and similar calls, and the shared flags anchorMode,
 * mForbidConnect, isShowing and mIsChangingSeekBarProgress decide what may reappear. A confirmed
 * single tap toggles the toolbars, and mHideViewRun hides them seven seconds after a tap-show or a
 * seek. setRecordMap builds a ResolutionAdapter whose rows call switchResolution and
 * onChangeDisplay.
 */
package com.branoro.liteavlib.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.liteavlib.R;
import com.branoro.liteavlib.rest.DisPlayBean;

import com.tbruyelle.rxpermissions2.RxPermissions;
import g.v.u.live.LiveConfig;
import app.video.live.helper.TimeUtils;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Description: 现场全屏横屏
 */
public class LPControllerFullScreen extends RelativeLayout implements IController, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Receives every user action. onClick, updatePlayState, updateVodPlayState, liveNotStart and
     * the resolution rows call it unguarded, so it must be set before those run.
     */
    public IControllerCallback mCallback;

    public View mFullBtn; // 全屏按钮

    public ImageView mDanmuBtn;

    /**
     * Flipped by toggleDanmu and overwritten by setDanmuBackGround; selects the on or off drawable
     * for mDanmuBtn.
     */
    public boolean mDanmuOn; // 弹幕是否开启

    /**
     * Kept so that a later updatePlayState(1) does not show the connect icon again after
     * forbidConnect(true).
     */
    public boolean mForbidConnect; // 是否禁用连麦

    /**
     * Only confirmed single taps are used; init disables long press.
     */
    public GestureDetector mGestureDetector;

    /**
     * Starts true, so the first single tap calls hide rather than show.
     */
    public boolean isShowing = true; // 控制界面是否显示

    public View mTopContainer; // 顶部工具栏

    public View mBottomContainer; // 底部工具栏

    public View mLoadingView; // 加载提示

    public TextView mNoLiveText; // 没有直播的文字提示

    public TextView mTitle;

    public View mBack;

    public View mLiveLogo;

    public TextView mAudienceNumText;

    public TextView mVodAudienceNumText;

    public ImageView mPlay;

    public View mRefresh;

    public ImageView mVoice;

    public TextView mLikes;

    public ImageView mConnectIcon;

    /**
     * Posted with a 7000 ms delay by toggle and onStopTrackingTouch, and removed when a drag
     * starts, so the toolbars stay up while seeking.
     */
    public Runnable mHideViewRun = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public View mBottomPlaceHolder; // 底部占位

    public View mVodProgressContainer; // 回看进度条

    /**
     * mCurrentAnchor is written only once, set to "00:00:00" when the first duration reported is
     * at least 3600000.
     */
    public TextView mDurationText, mCurrentAnchor, mCurrentText; // 播放视频是长度 + 当前播放时间

    /**
     * Both are clamped to zero or more by updateVideoProgress.
     */
    public long mDuration, mProgress;

    public SeekBar mSeekBarProgress;

    /**
     * Hidden by anchorMode and shown again by start.
     */
    public View mTopRightContainer;

    // 主播直播
    public boolean anchorMode = false;

    // 已经开始直播
    public boolean startLiving = false;

    public View mLiveRightTop, mVodRightTop;

    /**
     * Guards the one-time setMax; later duration values do not change the seek bar maximum.
     */
    public boolean mSeekbarInited = false;

    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; while set, updateVideoProgress leaves
     * the bar where the user's finger is.
     */
    public boolean mIsChangingSeekBarProgress;

    /**
     * Rebuilt by the ResolutionAdapter constructor in ascending resolution order; adapter
     * positions and setDisPlay codes both index this list.
     */
    public List<DisPlayBean> mDisPlayBean;

    public RelativeLayout mSelectDisplayRl;

    public TextView mDisplayBt;

    public RecyclerView mDisplayRecycle;

    public ResolutionAdapter mResolutionsAdapter;

    /**
     * Maps resolution name to the code-rate string sent to onSwitchResolution. It stays null until
     * setRecordMap accepts a non-empty map, which is why liveMode, start and updateConnectStatus
     * check it before showing mDisplayBt.
     */
    public Map<String, String> mRecordMap;

    /**
     * Name of the selected resolution; switchResolution compares against it to skip a
     * re-selection.
     */
    public String mCurrentCodeRateStr;

    public LinearLayout mRec;

    public LPControllerFullScreen(Context context) {
        super(context);
        init(context);
    }

    public LPControllerFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LPControllerFullScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views are inflated before the detector is built. The detector's tap handler calls toggle,
     * which relies on the toolbars found in initView.
     */
    private void init(Context context) {
        initView(context);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggle();
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children, and every findViewById below
        // depends on ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_full_screen_controller, this);

        mFullBtn = findViewById(R.id.lv_window_full);
        mTopContainer = findViewById(R.id.lv_full_top_container);
        mBottomContainer = findViewById(R.id.lv_full_bottom_container);
        mLoadingView = findViewById(R.id.lv_controller_loading);
        mNoLiveText = (TextView) findViewById(R.id.lv_controller_no_living_text);
        mTitle = (TextView) findViewById(R.id.lv_living_title);
        mBack = findViewById(R.id.lv_window_back);
        mLiveLogo = findViewById(R.id.lv_living_logo);
        mAudienceNumText = (TextView) findViewById(R.id.lv_player_audience_num);
        mPlay = (ImageView) findViewById(R.id.lv_controller_pause);
        mRefresh = findViewById(R.id.lv_controller_refresh);
        mVoice = (ImageView) findViewById(R.id.lv_controller_voice);
        mVodAudienceNumText = (TextView) findViewById(R.id.lv_vod_audience_num);
        mLiveRightTop = findViewById(R.id.lv_controller_live_container);
        mVodRightTop = findViewById(R.id.lv_controller_vod_container);
        mLikes = (TextView) findViewById(R.id.lv_controller_likes);
        mConnectIcon = (ImageView) findViewById(R.id.lv_controller_connect);
        mBottomPlaceHolder = findViewById(R.id.lv_bottom_place_holder);
        mVodProgressContainer = findViewById(R.id.lv_vod_progress_container);

        mDurationText = (TextView) findViewById(R.id.lv_video_duration);
        mCurrentText = (TextView) findViewById(R.id.lv_video_current);
        mCurrentAnchor = (TextView) findViewById(R.id.lv_video_current_anchor);
        mSeekBarProgress = (SeekBar) findViewById(R.id.lv_seek_bar);
        mTopRightContainer = findViewById(R.id.lv_top_right_container);
        mSelectDisplayRl = (RelativeLayout) findViewById(R.id.select_display_rl);
        mDisplayBt = (TextView) findViewById(R.id.display_bt);
        mDisplayRecycle = (RecyclerView) findViewById(R.id.display_recycle);
        mRec = (LinearLayout) findViewById(R.id.rec_ll);

        mDanmuBtn = (ImageView) findViewById(R.id.lv_controller_danmu);
        // The danmu button starts visible only when LiveConfig.consoleEnabled is set; setDanmu
        // checks the same flag.
        toggleView(mDanmuBtn, LiveConfig.consoleEnabled);

        // The top and bottom containers also get click listeners so that taps on the toolbars are
        // consumed there and do not reach onTouchEvent, where they would toggle the overlay.
        mFullBtn.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTopContainer.setOnClickListener(this);
        mBottomContainer.setOnClickListener(this);
        mConnectIcon.setOnClickListener(this);
        mSeekBarProgress.setOnSeekBarChangeListener(this);
        mSelectDisplayRl.setOnClickListener(this);
        mDisplayBt.setOnClickListener(this);
        mDanmuBtn.setOnClickListener(this);
    }

    /**
     * 是否为loading状态
     */
    private void onLoading(boolean loading) {
        // loading 点击无效
        mPlay.setEnabled(!loading);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Dispatches by view id. The full-screen button and the back button both call
        // onSwitchPlayMode(1, 3).
        int i = v.getId();
        if (i == R.id.lv_window_full) {
            mCallback.onSwitchPlayMode(1, 3);

        } else if (i == R.id.lv_full_top_container) {
            // 拦截点击，不做处理
        } else if (i == R.id.lv_full_bottom_container) {
            // 拦截点击，不做处理
        } else if (i == R.id.lv_controller_refresh) {
            mCallback.onRefresh();

        } else if (i == R.id.lv_controller_voice) {
            mCallback.onToggleMute(true);

        } else if (i == R.id.lv_controller_pause) {
            mCallback.onTogglePlay();

        } else if (i == R.id.lv_window_back) {
            mCallback.onSwitchPlayMode(1, 3);

        } else if (i == R.id.lv_controller_connect) {
            // The context must be an Activity for this cast. On grant, the icon is disabled until
            // updateConnectStatus enables it again; on denial nothing happens, and errors go to an
            // empty consumer.
            new RxPermissions((Activity) getContext()).request(
                    Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        mConnectIcon.setEnabled(false); // 防止短时间内重复点击
                        mCallback.onClickConnect();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });

        } else if (i == R.id.display_bt) {
            // The resolution button opens the panel, and a tap on the panel's own background
            // closes it.
            mSelectDisplayRl.setVisibility(VISIBLE);

        } else if (i == R.id.select_display_rl) {
            mSelectDisplayRl.setVisibility(GONE);

        } else if (i == R.id.lv_controller_danmu) {
            toggleDanmu();

        }
    }

    /**
     * Flips the state, swaps the icon, then notifies the callback only if one is set.
     */
    private void toggleDanmu() {
        mDanmuOn = !mDanmuOn;
        if (mDanmuOn) {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_on);
        } else {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_off);
        }
        if(mCallback != null){
            mCallback.onDanmuToggle(mDanmuOn);
        }
    }

    /**
     * Returns true for every event so the view receives the whole gesture; the detector acts only
     * on confirmed single taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels any pending auto-hide so the toolbars cannot vanish mid-drag.
        getHandler().removeCallbacks(mHideViewRun);
        mIsChangingSeekBarProgress = true;
        startTrackingTime = System.currentTimeMillis();
    }

    /**
     * Start time of the current drag; onStopTrackingTouch treats a touch shorter than 10 ms as no
     * seek.
     */
    public long startTrackingTime;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A touch released within 10 ms skips the seek but still restarts the hide timer and
        // clears the dragging flag.
        if (System.currentTimeMillis() - startTrackingTime < 10) {
            getHandler().postDelayed(mHideViewRun,7 * 1000);
            mIsChangingSeekBarProgress = false;
            return;
        }
        int progress = seekBar.getProgress();
        if (progress >= 0 && progress <= seekBar.getMax()) {
            if (mCallback != null) {
                // Progress divided by 1000, floored to three decimals: 12345 becomes 12.345. The
                // bar's max was set to the duration in updateVideoProgress, so this value is a
                // position rather than a fraction of the bar.
                float scale = new BigDecimal(progress).divide(new BigDecimal(1000), 3, BigDecimal.ROUND_FLOOR).floatValue();
                mCallback.onSeekTo(scale);
                // Playback is resumed after every seek that reaches the callback.
                mCallback.onResume();
            }
        }
        getHandler().postDelayed(mHideViewRun,7 * 1000);
        mIsChangingSeekBarProgress = false;
    }

    @Override
    public void playType(int showType) {
        // Type 1 shows the replay top-right group and hides refresh; any other value shows the
        // live group. Both cases hide the progress bar behind the placeholder until
        // updateVodPlayState(1) swaps them.
        if (showType == 1) {
            toggleView(mVodRightTop, true);
            toggleView(mLiveRightTop, false);
            toggleView(mBottomPlaceHolder, true);
            toggleView(mVodProgressContainer, false);
            toggleView(mRefresh, false);
        } else {
            toggleView(mVodRightTop, false);
            toggleView(mLiveRightTop, true);
            toggleView(mBottomPlaceHolder, true);
            toggleView(mVodProgressContainer, false);
        }
    }

    @Override
    public void updatePlayState(int playState) {
        // Clears the no-live text and loading view and re-enables play first, so each state starts
        // from the same base.
        toggleView(mNoLiveText, false);
        toggleView(mLoadingView, false);
        onLoading(false);
        // State 1 shows the pause icon, and shows play and connect unless anchorMode or
        // mForbidConnect blocks them. State 3 shows loading and disables play. States 2 and 4 show
        // the play icon. State 5 shows the no-live background and hides connect. Any other value
        // leaves only the reset.
        if (playState == 1) {
            mCallback.toggleNoLiveBg(false);
            if (!anchorMode) {
                toggleView(mPlay, true);
            }
            if (!mForbidConnect && !anchorMode) {
                toggleView(mConnectIcon, true);
            }
            mPlay.setBackgroundResource(R.drawable.lv_icon_pause);

        } else if (playState == 3) {
            toggleView(mLoadingView, true);
            onLoading(true);

        } else if (playState == 2) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);

        } else if (playState == 4) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);

        } else if (playState == 5) {
            // 没有直播了
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);
            mCallback.toggleNoLiveBg(true);
            toggleView(mConnectIcon, false);

        }
    }

    @Override
    public void updateVodPlayState(int playState) {
        // In replay the connect icon and refresh are hidden for every state.
        toggleView(mConnectIcon, false);
        toggleView(mRefresh, false);
        toggleView(mLoadingView, false);
        onLoading(false);
        // State 1 replaces the bottom placeholder with the progress container. State 5, unlike
        // updatePlayState, also shows the no-live text.
        if (playState == 1) {
            mCallback.toggleNoLiveBg(false);
            toggleView(mNoLiveText, false);
            toggleView(mPlay, true);
            toggleView(mBottomPlaceHolder, false);
            toggleView(mVodProgressContainer, true);
            mPlay.setBackgroundResource(R.drawable.lv_icon_pause);

        } else if (playState == 3) {
            toggleView(mLoadingView, true);
            onLoading(true);

        } else if (playState == 2) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);

        } else if (playState == 4) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);

        } else if (playState == 5) {
            // 没有直播了
            toggleView(mNoLiveText, true);
            mCallback.toggleNoLiveBg(true);
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);

        }
    }

    public void setRecordMap(Map<String, String> recordMap, String currentCodeRate) {
        // Ignored unless the map is non-empty and the connect icon is GONE; the previous
        // mRecordMap then stays in place.
        if (recordMap.size() > 0 && mConnectIcon.getVisibility() == GONE) {
            mDisplayBt.setVisibility(VISIBLE);
            mDisplayBt.setText(currentCodeRate + "P");
            // Must be set before the adapter is built, because its constructor marks the bean
            // whose name equals this value as selected.
            mCurrentCodeRateStr = currentCodeRate;
            mResolutionsAdapter = new ResolutionAdapter(recordMap);
            mDisplayRecycle.setAdapter(mResolutionsAdapter);
            mDisplayRecycle.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecordMap = recordMap;
        }
    }

    @Override
    public void liveNotStart() {
        // Hides every playback control and shows the not-started text over the no-live background.
        mNoLiveText.setText(R.string.lv_live_not_start);
        toggleView(mLoadingView, false);
        toggleView(mNoLiveText, true);
        mCallback.toggleNoLiveBg(true);
        toggleView(mPlay, false);
        toggleView(mRefresh, false);
        toggleView(mVodProgressContainer, false);
        toggleView(mVoice, false);
        toggleView(mBottomPlaceHolder, true);

    }

    @Override
    public void liveFinished(String desc) {
        // Hides the same controls as liveNotStart, plus the live top-right group, danmu, connect
        // and resolution buttons.
        mNoLiveText.setText(desc);
        toggleView(mLoadingView, false);
        toggleView(mNoLiveText, true);
        mCallback.toggleNoLiveBg(true);
        toggleView(mPlay, false);
        toggleView(mRefresh, false);
        toggleView(mVodProgressContainer, false);
        toggleView(mVoice, false);
        toggleView(mBottomPlaceHolder, true);
        toggleView(mLiveRightTop, false);
        toggleView(mDanmuBtn, false);
        toggleView(mConnectIcon, false);
        mDisplayBt.setVisibility(GONE);
    }

    @Override
    public void VideoFinish(String desc) {
        // Shows only the text and background; the controls keep their visibility.
        mNoLiveText.setText(desc);
        toggleView(mNoLiveText, true);
        mCallback.toggleNoLiveBg(true);

    }

    @Override
    public void liveMode(int mode) {
        // Mode 1 shows play and refresh, and the resolution button only when a non-empty map is
        // stored; any other mode hides all three.
        if (mode == 1) {
            mPlay.setVisibility(VISIBLE);
            mRefresh.setVisibility(VISIBLE);
            if (mRecordMap != null && mRecordMap.size() > 0) {
                mDisplayBt.setVisibility(VISIBLE);
            }
        } else {
            mPlay.setVisibility(GONE);
            mRefresh.setVisibility(GONE);
            mDisplayBt.setVisibility(GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void updateAudienceNum(String audienceNum) {
        // The same text goes to both the live and the replay counter.
        mAudienceNumText.setText(audienceNum);
        mVodAudienceNumText.setText(audienceNum);
    }

    @Override
    public void setLikes(String likes) {
        mLikes.setText(likes);
    }

    @Override
    public void setDanmuBackGround(boolean mDanmuOn) {
        // Sets the state and icon without notifying the callback, unlike toggleDanmu.
        this.mDanmuOn = mDanmuOn;
        if (mDanmuOn) {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_on);
        } else {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_off);
        }
    }

    @Override
    public void setDanmu(boolean isOn) {
        // Does nothing when the console flag is off, so the button cannot appear then.
        if (LiveConfig.consoleEnabled) {
            toggleView(mDanmuBtn, isOn);
        }
    }

    @Override
    public void setMute(boolean mute) {
        mVoice.setBackgroundResource(mute ? R.drawable.lv_icon_mute_voice : R.drawable.lv_icon_voice);
    }

    @Override
    public void updateConnectStatus(int status) {
        // Status 1 is the idle icon and restores the resolution button if a map exists; 2 is
        // requesting; 3 is talking and hides the resolution button.
        if (status == 1) {
            mConnectIcon.setBackgroundResource(R.drawable.lv_icon_connect_common);
            if (mRecordMap != null && mRecordMap.size() > 0) {
                mDisplayBt.setVisibility(VISIBLE);
            }

        } else if (status == 2) {
            mConnectIcon.setBackgroundResource(R.drawable.lv_icon_connect_requesting);

        } else if (status == 3) {
            mConnectIcon.setBackgroundResource(R.drawable.lv_icon_connect_talk);
            // While talking (status 3) the resolution button is hidden; status 1 shows it again
            // when a resolution map is set.
            mDisplayBt.setVisibility(GONE);

        }
        // Runs for every status, undoing the disable done when the connect icon was clicked.
        mConnectIcon.setEnabled(true); // 某些状态会置为false
    }

    @Override
    public void updateVideoProgress(long playable, long duration) {
        // Example: a first duration of 5400000 sets max 5400000 and, being at least 3600000, sets
        // the anchor to "00:00:00".
        if (!mSeekbarInited) {
            mSeekBarProgress.setMax((int) duration);
            if (duration >= 3600000){
                mCurrentAnchor.setText("00:00:00");
            }
            mSeekbarInited = true;
        }
        mProgress = playable < 0 ? 0 : playable;
        mDuration = duration < 0 ? 0 : duration;
        mCurrentText.setText(TimeUtils.formatTime(mProgress));
        // The ratio defaults to 1 when the duration is zero, and is forced to 0 when progress is
        // zero. With 30000 of 60000 the ratio is 0.5.
        float progress = 1;
        if (mDuration > 0) {
            progress = mProgress / (float) mDuration;
        }
        if (mProgress == 0){
            progress = 0;
        }
        // If playable exceeds duration the ratio is above 1, and neither the bar nor the duration
        // text is updated; the current-time text above is always updated.
        if (progress >= 0 && progress <= 1) {
            if (!mIsChangingSeekBarProgress) {
                // Sets the raw playable value, not the clamped mProgress, because the bar's max is
                // the duration in the same units.
                mSeekBarProgress.setProgress((int) playable);
            }
            mDurationText.setText(TimeUtils.formatTime(mDuration));
        }

    }

    @Override
    public void anchorMode() {
        // Sets the flag first so that later updatePlayState and forbidConnect calls keep play and
        // connect hidden.
        anchorMode = true;
        // INVISIBLE keeps these views' layout space, and they are also disabled.
        toggleViewAndEnable(false, mPlay, mRefresh, mVodProgressContainer, mConnectIcon, mVoice);
        mTopRightContainer.setVisibility(GONE);
    }

    @Override
    public void forbidConnect(boolean forbid) {
        // In anchor mode only the flag is stored, so the icon stays hidden.
        if (!anchorMode)
            mConnectIcon.setVisibility(forbid ? GONE : VISIBLE);
        mForbidConnect = forbid;
    }

    /**
     * Restores the controls hidden by liveNotStart. setDanmu(true) shows danmu only if the console
     * flag is on.
     */
    @Override
    public void start() {
        startLiving = true;
        mTopRightContainer.setVisibility(VISIBLE);
        toggleView(mRefresh, true);
        toggleView(mVodProgressContainer, true);
        toggleView(mVoice, true);
        toggleView(mBottomPlaceHolder, false);
        setDanmu(true);
        if (mRecordMap != null && mRecordMap.size() > 0) {
            mDisplayBt.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setIsPlaying(boolean play) {
        mPlay.setBackgroundResource(play ? R.drawable.lv_icon_pause : R.drawable.lv_icon_play);
    }

    @Override
    public void show() {
        mTopContainer.setVisibility(View.VISIBLE);
        mBottomContainer.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    @Override
    public void hide() {
        // Hiding also closes the resolution panel.
        mSelectDisplayRl.setVisibility(GONE);
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        isShowing = false;
    }

    /**
     * Only the show branch schedules auto-hide; it removes any pending run first so that just one
     * is queued.
     */
    private void toggle() {
        if (isShowing) {
            hide();
        } else {
            show();
            getHandler().removeCallbacks(mHideViewRun);
            getHandler().postDelayed(mHideViewRun,7 * 1000);
        }
    }

    private void toggleView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE and sets enabled to match, so hidden views keep their space
     * and ignore clicks.
     */
    private void toggleViewAndEnable(boolean show, View... views) {
        for (View view : views) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            view.setEnabled(show);
        }
    }

    public void setCallback(IControllerCallback controllerCallback) {
        mCallback = controllerCallback;
    }

    private void switchResolution(String selectResolution) {
        // Choosing the current resolution does nothing. Otherwise the map lookup gives the code
        // rate, which is non-null whenever an adapter row exists.
        if (TextUtils.equals(selectResolution, mCurrentCodeRateStr)) {
            return;
        }
        String codeRateStr = mRecordMap.get(selectResolution);
        mDisplayBt.setText(selectResolution + "P");
        mCurrentCodeRateStr = selectResolution;
        mCallback.onSwitchResolution(codeRateStr);
    }

    /**
     * code indexes mDisPlayBean, sorted ascending, and must be from 0 to size minus 1. All beans
     * are cleared and one is selected. The call is ignored before setRecordMap has built an
     * adapter.
     */
    public void setDisPlay(int code) {
        if (mResolutionsAdapter != null) {
            for (int i = 0; i < mDisPlayBean.size(); i++) {
                mDisPlayBean.get(i).setSelect(false);
            }
            mDisPlayBean.get(code).setSelect(true);
            mResolutionsAdapter.notifyDataSetChanged();
            mDisplayBt.setText(mDisPlayBean.get(code).getResolutionNames() + "P");
        }

    }

    public void setRecTag() {
        mRec.setVisibility(VISIBLE);
    }

    public class ResolutionViewHolder extends RecyclerView.ViewHolder {

        public ResolutionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads and writes the outer mDisPlayBean, so setDisPlay and the rows share one list.
     */
    public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionViewHolder> {

        // 按分辨率从小到大排序
        public String[] resolutionKeys;

        public ResolutionAdapter(@NonNull Map<String, String> validRecordsMap) {
            mDisPlayBean = new ArrayList<>();
            // Keys must parse as integers for the numeric sort: "1080", "480", "720" become 480,
            // 720, 1080.
            resolutionKeys = validRecordsMap.keySet().toArray(new String[0]);
            Arrays.sort(resolutionKeys, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return Integer.parseInt(o1) - Integer.parseInt(o2);
                }
            });
            for (String name : resolutionKeys) {
                DisPlayBean bean = new DisPlayBean();
                bean.setResolutionNames(name);
                if (name.equals(mCurrentCodeRateStr)) {
                    bean.setSelect(true);
                }
                mDisPlayBean.add(bean);
            }
        }

        @Override
        public int getItemCount() {
            return mDisPlayBean.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ResolutionViewHolder holder, final int position) {
            ((TextView) holder.itemView).setText((mDisPlayBean.get(position)).getResolutionNames() + "P");
            if ((mDisPlayBean.get(position)).isSelect()) {
                ((TextView) holder.itemView).setTextColor(getResources().getColor(R.color.lv_select_display));
            } else {
                ((TextView) holder.itemView).setTextColor(getResources().getColor(R.color.lv_text_gray));
            }
            // position is captured at bind time; resolutionKeys and mDisPlayBean share the same
            // order, so it maps to the same key in both.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectDisplayRl.setVisibility(GONE);
                    switchResolution(resolutionKeys[position]);
                    mCallback.onChangeDisplay(position);
                }
            });
        }

        @NonNull
        @Override
        public ResolutionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without attaching to parent. The item layout's root must be a TextView,
            // because onBindViewHolder casts itemView to one.
            return new ResolutionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_resolutions_pop_item, parent, false));
        }
    }
}
