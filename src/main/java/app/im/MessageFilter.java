package app.im;

import app.im.call.ImMessage;

/**
 * Picks the frames the connection's interceptor hands on: the server's heartbeats (type 100).
 */
public final class MessageFilter {
    public static boolean accepts(Object args) {
        return args instanceof ImMessage && ((ImMessage) args).type == 100;
    }
}
