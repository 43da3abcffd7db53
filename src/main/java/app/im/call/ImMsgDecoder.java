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
        if (byteBuf.readableBytes() >= 7) {
            byteBuf.markReaderIndex();
            byte readByte = byteBuf.readByte();
            ByteBuf readBytes = byteBuf.readBytes(4);
            long readUnsignedInt = readBytes.readUnsignedInt();
            if (2 + readUnsignedInt > byteBuf.readableBytes()) {
                readBytes.release();
                byteBuf.resetReaderIndex();
                return;
            }
            byte[] bytes = readUnsignedInt > 0 ? ByteBufUtil.getBytes(byteBuf.readSlice((int) readUnsignedInt)) : new byte[0];
            byte[] bytes2 = ByteBufUtil.getBytes(byteBuf.readSlice(2));
            byte[] bytes3 = ByteBufUtil.getBytes(readBytes.resetReaderIndex());
            readBytes.release();
            Intrinsics.checkNotNullExpressionValue(bytes3, "getBytes(lengthBuf.resetReaderIndex())");
            Intrinsics.checkNotNullExpressionValue(bytes, "data");
            Intrinsics.checkNotNullExpressionValue(bytes2, "crc");
            ImMessage msg = new ImMessage(readByte, bytes3, bytes, bytes2);
            Logger logger = Logger.INSTANCE;
            if (Logger.getLevel() >= 3) {
                Logger logger2 = Logger.INSTANCE;
                String arrays = java.util.Arrays.toString(msg.encode());
                Intrinsics.checkNotNullExpressionValue(arrays, "java.util.Arrays.toString(this)");
                logger2.v(Intrinsics.stringPlus("ImMsgDecoder:", arrays));
            }
            list.add(msg);
        }
    }
}
