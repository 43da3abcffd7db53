/*
 * Plays one stream inside a FrameLayout in one of three ways: a live RTMP/FLV player, an on-demand
 * (VOD) player, or a TRTC room. A window controller, a full-screen controller and a danmaku layer
 * sit on top of the video. The caller starts through one of initWatch, initVodWatch or
 * initAnchorMode, which create the player and TRTC objects that the later methods use without null
 * checks. Both controllers send user actions into the single mControllerCallback, and the view
 * pushes each state change back to both controllers together. Player SDK events set
 * mCurrentPlayState, and VOD progress replays danmaku from mDanMap one second at a time. In anchor
 * mode, room events keep mMixUsers up to date and push it as the mixing configuration, and destroy
 * or liveFinished releases everything.
 */
package com.branoro.liteavlib.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarezo.util.SizeUtils;
import com.branoro.liteavlib.R;
import com.branoro.liteavlib.room.trtc.TRTCCloudManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import g.v.u.live.LiveConfig;
import common.live.sdk.sig.UserSigGenerator;
import app.video.live.helper.TimeUtils;
import core.video.live.player.PlayerConfig;
import core.video.live.player.QualityInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Implements the TRTC manager view interface plus both player listeners, so this one object
 * receives live-player events, VOD-player events and TRTC view callbacks.
 */
public class LivePlayerView extends FrameLayout implements TRTCCloudManager.IView, ITXLivePlayListener, ITXVodPlayListener {
    public AudioManager mAudioManager;
    /**
     * 控制器模式
     */
    public static final int CONTROLLER_WINDOW = 1;
    public static final int CONTROLLER_LANDSCAPE = 2;
    public static final int CONTROLLER_WINDOW_GRID = 4;
    public static final int CONTROLLER_LANDSCAPE_REVERSE = 5;
    /**
     * 播放模式
     */
    public static final int MODE_VOD = 1;
    public static final int MODE_LIVE = 2;
    /**
     * 直播模式
     */
    public static final int LIVE_MODE_RTMP = 1;
    public static final int LIVE_MODE_TRTC = 2;
    /**
     * 播放状态
     */
    public static final int STATE_PLAY_STOP = 4;
    public static final int STATE_PLAY_LOADING = 3;
    public static final int STATE_PLAY_ERROR = 2;
    public static final int STATE_PLAY_PAUSE = 1;

    /**
     * Holds one of the CONTROLLER_* values. It decides which controller is attached and which
     * screen orientation is requested, and onSwitchPlayMode compares against it to skip a switch
     * to the current mode.
     */
    public int mCurrentPlayMode = CONTROLLER_WINDOW;
    /**
     * Selects the live source when mCurrentPlayType is MODE_LIVE. setLiveMode flips it, and
     * onToggleMute and pause/resume read it to choose between mLivePlayer and mTRTCCloud.
     */
    public int mCurrentLiveMode = LIVE_MODE_RTMP;

    public String mRoomId;
    public String mUserID;
    public String mAnchorID;
    public String mCurrentUrl;
    public int mCodeRate;
    public String mStreamId;
    public Context mContext;
    /**
     * 取房主方宽高
     */
    public boolean isAnchorMode;
    /**
     * Size of the anchor's own video frames as last seen by onRenderVideoFrame. Both start at 0,
     * so the first non-empty frame always counts as a change and triggers a remix.
     */
    public int anchorFrameHeight;
    public int anchorFrameWidth;
    /**
     * Only read by the pre-API-22 branch of onSwitchPlayMode, which passes them swapped (height as
     * width) to build landscape layout params.
     */
    public int windowHeight;
    public int windowWith;

    /**
     * 混流参数
     */
    public TRTCCloud mTRTCCloud;
    public TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Mixing configuration that only the anchor path fills in, in initTRTC. Its mixUsers is
     * replaced by mMixUsers before each setMixTranscodingConfig call.
     */
    public TRTCCloudDef.TRTCTranscodingConfig mTransConfig = new TRTCCloudDef.TRTCTranscodingConfig();
    /**
     * Ordered list of users in the mix. List position becomes each entry's zOrder whenever the
     * list changes, and a user appears at most once because mixStream looks the id up first.
     */
    public ArrayList<TRTCCloudDef.TRTCMixUser> mMixUsers = new ArrayList<>();

    /**
     * Holds one of the STATE_PLAY_* values or 5, the value written by the live listener on a
     * network disconnect. onTogglePlay and onResume branch on it.
     */
    public int mCurrentPlayState = STATE_PLAY_PAUSE;
    /**
     * Current mute flag. onToggleMute flips it only when isToggle is true, then mirrors it to both
     * controllers.
     */
    public boolean isMute = false;
    public int mCurrentPlayType = MODE_LIVE;
    /**
     * Compared with 1, 2 and 3 in onClickConnect. updateConnectStatus sets it and forwards it to
     * both controllers.
     */
    public int mCurrentConnectStatus = 1;

    /**
     * 直播播放器
     */
    public TXLivePlayer mLivePlayer;
    public TXLivePlayConfig mLivePlayConfig;
    /**
     * 点播播放器
     */
    public TXVodPlayer mVodPlayer;
    public TXVodPlayConfig mVodPlayConfig;
    /**
     * Set by playVodURL when the address contains ".m3u8". That method never resets it.
     */
    public boolean mIsMultiBitrateStream;

    /**
     * 引导页
     */
    public View mNoLiveBg;
    /**
     * 播放布局
     */
    public ViewGroup mRootView;

    /**
     * 视频控制器
     */
    public LPControllerFullScreen mFullScreenController;
    public LPControllerWindow mWindowController;

    /**
     * 视频显示View
     */
    public TXCloudVideoView mCloudVideoView;
    /**
     * 房间显示View
     */
    public TXCloudVideoView mTRTCVideoView;
    /**
     * 房主小窗口
     */
    public TXCloudVideoView mTRTCVideoSmallView;
    /**
     * 观众小窗口和房主大屏窗口
     */
    public TXCloudVideoView mTRTCLocalVideoView;
    /**
     * 弹幕View
     */
    public DanmakuView mDanmakuView;
    /**
     * 布局参数
     */
    public ViewGroup.LayoutParams mLayoutParamFullScreenMode;
    public ViewGroup.LayoutParams mLayoutParamWindowMode;
    /**
     * 控制器布局参数
     */
    public FrameLayout.LayoutParams mVodControllerWindowParams;
    public FrameLayout.LayoutParams mVodControllerFullScreenParams;

    /**
     * 主窗口数量
     */
    public int windowCount = 0;

    /**
     * 时间戳
     */
    public int playSecond = 0;
    /**
     * 弹幕
     */
    public DanmakuContext mDanmakuContext;
    /**
     * Danmaku text to replay during VOD, keyed by playback second; updateVideoProgress reads it.
     * Stays null until initDanMu is called, and the lookup checks for that.
     */
    public Map<Integer, ArrayList<String>> mDanMap;

