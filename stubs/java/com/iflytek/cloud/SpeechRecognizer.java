// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar, not served): the dictation engine. Without the vendor's recognition service, a listening session begins and ends on
// the main thread and reports that no speech was recognized (error 10118).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) listener.onInit(SpeechUtility.getUtility() == null ? 21001 : 0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) params.clear();
        else params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) return 21001;
        listening = listener;
        main.post(() -> {
            if (listening != listener) return;
            listener.onBeginOfSpeech();
            listener.onEndOfSpeech();
            listening = null;
            listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "您好像没有说话哦"));
        });
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        listening = null;
    }
}
