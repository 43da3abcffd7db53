/*
 * Stand-in for the IM server's frame codec (the real server cannot be had): frames are
 * type u8 | length u32 BE | data | CRC-16/MODBUS of data, high byte first. Type 32 carries plain
 * JSON, type 42 JSON gzip'd then AES/CBC/NoPadding zero-padded to the next 16 bytes; the key and
 * IV are the client's settings (system properties im.aes.key / im.aes.iv).
 */
package stubs.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.MessageToByteEncoder;

final class ImFrames {
    static final int JSON = 32, JSON_AES = 42, HEARTBEAT = 100, HEARTBEAT_REPLY = 101, PROBE = 102, PROBE_REPLY = 103;

    /** One frame as read or to be written. */
    static final class Frame {
        final int type;
        final byte[] data;

        Frame(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static final class Decoder extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            if (in.readableBytes() < 7) {
                return;
            }
            long length = in.getUnsignedInt(in.readerIndex() + 1);
            if (in.readableBytes() < 7 + length) {
                return;
            }
            int type = in.readUnsignedByte();
            in.skipBytes(4);
            byte[] data = new byte[(int) length];
            in.readBytes(data);
            in.skipBytes(2);
            out.add(new Frame(type, data));
        }
    }

    static final class Encoder extends MessageToByteEncoder<Frame> {
        @Override
        protected void encode(ChannelHandlerContext ctx, Frame frame, ByteBuf out) {
            out.writeByte(frame.type).writeInt(frame.data.length).writeBytes(frame.data).writeShort(crc16(frame.data));
        }
    }

    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = System.getProperty("im.aes.key", "YOUR_AES_KEY_16B").getBytes(StandardCharsets.UTF_8);
        byte[] iv = System.getProperty("im.aes.iv", "YOUR_AES_IV_16B!").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    static JsonObject toJson(Frame frame) throws Exception {
        byte[] json = frame.data;
        if (frame.type == JSON_AES) {
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(cipher(Cipher.DECRYPT_MODE).doFinal(frame.data)))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                for (int n; (n = gzip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                json = out.toByteArray();
            }
        }
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static Frame aesFrame(JsonObject json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        byte[] padded = new byte[(bytes.size() / 16 + 1) * 16];
        System.arraycopy(bytes.toByteArray(), 0, padded, 0, bytes.size());
        return new Frame(JSON_AES, cipher(Cipher.ENCRYPT_MODE).doFinal(padded));
    }

    private ImFrames() {
    }
}
