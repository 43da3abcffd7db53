/*
 * Checks the IM frame codec by running messages through an embedded Netty pipeline of two decoders
 * and two encoders. The first test encodes a JsonMsg and checks the frame layout: a type byte, a
 * 4-byte payload length, the payload, and a big-endian CRC-16 of the payload seeded with 0xFFFF.
 * It then feeds that same frame back in and expects the original fields. The second test builds a
 * frame by hand with a zero trailer, delivers it in two reads and expects nothing until the last
 * bytes arrive.
 */
package app.im.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.drarezo.im.JsonMsg;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import im.channel.JsonMsgEncoder;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

public class ImFrameCodecTest {

    private static EmbeddedChannel codec() {
        // Netty passes outbound writes from the last handler to the first and inbound reads from
        // the first to the last. A JsonMsg therefore goes through JsonMsgEncoder and then
        // ImMsgEncoder, while bytes go through ImMsgDecoder and then JsonMsgDecoder.
        return new EmbeddedChannel(new ImMsgDecoder(), new JsonMsgDecoder(), new ImMsgEncoder(), new JsonMsgEncoder());
    }

    @Test
    public void encodedJsonFrameDecodesBack() {
        EmbeddedChannel channel = codec();
        JsonObject data = new JsonObject();
        data.addProperty("text", "hello");
        channel.writeOutbound(new JsonMsg(7, "sendMsg", "talk", data));
        ByteBuf frame = channel.readOutbound();
        byte[] bytes = ByteBufUtil.getBytes(frame);
        assertEquals(42, bytes[0]);
        long length = frame.getUnsignedInt(1);
        // Header and trailer take 7 bytes: 1 type byte, 4 length bytes and 2 CRC bytes.
        assertEquals(bytes.length - 7, length);
        assertEquals(0, length % 16);
        Crc16 crc = new Crc16();
        crc.setValue(0xFFFF);
        crc.update(bytes, 5, (int) length);
        assertEquals(crc.getValue(), ((bytes[bytes.length - 2] & 0xFF) << 8) | (bytes[bytes.length - 1] & 0xFF));

        // getBytes and getUnsignedInt read at absolute indexes, so the reader index has not moved
        // and the whole frame can be fed back in.
        channel.writeInbound(frame);
        JsonMsg decoded = channel.readInbound();
        assertEquals(7, decoded.getSq());
        assertEquals("sendMsg", decoded.getCid());
        assertEquals("talk", decoded.getSid());
        assertEquals(data, decoded.getData());
    }

    @Test
    public void plainJsonFrameWaitsForItsLastBytes() {
        EmbeddedChannel channel = codec();
        byte[] json = "{\"sq\":3,\"cid\":\"msg\",\"sid\":\"talk\",\"data\":{\"a\":1}}".getBytes(StandardCharsets.UTF_8);
        byte[] frame = Unpooled.buffer().writeByte(32).writeInt(json.length).writeBytes(json).writeShort(0).array();
        // array() returns the whole backing array, which can be longer than what was written, so
        // it is cut to the JSON plus the 7 header and trailer bytes.
        frame = Arrays.copyOf(frame, json.length + 7);

        // Six bytes hold the 5-byte header and one payload byte. writeInbound returns false
        // because no message reached the end of the pipeline.
        assertFalse(channel.writeInbound(Unpooled.wrappedBuffer(frame, 0, 6)));
        assertNull(channel.readInbound());
        channel.writeInbound(Unpooled.wrappedBuffer(frame, 6, frame.length - 6));
        JsonMsg decoded = channel.readInbound();
        assertEquals(3, decoded.getSq());
        assertEquals("msg", decoded.getCid());
        assertEquals(1, decoded.getData().getAsJsonObject().get("a").getAsInt());
    }
}
