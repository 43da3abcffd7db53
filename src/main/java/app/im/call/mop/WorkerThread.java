package app.im.call.mop;

import android.os.HandlerThread;

import com.drarezo.mop.api.MopSdk;

/**
 * Thread MOP events are sent on. Once it runs (after setup handed over the fetcher), the install
 * or update of this version is reported.
 */
public class WorkerThread extends HandlerThread {
    public WorkerThread(MopImpl impl) {
        super("mop-" + impl.appKey);
    }

    @Override
    protected void onLooperPrepared() {
        MopSdk.getInstance().onInstall();
    }
}
