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

    /** Work for a background thread; onSuccess runs on the main thread unless cancelled, onFail when it throws. */
    public abstract static class SimpleTask<T> implements Runnable {
        private volatile boolean cancelled;
        private volatile boolean done;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        /** Runs on the main thread once the task is cancelled. */
        public void onCancel() {
        }

        /** Runs on the main thread when doInBackground throws; the failure is logged. */
        public void onFail(Throwable t) {
            MLog.e(t);
        }

        public void cancel() {
            cancelled = true;
            MAIN_HANDLER.post(this::onCancel);
        }

        /** The background work has ended (finished, failed or skipped after cancel). */
        public boolean isDone() {
            return done;
        }

        @Override
        public final void run() {
            if (cancelled) {
                done = true;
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
                MAIN_HANDLER.post(() -> onFail(throwable));
            } finally {
                done = true;
            }
        }
    }
}
