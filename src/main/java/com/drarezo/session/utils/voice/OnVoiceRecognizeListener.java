package com.drarezo.session.utils.voice;

/** What a speech recognition reports: start, partial and final text (with a status), stop. */
public interface OnVoiceRecognizeListener {
    void onStart();

    void onRecognizing(int status, String txt);

    void onResult(int status, String txt);

    void onStop();
}
