/*
 * The fragment's own view is an empty FrameLayout with a fixed id. onViewCreated puts a
 * ChatVoiceToTextFragment into it, built from the index given to newInstance and a Bridge. Bridge
 * forwards the child's OnChatVoiceListener calls to the onV5ChatVoiceListener set by the chat
 * screen and drops them while none is set. isIntercept, setMessage and onClickSend pass through to
 * the child and do nothing before onViewCreated has run.
 */
package com.drarezo.session.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.mmp2.R;
import com.drarezo.base.BaseFragment;

/**
 * The chat's voice panel. It holds the speech-to-text recorder and hands what it records or
 * recognises to the chat screen.
 */
public class ChatVoiceFragment extends BaseFragment {
    /**
     * Bundle key for the index that newInstance stores and onViewCreated hands to the child
     * recorder.
     */
    private static final String ARG_INDEX = "index";

    /** What the recorder reports. */
    public interface OnChatVoiceListener {
        boolean checkPermission();

        void setTabsStatus(int visibility);

        void onShowButtonLayoutVisibility(int visibility);

        void onShowLineLayoutVisibility(int visibility);

        void onClear();

        void onStartTimer(long duration);

        void onTimer(long duration);

        void onStopTimer();

        void onSend(String message);

        void onRecognize(String message);
    }

    /** What the chat screen does with the panel's input. */
    public interface onV5ChatVoiceListener {
        boolean checkPermission();

        void onShowButtonLayoutVisibility(int visibility);

        void onShowInputLayoutVisibility(int visibility);

        void onShowLineLayoutVisibility(int visibility);

        void onShowRightPlaceholder(boolean isShow);

        void onClear();

        void onSend(String path, long duration);

        void onSend(String message, String path, long duration);

        void onSend(String message);

        void onRecognize(String voiceMessage);

        void onStartTimer(long duration);

        void onStopTimer();

        void onTimer(long duration);

        void onChatRecordScrollToBottom();

        void onChangeVoiceType(int voiceType);
    }

    /**
     * Set by the chat screen and may stay null. While it is null, every report is dropped and
     * permission counts as granted.
     */
    private onV5ChatVoiceListener v5ChatVoiceListener;
    /**
     * Null until onViewCreated, which is why each pass-through method checks it first.
     */
    private ChatVoiceToTextFragment voiceToTextFragment;

    public static ChatVoiceFragment newInstance(int index) {
        ChatVoiceFragment fragment = new ChatVoiceFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_INDEX, index);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnV5ChatVoiceListener(onV5ChatVoiceListener listener) {
        this.v5ChatVoiceListener = listener;
    }

    /**
     * Returns false while the child does not exist yet.
     */
    public boolean isIntercept() {
        return voiceToTextFragment != null && voiceToTextFragment.isIntercept();
    }

    public void setMessage(String message) {
        if (voiceToTextFragment != null) {
            voiceToTextFragment.setMessage(message);
        }
    }

    public void onClickSend(String message) {
        if (voiceToTextFragment != null) {
            voiceToTextFragment.onClickSend(message);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // The child transaction targets this id, so it must be set here, before onViewCreated.
        layout.setId(R.id.chat_voice_container);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment has no arguments, that is, if it was not created
        // through newInstance.
        voiceToTextFragment = ChatVoiceToTextFragment.newInstance(requireArguments().getInt(ARG_INDEX), new Bridge());
        // replace rather than add, so a later onViewCreated swaps in a fresh child instead of
        // stacking another. commitAllowingStateLoss lets the commit run even after state has been
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.chat_voice_container, voiceToTextFragment).commitAllowingStateLoss();
    }

    /** Passes the recorder's reports to the chat screen; the input row hides while recording. */
    private class Bridge implements OnChatVoiceListener {
        @Override
        public boolean checkPermission() {
            // With no chat-screen listener, permission is treated as granted.
            return v5ChatVoiceListener == null || v5ChatVoiceListener.checkPermission();
        }

        @Override
        public void setTabsStatus(int visibility) {
            if (v5ChatVoiceListener != null) {
                // The recorder's tab status reaches the chat screen as input-row visibility, with
                // the same value.
                v5ChatVoiceListener.onShowInputLayoutVisibility(visibility);
            }
        }

        @Override
        public void onShowButtonLayoutVisibility(int visibility) {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onShowButtonLayoutVisibility(visibility);
        }

        @Override
        public void onShowLineLayoutVisibility(int visibility) {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onShowLineLayoutVisibility(visibility);
        }

        @Override
        public void onClear() {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onClear();
        }

        @Override
        public void onStartTimer(long duration) {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onStartTimer(duration);
        }

        @Override
        public void onTimer(long duration) {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onTimer(duration);
        }

        @Override
        public void onStopTimer() {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onStopTimer();
        }

        @Override
        public void onSend(String message) {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onSend(message);
        }

        @Override
        public void onRecognize(String message) {
            if (v5ChatVoiceListener != null) v5ChatVoiceListener.onRecognize(message);
        }
    }
}
