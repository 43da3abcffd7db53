/*
 * Splits the inbound byte stream into ImMessage frames. It waits for at least 7 bytes, reads the
 * type and an unsigned big-endian length, and emits a frame only once the payload and crc have
 * fully arrived. Otherwise it rewinds so that Netty retries when more bytes come in.
 */
package app.im.call;

import com.drarezo.im.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ImMsgDecoder extends ByteToMessageDecoder {
    public ImMsgDecoder() {
    }

    @Override
    public void decode(@NotNull ChannelHandlerContext channelHandlerContext, @NotNull ByteBuf byteBuf, @NotNull List<Object> list) {
        Intrinsics.checkNotNullParameter(channelHandlerContext, "ctx");
        Intrinsics.checkNotNullParameter(byteBuf, "buf");
        Intrinsics.checkNotNullParameter(list, "out");
        // The minimum of 7 is a frame with an empty payload: 1 type byte, 4 length bytes and 2 crc
        // bytes.
        if (byteBuf.readableBytes() >= 7) {
            byteBuf.markReaderIndex();
            byte type = byteBuf.readByte();
            ByteBuf lengthBuf = byteBuf.readBytes(4);
            long length = lengthBuf.readUnsignedInt();
            // After the 5 header bytes, the payload plus 2 crc bytes must be readable; for
            // example, length 10 needs 12 more bytes, otherwise the reader index is rewound to the
            // type byte.
            if (2 + length > byteBuf.readableBytes()) {
                lengthBuf.release();
                byteBuf.resetReaderIndex();
                return;
            }
            // A zero length gives an empty array without taking a slice.
            byte[] data = length > 0 ? ByteBufUtil.getBytes(byteBuf.readSlice((int) length)) : new byte[0];
            byte[] crc = ByteBufUtil.getBytes(byteBuf.readSlice(2));
            // The raw four length bytes are kept by rewinding the separate copy, which is then
            // released.
            byte[] lengthBytes = ByteBufUtil.getBytes(lengthBuf.resetReaderIndex());
            lengthBuf.release();
            Intrinsics.checkNotNullExpressionValue(lengthBytes, "getBytes(lengthBuf.resetReaderIndex())");
            Intrinsics.checkNotNullExpressionValue(data, "data");
            Intrinsics.checkNotNullExpressionValue(crc, "crc");
            ImMessage msg = new ImMessage(type, lengthBytes, data, crc);
            if (Logger.getLevel() >= 3) {
                String arrays = java.util.Arrays.toString(msg.encode());
                Intrinsics.checkNotNullExpressionValue(arrays, "java.util.Arrays.toString(this)");
                Logger.INSTANCE.v(Intrinsics.stringPlus("ImMsgDecoder:", arrays));
            }
            // Only one frame is emitted per call; ByteToMessageDecoder calls decode again while it
            // keeps consuming bytes.
            list.add(msg);
        }
    }
}
