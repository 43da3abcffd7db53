/*
 * Frame value for the wire protocol: a type byte, a four-byte length field, the payload and a
 * two-byte crc, kept as raw arrays and concatenated in that order by encode.
 */
package app.im.call;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ImMessage {

    @NotNull
    public static final Companion companion = new Companion();
    public final byte type;
    /**
     * Holds the length bytes exactly as received or given; nothing here checks that they match
     * data.length.
     */
    @NotNull
    public final byte[] length;
    @NotNull
    public final byte[] data;
    @NotNull
    public final byte[] crc;

    public ImMessage(byte type, @NotNull byte[] length, @NotNull byte[] data, @NotNull byte[] crc) {
        Intrinsics.checkNotNullParameter(length, "length");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(crc, "crc");
        this.type = type;
        this.length = length;
        this.data = data;
        this.crc = crc;
    }

    @NotNull
    public final byte[] encode() {
        // Each plus copies into a new array; for example, type plus 4 length bytes plus 1 data
        // byte plus 2 crc bytes gives 8 bytes.
        return ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(new byte[0], this.type), this.length), this.data), this.crc);
    }

    public static final class Companion {
    }
}
