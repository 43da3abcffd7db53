/*
 * Runs a hold-to-talk speech-to-text panel: holding btnVoice starts recognition through the
 * VoiceRecognizeUtils singleton, and the recognized text is built up in message on the UI thread
 * and pushed to the host through mOnChatVoiceListener. A timer listener measures how long each
 * hold lasts, capped at MAX_TIME seconds, and adds it to duration. When the hold ends,
 * finishRecognize uses duration and the text to either reset the panel or show the clear and send
 * buttons. The clear and send clicks reset the shared fields (message, tempMessage, duration,
 * intercept, isFinished, isMaxTimeFinished) and release the recognizer, so each new hold either
 * continues the current text or starts fresh. The chosen language index picks the recognizer
 * locale for the next hold.
 */
package com.drarezo.session.chat;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.BaseFragment;
import com.drarezo.session.utils.voice.OnVoiceRecognizeListener;
import com.drarezo.session.utils.voice.VoiceRecognizeUtils;
import com.drarezo.session.widget.AudioRecordStateView;
import com.drarezo.session.widget.VoiceRecognizeImage;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.mmp2.R;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class ChatVoiceToTextFragment extends BaseFragment {
    public static final String TAG = "ChatVoiceFragment";
    /**
     * Given in seconds; the timer's onStop turns it into milliseconds as MAX_TIME * 1000 = 60000.
     */
    public static final long MAX_TIME = 60L;

    /**
     * True only after a hold ended with at least 1000 ms and some text. It stays true until clear,
     * send or a failed finish sets it back to false.
     */
    public boolean isIntercept() {
        return intercept;
    }

    @BindView(R.id.btn_voice)
    public VoiceRecognizeImage btnVoice;
    @BindView(R.id.tv_current_language)
    public TextView tvLanguage;
    @BindView(R.id.tv_press)
    public TextView tvPress;
    @BindView(R.id.btn_clear)
    public View btnClear;
    @BindView(R.id.btn_send)
    public View btnSend;
    @BindView(R.id.icon_t)
    public ImageView iconT;

    /**
     * Can be null; most calls check it first, and startRecognize refuses to start without it.
     */
    public ChatVoiceFragment.OnChatVoiceListener mOnChatVoiceListener;

    /**
     * Index 0 selects zh-CN and any other value selects en-US; it also indexes the language label
     * array, so it must lie within that array.
     */
    public int index = 0;
    public String[] language;

    /**
     * message holds the committed final text, built up over one or more holds; tempMessage holds
     * only the latest partial result and is used just to judge whether anything was heard.
     */
    public String message = "";
    public String tempMessage = "";
    /**
     * Milliseconds of recording, added up over holds for as long as message is not empty.
     */
    public long duration = 0;
    public boolean intercept;
    /**
     * While true, recognizer callbacks are dropped; set by a failed finish and cleared when a new
     * hold starts or on clear or send.
     */
    public boolean isFinished;
    public boolean isMaxTimeFinished;

    public static ChatVoiceToTextFragment newInstance() {
        return new ChatVoiceToTextFragment();
    }

    /**
     * Sets the locale from index, then starts recognition; the returned flag tells the press
     * handler whether the hold was accepted.
     */
    private boolean onStartRecognize(boolean isSend) {
        String language = "zh-CN";
        if (index == 0) {
            language = "zh-CN";
        } else {
            language = "en-US";
        }
        VoiceRecognizeUtils.getInstance().setLanguage(language);
        // Each callback posts its work to btnVoice, so message and tempMessage are changed on the
        // UI thread, where the click handlers also read and reset them.
        return VoiceRecognizeUtils.getInstance().startRecognize(true, new OnVoiceRecognizeListener() {
            @Override
            public void onResult(int status, String txt) {
                Log.i(TAG, "微软  onResult 识别结果" + status + txt);
                // Only status 0 is handled; results with any other status are logged and dropped.
                if (status == 0) {
                    if (isFinished) return;
                    btnVoice.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because a failed finish can set
                            // isFinished between posting and running.
                            if (isFinished) return;
                            Log.i(TAG, "原Message" + message);
                            // Final segments are appended, so "hello " followed by "world" makes
                            // the listener show "hello world".
                            message += txt;
                            Log.i(TAG, "后Message" + message);
                            if (mOnChatVoiceListener != null) {
                                mOnChatVoiceListener.onRecognize(message);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRecognizing(int status, String txt) {
                Log.i(TAG, "微软  onRecognizing 正在识别" + status + txt);
                // Partial text is shown after the committed text but is not stored in message;
                // each new partial replaces tempMessage.
                if (status == 0 && mOnChatVoiceListener != null) {
                    if (isFinished) return;
                    btnVoice.post(new Runnable() {
                        @Override
                        public void run() {
                            tempMessage = txt;
                            mOnChatVoiceListener.onRecognize(message + txt);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                Log.i(TAG, "微软 onStart 开始识别语音");
            }

            @Override
            public void onStop() {
                Log.i(TAG, "微软 onStop 停止识别语音");
            }
        });
    }

    /**
     * Returns to the idle layout: the send group is hidden, the language label and press hint are
     * shown, and the button goes back to 160 dp with clear and send hidden.
     */
    private void setDefaultStatusView() {
        Log.i(TAG, "setDefaultStatusView ");
        setGroupSendVisibility(View.GONE);
        setGroupDefault(View.VISIBLE);
        setVoiceRecognizeImageSize(160, 160, View.GONE);
    }

    private void setFinishStatusView() {
        Log.i(TAG, "setFinishStatusView ");
        setGroupSendVisibility(View.VISIBLE);
    }

    private void setGroupDefault(int status) {
        tvLanguage.setVisibility(status);
        tvPress.setVisibility(status);
    }

    private void setGroupSendVisibility(int status) {
        iconT.setVisibility(status);
        btnClear.setVisibility(status);
        btnSend.setVisibility(status);
    }

    /**
     * Hides the language label and press hint while a hold is in progress, and shows them again
     * otherwise.
     */
    private void setPressStatusView(boolean isPress) {
        setGroupDefault(isPress ? View.GONE : View.VISIBLE);
    }

    /**
     * Converts the dp sizes to pixels for btnVoice; every caller passes equal values, so the
     * button stays square. Clear and send visibility is set here as well.
     */
    private void setVoiceRecognizeImageSize(int h, int w, int buttonVisibility) {
        ViewGroup.LayoutParams layoutParams = btnVoice.getLayoutParams();
        layoutParams.width = SizeUtils.dp2px(requireContext(), h);
        layoutParams.height = SizeUtils.dp2px(requireContext(), w);
        btnVoice.setLayoutParams(layoutParams);

        btnClear.setVisibility(buttonVisibility);
        btnSend.setVisibility(buttonVisibility);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife fills the @BindView fields here; before this call they are null.
        View view = inflater.inflate(R.layout.fragment_chat_voice_to_text, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mutate() gives this icon its own drawable state, so the white tint does not change other
        // users of the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.mc_ic_chat_voice_to_txt_normal)).mutate();
        DrawableCompat.setTint(drawable, Color.WHITE);
        iconT.setImageDrawable(drawable);

        // The labels must be loaded before setDefaultLanguage or the language picker read this
        // array.
        language = getResources().getStringArray(R.array.p_session_voice_language);
        tvLanguage.setText(language[index]);

        setGroupSendVisibility(View.GONE);

        // startRecognize's return value tells the button whether the press was accepted and a hold
        // is now in progress.
        btnVoice.setOnAudioRecognizeListener(new VoiceRecognizeImage.OnAudioRecognizeListener() {
            @Override
            public boolean startRecognize() {
                Log.i(TAG, "startRecognize 手动开始识别");
                setVoiceRecognizeImageSize(160, 160, View.GONE);

                // Without a listener or the permission the press is refused, which is why the code
                // below can call mOnChatVoiceListener without a null check.
                if (mOnChatVoiceListener != null && mOnChatVoiceListener.checkPermission()) {
                } else {
                    return false;
                }

                if (!NetworkUtils.isConnected(getContext())) {
                    ToastUtils.showShort(getContext(), R.string.tips_network_fail);
                    return false;
                }
                // A new hold re-enables callbacks that a failed finish had blocked.
                isFinished = false;
                // With no text yet this is a fresh start; otherwise the hold continues the
                // existing message and also keeps btnVoice shown as pressed.
                if (TextUtils.isEmpty(message)) {
                    //微软
                    boolean result = onStartRecognize(false);
                    if (result) {
                        setPressStatusView(true);
                        mOnChatVoiceListener.setTabsStatus(4);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.VISIBLE);
                    } else {
                        // A false result leaves the panel in its current state and is only logged.
                        Log.i(TAG, "微软 任务还在进行");
                    }
                    return result;
                }
                boolean result = onStartRecognize(true);
                if (result) {
                    setPressStatusView(true);
                    btnVoice.setPressed(true);
                    mOnChatVoiceListener.setTabsStatus(4);
                    mOnChatVoiceListener.onShowButtonLayoutVisibility(View.GONE);
                    mOnChatVoiceListener.onShowLineLayoutVisibility(View.VISIBLE);
                }
                return result;
            }

            @Override
            public boolean isCancel(float touchY) {
                return false;
            }

            @Override
            public void onMove(float touchY) {
            }

            // Stops recognition and restores the idle layout. message and tempMessage keep their
            // values here; only duration is reset.
            @Override
            public void cancelRecognize() {
                Log.i(TAG, "cancelRecognize 手动取消识别");
                duration = 0;
                VoiceRecognizeUtils.getInstance().stopRecognize();
                setDefaultStatusView();
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.setTabsStatus(0);
                    mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                    mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                    mOnChatVoiceListener.onClear();
                }
            }

            @Override
            public void finishRecognize() {
                Log.i(TAG, "finishRecognize 手动取消识别完成");
                // Fails when the total time is under 1000 ms or no text arrived at all. isFinished
                // then drops later recognizer callbacks until clear, send or the next hold resets it.
                if (duration < 1000 || (TextUtils.isEmpty(message) && TextUtils.isEmpty(tempMessage))) {//识别失败
                    isFinished = true;
                    intercept = false;
                    setDefaultStatusView();
                    if (mOnChatVoiceListener != null) {
                        mOnChatVoiceListener.setTabsStatus(0);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onClear();
                    }
                } else {
                    // On success the text is kept, clear and send are shown, and the button
                    // shrinks to 104 dp so they have room.
                    intercept = true;
                    setFinishStatusView();
                    if (mOnChatVoiceListener != null) {
                        mOnChatVoiceListener.setTabsStatus(4);
                        mOnChatVoiceListener.onShowButtonLayoutVisibility(View.GONE);
                        mOnChatVoiceListener.onShowLineLayoutVisibility(View.VISIBLE);
                    }
                    setVoiceRecognizeImageSize(104, 104, View.VISIBLE);
                }
                // Runs after either branch has updated the UI, so recognition stops whatever the
                // outcome.
                VoiceRecognizeUtils.getInstance().stopRecognize();
            }
        });

        btnVoice.setOnTimerFinishListener(MAX_TIME, new VoiceRecognizeImage.OnTimerListener() {
            // Per-hold state for the timer: startTs is when the hold began, and isFinish records
            // whether the MAX_TIME limit ended it.
            private long startTs = 0;
            private boolean isFinish;

            @Override
            public void onStart(long finish) {
                Log.i(TAG, "计时器 onStart ");
                // When earlier text exists, duration is kept so the timer carries on from the
                // previous total. For example, 12500 ms gives updateTimer(12, 60).
                if (TextUtils.isEmpty(message)) {
                    duration = 0;
                }
                btnVoice.updateTimer(duration / 1000, MAX_TIME);
                startTs = System.currentTimeMillis();
                isFinish = false;
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onStartTimer(duration / 1000);
                }
            }

            @Override
            public void onTime(long time, long total) {
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onTimer(time);
                }
                // count is total minus time. With total 60 and time 52, count is 8, so the
                // countdown is shown in the last 10 units.
                long count = total - time;
                if (count <= 10) {
                    AudioRecordStateView.showCountDown(getActivity(), time, total);
                }
            }

            @Override
            public void onStop() {
                Log.i(TAG, "计时器 onStop ");
                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.onStopTimer();
                }
                // A hold ended by the limit counts as the full 60000 ms; otherwise the elapsed
                // time is added. For example, 12500 plus a 3000 ms hold gives 15500.
                duration = isFinish ? MAX_TIME * 1000 : duration + (System.currentTimeMillis() - startTs);
                // Applies the same tests as finishRecognize: under 1000 ms shows state 2, no text
                // shows state 2 with a warning, and otherwise the indicator is hidden.
                if (duration < 1000) {
                    AudioRecordStateView.show(getActivity(), 2);
                } else {
                    if (TextUtils.isEmpty(message) && TextUtils.isEmpty(tempMessage)) {
                        AudioRecordStateView.show(getActivity(), 2, getString(R.string.p_session_audio_record_warning_no_text));
                    } else {
                        AudioRecordStateView.hide(getActivity());
                    }
                }
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "计时器 onFinish ");
                // Marks the limit as reached before btnVoice.finish(), so the onStop that follows
                // uses MAX_TIME instead of the measured time.
                isFinish = true;
                isMaxTimeFinished = true;
                btnVoice.finish();
            }
        });

        /*
         * 清除  重置状态
         */
        RxView.clicks(btnClear).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            Log.i(TAG,"btnClear 4");
            setDefaultStatusView();
            message = "";
            duration = 0;
            intercept = false;
            tempMessage = "";
            isFinished = false;
            isMaxTimeFinished = false;
            //清空状态
            VoiceRecognizeUtils.getInstance().release();
            if (mOnChatVoiceListener != null) {
                mOnChatVoiceListener.setTabsStatus(0);
                mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                mOnChatVoiceListener.onClear();
            }
        });
        /*
         * 发送消息,重置状态
         */
        RxView.clicks(btnSend).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            Log.i(TAG,"btnSend 5");
            if (!TextUtils.isEmpty(message)) {
                setDefaultStatusView();
                String text = message;
                message = "";
                duration = 0;
                intercept = false;
                tempMessage = "";
                isFinished = false;
                isMaxTimeFinished = false;
                VoiceRecognizeUtils.getInstance().release();

                if (mOnChatVoiceListener != null) {
                    mOnChatVoiceListener.setTabsStatus(0);
                    mOnChatVoiceListener.onShowButtonLayoutVisibility(View.VISIBLE);
                    mOnChatVoiceListener.onShowLineLayoutVisibility(View.GONE);
                    mOnChatVoiceListener.onSend(text);
                }
            }
        });

        /*
         * 语言切换
         */
        RxView.clicks(tvLanguage).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            McActionSheet.ListAdapter<String> adapter = new VoiceLanguageAdapter(language, index);
            adapter.setOnItemClickListener(new McActionSheet.OnItemClickListener<String>() {
                @Override
                public void onItemClick(McActionSheet actionSheet, McActionSheet.ItemHolder holder, String s) {
                    // Picking the current language returns early. A new index is only read at the
                    // next startRecognize, so a hold already running keeps its locale.
                    int position = holder.getAdapterPosition();
                    if (index == position) {
                        return;
                    }
                    index = position;
                    tvLanguage.setText(s);
                    AudioRecordStateView.show(getFragmentManager(),
                            String.format(getString(R.string.p_session_audio_record_change_language), s), 0).dismiss();
                }
            });


            new McActionSheet.Builder().setAdapter(adapter)
                    .setCancelTextColor(ContextCompat.getColor(requireContext(),R.color.p_session_chat_audio_change_language_cancel_text))
                    .build()
                    .show(getFragmentManager());
        });
    }

    /**
     * Only stores the index and leaves the label alone, so it can be called before the view
     * exists, as newInstance does.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Also updates the label when the view is bound.
     */
    public void setDefaultLanguage(int index) {
        this.index = index;
        if(tvLanguage != null) {
            tvLanguage.setText(language[index]);
        }
    }

    /**
     * Empty text goes through the clear click and other text through the send click; both
     * performClick calls pass through the RxView streams, so the 500 ms throttle applies to them
     * too.
     */
    public void onClickSend(String message) {
        if (btnSend != null) {
            if (TextUtils.isEmpty(message)) {
                btnClear.performClick();
            } else {
                this.message = message;
                btnSend.performClick();
            }
        }
    }

    public void setListener(ChatVoiceFragment.OnChatVoiceListener onChatVoiceListener) {
        mOnChatVoiceListener = onChatVoiceListener;
    }

    /**
     * Null or empty becomes "". A later hold then appends to this text and carries on the existing
     * duration, because message is not empty.
     */
    public void setMessage(String message) {
        this.message = TextUtils.isEmpty(message) ? "" : message;
        this.tempMessage = "";
    }

    /**
     * Uses index 0, so recognition starts in zh-CN.
     */
    public static ChatVoiceToTextFragment newInstance(ChatVoiceFragment.OnChatVoiceListener listener) {
        return newInstance(0, listener);
    }

    public static ChatVoiceToTextFragment newInstance(int index, ChatVoiceFragment.OnChatVoiceListener listener) {
        ChatVoiceToTextFragment voiceFragment = new ChatVoiceToTextFragment();
        voiceFragment.setListener(listener);
        voiceFragment.setIndex(index);
        return voiceFragment;
    }

}
