package com.branoro.bean;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import org.androidannotations.annotations.EBean;

/**
 * Redraws lists on the main thread. A refresh that is not immediate waits a moment, so the
 * changes made meanwhile redraw the list once.
 */
@EBean
public class AdapterBean {

    private static final long DELAY_MS = 300;
    private static final long SHORT_DELAY_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void refreshView(final BaseAdapter adapter, boolean immediately) {
        post(adapter, immediately ? 0 : DELAY_MS);
    }

    public void shortDelayRefreshView(BaseAdapter adapter) {
        post(adapter, SHORT_DELAY_MS);
    }

    private void post(final BaseAdapter adapter, long delay) {
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };
        handler.removeCallbacksAndMessages(adapter);
        handler.postAtTime(refresh, adapter, android.os.SystemClock.uptimeMillis() + delay);
    }
}
