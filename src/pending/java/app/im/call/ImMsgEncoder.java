package app.im.call;

import com.drarezo.im.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import l.p1.c.f0;

public final class ImMsgEncoder extends MessageToByteEncoder<ImMessage> {
    @Override
    public void encode(ChannelHandlerContext channelHandlerContext, ImMessage imMessage, ByteBuf byteBuf) {
        f0.p(channelHandlerContext, "ctx");
        f0.p(imMessage, "msg");
        f0.p(byteBuf, "out");
        byte[] encode = imMessage.encode();
        byteBuf.writeBytes(encode);
        Logger logger = Logger.INSTANCE;
        if (Logger.getLevel() >= 3) {
            Logger logger2 = Logger.INSTANCE;
            String arrays = java.util.Arrays.toString(encode);
            f0.o(arrays, "java.util.Arrays.toString(this)");
            logger2.v(f0.C("ImMsgEncoder ", arrays));
        }
    }
}
