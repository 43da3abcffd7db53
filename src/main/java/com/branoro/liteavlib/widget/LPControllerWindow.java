/*
 * Builds the on-screen controls for a live or on-demand player from an inflated layout and turns
 * player events into view visibility, icons and text. Player events arrive through the IController
 * methods, and user actions go back out through the IControllerCallback set by setCallback, which
 * must be set before any path that calls it. A single tap toggles the top and bottom bars, and
 * mHideViewRun hides them again seven seconds after they are shown or a seek ends. A resolution
 * list built from a map of numeric keys to URLs lets the user pick a stream. The list order, the
 * selection flags in mDisPlayBean and mCurrentCodeRateStr are kept in step.
 */
package com.branoro.liteavlib.widget;

import android.Manifest;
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
 * 播放器控制器
 */

public class LPControllerWindow extends RelativeLayout
        implements IController, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * True while the top and bottom bars are visible; show, hide and toggle keep it in step with
     * those bars.
     */
    public boolean isShowing = true;
    public GestureDetector mGestureDetector;
    public View mBottomPlaceHolder;
    public View mTopContainer;
    public View mBottomContainer;
    public TextView mTitle;
    public TextView mDurationText;
    public TextView mCurrentText;
    public TextView mCurrentAnchor;
    public View mFullBtn;
    public View mBack;
    public ImageView mPlay;
    public LinearLayout mRec;
    public View mLiveLogo;
    public View mRefresh;
    public ImageView mVoice;
    public View mVodProgressContainer;
    public View mVodRightTop;
    public View mLiveRightTop;
    public View mTopRightContainer;
    public TextView mAudienceNumText;
    public TextView mVodAudienceNumText;
    public SeekBar mSeekBarProgress;
    /**
     * Last position and duration given to updateVideoProgress, each clamped so it is never below
     * 0.
     */
    public long mProgress;
    public long mDuration;
    public IControllerCallback mCallback;
    public View mLoadingView;
    /**
     * Set while the user drags the seek bar, so progress updates from the player do not move the
     * thumb under the finger.
     */
    public boolean mIsChangingSeekBarProgress;
    /**
     * One-shot flag: the seek bar max and the hour-length anchor text are set from the first
     * duration only.
     */
    public boolean mSeekbarInited;
    public ImageView mConnectIcon;
    /**
     * Remembered even in anchor mode so that later updatePlayState calls know whether the connect
     * icon may be shown.
     */
    public boolean mForbidConnect;
    public TextView mLikes;
    public ImageView mDanmuBtn;
    /**
     * Current danmu state, flipped by toggleDanmu and set from outside by setDanmuBackGround.
     */
    public boolean mDanmuOn;
    public TextView mNoLiveText;
    /**
     * Resolution rows in ascending numeric order, filled by the ResolutionsAdapter constructor and
     * read by the adapter and setDisPlay.
     */
    public List<DisPlayBean> mDisPlayBean;
    public RecyclerView mDisplayRecycle;
    public RelativeLayout mSelectDisplayRl;
    public TextView mDisplayBt;
    public ResolutionsAdapter mResolutionsAdapter;
    /**
     * Resolution key to stream URL; only set by setRecordMap when it builds the list, so a
     * non-null map here means the resolution button may be shown.
     */
    public Map<String, String> mRecordMap;
    /**
     * Key of the resolution now playing; compared with a clicked key to skip switching to the same
     * stream.
     */
    public String mCurrentCodeRateStr;

    public LPControllerWindow(Context context) {
        super(context);
        init(context);
    }

    public LPControllerWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LPControllerWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views are inflated first, then a tap detector is added that onTouchEvent feeds.
     */
    private void init(Context context) {
        initView(context);
        // onSingleTapConfirmed waits until a double tap is ruled out, so a single tap toggles the
        // bars only once.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggle();
                return true;
            }
        });
        // Long press is off so a held finger does not reach the detector as a separate gesture.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Inflates the layout into this view and binds each child; every id here must exist in the
     * layout or a later call on that field throws.
     */
    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_window_controller, this);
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
        mDanmuBtn = findViewById(R.id.lv_controller_danmu);
        mSelectDisplayRl = findViewById(R.id.select_display_rl);
        mDisplayBt = findViewById(R.id.display_bt);
        mDisplayRecycle = findViewById(R.id.display_recycle);
        mRec = findViewById(R.id.rec_ll);
        // The danmu button starts visible only when LiveConfig.consoleEnabled is set; setDanmu
        // keeps the same gate.
        toggleView(mDanmuBtn, LiveConfig.consoleEnabled);
        mFullBtn.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTopContainer.setOnClickListener(this);
        mBottomContainer.setOnClickListener(this);
        mConnectIcon.setOnClickListener(this);
        mSeekBarProgress.setOnSeekBarChangeListener(this);
        mDanmuBtn.setOnClickListener(this);
        mSelectDisplayRl.setOnClickListener(this);
        mDisplayBt.setOnClickListener(this);
    }

    @Override
    public void setMute(boolean mute) {
        mVoice.setBackgroundResource(mute ? R.drawable.lv_icon_mute_voice : R.drawable.lv_icon_voice);
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        mPlay.setBackgroundResource(isPlaying ? R.drawable.lv_icon_pause : R.drawable.lv_icon_play);
    }

    @Override
    public void playType(int playType) {
        if (playType == 1) {//点播
            toggleView(mVodRightTop, true);
            toggleView(mLiveRightTop, false);
            toggleView(mBottomPlaceHolder, true);
            toggleView(mVodProgressContainer, false);
            toggleView(mRefresh, false);
        } else {//直播
            toggleView(mVodRightTop, false);
            toggleView(mLiveRightTop, true);
            toggleView(mBottomPlaceHolder, true);
            toggleView(mVodProgressContainer, false);
        }
    }

    @Override
    public void updateVideoProgress(long currentProgress, long duration) {
        if (!mSeekbarInited) {
            mSeekBarProgress.setMax((int) duration);
            // 60*60*1000 is 3,600,000, one hour if values are in milliseconds; for such videos the
            // anchor text is widened to the hh:mm:ss form.
            if (duration >= 60 * 60 * 1000) {
                mCurrentAnchor.setText("00:00:00");
            }
            mSeekbarInited = true;
        }
        // Negative inputs are clamped to 0 so formatTime never gets a negative time.
        mProgress = currentProgress < 0 ? 0 : currentProgress;
        mDuration = duration < 0 ? 0 : duration;
        mCurrentText.setText(TimeUtils.formatTime(mProgress));
        // Fraction played, used only as a range check. With a zero duration it is 1, unless
        // progress is also 0, which makes it 0. Example: 30,000 of 120,000 gives 0.25.
        float progress = mDuration > 0 ? (mProgress * 1.0f) / mDuration : 1;
        if (mProgress == 0) {
            progress = 0;
        }
        // A position past the duration, such as 130,000 of 120,000, gives 1.08; the update stops
        // here, so neither the seek bar nor the duration text changes.
        if (progress < 0 || progress > 1) {
            return;
        }
        // While the user drags, only the time text follows the player; the thumb stays where the
        // finger put it.
        if (!mIsChangingSeekBarProgress) {
            mSeekBarProgress.setProgress((int) currentProgress);
        }
        mDurationText.setText(TimeUtils.formatTime(mDuration));
    }

    @Override
    public void updateAudienceNum(String audienceNum) {
        mAudienceNumText.setText(audienceNum);
        mVodAudienceNumText.setText(audienceNum);
    }

    @Override
    public void updatePlayState(int playState) {
        toggleView(mNoLiveText, false);
        toggleView(mLoadingView, false);
        onLoading(false);
        // State 3 shows the loading view and disables the play button until a later state clears
        // it.
        if (playState == 3) {
            toggleView(mLoadingView, true);
            onLoading(true);
        } else if (playState == 1) {
            mCallback.toggleNoLiveBg(false);
            if (!anchorMode) {
                toggleView(mPlay, true);
            }
            // The connect icon comes back on a playing state only if connecting is not forbidden
            // and this is not anchor mode.
            if (!mForbidConnect && !anchorMode) {
                toggleView(mConnectIcon, true);
            }
            mPlay.setBackgroundResource(R.drawable.lv_icon_pause);
        } else if (playState == 2) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);
        } else if (playState == 4) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);
        } else if (playState == 5) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);
            mCallback.toggleNoLiveBg(true);
            toggleView(mConnectIcon, false);
        }
    }

    public boolean startLiving = false;

    @Override
    public void start() {
        startLiving = true;
        mTopRightContainer.setVisibility(View.VISIBLE);
        toggleView(mPlay, true);
        toggleView(mRefresh, true);
        toggleView(mVodProgressContainer, true);
        toggleView(mVoice, true);
        toggleView(mBottomPlaceHolder, false);
        setDanmu(true);
        // mRecordMap is only non-null after setRecordMap accepted a non-empty map.
        if (mRecordMap != null && mRecordMap.size() > 0) {
            mDisplayBt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateVodPlayState(int playState) {
        toggleView(mConnectIcon, false);
        toggleView(mRefresh, false);

        toggleView(mLoadingView, false);
        onLoading(false);
        if (playState == 3) {
            toggleView(mLoadingView, true);
            onLoading(true);
        } else if (playState == 1) {
            mCallback.toggleNoLiveBg(false);
            toggleView(mNoLiveText, false);
            toggleView(mPlay, true);
            toggleView(mBottomPlaceHolder, false);
            toggleView(mVodProgressContainer, true);
            mPlay.setBackgroundResource(R.drawable.lv_icon_pause);
        } else if (playState == 2) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);
        } else if (playState == 4) {
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);
        } else if (playState == 5) {
            toggleView(mNoLiveText, true);
            mCallback.toggleNoLiveBg(true);
            mPlay.setBackgroundResource(R.drawable.lv_icon_play);
        }
    }

    /**
     * Disabling play while loading stops a tap from toggling playback before the stream is ready.
     */
    private void onLoading(boolean isLoading) {
        mPlay.setEnabled(!isLoading);
    }

    @Override
    public void liveNotStart() {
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
    public void VideoFinish(String text) {
        mNoLiveText.setText(text);
        toggleView(mNoLiveText, true);
        mCallback.toggleNoLiveBg(true);
    }

    @Override
    public void forbidConnect(boolean forbid) {
        if (!anchorMode) {
            mConnectIcon.setVisibility(forbid ? GONE : VISIBLE);
        }
        mForbidConnect = forbid;
    }

    @Override
    public void liveFinished(String tips) {
        mNoLiveText.setText(tips);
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
    public void liveMode(int mode) {
        if (mode == 1) {
            mPlay.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.VISIBLE);
            if (mRecordMap != null && mRecordMap.size() > 0) {
                mDisplayBt.setVisibility(View.VISIBLE);
            }
        } else {
            mPlay.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateConnectStatus(int connectStatus) {
        if (connectStatus == 1) {
            mConnectIcon.setBackgroundResource(R.drawable.lv_icon_connect_common);
            mDisplayBt.setVisibility(VISIBLE);
        } else if (connectStatus == 2) {
            mConnectIcon.setBackgroundResource(R.drawable.lv_icon_connect_requesting);
        } else if (connectStatus == 3) {
            mConnectIcon.setBackgroundResource(R.drawable.lv_icon_connect_talk);
            mDisplayBt.setVisibility(GONE);
        }
        mConnectIcon.setEnabled(true);
    }

    @Override
    public void setLikes(String likes) {
        mLikes.setText(likes);
    }

    @Override
    public void setDanmuBackGround(boolean isOn) {
        mDanmuOn = isOn;
        if (isOn) {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_on);
        } else {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_off);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Start time of the current drag, used to tell a tap on the seek bar from a real drag.
     */
    public long startTrackingTime;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        getHandler().removeCallbacks(mHideViewRun);
        mIsChangingSeekBarProgress = true;
        startTrackingTime = System.currentTimeMillis();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A touch lasting under 10 ms counts as a tap, not a seek: the thumb position is not sent.
        if (System.currentTimeMillis() - startTrackingTime < 10) {
            getHandler().postDelayed(mHideViewRun, 7 * 1000);
            mIsChangingSeekBarProgress = false;
            return;
        }
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        if (progress >= 0 && progress <= max && mCallback != null) {
            // Divides by 1000 and keeps three decimals, rounding down. Example: progress 65,432
            // gives 65.432, which is passed to onSeekTo before onResume.
            BigDecimal currentProgress = new BigDecimal(progress).divide(new BigDecimal(1000), 3, BigDecimal.ROUND_FLOOR);
            float progressPos = currentProgress.floatValue();
            mCallback.onSeekTo(progressPos);
            mCallback.onResume();
        }
        getHandler().postDelayed(mHideViewRun, 7 * 1000);
        mIsChangingSeekBarProgress = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lv_window_full) {
            mCallback.onSwitchPlayMode(2, 2);
        } else if (id == R.id.lv_full_top_container) {
            // consume clicks on the top bar
        } else if (id == R.id.lv_full_bottom_container) {
            // consume clicks on the bottom bar
        } else if (id == R.id.lv_controller_refresh) {
            mCallback.onRefresh();
        } else if (id == R.id.lv_controller_voice) {
            mCallback.onToggleMute(true);
        } else if (id == R.id.lv_controller_pause) {
            mCallback.onTogglePlay();
        } else if (id == R.id.lv_window_back) {
            mCallback.onClickBack();
        } else if (id == R.id.lv_controller_connect) {
            // The context must be an Activity for RxPermissions, or this cast throws.
            RxPermissions request = new RxPermissions((Activity) getContext());
            request.request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // The icon stays disabled until updateConnectStatus re-enables it.
                                // If permission is denied or the request fails, nothing changes
                                // and no callback runs.
                                mConnectIcon.setEnabled(false);
                                mCallback.onClickConnect();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else if (id == R.id.lv_controller_danmu) {
            toggleDanmu();
        } else if (id == R.id.display_bt) {
            mSelectDisplayRl.setVisibility(View.VISIBLE);
        } else if (id == R.id.select_display_rl) {
            mSelectDisplayRl.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the local danmu state, updates the icon, then reports the new state if a callback is
     * set.
     */
    private void toggleDanmu() {
        mDanmuOn = !mDanmuOn;
        if (mDanmuOn) {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_on);
        } else {
            mDanmuBtn.setBackgroundResource(R.drawable.lv_icon_danmuku_off);
        }
        if (mCallback != null) {
            mCallback.onDanmuToggle(mDanmuOn);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void setCallback(IControllerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void show() {
        mTopContainer.setVisibility(View.VISIBLE);
        mBottomContainer.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    @Override
    public void hide() {
        mSelectDisplayRl.setVisibility(View.GONE);
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        isShowing = false;
    }

    /**
     * Hiding leaves any pending hide task queued, which is harmless since hide is idempotent.
     * Showing restarts the seven-second timer so earlier posts do not cut it short.
     */
    private void toggle() {
        if (isShowing) {
            hide();
        } else {
            show();
            getHandler().removeCallbacks(mHideViewRun);
            getHandler().postDelayed(mHideViewRun, 7 * 1000);
        }
    }

    /**
     * Uses GONE, so hidden views give up their layout space.
     */
    private void toggleView(View view, boolean showOrHide) {
        view.setVisibility(showOrHide ? VISIBLE : GONE);
    }

    /**
     * Uses INVISIBLE, so the views keep their space and cannot be clicked.
     */
    private void toggleViewAndEnable(boolean enable, View... views) {
        for (View view : views) {
            view.setVisibility(enable ? VISIBLE : INVISIBLE);
            view.setEnabled(enable);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setDanmu(boolean visible) {
        if (LiveConfig.consoleEnabled) {
            toggleView(mDanmuBtn, visible);
        }
    }

    public void setRecTag() {
        mRec.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the tap toggle and seek bar handlers to hide the bars after a delay.
     */
    public Runnable mHideViewRun = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public boolean anchorMode = false;

    @Override
    public void anchorMode() {
        anchorMode = true;
        toggleViewAndEnable(false, mPlay, mRefresh, mVodProgressContainer, mConnectIcon, mVoice);
        mTopRightContainer.setVisibility(GONE);
    }

    /**
     * urlMap must not be null, and its keys must be integer strings because the adapter sorts them
     * with parseInt; cur is the key now playing.
     */
    public void setRecordMap(Map<String, String> urlMap, String cur) {
        // The list is built only when there are resolutions and the connect icon is GONE;
        // otherwise nothing is stored, so start and liveMode keep the button hidden.
        if (urlMap.size() > 0 && mConnectIcon.getVisibility() == GONE) {
            mDisplayBt.setVisibility(View.VISIBLE);
            mDisplayBt.setText(cur + "P");
            mCurrentCodeRateStr = cur;
            // mCurrentCodeRateStr is set before the adapter is built because the constructor reads
            // it to mark the selected row.
            mResolutionsAdapter = new ResolutionsAdapter(urlMap);
            mDisplayRecycle.setAdapter(mResolutionsAdapter);
            mDisplayRecycle.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecordMap = urlMap;
        }
    }

    /**
     * Lists the resolutions as "<key>P" rows, colouring the selected one; a tap closes the popup,
     * switches stream and reports the row index.
     */
    public class ResolutionsAdapter extends RecyclerView.Adapter<ResolutionViewHolder> {
        public String[] resolutionKeys;

        /**
         * Rebuilds the shared mDisPlayBean list from the sorted keys, so row i and
         * resolutionKeys[i] always name the same resolution.
         */
        public ResolutionsAdapter(@NonNull Map<String, String> urlMap) {
            mDisPlayBean = new ArrayList<>();
            resolutionKeys = urlMap.keySet().toArray(new String[0]);
            // Numeric sort, so "1080" comes after "720"; a plain string sort would put it first.
            Arrays.sort(resolutionKeys, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return Integer.parseInt(o1) - Integer.parseInt(o2);
                }
            });
            for (String name : resolutionKeys) {
                DisPlayBean bean = new DisPlayBean();
                bean.setResolutionNames(name);
                // Only a key equal to the current one is marked, so at most one row starts
                // selected.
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
        public void onBindViewHolder(@NonNull ResolutionViewHolder holder, int position) {
            ((TextView) (holder.itemView)).setText(mDisPlayBean.get(position).getResolutionNames() + "P");
            if (mDisPlayBean.get(position).isSelect()) {
                ((TextView) (holder.itemView))
                        .setTextColor(getResources().getColor(R.color.lv_select_display));
            } else {
                ((TextView) (holder.itemView))
                        .setTextColor(getResources().getColor(R.color.lv_text_gray));
            }
            // position is captured when the row is bound; notifyDataSetChanged rebinds every row,
            // so the captured index stays current.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectDisplayRl.setVisibility(View.GONE);
                    // switchResolution returns early for the current key, but onChangeDisplay is
                    // still called with the index.
                    switchResolution(resolutionKeys[position]);
                    mCallback.onChangeDisplay(position);
                }
            });
        }

        @NonNull
        @Override
        public ResolutionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResolutionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_resolutions_pop_item, parent, false));
        }
    }

    /**
     * Changes the button text and current key, then sends the chosen URL to the callback;
     * mRecordMap must already be set, which setRecordMap does.
     */
    private void switchResolution(String commonUrl) {
        if (TextUtils.equals(commonUrl, mCurrentCodeRateStr)) {
            return;
        }
        // The key came from the same map, so the lookup finds a URL.
        String selectUrl = mRecordMap.get(commonUrl);
        mDisplayBt.setText(commonUrl + "P");
        mCurrentCodeRateStr = commonUrl;
        mCallback.onSwitchResolution(selectUrl);
    }

    public class ResolutionViewHolder extends RecyclerView.ViewHolder {
        public ResolutionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Moves the selection mark to one row and updates the button text; position must be in range
     * of mDisPlayBean or get throws.
     */
    public void setDisPlay(int position) {
        if (mResolutionsAdapter == null) {
            return;
        }
        // All flags are cleared first so exactly one row stays selected.
        for (int i = 0; i < mDisPlayBean.size(); i++) {
            mDisPlayBean.get(i).setSelect(false);
        }
        mDisPlayBean.get(position).setSelect(true);
        mResolutionsAdapter.notifyDataSetChanged();
        mDisplayBt.setText(mDisPlayBean.get(position).getResolutionNames() + "P");
    }

}
