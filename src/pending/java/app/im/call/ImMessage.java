package app.im.call;

import l.g1.m_2;
import l.p1.c.f0;

import org.jetbrains.annotations.NotNull;

public final class ImMessage {

    @NotNull
    public static final Companion companion = new Companion();
    public final byte type;
    @NotNull
    public final byte[] length;
    @NotNull
    public final byte[] data;
    @NotNull
    public final byte[] crc;

    public ImMessage(byte type, @NotNull byte[] length, @NotNull byte[] data, @NotNull byte[] crc) {
        f0.p(length, "length");
        f0.p(data, "data");
        f0.p(crc, "crc");
        this.type = type;
        this.length = length;
        this.data = data;
        this.crc = crc;
    }

    @NotNull
    public final byte[] encode() {
        return m_2.D2(m_2.D2(m_2.D2(m_2.B2(new byte[0], this.type), this.length), this.data), this.crc);
    }

    public static final class Companion {
    }
}
