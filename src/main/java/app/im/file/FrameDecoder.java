/*
 * Cuts a Netty byte stream into whole frames. Each call joins the new bytes to any leftover from
 * the previous call, emits every complete frame as its own byte array, and keeps an unfinished
 * tail in pending for the next call. The first byte sets the frame length: 8 for negotiation, 7
 * for heartbeats. For PB and JSON types, the four bytes after the type give the body length, and
 * the frame is that plus 7. An unknown type byte drops the buffered bytes.
 */
package app.im.file;

import com.drarezo.imfile.type.TransmissionType;
import com.drarezo.imfile.utils.MsgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.bytes.ByteArrayDecoder;

import java.util.List;

public class FrameDecoder extends  ByteArrayDecoder {
    /**
     * Length of the frame last examined; reset sets it back to 0.
     */
    public long expectedLength;
    /**
     * Unfinished frame bytes carried over to the next decode call, or null when nothing is
     * waiting.
     */
    public byte[] pending;

    private byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    private void decodeByteBuf(ByteBuf msg, List<Object> out, int readable) {
        byte[] latest = new byte[readable];//最新读取的数据
        msg.getBytes(0, latest);
        byte[] bt = pending;
        if(null != bt && bt.length > 0){
            bt = byteMerger(bt, latest);//与之前读取的数据合并
        }else{
            bt = latest;
        }

        final int length = bt.length;
        // With under 5 bytes, a data frame's length field cannot be read yet, so everything waits
        // for more input.
        if (length < 5) {
            this.pending = bt;
            return;
        }

        int pos = 0;
        final int offset = length - 1;
        int frameLength =  0;
        while (pos < length) {
            // Fewer than five bytes remain from pos, too few for the type byte plus the length
            // field, so they are kept for the next call.
            if (offset - pos < 4) {
                this.pending = new byte[length - pos];//不完整的包，留到下次读取时合并
                System.arraycopy(bt, pos, this.pending, 0, this.pending.length);
                break;
            }

            TransmissionType transmissionType = TransmissionType.valueOf(bt[pos]);
            switch (transmissionType) {
                case NEGOTIATE_REQ:
                case NEGOTIATE_RSP:
                    frameLength = 8;
                    this.expectedLength = 8;
                    break;
                case HEARTBEAT_REQ:
                case HEARTBEAT_RSP:
                    this.expectedLength = 7;
                    frameLength = 7;
                    break;
                case PB:
                case JSON:
                case JSON_ENCRYPT:
                    byte[] lengthBytes = new byte[4];
                    lengthBytes[0] = bt[pos + 1];
                    lengthBytes[1] = bt[pos + 2];
                    lengthBytes[2] = bt[pos + 3];
                    lengthBytes[3] = bt[pos + 4];
                    int bodyLength = MsgUtil.byte2int(lengthBytes);
                    // Keeps bodyLength + 7 from overflowing int.
                    if (bodyLength < 0 || bodyLength > Integer.MAX_VALUE - 7) {
                        throw new IllegalStateException("invalid frame length: " + bodyLength);
                    }

                    // 7 counts the type byte, the 4 length bytes and the 2 trailer bytes around
                    // the body, so bodyLength 3 gives a 10-byte frame.
                    this.expectedLength = bodyLength + 7;
                    frameLength =  bodyLength + 7;
                    break;
                default:
                    // Unknown type: the leftover bytes are dropped, and frames already added to
                    // out stay there.
                    reset();
                    return;
            }

            // end is the frame's last index. With 20 buffered bytes, a 10-byte frame at 0 ends at
            // 9 and the next frame starts at 10. A 12-byte frame at 10 would end at 21, past 19,
            // so those 10 bytes wait in pending.
            final int end = pos + frameLength - 1;
            if (end > offset) {
                this.pending = new byte[length - pos];//不完整的包，留到下次读取时合并
                System.arraycopy(bt, pos, this.pending, 0, this.pending.length);
                break;
            }

            // 添加命令包
            byte[] next = new byte[frameLength];
            System.arraycopy(bt, pos, next, 0, next.length);
            out.add(next);
            if (end == offset) {
                pos = length;
                break;
            }
            pos = end + 1;
        }

        // 刚好完整的命令？
        if (pos == length) {
            reset();
        }
    }

    public void reset() {
        this.pending = null;
        this.expectedLength = 0;
    }

    /**
     * Any exception, including the length guard, is printed, discards the buffered bytes and closes
     * the channel.
     */
    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        try {
            int readable = msg.readableBytes();
            // Also runs with no new bytes while a leftover is pending.
            if ((pending != null && pending.length > 0) || readable != 0) {
                decodeByteBuf(msg, out, readable);

            }

        } catch (Exception e) {
            e.printStackTrace();
            reset();
            ctx.close();
        }
    }

}
