/*
 * Keeps one process-wide offset between server time and device time, which currentTimeMillis and
 * currentIMDate add to the device clock, with 0 used before any fix. Both fix methods set the
 * offset and then notify every TimeListener.
 */
package com.drarezo.im.api.manager;

import com.drarezo.im.api.listener.TimeListener;
import com.drarezo.im.api.model.IMMessage;

import app.im.managers.ImLogger;
import app.im.connection.ListenerDispatcher;

import java.util.Date;

public class IMTime {
    public static long offset;
    public static volatile boolean hasFixed;

    public static boolean isFixed() {
        return hasFixed;
    }

    public static synchronized void fix(long st) {
        // The server time st is given in seconds, so it is scaled to milliseconds first; for
        // example, st = 100 with a device clock of 99000 ms gives an offset of 1000 ms.
        IMTime.offset = st * 1000L - System.currentTimeMillis();
        hasFixed = true;

        ListenerDispatcher.getInstance().listenersOf(TimeListener.class).forEach(listener -> listener.fix(hasFixed, offset));
    }

    public static void fix(IMMessage firstMessage) {
        synchronized (IMTime.class) {
        if (!hasFixed) {
            try {
                // Accepts only a timestamp with as many digits as the current millisecond time, so
                // a 10-digit seconds value leaves the offset unfixed.
                if (String.valueOf(firstMessage.getTimestamp()).length() == String.valueOf(System.currentTimeMillis()).length()) {//使用服务端真实毫秒数
                    IMTime.offset = firstMessage.getTimestamp() - System.currentTimeMillis();
                    ImLogger.getInstance().i("offset=" + offset + " ms");
                    hasFixed = true;
                }
            } catch (Exception e) {
                ImLogger.getInstance().e(e);
            }
        }
        }
        // Runs outside the lock on every call, even while hasFixed is false.
        ListenerDispatcher.getInstance().listenersOf(TimeListener.class).forEach(listener -> listener.fix(hasFixed, offset));
    }

    public static Date currentIMDate() {
        Date date = new Date();
        date.setTime(date.getTime() + offset);
        return date;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static long getOffset() {
        return offset;
    }
}
