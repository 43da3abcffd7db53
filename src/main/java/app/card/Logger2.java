/*
 * Writes debug, info and error lines to the Android log under the single tag CardRec.
 */
package app.card;

import android.util.Log;

/** Log output of the card scanning screens. */
public class Logger2 {
    public static final String TAG = "CardRec";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
