/*
 * An RxJava observer that hands each emitted value to onCompleted on the main thread by posting it
 * to a main-looper handler. Errors are logged. Subclasses override onCompleted; subscription and
 * completion are ignored.
 */
package com.drarezo.start.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.drarezo.log.MLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose results arrive on the main thread through {@link #onCompleted}; errors are logged.
 */
public class MainThreadSubscriber<T> implements Observer<T> {
    public final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadSubscriber(Context context) {
        this.context = context;
    }

    protected void onCompleted(T response) {
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull T t) {
        // Because the value is posted rather than passed on directly, onCompleted runs later even
        // when onNext already arrives on the main thread.
        handler.post(() -> onCompleted(t));
    }

    @Override
    public void onError(@NonNull Throwable e) {
        MLog.e(e);
    }

    @Override
    public void onComplete() {
    }
}
