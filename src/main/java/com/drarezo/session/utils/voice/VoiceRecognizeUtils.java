/*
 * Wraps one MicroVoiceRecognize engine behind a lazily created shared instance and adds an
 * optional 300 ms delayed start. startRecognize stores the listener and either starts the engine
 * at once or schedules it through startTiming on the main thread. stopRecognize first cancels any
 * pending timer, then stops the engine, or calls the listener's onStop directly when nothing is
 * running. The listener field is shared by both paths, so a delayed start uses whatever listener
 * is set when the timer fires.
 */
package com.drarezo.session.utils.voice;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VoiceRecognizeUtils {
    public static final String TAG = "ChatVoiceFragment";
    public final IVoiceRecognize voiceRecognize;
    /**
     * Pending delayed start; null or disposed means none is scheduled.
     */
    public Disposable timingTask;
    public OnVoiceRecognizeListener listener;
    public static volatile VoiceRecognizeUtils instance;

    public VoiceRecognizeUtils() {
        voiceRecognize = new MicroVoiceRecognize();
    }

    public static VoiceRecognizeUtils getInstance() {
        if (instance == null) {
            synchronized (VoiceRecognizeUtils.class) {
                if (instance == null) {
                    instance = new VoiceRecognizeUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Only drops the shared reference so the next getInstance builds a new engine; the old engine
     * is not released here.
     */
    public static void init() {
        instance = null;
    }

    public void startTiming() {
        // A still-pending timer is kept, so repeated calls within 300 ms schedule only one start.
        if (timingTask == null || timingTask.isDisposed()) {
            //延迟 300毫秒执行识别
            timingTask = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Log.i(TAG, " 微软--真的开始执行 ");//这里执行录音识别
                            voiceRecognize.startRecognize(listener);
                        }
                    });
        }
    }

    public void stopTiming() {
        if (timingTask != null) {
            timingTask.dispose();
        }
    }

    public void stopRecognize() {
        stopTiming();
        // With the engine idle it is not called; the listener still gets onStop here.
        if (isRecognizing()) {
            Log.i(TAG, " 微软--真的开始停止 ");//这里停止录音识别
            voiceRecognize.stopRecognize();
        } else {
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public boolean setLanguage(String language) {
        return voiceRecognize.setLanguage(language);
    }

    public boolean isRecognizing() {
        return voiceRecognize.isRecognizing();
    }

    public boolean startRecognize(boolean isTiming, OnVoiceRecognizeListener listener) {
        // Overlapping starts are refused, and the earlier listener stays in place.
        if (isRecognizing()) {
            Log.i(TAG, " 微软--还在执行 " + " 主动取消 ");//这里不要执行录音识别
            return false;
        }

        this.listener = listener;
        if (isTiming) {
            startTiming();
        } else {
            voiceRecognize.startRecognize(listener);
        }

        return true;

    }

    public boolean startRecognize(File file, OnVoiceRecognizeListener listener) {
        return voiceRecognize.startRecognize(file, listener);
    }

    /**
     * Stops first so a pending timer cannot start the engine after it is released.
     */
    public void release() {
        stopRecognize();
        voiceRecognize.release();
        listener = null;
    }

}
