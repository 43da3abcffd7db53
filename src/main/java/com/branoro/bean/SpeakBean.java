/*
 * Dictates speech into an EditText. start creates the recognizer once, sets dictation, Mandarin
 * and JSON results, and listens. Each result is flattened by words and appended to the field, with
 * the cursor moved to the end. destroy cancels listening and drops the recognizer, so the next
 * start creates a new one.
 */
package com.branoro.bean;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.branoro.common.log.FxLog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dictation into a search field with the iFlytek recognizer: the words it hears are added to the
 * field's text.
 */
@EBean
public class SpeakBean {

    @RootContext
    Context context;

    /**
     * Created on the first start and reused until destroy sets it back to null.
     */
    private SpeechRecognizer recognizer;

    public void start(Activity activity, final EditText editText) {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(activity, new InitListener() {
                @Override
                public void onInit(int code) {
                    if (code != 0) {
                        // A non-zero init code is only logged. Listening is still attempted, and
                        // the error would arrive through onError.
                        FxLog.e("speech init failed: " + code);
                    }
                }
            });
        }
        // Set on every start, so they apply to a reused recognizer too.
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("result_type", "json");
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Results arrive in pieces, and each piece is appended rather than replacing the
                // field's text.
                String words = words(results.getResultString());
                editText.append(words);
                // Keeps the cursor after the newly appended words.
                editText.setSelection(editText.getText().length());
            }

            @Override
            public void onError(SpeechError error) {
                FxLog.d(error.getPlainDescription(true));
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj) {
            }
        });
    }

    /** The words of a dictation result: {"ws":[{"cw":[{"w":"..."}]}]}. */
    private static String words(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < ws.length(); i++) {
                JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is taken. For example, ws entries with w
                // "hello" and " world" give "hello world".
                text.append(cw.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
        return text.toString();
    }

    /** Stops listening and frees the recognizer. */
    public void destroy() {
        if (recognizer != null) {
            // Cancel stops listening before the reference is dropped.
            recognizer.cancel();
            recognizer = null;
        }
    }
}
