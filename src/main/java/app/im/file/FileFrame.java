/*
 * Splits one raw frame, in the layout FrameDecoder cuts, into a type byte, four length bytes, a
 * body and a two-byte trailer, so an n-byte frame has an (n − 7)-byte body. The body starts with a
 * two-byte sequence number and a one-byte command type. For PB frames the rest of the body is the
 * payload, which is cut on first request and cached.
 */
package app.im.file;

import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.TransmissionType;
import com.drarezo.imfile.utils.ByteUtil;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class FileFrame {
    /**
     * body
     * 序号 2 字节 => cmdType 1 字节 => payload
     */
    public byte[] body;

    /**
     * 传输类型
     */
    public byte typeByte;
    /**
     * payload length
     */
    public byte[] lengthBytes;
    /**
     * 帧尾 2 字节
     */
    public byte[] trailer;

    public byte[] payload;

    /**
     * The whole frame as read.
     */
    public byte[] rawBytes;

    public FileFrame(byte[] data) {
        // Under 7 bytes nothing is kept: the array fields stay null and typeByte stays 0. A 7-byte
        // frame, such as a heartbeat, gets an empty body.
        if (data.length < 7) {
             return;
        }
        this.rawBytes = data;
        this.typeByte = data[0];
        this.lengthBytes = Arrays.copyOfRange(data, 1, 5);
        this.body = Arrays.copyOfRange(data, 5, data.length - 2);
        this.trailer = Arrays.copyOfRange(data, data.length - 2, data.length);
    }

    public FileCmdType getCmdType(){
        return FileCmdType.valueOf(body[2]);
    }

    public byte[] getBody() {
        return body;
    }

    @Nullable
    public byte[] getPayload() {
        byte[] payload = this.payload;
        if (getTransmissionType() == TransmissionType.PB) {
            if (payload == null) {
                // Index 3 skips the two sequence bytes and the command byte. Other transmission
                // types get whatever the payload field already holds, null unless it was set
                // elsewhere.
                payload = Arrays.copyOfRange(body, 3, body.length);
                this.payload = payload;
            }
        }
        return payload;
    }

    public int getSequence(){
        return ByteUtil.byteArrayToInt(Arrays.copyOfRange(body, 0, 2));
    }

    public TransmissionType getTransmissionType() {
        return TransmissionType.valueOf(typeByte);
    }
}
