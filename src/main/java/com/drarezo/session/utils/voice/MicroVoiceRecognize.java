/*
 * Stand-in for the cloud speech recognition engine behind voice-to-text (it cannot run here).
 * A recognition starts and stops at once with an empty final result, status -1 (failed), so the
 * voice panel shows that nothing was recognised.
 */
package com.drarezo.session.utils.voice;

import java.io.File;

public class MicroVoiceRecognize implements IVoiceRecognize {
    private String language = "zh-CN";

    @Override
    public boolean startRecognize(OnVoiceRecognizeListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onResult(-1, "");
            listener.onStop();
        }
        return true;
    }

    @Override
    public boolean startRecognize(File file, OnVoiceRecognizeListener listener) {
        return file.exists() && startRecognize(listener);
    }

    @Override
    public void stopRecognize() {
    }

    @Override
    public boolean setLanguage(String language) {
        this.language = language;
        return true;
    }

    @Override
    public boolean isRecognizing() {
        return false;
    }

    @Override
    public void release() {
    }
}
