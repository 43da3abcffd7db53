/*
 * Answers probe frames: each type 102 message is consumed and a fixed type 103 reply is written
 * and flushed, while other messages pass on down the pipeline.
 */
package app.im.call;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class ProbeHandler extends SimpleChannelInboundHandler<ImMessage> {
    @Override
    public boolean acceptInboundMessage(@Nullable Object obj) {
        return (obj instanceof ImMessage) && ((ImMessage) obj).type == 102;
    }

    @Override
    public void channelRead0(ChannelHandlerContext channelHandlerContext, ImMessage imMessage) {
        Intrinsics.checkNotNullParameter(channelHandlerContext, "ctx");
        Intrinsics.checkNotNullParameter(imMessage, "msg");
        // The reply is a complete frame with a one-byte payload: length field 1, data byte 42 and
        // a fixed two-byte crc.
        channelHandlerContext.writeAndFlush(new ImMessage((byte) 103, new byte[]{0, 0, 0, 1}, new byte[]{42}, new byte[]{-97, 62}));
    }
}
