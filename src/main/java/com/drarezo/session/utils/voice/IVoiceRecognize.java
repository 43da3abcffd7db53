package com.drarezo.session.utils.voice;

import java.io.File;

/** A speech recognition engine: from the microphone or from a recording. */
public interface IVoiceRecognize {
    boolean startRecognize(OnVoiceRecognizeListener listener);

    boolean startRecognize(File file, OnVoiceRecognizeListener listener);

    void stopRecognize();

    boolean setLanguage(String language);

    boolean isRecognizing();

    void release();
}
