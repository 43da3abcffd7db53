/*
 * Polls for key/value entries on a dedicated HandlerThread and hands them to registered listeners.
 * start, stop, the add-listener calls and postEvent only post a Message, and PollHandler
 * dispatches each one on that thread's looper. As a result, listener lists, state changes and
 * Fetcher updates all run on that single thread. MSG_START leads to MSG_START_POLLING, which posts
 * MSG_UPDATE and re-sends itself after intervalMillis, forming the polling loop until stop removes
 * the pending poll. Instances come only from Builder.
 */
package beacon.client;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BeaconClient {

    /**
     * These are taken from the Builder at construction; params is the builder's own map object,
     * not a copy.
     */
    private final String appKey;
    private final String appSecret;
    private final Map<String, String> params;
    private final boolean debug;

    /**
     * Delay between polls, at least 60_000 ms when set through Builder.setIntervalMillis.
     */
    private long intervalMillis;
    /**
     * Volatile because handleStart and handleStop write it on the daemon thread while isStarted
     * reads it on the caller's thread.
     */
    private volatile int state = STATE_STOPPED;
    private final Fetcher fetcher;
    /**
     * Owns the looper that every PollHandler is bound to.
     */
    private final HandlerThread thread;
    /**
     * Replaced in handleStop, so public calls post through whichever instance is current.
     */
    private Handler handler;

    /**
     * entry listeners
     */
    private final List<EntryListener> entryListeners = new ArrayList<>();

    /**
     * event listeners
     */
    private final List<EventListener> eventListeners = new ArrayList<>();

    /**
     * Changes only the shared DebugFlags switch; this client's own logging follows the builder's
     * debug flag instead.
     */
    public final static void setDebug(boolean v) {
        DebugFlags.enabled = v;
    }

    public void start(Context context) {
        // state turns STARTED only once MSG_START is handled, so a second start issued before then
        // also passes this check.
        if (!this.isStarted()) {
            Message msg = Message.obtain();
            msg.what = PollHandler.MSG_START;
            // The Context travels in msg.obj and is reused for every later poll and update.
            msg.obj = context;
            handler.sendMessage(msg);
        }
    }

    public void stop() {
        if (this.isStarted()) {
            Message msg = Message.obtain();
            msg.what = PollHandler.MSG_STOP;
            handler.sendMessage(msg);
        }
    }

    void handleStop() {
        if (debug) {
            Log.d("beacon", "[handleStopPolling]");
        }

        // Drops the delayed next scheduled poll; messages already queued are still delivered and
        // the daemon looper stays alive so the client can be started again.
        handler.removeMessages(PollHandler.MSG_START_POLLING);
        this.state = STATE_STOPPED;

        // Installs a fresh PollHandler on the same daemon looper; later public calls post through
        // it.
        createHandler();
    }

    private void handleStart(Context context) {
        if (debug) {
            Log.d("beacon", "[handleStart]");
        }

        // The poll is queued before state is set, but it cannot run until this method returns on
        // the same thread, so state is already STARTED by then.
        postStartPolling(context);
        this.state = STATE_STARTED;
    }

    /**
     * Registration happens later on the daemon thread; an event posted right after this call is
     * queued behind it and so reaches the new listener.
     */
    public void addEventListener(EventListener listener) {
        Message msg = Message.obtain();
        msg.what = PollHandler.MSG_ADD_EVENT_LISTENER;
        msg.obj = listener;
        handler.sendMessage(msg);
    }

    public void addEntryListener(EntryListener listener) {
        Message msg = Message.obtain();
        msg.what = PollHandler.MSG_ADD_ENTRY_LISTENER;
        msg.obj = listener;
        handler.sendMessage(msg);
    }

    /**
     * Listeners receive the event on the daemon thread, not the caller's.
     */
    public void postEvent(Event event) {
        Message msg = Message.obtain();
        msg.what = PollHandler.MSG_NOTIFY_EVENT;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    private boolean isStarted() {
        return this.state == STATE_STARTED;
    }

    private void postStartPolling(Context context) {
        Message msg = Message.obtain();
        msg.what = PollHandler.MSG_START_POLLING;
        msg.obj = context;
        handler.sendMessage(msg);
    }

    private void postUpdate(Context context) {
        Message msg = Message.obtain();
        msg.what = PollHandler.MSG_UPDATE;
        msg.obj = context;
        handler.sendMessage(msg);
    }

    void handleUpdate(Context context) {
        if (debug) {
            Log.d("beacon", "[handleUpdate]");
        }
        // The fetch runs synchronously on the daemon thread, so a slow update delays every other
        // queued message.
        fetcher.update(context, appKey, appSecret, params);
        List<Entry> entries = fetcher.getEntries();
        for (EntryListener listener : this.entryListeners) {
            listener.onEntries(entries);
        }
    }

    private void createHandler() {
        this.handler = new PollHandler(thread.getLooper());
    }

    private void notifyListeners(Event event) {
        for (EventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

    public interface EntryListener {

        public void onEntries(List<Entry> newEntries);
    }

    public interface EventListener {
        public void onEvent(Event event);
    }

    public static final class Event {
        public final String key;
        public final String value;

        public Event(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static final class Entry {
        public final String key;
        public final String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Reads the fetcher directly from the caller's thread rather than going through the handler.
     */
    public List<Entry> getEntries() {
        return this.fetcher.getEntries();
    }

    private BeaconClient(Builder builder) {
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.params = builder.params;
        this.intervalMillis = builder.intervalMillis;
        this.debug = builder.debug;

        fetcher = new Fetcher(this, this.debug);
        // The thread must be started before createHandler, because getLooper needs a running
        // thread to return its looper.
        thread = new HandlerThread("Beacon Daemon");
        thread.start();
        createHandler();
    }

    public static final class Builder {

        String appKey;
        String appSecret;
        Map<String, String> params = new HashMap<>();
        /**
         * Default poll interval of 300_000 ms (five minutes); the 60_000 ms floor applies only
         * through setIntervalMillis.
         */
        long intervalMillis = 300_000;
        boolean debug;

        public Builder setAppKey(String value) {
            // trim() throws NullPointerException for a null value.
            this.appKey = value.trim();
            return this;
        }

        public Builder setAppSecret(String value) {
            this.appSecret = value.trim();
            return this;
        }

        public BeaconClient build() {
            return new BeaconClient(this);
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            // A key that is already present is overwritten by the later value.
            this.params.putAll(params);
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            // Clamps to one minute: 30_000 becomes 60_000, while 120_000 is kept as is.
            if (intervalMillis < 60_000) {
                this.intervalMillis = 60_000;
            } else {
                this.intervalMillis = intervalMillis;
            }
            return this;
        }
    }

    private void handleAddEventListener(EventListener eventListener) {
        this.eventListeners.add(eventListener);
    }

    private void handleAddEntryListener(EntryListener entryListener) {
        this.entryListeners.add(entryListener);
    }

    /**
     * Message handler for message delivered to polling thread
     */
    private final class PollHandler extends Handler {

        static final int MSG_START = 0;
        static final int MSG_UPDATE = 1;
        static final int MSG_START_POLLING = 2;
        static final int MSG_STOP = 3;
        static final int MSG_ADD_ENTRY_LISTENER = 4;
        static final int MSG_REMOVE_ENTRY_LISTENER = 5;
        static final int MSG_ADD_EVENT_LISTENER = 6;
        static final int MSG_NOTIFY_EVENT = 7;

        PollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (debug) {
                    Log.d("beacon", "[Beacon] handleMessage msg: " + msg.what);
                }
                // Each case runs a handle method on this looper's thread, which is what keeps the
                // client's mutable state single-threaded.
                switch (msg.what) {
                    case MSG_START:
                        handleStart((Context) msg.obj);
                        break;
                    case MSG_START_POLLING:
                        handleStartPolling((Context) msg.obj);
                        break;
                    case MSG_STOP:
                        handleStop();
                        break;
                    case MSG_UPDATE:
                        handleUpdate((Context) msg.obj);
                        break;
                    case MSG_ADD_ENTRY_LISTENER:
                        handleAddEntryListener((EntryListener) msg.obj);
                        break;
                    case MSG_REMOVE_ENTRY_LISTENER:
                        handleRemoveEntryListener((EntryListener) msg.obj);
                        break;
                    case MSG_ADD_EVENT_LISTENER:
                        handleAddEventListener((EventListener) msg.obj);
                        break;
                    case MSG_NOTIFY_EVENT:
                        notifyListeners((Event) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Catching here keeps one failing handler or listener from ending the looper, so
                // later messages are still processed; Errors are not caught.
                Log.i("beacon", e.getMessage(), e);
            }
        }
    }

    private void handleRemoveEntryListener(EntryListener listener) {
        this.entryListeners.remove(listener);
    }

    /**
     * Requests an update now and schedules the next polling after the interval.
     */
    private void handleStartPolling(Context context) {
        // Clears any pending poll so that a repeated start does not run two polling loops side by
        // side.
        if (handler.hasMessages(PollHandler.MSG_START_POLLING)) {
            handler.removeMessages(PollHandler.MSG_START_POLLING);
        }

        if (debug) {
            Log.d("beacon", "[handleStartPolling]");
        }
        // The update is queued now and the next poll after the interval: with 300_000 ms, an
        // update runs at t and the poll at t + 300_000 repeats the cycle.
        postUpdate(context);
        handler.sendMessageDelayed(handler.obtainMessage(PollHandler.MSG_START_POLLING, context),
                this.intervalMillis);
    }

    /**
     * state begins as STOPPED; these values are only compared for equality.
     */
    private static final int STATE_STOPPED = 0xff;
    private static final int STATE_STARTED = 0x01;
}
