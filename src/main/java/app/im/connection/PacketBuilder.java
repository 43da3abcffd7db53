/*
 * Frames an encoded message as one type byte, a four-byte big-endian body length, the body, and
 * two trailing bytes copied from numArray in swapped order. Example: a 300-byte body gives length
 * bytes 00 00 01 2C and a 307-byte packet.
 */
package app.im.connection;

import com.google.protobuf.MessageLite;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.TransmissionType;

import app.im.util.PacketEncoder;

public class PacketBuilder {

    public static byte[] buildPacket(int fileCmdType, FileCmdType type, MessageLite message) {
        byte[] context = PacketEncoder.encode(fileCmdType, type, message);
        byte[] numArray = new byte[2];
        byte[] packet = new byte[7 + context.length];
        packet[0] = TransmissionType.JSON.getByte();
        packet[1] = (byte) (context.length >> 24 & 0xff);
        packet[2] = (byte) (context.length >> 16 & 0xff);
        packet[3] = (byte) (context.length >> 8 & 0xff);
        packet[4] = (byte) (context.length & 0xff);
        int index = 0;
        for (int i = 5; i < context.length + 5; ++i, ++index) {
            packet[i] = context[index];
        }
        packet[packet.length - 2] = numArray[1];
        packet[packet.length - 1] = numArray[0];
        return packet;
    }
}
