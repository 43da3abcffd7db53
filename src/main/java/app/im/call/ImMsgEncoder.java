/*
 * Outbound counterpart of ImMsgDecoder: it writes each ImMessage as its concatenated bytes into
 * the buffer Netty allocates, and logs those bytes at verbose level.
 */
package app.im.call;

import com.drarezo.im.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import kotlin.jvm.internal.Intrinsics;

public final class ImMsgEncoder extends MessageToByteEncoder<ImMessage> {
    @Override
    public void encode(ChannelHandlerContext channelHandlerContext, ImMessage imMessage, ByteBuf byteBuf) {
        Intrinsics.checkNotNullParameter(channelHandlerContext, "ctx");
        Intrinsics.checkNotNullParameter(imMessage, "msg");
        Intrinsics.checkNotNullParameter(byteBuf, "out");
        byte[] encode = imMessage.encode();
        // The bytes go out exactly as stored, so the length and crc fields are not recomputed
        // here.
        byteBuf.writeBytes(encode);
        if (Logger.getLevel() >= 3) {
            String arrays = java.util.Arrays.toString(encode);
            Intrinsics.checkNotNullExpressionValue(arrays, "java.util.Arrays.toString(this)");
            Logger.INSTANCE.v(Intrinsics.stringPlus("ImMsgEncoder ", arrays));
        }
    }
}
