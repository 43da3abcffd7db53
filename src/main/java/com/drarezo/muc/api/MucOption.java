package com.drarezo.muc.api;

import androidx.annotation.NonNull;

import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.Interceptor;

/**
 * MUC settings given to {@link MucSdk#init}.
 */
public class MucOption {
    public String appKey;
    /** MUC REST base url, ending with "/". */
    public String host;
    public List<Interceptor> interceptors;

    /** Auth listeners are called on the main thread. */
    @NonNull
    public Scheduler getListenerScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
