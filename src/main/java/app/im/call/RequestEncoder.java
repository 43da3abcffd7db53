/*
 * Outbound step that swaps each Request for the message it carries and hands that message to the
 * next encoder in the pipeline.
 */
package app.im.call;

import com.drarezo.im.Request;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RequestEncoder extends MessageToMessageEncoder<Request> {
    @Override
    public void encode(ChannelHandlerContext channelHandlerContext, Request request, List<Object> list) {
        Intrinsics.checkNotNullParameter(channelHandlerContext, "ctx");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(list, "out");
        // Whatever getMsg returns is passed along unchanged, so the following outbound handler
        // decides how it is serialized.
        list.add(request.getMsg());
    }
}
