/*
 * Holds one pending callback per sn; takeCallback removes and returns it so each fires at most
 * once, and gives null for an unknown sn.
 */
package app.im.connection;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {

    public static final Map<Integer, ResultCallback> callbacks = new HashMap<>();

    public static synchronized ResultCallback takeCallback(int sn) {
        ResultCallback callback = callbacks.get(sn);
        callbacks.remove(sn);
        return callback;
    }

    public static synchronized void putCallback(int sn, ResultCallback callback) {
        callbacks.put(sn, callback);
    }

}
