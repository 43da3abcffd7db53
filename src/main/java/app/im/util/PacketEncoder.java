package app.im.util;

import com.google.protobuf.MessageLite;
import com.drarezo.imfile.type.FileCmdType;

/**
 * The body of a file-server packet: sequence u16 | command byte | protobuf.
 */
public class PacketEncoder {

    public static byte[] encode(int sequence, FileCmdType type, MessageLite message) {
        byte[] data = message.toByteArray();
        byte[] body = new byte[data.length + 3];
        body[0] = (byte) (sequence >> 8);
        body[1] = (byte) sequence;
        body[2] = type.getValue();
        System.arraycopy(data, 0, body, 3, data.length);
        return body;
    }
}