    /**
     * Set by liveFinished. After that, live state changes no longer reach the controllers, which
     * keeps the finished screen from being overwritten.
     */
    public boolean isFinish = false;

    /**
     * 回调接口
     */
    public OnLivePlayerViewCallback mPlayerViewCallback;

    /**
     * All three constructors end in initView, so the child views and danmaku context exist however
     * the view is created, from code or from XML.
     */
    public LivePlayerView(Context context) {
        super(context);
        initView(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by both controllers through setCallback in initView. Each user action runs here once,
     * and the result is pushed to both controllers so they stay in step.
     */
    public IControllerCallback mControllerCallback = new IControllerCallback() {

        @Override
        public void onClickBack() {
            // Calls mPlayerViewCallback without a null check, so setPlayerViewCallback must have
            // been called before the back control is used.
            mPlayerViewCallback.onClickSmallReturnBtn();
        }

        @Override
        public void onSpeedChange(float speed) {

        }

        @Override
        public void onSwitchResolution(String url) {
            // The new address is stored first so that later refreshes and onTogglePlay restarts
            // use the chosen resolution.
            mCurrentUrl = url;
            // initLivePlayer returns early while mLivePlayer is non-null, so the old player is
            // stopped and nulled here to force a fresh player for the new address.
            if (mLivePlayer != null && mCurrentPlayType == MODE_LIVE) {
                mLivePlayer.stopPlay(true);
                mLivePlayer = null;
                initLivePlayer(getContext());
                final int playType = getPlayType(mCurrentUrl);
                mLivePlayer.setPlayerView(mCloudVideoView);
                mLivePlayer.startPlay(mCurrentUrl, playType);
            }

            // For VOD, startPlay on the existing player with the new address is enough; no
            // recreation is needed.
            if (mVodPlayer != null && mCurrentPlayType == MODE_VOD) {
                playVodURL(mCurrentUrl);
            }
            // Passing false reapplies the current isMute to whichever player is now active without
            // flipping it, so a muted viewer stays muted after the switch.
            onToggleMute(false);
        }

        @Override
        public void onSwitchPlayMode(int playMode, int type) {

            // Skips repeated requests, which would otherwise remove and re-add the same controller
            // and request the same orientation again.
            if (mCurrentPlayMode == playMode) {
                return;
            }

            // Both landscape values count as full screen. If the reflective full-screen params
            // from initView are missing, nothing changes, including the window flag.
            if (playMode == CONTROLLER_LANDSCAPE || playMode == CONTROLLER_LANDSCAPE_REVERSE) {
                if (mLayoutParamFullScreenMode == null) {
                    return;
                }
                fullScreen(true);
                if (mDanmakuView != null) {
                    mWindowController.setDanmuBackGround(mDanmakuView.isShown());
                    mFullScreenController.setDanmuBackGround(mDanmakuView.isShown());
                }
            } else {
                fullScreen(false);
                if (mDanmakuView != null) {
                    mWindowController.setDanmuBackGround(mDanmakuView.isShown());
                    mFullScreenController.setDanmuBackGround(mDanmakuView.isShown());
                }
            }

            // The switch happens in this order: swap the controller, resize this view, resize the
            // danmaku, rotate, then notify the caller. The caller therefore sees the final layout
            // in onStartFullScreenPlay.
            if (playMode == CONTROLLER_LANDSCAPE || playMode == CONTROLLER_LANDSCAPE_REVERSE) {
                if (mLayoutParamFullScreenMode == null) {
                    return;
                }

                // Both controllers are removed before one is added, so each is attached at most
                // once whichever mode was active before.
                removeView(mWindowController);
                removeView(mFullScreenController);
                addView(mFullScreenController, mVodControllerFullScreenParams);
                // Above API 21 this uses the MATCH_PARENT params built by reflection. On API 21
                // and lower it builds explicit LinearLayout params from windowHeight and
                // windowWith + 1, which assumes the parent is a LinearLayout.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    setLayoutParams(mLayoutParamFullScreenMode);
                } else {
                    setLayoutParams(new LinearLayout.LayoutParams(windowHeight, windowWith + 1));
                }

                // Landscape uses text scale 2 and margin 40; window mode resets these to the 1.5
                // and 20 that initDanmaku sets.
                if (mDanmakuView != null) {
                    mDanmakuView.getConfig().setScaleTextSize(2);
                    mDanmakuView.getConfig().setDanmakuMargin(40);
                }

                // mCurrentPlayMode is updated only at the end, so an early return above leaves the
                // previous mode recorded and allows a retry.
                rotateScreenOrientation(playMode);
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onStartFullScreenPlay(type);
                }
            } else if (playMode == CONTROLLER_WINDOW || playMode == CONTROLLER_WINDOW_GRID) {
                // mLayoutParamWindowMode is captured in initView's posted runnable only when the
                // view started in CONTROLLER_WINDOW; without it the window switch is skipped.
                if (mLayoutParamWindowMode == null) {
                    return;
                }
                removeView(mFullScreenController);
                removeView(mWindowController);
                addView(mWindowController, mVodControllerWindowParams);
                setLayoutParams(mLayoutParamWindowMode);

                if (mDanmakuView != null) {
                    mDanmakuView.getConfig().setScaleTextSize(1.5f);
                    mDanmakuView.getConfig().setDanmakuMargin(20);
                }

                rotateScreenOrientation(playMode);
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onStopFullScreenPlay(type);
                }
            }

            mCurrentPlayMode = playMode;
        }

        @Override
        public void onClickConnect() {
            // From status 1 the host is asked for status 2. From 2 or 3 the view returns to RTMP
            // playback first and then reports 1. Any other status does nothing.
            if (mCurrentConnectStatus == 1) {
                mPlayerViewCallback.onClickConnect(2);
            } else if (mCurrentConnectStatus == 2
                    || mCurrentConnectStatus == 3) {
                setLiveMode(LIVE_MODE_RTMP);
                mPlayerViewCallback.onClickConnect(1);
            }
        }

        @Override
        public void onDanmuToggle(boolean visible) {
            // Uses mDanmakuView directly, so this must not run after destroy or destroyDanmakuView
            // has nulled it.
            if (visible) {
                mDanmakuView.show();
            } else {
                mDanmakuView.hide();
            }
        }

        @Override
        public void onHWAccelerationToggle(boolean isChecked) {

        }

        @Override
        public void onQualityChange(QualityInfo qualityInfo) {

        }

        @Override
        public void onRefresh() {
            // Same recreate-and-restart sequence as onSwitchResolution, but with the stored
            // mCurrentUrl.
            if (mLivePlayer != null && mCurrentPlayType == MODE_LIVE) {
                mLivePlayer.stopPlay(true);
                mLivePlayer = null;
                initLivePlayer(getContext());
                final int playType = getPlayType(mCurrentUrl);
                mLivePlayer.setPlayerView(mCloudVideoView);
                mLivePlayer.startPlay(mCurrentUrl, playType);
            }
            if (mVodPlayer != null && mCurrentPlayType == MODE_VOD) {
                playVodURL(mCurrentUrl);
            }
            onToggleMute(false);
        }

