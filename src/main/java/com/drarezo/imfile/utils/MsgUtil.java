/*
 * Builds outgoing file-server frames and reads big-endian four-byte length fields.
 */
package com.drarezo.imfile.utils;

import com.google.protobuf.Message;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.TransmissionType;

/**
 * File-server frames: type byte | body length u32 | body | 2-byte trailer, where the body is
 * sequence u16 | command byte | protobuf.
 */
public class MsgUtil {

    public static int byte2int(byte[] bytes) {
        // Big-endian: {0,0,1,2} gives 258. It needs at least four bytes, else it throws
        // ArrayIndexOutOfBoundsException.
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
    }

    public static byte[] assembleFileRequestBytes(int sequence, FileCmdType type, Message.Builder builder) {
        byte[] data = builder.build().toByteArray();
        // The length covers the body only, meaning the two sequence bytes, the command byte and
        // the protobuf, so a 10-byte message gives 13.
        int length = data.length + 3;
        // Plus seven for the type byte, four length bytes and the two trailer bytes, which stay
        // zero here: 13 gives a 20-byte frame, with the protobuf at 8..17.
        byte[] frame = new byte[length + 7];
        frame[0] = TransmissionType.PB.getByte();
        frame[1] = (byte) (length >> 24);
        frame[2] = (byte) (length >> 16);
        frame[3] = (byte) (length >> 8);
        frame[4] = (byte) length;
        // Only the low 16 bits of sequence are written.
        frame[5] = (byte) (sequence >> 8);
        frame[6] = (byte) sequence;
        frame[7] = type.getValue();
        System.arraycopy(data, 0, frame, 8, data.length);
        return frame;
    }
}
