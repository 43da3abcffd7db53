package app.im.call;

import com.drarezo.im.Request;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import l.p1.c.f0;

public final class RequestEncoder extends MessageToMessageEncoder<Request> {
    @Override
    public void encode(ChannelHandlerContext channelHandlerContext, Request request, List<Object> list) {
        f0.p(channelHandlerContext, "ctx");
        f0.p(request, "request");
        f0.p(list, "out");
        list.add(request.getMsg());
    }
}