        @Override
        public void onMirrorToggle(boolean isChecked) {

        }

        @Override
        public void onResumeLive() {

        }

        @Override
        public void onSnapshot() {

        }

        @Override
        public void onFloatPositionChange(int x, int y) {

        }

        @Override
        public void onToggleMute(boolean isToggle) {
            // With isToggle false the player gets the current isMute; with true it gets the
            // inverse, and isMute is then flipped to match. For example, isMute false and a toggle
            // mutes the player and leaves isMute true.
            if (mCurrentPlayType == MODE_VOD) {
                mVodPlayer.setMute(isToggle ? !isMute : isMute);
            } else {
                if (mCurrentLiveMode == LIVE_MODE_RTMP) {
                    mLivePlayer.setMute(isToggle ? !isMute : isMute);
                } else {
                    // In TRTC mode muting covers every remote user's audio, not a single player.
                    mTRTCCloud.muteAllRemoteAudio(isToggle ? !isMute : isMute);
                }
            }
            if (isToggle) {
                isMute = !isMute;
            }

            mWindowController.setMute(isMute);
            mFullScreenController.setMute(isMute);
        }

        @Override
        public void onTogglePlay() {
            // Both branches treat STATE_PLAY_STOP and the disconnect value 5 as "player gone" and
            // restart through onRefresh instead of calling resume on a stopped player.
            if (mCurrentPlayType == MODE_VOD) {
                // 已停止或断开时重新拉流
                if (mCurrentPlayState != STATE_PLAY_STOP && mCurrentPlayState != 5) {
                    // The danmaku layer is paused and resumed together with the VOD player so
                    // comments stay in time with the video.
                    if (mVodPlayer.isPlaying()) {
                        mVodPlayer.pause();
                        if (mDanmakuView != null) {
                            mDanmakuView.pause();
                        }
                    } else {
                        mVodPlayer.resume();
                        if (mDanmakuView != null) {
                            mDanmakuView.resume();
                        }
                    }
                    // The controllers read isPlaying from the player after the call rather than
                    // assuming it worked, so the play icon reflects the real state.
                    mWindowController.setIsPlaying(mVodPlayer.isPlaying());
                    mFullScreenController.setIsPlaying(mVodPlayer.isPlaying());
                } else {
                    onRefresh();
                }
            } else if (mCurrentPlayState != STATE_PLAY_STOP && mCurrentPlayState != 5) {
                // The live branch ignores mCurrentLiveMode and always drives mLivePlayer, even
                // while a TRTC room is shown.
                if (mLivePlayer.isPlaying()) {
                    mLivePlayer.pause();
                } else {
                    mLivePlayer.resume();
                }
                mWindowController.setIsPlaying(mLivePlayer.isPlaying());
                mFullScreenController.setIsPlaying(mLivePlayer.isPlaying());
            } else {
                onRefresh();
            }
        }

        @Override
        public void onPause() {
            // In TRTC live mode there is nothing to pause, so the call does nothing.
            if (mCurrentPlayType == MODE_VOD) {
                mVodPlayer.pause();
            } else {
                if (mCurrentLiveMode == LIVE_MODE_RTMP) {
                    mLivePlayer.pause();
                }
            }
        }

        @Override
        public void onResume() {
            // A stopped VOD stream is restarted from its address; a stopped live stream is left
            // alone. After an error, the existing player of the current type gets resume.
            if (mCurrentPlayState == STATE_PLAY_STOP) {

                if (mCurrentPlayType != MODE_LIVE) {
                    playVodURL(mCurrentUrl);
                }

            } else if (mCurrentPlayState == STATE_PLAY_ERROR) {
                if (mCurrentPlayType == MODE_VOD) {
                    if (mVodPlayer != null) {
                        mVodPlayer.resume();
                    }
                } else {
                    if (mLivePlayer != null) {
                        mLivePlayer.resume();
                    }
                }
            }
            // Runs on every path, so the recorded state becomes STATE_PLAY_PAUSE even when nothing
            // was resumed.
            updatePlayState(STATE_PLAY_PAUSE);
        }

        @Override
        public void onSeekTo(int position) {
            // Seeking only applies to VOD; live streams ignore it. The int and float overloads
            // pass the position straight to the player.
            if (mCurrentPlayType == MODE_VOD&&mVodPlayer!=null) {
                mVodPlayer.seek(position);
            }
        }

        @Override
        public void onSeekTo(float position) {
            if (mCurrentPlayType == MODE_VOD&&mVodPlayer!=null) {
                mVodPlayer.seek(position);
            }
        }

        @Override
        public void onBackPressed(int playMode) {

        }

        @Override
        public void onChangeDisplay(int mode) {
            // The display mode is only forwarded to both controllers; this view does not change
            // the video render mode here.
            mWindowController.setDisPlay(mode);
            mFullScreenController.setDisPlay(mode);
        }

