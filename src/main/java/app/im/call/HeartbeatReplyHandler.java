/*
 * Answers server heartbeats: inbound type 100 messages are consumed here and a type 101 reply is
 * written back, while all other messages continue down the pipeline.
 */
package app.im.call;

import com.drarezo.im.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class HeartbeatReplyHandler extends SimpleChannelInboundHandler<ImMessage> {
    @Override
    public boolean acceptInboundMessage(@Nullable Object obj) {
        if (obj instanceof ImMessage) {
            // Only type 100 is claimed; anything else, including objects that are not ImMessage,
            // is forwarded untouched.
            return ((ImMessage) obj).type == 100;
        } else {
            return false;
        }
    }

    @Override
    public void channelRead0(ChannelHandlerContext channelHandlerContext, ImMessage imMessage) {
        Intrinsics.checkNotNullParameter(channelHandlerContext, "ctx");
        Intrinsics.checkNotNullParameter(imMessage, "msg");
        // The reply has a zero length field, no data and a fixed two-byte crc, so it encodes to 7
        // bytes.
        channelHandlerContext.writeAndFlush(new ImMessage((byte) 101, new byte[]{0, 0, 0, 0}, new byte[0], new byte[]{-1, -1}));
        if (Logger.getLevel() >= 1) {
            Logger.INSTANCE.i("reply heartbeat");
        }
    }
}
