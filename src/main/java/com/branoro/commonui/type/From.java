package com.branoro.commonui.type;

/**
 * Values of WebHelper's from, read by the web screen.
 */
public class From {
    /** The H5 wallet. */
    public static final int WEB_WALLET = 3;
}
