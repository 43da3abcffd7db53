package com.drarezo.util;

import android.os.Handler;
import android.os.Looper;

import com.drarezo.log.MLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks on a cached thread pool and reports their result on the main thread. */
public final class ThreadUtils {

    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static <T> void executeByCached(SimpleTask<T> task) {
        CACHED_POOL.execute(task);
    }

    /** Work for a background thread; onSuccess runs on the main thread unless cancelled. Failures are logged. */
    public abstract static class SimpleTask<T> implements Runnable {
        private volatile boolean cancelled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void cancel() {
            cancelled = true;
        }

        @Override
        public final void run() {
            if (cancelled) {
                return;
            }
            try {
                final T result = doInBackground();
                MAIN_HANDLER.post(() -> {
                    if (!cancelled) {
                        onSuccess(result);
                    }
                });
            } catch (Throwable throwable) {
                MLog.e(throwable);
            }
        }
    }
}
