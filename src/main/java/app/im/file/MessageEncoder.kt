/*
 * Turns each outgoing FileRequest into a ByteBuf by wrapping the bytes returned by toBytes in an
 * unpooled buffer.
 */
package app.im.file

import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToMessageEncoder

/**
 * 提供编码实现
 */
class MessageEncoder : MessageToMessageEncoder<FileRequest>() {
    override fun encode(ctx: ChannelHandlerContext, msg: FileRequest, out: MutableList<Any>){
        val buf = Unpooled.wrappedBuffer(msg.toBytes())
        out.add(buf)
    }
}
