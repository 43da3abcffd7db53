package com.drarezo.imfile.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class ProfileUtil {
    public static final AtomicInteger sequence = new AtomicInteger();

    /**
     * Next frame sequence, kept within 0x7fff so it fits the 2-byte field.
     */
    public static int incrementAndGet7f() {
        return sequence.incrementAndGet() & 0x7fff;
    }
}