        @Override
        public void toggleNoLiveBg(boolean visible) {
            // The no-live background is a direct child of this view (see initView), so visibility
            // alone shows or hides it above the video.
            mNoLiveBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Only adds or clears the window's FLAG_FULLSCREEN, and only when the context is an Activity;
     * otherwise it does nothing.
     */
    private void fullScreen(boolean enabled) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (enabled) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Requires initTRTC to have run, since it uses mTRTCCloud and mTRTCParams. Local audio and
     * preview start before enterRoom, so capture is running when the room is joined.
     */
    private void enterTRTCRoom() {
        mTRTCCloud.startLocalAudio();
        mTRTCCloud.startLocalPreview(false, mTRTCLocalVideoView);
        mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * Inflates the layout without a parent, then moves selected children from it into this
     * FrameLayout. Their add order sets the z-order: video views first, then the no-live
     * background, then danmaku, with the controller on top.
     */
    private void initView(Context context) {
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mContext = context;
        // A null parent means the layout's root params are not applied; only the children are
        // used.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_live_player, null);

        mCloudVideoView = (TXCloudVideoView) mRootView.findViewById(R.id.lv_cloud_video_view);
        mTRTCVideoView = (TXCloudVideoView) mRootView.findViewById(R.id.lv_trtc_video_view);
        mTRTCVideoSmallView = (TXCloudVideoView) mRootView.findViewById(R.id.lv_trtc_small_video_view);
        mTRTCLocalVideoView = (TXCloudVideoView) mRootView.findViewById(R.id.lv_trtc_local_video_view);
        mNoLiveBg = mRootView.findViewById(R.id.lv_controller_no_living_bg);
        mFullScreenController = (LPControllerFullScreen) mRootView.findViewById(R.id.lv_full_screen_controller);
        mWindowController = (LPControllerWindow) mRootView.findViewById(R.id.lv_window_controller);
        mDanmakuView = (DanmakuView) mRootView.findViewById(R.id.lv_player_danmu);

        mVodControllerWindowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mVodControllerFullScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // A View can have only one parent, so each child is detached from the inflated root before
        // addView.
        mRootView.removeView(mCloudVideoView);
        mRootView.removeView(mFullScreenController);
        mRootView.removeView(mWindowController);
        mRootView.removeView(mTRTCVideoView);
        mRootView.removeView(mTRTCVideoSmallView);
        mRootView.removeView(mNoLiveBg);
        mRootView.removeView(mDanmakuView);

        addView(mCloudVideoView);
        addView(mTRTCVideoView);
        addView(mTRTCVideoSmallView);
        addView(mNoLiveBg);

        if (!isAnchorMode) {
            addView(mDanmakuView);
        }

        mWindowController.setCallback(mControllerCallback);
        mFullScreenController.setCallback(mControllerCallback);

        // mCurrentPlayMode starts as CONTROLLER_WINDOW, so construction attaches the hidden window
        // controller. The full-screen controller is attached later by onSwitchPlayMode.
        if (mCurrentPlayMode == CONTROLLER_LANDSCAPE) {
            addView(mFullScreenController);
            mFullScreenController.hide();
        } else if (mCurrentPlayMode == CONTROLLER_WINDOW) {
            addView(mWindowController);
            mWindowController.hide();
        }

        // Runs after the children are added, because initDanmaku configures the danmaku view found
        // above.
        initDanmaku();

        // Layout params are only assigned once the parent has added this view, so reading them is
        // deferred to a posted runnable.
        post(new Runnable() {
            @Override
            public void run() {
                // Keeps the params the parent gave in window mode so onSwitchPlayMode can restore
                // them when leaving full screen.
                if (mCurrentPlayMode == CONTROLLER_WINDOW) {
                    mLayoutParamWindowMode = getLayoutParams();
                }
                // Uses reflection to build a new instance of the parent's own LayoutParams class
                // with MATCH_PARENT in both dimensions, so full screen works under any parent type
                // that has an (int, int) constructor. If that fails, the field stays null and the
                // landscape switch returns early.
                try {
                    Constructor<?> con = getLayoutParams().getClass().getDeclaredConstructor(
                            new Class[]{int.class, int.class});
                    mLayoutParamFullScreenMode = (ViewGroup.LayoutParams) con.newInstance(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when a player exists. Callers that need a new player must null mLivePlayer
     * first, as onRefresh and onSwitchResolution do.
     */
    private void initLivePlayer(Context context) {
        if (mLivePlayer != null) {
            return;
        }
        mLivePlayer = new TXLivePlayer(context);
        PlayerConfig config = PlayerConfig.getInstance();

        // Retry count 10 and interval 30 are given to the SDK config before setConfig, so they
        // apply from the first startPlay.
        mLivePlayConfig = new TXLivePlayConfig();
        mLivePlayConfig.setConnectRetryCount(10);
        mLivePlayConfig.setConnectRetryInterval(30);
        mLivePlayer.setConfig(mLivePlayConfig);

        // Render mode and hardware decoding come from the shared PlayerConfig singleton, while
        // rotation is fixed at 0.
        mLivePlayer.setRenderMode(config.renderMode);
        mLivePlayer.setRenderRotation( 0);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.enableHardwareDecode(config.hardwareDecode);
    }

    /**
     * Builds the room parameters from the fields set by initWatch or initAnchorMode, so those must
     * be assigned before this runs. Joining the room happens later, through enterRoom.
     */
    private void initTRTC() {
        mTRTCParams = new TRTCCloudDef.TRTCParams();
        mTRTCParams.sdkAppId = LiveConfig.appId;
        mTRTCParams.userId = mUserID;
        // mRoomId must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        mTRTCParams.roomId = Integer.parseInt(mRoomId);
        mTRTCParams.userSig = UserSigGenerator.generate(mUserID);
        // The anchor keeps mStreamId and seeds mMixUsers with itself. A viewer gets a derived
        // stream id, for example stream "abc" and user "u1" give "abc_client_u1".
        if (isAnchorMode) {
            mTRTCParams.streamId = mStreamId;
            mTransConfig.bizId = getContext().getResources().getInteger(R.integer.lv_bizid);
            mTransConfig.appId = LiveConfig.appId;
            // 只有房主才需要初始化混流配置
            mTransConfig.audioBitrate = 64;
            mTransConfig.audioChannels = 2;
            mTransConfig.audioSampleRate = 48000;
            mTransConfig.videoWidth = 1920;
            mTransConfig.videoHeight = 1080;
            mTransConfig.videoBitrate = 2000;
            mTransConfig.videoFramerate = 30;
            mTransConfig.videoGOP = 3;

            // The anchor's own entry is added with zero width and height and no zOrder; the zOrder
            // is set when mixStream or onUserExit reindexes the list.
            TRTCCloudDef.TRTCMixUser streamUser = new TRTCCloudDef.TRTCMixUser();
            streamUser.height = 0;
            streamUser.width = 0;
            streamUser.roomId = mRoomId;
            streamUser.userId = mUserID;
            mMixUsers.add(streamUser);

        } else {
            mTRTCParams.streamId = mStreamId + "_client_" + mUserID;
        }
        // Both anchors and viewers join with the SDK's anchor role.
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAnchor;

        // sharedInstance returns the process-wide TRTC object, and the application context is used
        // so it does not hold on to the Activity.
        mTRTCCloud = TRTCCloud.sharedInstance(mContext.getApplicationContext());
        mTRTCCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        /**
         * 房主默认监听自己
         */
        if (isAnchorMode) {
            // The id watched is mUserID without its first seven characters, so mUserID must be at
            // least seven characters long or substring throws. destroy clears the listener with
            // the same id.
            mTRTCCloud.setRemoteVideoRenderListener(mUserID.substring(7), 1
                    , 2, new TRTCCloudListener.TRTCVideoRenderListener() {
                @Override
                public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
                    LivePlayerView.this.onRenderVideoFrame(userId, frame);
                }
            });
        }
        // Each SDK callback is forwarded to the public method of the same purpose on this view,
        // which keeps the room logic outside the anonymous class.
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                LivePlayerView.this.onEnterRoom();
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                LivePlayerView.this.onUserEnter(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                LivePlayerView.this.onUserExit(userId, reason);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                LivePlayerView.this.onUserVideoAvailable(userId, available);
            }
        });
    }

    /**
     * Linear search by id; returns null when the user is not in the mix yet, and mixStream uses
     * that null to decide whether to append.
     */
    private TRTCCloudDef.TRTCMixUser getMixUser(String userId) {
        for (TRTCCloudDef.TRTCMixUser mixUser : mMixUsers) {
            if (TextUtils.equals(userId, mixUser.userId)) {
                return mixUser;
            }
        }
        return null;
    }

    /**
     * Once the anchor is in the room, local video and audio are muted, playout volume is set to 0
     * and the local preview is stopped. Viewers keep their local state.
     */
    public void onEnterRoom() {
        if (isAnchorMode) {
            mTRTCCloud.muteLocalVideo(true);
            mTRTCCloud.muteLocalAudio(true);
            mTRTCCloud.setAudioPlayoutVolume(0);
            mTRTCCloud.stopLocalPreview();
        }
    }

    /**
     * Frames from other users are ignored. A change in either dimension copies the new size into
     * the mix configuration and remixes, for example a switch from 1280x720 to 720x1280.
     */
    public void onRenderVideoFrame(String userId, TRTCCloudDef.TRTCVideoFrame frame) {
        if (TextUtils.equals(userId, mUserID.substring(7))) {
            if (anchorFrameHeight != frame.height    // 高发生变化
                    || anchorFrameWidth != frame.width) { // 宽发生变化
                anchorFrameWidth = frame.width;
                anchorFrameHeight = frame.height;
                mTransConfig.videoHeight = anchorFrameHeight;
                mTransConfig.videoWidth = anchorFrameWidth;
                mixStream(userId);
            }
        }
    }

    /**
     * mixStream itself checks isAnchorMode, so viewers that receive this event change nothing.
     */
    public void onUserEnter(String userId) {
        mixStream(userId);

    }

    /**
     * Removing a user and renumbering keeps zOrder equal to list position. With [A, B, C], B
     * leaving gives A zOrder 0 and C zOrder 1, and the updated list is pushed to the SDK.
     */
    public void onUserExit(String userId, int reason) {
        if (isAnchorMode) {
            TRTCCloudDef.TRTCMixUser mixUser = null;
            for (TRTCCloudDef.TRTCMixUser user : mMixUsers) {
                if (TextUtils.equals(userId, user.userId)) {
                    mixUser = user;
                    break;
                }
            }
            if (mixUser != null) {
                mMixUsers.remove(mixUser);
            }
            // 更新 VIDEO 画面
            for (int i = 0; i < mMixUsers.size(); i++) {
                mMixUsers.get(i).zOrder = i;
            }
            mTransConfig.mixUsers = mMixUsers;
            mTRTCCloud.setMixTranscodingConfig(mTransConfig);
        }
    }

    /**
     * Adds or updates a user in the mix list and pushes the whole configuration. A user already
     * listed keeps its place, so repeated events for one id never duplicate it.
     */
    private void mixStream(String userId) {
        if (isAnchorMode) {
            TRTCCloudDef.TRTCMixUser streamUser = getMixUser(userId);
            if (streamUser == null) {
                streamUser = new TRTCCloudDef.TRTCMixUser();
            }
            streamUser.roomId = mRoomId;
            streamUser.userId = userId;
            // Danmaku controls are turned off when the user is the anchor name (mAnchorID) and on
            // for anyone else; the last user to pass through here decides the setting.
            if (TextUtils.equals(userId, mAnchorID)) {
                mFullScreenController.setDanmu(false);
                mWindowController.setDanmu(false);
            } else {
                mFullScreenController.setDanmu(true);
                mWindowController.setDanmu(true);
            }

            // Size 0 is written for every user on each call, overwriting any earlier value.
            streamUser.height = 0;
            streamUser.width = 0;

            // 1. 将最新成功进房的用户插入到队尾
            if (getMixUser(userId) == null) {
                mMixUsers.add(streamUser);
            }

            // 2. 更新 VIDEO 画面
            for (int i = 0; i < mMixUsers.size(); i++) {
                mMixUsers.get(i).zOrder = i;
            }
            // 3. 设置混流参数
            mTransConfig.mixUsers = mMixUsers;
            mTRTCCloud.setMixTranscodingConfig(mTransConfig);
        }
    }

    /**
     * Like initLivePlayer, this returns early when a player exists, so repeated initVodWatch calls
     * reuse one player.
     */
    private void initVodPlayer(Context context) {
        if (mVodPlayer != null) {
            return;
        }
        mVodPlayer = new TXVodPlayer(context);
        mVodPlayConfig = new TXVodPlayConfig();
        // getExternalFilesDir returns null when external storage is unavailable. The cache path is
        // then left unset and playback continues.
        File sdcardDir = context.getExternalFilesDir(null);

        if (sdcardDir != null) {
            mVodPlayConfig.setCacheFolderPath(sdcardDir.getPath() + "/txcache");
        }
        // At most 5 cached items, plus the same retry settings as the live player.
        mVodPlayConfig.setMaxCacheItems(5);
        mVodPlayConfig.setConnectRetryCount(10);
        mVodPlayConfig.setConnectRetryInterval(30);

        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mVodPlayer.setVodListener(this);
        mVodPlayer.enableHardwareDecode(false);
    }

    /**
     * Sets up the danmaku context and prepares the view with an empty parser, so no comments exist
     * at start; all of them arrive later through addDanmu.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 7); // 滚动弹幕最大显示7行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // Scrolling text runs at 1.2x speed and 1.5x scale, duplicates are not merged, and drawing
        // goes through DanmuBackgroundStuffer so each comment gets a background.
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.5f)
                .setCacheStuffer(new DanmuBackgroundStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(20);
        if (mDanmakuView != null) {

            // The view starts only after prepare has finished, through the prepared callback. The
            // other callbacks are not used.
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    mDanmakuView.start();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void drawingFinished() {

                }
            });
            mDanmakuView.prepare(new BaseDanmakuParser() {
                @Override
                public Danmakus parse() {
                    return new Danmakus();
                }
            }, mDanmakuContext);
            // The view is prepared but hidden, so comments stay invisible until
            // onDanmuToggle(true) calls show.
            mDanmakuView.enableDanmakuDrawingCache(true);
            mDanmakuView.hide();
        }
    }

    /**
     * The fields are assigned before initTRTC, which reads them. The sequence after it repeats
     * enterTRTCRoom's steps and moves straight into TRTC mode with the local preview visible and
     * the RTMP view hidden.
     */
    public void initAnchorMode(String userId, String roomId, String userName, String streamId, int codeRate) {
        isAnchorMode = true;
        mAnchorID = userName;
        mStreamId = streamId;
        mUserID = userId;
        mRoomId = roomId;
        mCodeRate = codeRate;
        mWindowController.start();
        mFullScreenController.start();
        mWindowController.anchorMode();
        mFullScreenController.anchorMode();
        initTRTC();
        /**
         * 房主初始化视图
         */
        mCloudVideoView.setVisibility(GONE);
        // mTRTCLocalVideoView is never added to this FrameLayout by initView, so the visibility
        // change only matters if it is attached elsewhere.
        mTRTCLocalVideoView.setVisibility(VISIBLE);
        mCurrentLiveMode = LIVE_MODE_TRTC;
        mTRTCCloud.startLocalAudio();
        mTRTCCloud.startLocalPreview(false, mTRTCLocalVideoView);
        mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * Switches to VOD mode before the player is created, so events from playback are already
     * routed to the VOD state handling.
     */
    public void initVodWatch(String url) {
        mCurrentPlayType = MODE_VOD;
        mWindowController.start();
        mFullScreenController.start();
        initVodPlayer(getContext());
        mCurrentUrl = url;
        // The player view must be set before playVodURL starts playback, because auto-play is on
        // and frames would otherwise have no target.
        mVodPlayer.setPlayerView(mCloudVideoView);
        playVodURL(url);
        mFullScreenController.playType(mCurrentPlayType);
        mWindowController.playType(mCurrentPlayType);
    }

    /**
     * Starts RTMP or FLV playback at once and also prepares TRTC parameters, without joining the
     * room; setLiveMode(LIVE_MODE_TRTC) joins later.
     */
    public void initWatch(String url, String userId, String roomId, String userName, String streamId, int codeRate) {
        mWindowController.start();
        mFullScreenController.start();
        mCurrentUrl = url;
        mCurrentPlayType = MODE_LIVE;
        mFullScreenController.playType(MODE_LIVE);
        mWindowController.playType(mCurrentPlayType);
        mUserID = userId;
        mRoomId = roomId;
        mAnchorID = userName;
        mStreamId = streamId;
        mCodeRate = codeRate;
        initLivePlayer(getContext());
        mLivePlayer.setPlayerView(mCloudVideoView);
        final int playType = getPlayType(mCurrentUrl);
        mLivePlayer.startPlay(mCurrentUrl, playType);
        // initTRTC runs after startPlay, so a room id that is not numeric throws here while the
        // live stream has already started.
        initTRTC();
    }

    /**
     * Null or empty addresses are ignored. A missing VOD player is skipped too, so this only plays
     * after initVodPlayer.
     */
    private void playVodURL(String url) {
        if (url == null || "".equals(url)) {
            return;
        }

        if (url.contains(".m3u8")) {
            mIsMultiBitrateStream = true;
        }

        if (mVodPlayer != null) {
            mVodPlayer.setAutoPlay(true);
            mVodPlayer.startPlay(url);
        }
    }


    /**
     * Casts mContext to Activity, so a non-Activity context throws ClassCastException. The mapping
     * is window to portrait, landscape to landscape, reverse to reverse landscape, and grid to
     * reverse portrait; other values leave the orientation unchanged.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void rotateScreenOrientation(int playMode) {
        switch (playMode) {
            case CONTROLLER_WINDOW:

                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case CONTROLLER_LANDSCAPE:
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case CONTROLLER_LANDSCAPE_REVERSE:
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case CONTROLLER_WINDOW_GRID:
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
        }
    }

    /**
     * Switches between RTMP playback and the TRTC room. It needs both mLivePlayer and mTRTCCloud,
     * which means initWatch must have run first.
     */
    public void setLiveMode(int mode) {
        if (mCurrentLiveMode == mode) {
            return;
        }
        // Going to TRTC pauses rather than stops the RTMP player, so the return path can call
        // resume without reconnecting.
        if (mCurrentLiveMode == LIVE_MODE_RTMP) {
            mLivePlayer.pause();
            mCloudVideoView.setVisibility(GONE);
            mTRTCLocalVideoView.setVisibility(VISIBLE);
            enterTRTCRoom();
        } else {
            // Leaving the room also hides the small remote view so no stale second window stays on
            // screen.
            mTRTCCloud.exitRoom();
            mLivePlayer.resume();
            mCloudVideoView.setVisibility(VISIBLE);
            mTRTCLocalVideoView.setVisibility(GONE);
            mTRTCVideoSmallView.setVisibility(GONE);
        }

        // The controllers are told about the mode before mCurrentLiveMode is updated; neither step
        // depends on the other.
        mWindowController.liveMode(mode);
        mFullScreenController.liveMode(mode);
        mCurrentLiveMode = mode;
    }

    /**
     * Releasing and then nulling the field makes later null checks skip the danmaku work instead
     * of touching a released view.
     */
    public void destroyDanmakuView() {
        if (mDanmakuView != null) {
            // // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * Tears down in this order: leave the room and detach listeners, then stop both players, then
     * release danmaku. Each step is guarded, so this works whichever init path ran.
     */
    public void destroy() {
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
            // The render listener was only installed for the anchor, under the trimmed id from
            // initTRTC, so only the anchor clears it.
            if (isAnchorMode) {
                mTRTCCloud.setRemoteVideoRenderListener(mUserID.substring(7), 1, 2, null);
            }
        }
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
        }
        if (mDanmakuView != null) {
            // // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * Needed before onClickBack or onClickConnect, which call the callback without a null check;
     * the full-screen notifications check for null.
     */
    public void setPlayerViewCallback(OnLivePlayerViewCallback mPlayerViewCallback) {
        this.mPlayerViewCallback = mPlayerViewCallback;
    }

    /**
     * The status is stored for onClickConnect and forwarded to both controllers so their connect
     * button matches.
     */
    public void updateConnectStatus(int mCurrentConnectStatus) {
        this.mCurrentConnectStatus = mCurrentConnectStatus;
        mWindowController.updateConnectStatus(mCurrentConnectStatus);
        mFullScreenController.updateConnectStatus(mCurrentConnectStatus);
    }

    /**
     * ********************************
     * ************* startPlay事件回调 ************
     * ********************************
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
        // Prepared and begin both map to STATE_PLAY_PAUSE. Progress is forwarded to the
        // controllers and the danmaku replay, and any negative event code is treated as an error.
        if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            updatePlayState(STATE_PLAY_PAUSE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            final int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
            final int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
            updateVideoProgress(progress, duration);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            updatePlayState(STATE_PLAY_PAUSE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // The state is set before stopPlay, so the controllers show the stopped state before
            // the end tips that stopPlay pushes.
            updatePlayState(STATE_PLAY_STOP);
            stopPlay();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            updatePlayState(STATE_PLAY_LOADING);
        } else if (event < 0) {
            updatePlayState(STATE_PLAY_ERROR);
            stopPlay();
        }
    }

    /**
     * Network statistics are not used by either player listener.
     */
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle bundle) {

    }

    /**
     * Live-player events. A network disconnect stops playback and records 5, which onTogglePlay
     * treats like STATE_PLAY_STOP and answers by refreshing.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {

        if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            updatePlayState(STATE_PLAY_PAUSE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            updatePlayState(STATE_PLAY_PAUSE);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            stopPlay();
            updatePlayState(5);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Here stopPlay runs before the state update, the reverse of the VOD handler; the
            // SDK's event description is shown as a toast.
            stopPlay();
            updatePlayState(STATE_PLAY_STOP);

            String msg = bundle.getString(TXLiveConstants.EVT_DESCRIPTION);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING || event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
            // Loading, reconnect warnings and progress events all set the state to
            // STATE_PLAY_LOADING.
            updatePlayState(STATE_PLAY_LOADING);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            updatePlayState(STATE_PLAY_LOADING);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Stops only the player that matches mCurrentPlayType. The live player stays assigned, so a
     * restart has to go through onRefresh, which recreates it.
     */
    private void stopPlay() {
        if (mLivePlayer != null && mCurrentPlayType == MODE_LIVE) {
            // Removing the listener first means the stop does not send further events back into
            // onPlayEvent.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(false);
            mCloudVideoView.removeVideoView();
        }

        if (mVodPlayer != null && mCurrentPlayType == MODE_VOD) {
            mVodPlayer.stopPlay(true);
            // Resetting playSecond to 0 makes the next progress tick after a restart skip the
            // danmaku lookup once, as on first start.
            playSecond = 0;
            mWindowController.VideoFinish(getResources().getString(R.string.lv_video_end_tips));
            mFullScreenController.VideoFinish(getResources().getString(R.string.lv_video_end_tips));
        }
    }

    /**
     * ********************************
     * ************* UI状态管理 ************
     * ********************************
     */
    private void updatePlayState(int state) {
        // The state is always recorded. VOD states always reach the controllers, while live states
        // stop reaching them after liveFinished.
        mCurrentPlayState = state;
        if (mCurrentPlayType == MODE_VOD) {
            mWindowController.updateVodPlayState(state);
            mFullScreenController.updateVodPlayState(state);
        } else {
            if (!isFinish) {
                mWindowController.updatePlayState(state);
                mFullScreenController.updatePlayState(state);
            }
        }
    }

    /**
     * Forwards the position to both controllers, then uses it to replay stored danmaku once per
     * new second.
     */
    private void updateVideoProgress(long playable, long duration) {
        mWindowController.updateVideoProgress(playable, duration);
        mFullScreenController.updateVideoProgress(playable, duration);
        // 播放时间戳
        if (playSecond == 0) {
            // The first tick after a start only moves playSecond from 0 to 1 and shows no danmaku.
            playSecond++;
        } else {
            // Only a change of second triggers a lookup, so repeated ticks within one second do
            // not post the same list again. For example, going from second 11 to 12 emits
            // mDanMap's list for key 12 once.
            if (playSecond != TimeUtils.toSeconds(playable)) {
                playSecond = TimeUtils.toSeconds(playable);
                if (mDanMap != null && mDanMap.get(playSecond) != null) {
                    // The list for this second is taken when scheduled and emitted on an IO thread.
                    Observable.just(mDanMap.get(playSecond)).subscribeOn(Schedulers.io()).doOnNext(list -> {
                        comonDanmu(list);
                    }).subscribe();
                }
            }

        }
    }

    /**
     * Shows the given second's danmaku; the caller takes the list from mDanMap when scheduling.
     */
    private void comonDanmu(ArrayList<String> list) {
        // addDanmu runs on the IO thread when called from updateVideoProgress. sticky is true, so
        // each item is marked live.
        for (String str : list) {
            addDanmu(str, false, true);
        }
    }

    public DanmakuView getmDanmakuView() {
        return mDanmakuView;
    }

    public int getCurrentConnectStatus() {
        return mCurrentConnectStatus;
    }

    /**
     * Throws NullPointerException for a null address. An https address containing ".flv" plays as
     * FLV; an rtmp address, or an http address without ".flv", plays as RTMP.
     */
    public int getPlayType(String url) {
        // 非 rtmp 的 http(s) flv 地址按 FLV 播放，其余按 RTMP 播放
        if (!url.startsWith("rtmp://") && (url.startsWith("http://") || url.startsWith("https://"))
                && url.contains(".flv")) {
            return TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        }
        return TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    }

    /**
     * Shortens counts of 10000 or more into units of ten thousand with a "w" suffix, truncated to
     * one decimal place. For example 12345 gives "1.2w", 19999 gives "1.9w", 20000 gives "2w", and
     * 9999 stays "9999".
     */
    public String formatNum(long result) {

        String num = result + "";
        if (result >= 10000) {
            BigDecimal bigDecimal = new BigDecimal(result);
            // ROUND_FLOOR truncates rather than rounds, so 1.99 never becomes 2.
            double res = bigDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_FLOOR)
                    .doubleValue();
            // Whole results lose their ".0" by going through int, so 20000 shows "2w" and not
            // "2.0w".
            if (res % 1 == 0) {
                int t = Double.valueOf(res).intValue();
                num = t + "w";
            } else {
                num = res + "w";
            }
        }
        return num;
    }

    /**
     * 直播观众人数
     *
     * @param userNum
     */
    public void updateAudienceNum(long userNum) {
        // Both controllers receive the same formatted count.
        mWindowController.updateAudienceNum(formatNum(userNum));
        mFullScreenController.updateAudienceNum(formatNum(userNum));
    }

    /**
     * isFinish is set before destroy, so any later live play event that reaches updatePlayState
     * leaves the controllers' finished view alone.
     */
    public void liveFinished(String userNum) {
        isFinish = true;
        mWindowController.liveFinished(userNum);
        mFullScreenController.liveFinished(userNum);
        destroy();
    }

    /**
     * Only the controllers change; playback and the room are not touched.
     */
    public void liveNotStart() {
        mFullScreenController.liveNotStart();
        mWindowController.liveNotStart();
    }

    public void setRecTag() {
        mWindowController.setRecTag();
        mFullScreenController.setRecTag();
    }

    /**
     * Uses the same ten-thousand formatting as the audience count.
     */
    public void setLikes(long like) {
        mWindowController.setLikes(formatNum(like));
        mFullScreenController.setLikes(formatNum(like));
    }

    public void forbidConnect(boolean forbid) {
        mWindowController.forbidConnect(forbid);
        mFullScreenController.forbidConnect(forbid);
    }

    /**
     * Adds one scrolling comment to the live danmaku layer. Nothing happens if the factory returns
     * null or the view has been released.
     */
    public void addDanmu(String danmu, boolean bordered, boolean sticky) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmu;
        danmaku.padding = 5;
        // bordered only raises the priority byte to 1, and sticky is stored as isLive; this method
        // draws no border itself.
        danmaku.priority = (byte) (bordered ? 1 : 0);
        danmaku.isLive = sticky;
        // Adds a random delay of 0 to 1499 ms after the view's current time, so a batch added in
        // the same moment, such as one second's list from mDanMap, appears staggered.
        danmaku.setTime(mDanmakuView.getCurrentTime() + (int) (Math.random() * 1500));
        // The padding of 5 set above is replaced by 10 in DanmuBackgroundStuffer.measure, the
        // stuffer installed in initDanmaku.
        danmaku.textSize = SizeUtils.dp2px(mContext, 8);
        danmaku.textColor = Color.WHITE;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 切换播放模式
     *
     * @param playMode
     */
    public void switchPlayMode(int playMode, int type) {
        // Goes through the controller callback, so external calls follow the same checks, layout
        // swap, rotation and notifications as a tap on a controller.
        mControllerCallback.onSwitchPlayMode(playMode, type);
    }

    /**
     * Pauses only the active source: RTMP live or VOD, plus the danmaku view once it is prepared.
     * Nothing is done for a TRTC room.
     */
    public void pause() {
        if (mLivePlayer != null && mCurrentPlayType == MODE_LIVE
                && mCurrentLiveMode == LIVE_MODE_RTMP) {
            mLivePlayer.pause();
        }
        if (mTRTCCloud != null && mCurrentPlayType == MODE_LIVE
                && mCurrentLiveMode != LIVE_MODE_RTMP) {

        }
        if (mVodPlayer != null && mCurrentPlayType == MODE_VOD) {
            mVodPlayer.pause();
        }
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }

    }

    /**
     * Mirrors pause. The danmaku view is resumed only when it is prepared and actually paused.
     */
    public void resume() {
        if (mLivePlayer != null && mCurrentPlayType == MODE_LIVE
                && mCurrentLiveMode == LIVE_MODE_RTMP) {
            mLivePlayer.resume();
        }
        if (mVodPlayer != null && mCurrentPlayType == MODE_VOD) {
            mVodPlayer.resume();
        }
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Stores the caller's map as is; updateVideoProgress reads it by second during VOD playback.
     */
    public void initDanMu(Map<Integer, ArrayList<String>> mDanMap) {
        this.mDanMap = mDanMap;
    }

    /**
     * Draws each comment over a faint rectangle and suppresses the text outline, because
     * drawStroke is empty.
     */
    public static class DanmuBackgroundStuffer extends SpannedCacheStuffer {

        public DanmuBackgroundStuffer() {
        }

        /**
         * One Paint per stuffer instance, reused for every background drawn by that instance.
         */
        public final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint textPaint, boolean fromWorkerThread) {
            // Padding is set before the parent class measures, so the measured paint size includes
            // it.
            danmaku.padding = 10;
            super.measure(danmaku, textPaint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // A low-alpha black fill, inset by 2 px on each side of the measured comment bounds.
            paint.setColor(0x1a000000);
            canvas.drawRect(left + 2, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2, paint);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }
    }

    /**
     * Passed to setCacheStuffer in initDanmaku; neither hook does any work.
     */
    public BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }
    };

    /**
     * Turns the danmaku option off on both controllers; the danmaku view itself is not hidden
     * here.
     */
    public void EnableDanMuFalse() {
        mFullScreenController.setDanmu(false);
        mWindowController.setDanmu(false);
    }

    public void setTitle(String title) {
        mWindowController.setTitle(title);
        mFullScreenController.setTitle(title);
    }

    public int getCurrentPlayMode() {
        return mCurrentPlayMode;
    }

    /**
     * The record map and video name are passed unchanged to both controllers.
     */
    public void setRecordMap(Map<String, String> recordMap, String videoName) {
        mFullScreenController.setRecordMap(recordMap, videoName);
        mWindowController.setRecordMap(recordMap, videoName);
    }

    @Override
    public void onStartLinkMic() {

    }

    /**
     * Handles remote video turning on or off in the room. Two anchor streams are handled, "share-"
     * plus mAnchorID and "video-" plus mAnchorID, and windowCount tracks how many are shown.
     */
    public void onUserVideoAvailable(String userId, boolean available) {
        if (available && !TextUtils.isEmpty(userId)) {

            // In every case the share stream ends up in the main view and the video stream in the
            // small view, whatever order they arrive in.
            if (TextUtils.equals(userId, "share-" + mAnchorID)) {
                windowCount++;
                // With one stream, that stream fills the main view.
                if (windowCount == 1) { //第一个进来的主播窗口
                    mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    mTRTCCloud.startRemoteView(userId, mTRTCVideoView);
                } else { // 第二窗口，硬编码
                    mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    mTRTCCloud.startRemoteView(userId, mTRTCVideoView);
                    // The small view is a quarter of this view in each dimension, at the bottom;
                    // for example 1080x608 gives 270x152.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.getWidth() / 4,
                            this.getHeight() / 4, Gravity.BOTTOM);
                    mTRTCVideoSmallView.setVisibility(View.VISIBLE);
                    mTRTCVideoSmallView.setLayoutParams(params);
                    // Removing the first five characters of "share-X" leaves "-X", so this starts
                    // "video-X", the anchor's video stream.
                    mTRTCCloud.setRemoteViewFillMode("video" + userId.substring(5), TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    mTRTCCloud.startRemoteView("video" + userId.substring(5), mTRTCVideoSmallView);
                }
            } else if (TextUtils.equals(userId, "video-" + mAnchorID)) {
                windowCount++;
                if (windowCount == 1) {
                    mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    mTRTCCloud.startRemoteView(userId, mTRTCVideoView);
                } else { // 第二个窗口，硬编码
                    // For "video-X", the same trim gives "share-X", which moves to the main view
                    // while the video stream moves into the small view.
                    mTRTCCloud.setRemoteViewFillMode("share" + userId.substring(5),
                            TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    mTRTCCloud.startRemoteView("share" + userId.substring(5), mTRTCVideoView);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.getWidth() / 4,
                            this.getHeight() / 4, Gravity.BOTTOM);
                    mTRTCVideoSmallView.setVisibility(View.VISIBLE);
                    mTRTCVideoSmallView.setLayoutParams(params);
                    mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                    mTRTCCloud.startRemoteView(userId, mTRTCVideoSmallView);
                }
            }

            // Every time a stream becomes available, local audio starts and local video is muted
            // and its preview stopped.
            mTRTCCloud.startLocalAudio();
            mTRTCCloud.muteLocalVideo(true);
            mTRTCCloud.stopLocalPreview();

        } else {
            // The view is stopped for any user id. Only ids containing "video" or "share" change
            // windowCount and the small window.
            mTRTCCloud.stopRemoteView(userId);
            if (userId.contains("video") || userId.contains("share")) {
                windowCount--;
                // When one stream remains after a share stream leaves, the small view is stretched
                // to this view's full size. When the video stream leaves instead, the small view
                // is hidden.
                if (windowCount > 0) {
                    if (userId.contains("share")) { //分享流退出-硬编码
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.getWidth(),
                                this.getHeight(), Gravity.BOTTOM);
                        mTRTCVideoSmallView.setLayoutParams(params);
                    } else { //主播退出
                        mTRTCVideoSmallView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The mix list is updated for both available and unavailable events; mixStream does
        // nothing outside anchor mode.
        mixStream(userId);
    }

    @Override
    public void onSnapshotLocalView(Bitmap bitmap) {

    }

    @Override
    public void onMuteLocalVideo(boolean isMute) {

    }

    @Override
    public void onMuteLocalAudio(boolean isMute) {

    }

    @Override
    public void onAudioVolumeEvaluationChange(boolean isMute) {

    }

    /**
     * Host callbacks. Only the full-screen start/stop calls are null-checked before use;
     * onClickSmallReturnBtn and onClickConnect assume a callback has been set.
     */
    public interface OnLivePlayerViewCallback {
        void onStartFullScreenPlay(int type);

        void onStopFullScreenPlay(int type);

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onClickConnect(int status);
    }
}
