/*
 * Builds one device command frame and keeps it for sending. createMessage picks a body layout by
 * device type. It wraps the body in StartHead, the total length, the type code, the message ID and
 * zero padding, then appends a two-byte sum. Multi-byte numbers are written low byte first. Each
 * body starts with 0xAA and ends with a byte that makes the bytes after 0xAA sum to zero modulo
 * 256.
 */
package com.branoro.map.socket;

import com.branoro.map.util.CRC8;

import java.util.Random;

/**
 * @note 设备消息封装类
 */
public class DevicePacket implements Packet {
    /**
     * Stays null until createMessage runs, so the packet must be built before getByte is used to
     * send it.
     */
    public byte[] messageImpl;
    /**
     * Sequence byte shared by all instances; each air-conditioner body takes the next value,
     * wrapping from 127 to -128.
     */
    private static byte count = 0;

    private int messageID = 0x00000000;
    /**
     * 28 zero bytes follow the ID and 14 follow the body; both are counted in the frame length.
     */
    private final byte[] StartRetentionField = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private final byte[] EndRetentionField = {(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0};
    /**
     * Seeded per instance, so each DevicePacket draws its own messageID.
     */
    private Random random = new Random();

    public DevicePacket() {
        messageID = random.nextInt();
    }

    @Override
    public int getId() {
        return messageID;
    }

    @Override
    public byte[] getByte() {
        return messageImpl;
    }

    /**
     * @param inputSN
     * @param type
     * @param isWrite
     * @note 根据输入的设备号码、设备类型、读写生成最后输出字节流消息
     */
    public byte[] createMessage(byte[] inputSN, DeviceType type, boolean isWrite) {
        final byte[] messageType = integerToByteArray(32, 2);
        byte[] messageBody = createMessageBody(inputSN, type, isWrite);
        final byte[] messageId = integerToByteArray(messageID);

        // The fixed parts add 52 bytes, so a 15-byte default body gives a frame of
        // StartHead.length + 67.
        int length = StartHead.length + 2 + messageType.length +
                messageId.length + StartRetentionField.length +
                messageBody.length + EndRetentionField.length + 2;

        byte[] message = new byte[length];

        int curLen = 0;

        copyByteData(StartHead, message, curLen, StartHead.length);
        curLen += StartHead.length;

        // Written low byte first, so a total of 67 becomes {0x43, 0x00}.
        byte[] messageLength = integerToByteArray(length, 2);
        copyByteData(messageLength, message, curLen, messageLength.length);
        curLen += messageLength.length;

        copyByteData(messageType, message, curLen, messageType.length);
        curLen += messageType.length;

        copyByteData(messageId, message, curLen, messageId.length);
        curLen += messageId.length;


        copyByteData(StartRetentionField, message, curLen, StartRetentionField.length);
        curLen += StartRetentionField.length;

        copyByteData(messageBody, message, curLen, messageBody.length);
        curLen += messageBody.length;

        copyByteData(EndRetentionField, message, curLen, EndRetentionField.length);
        curLen += EndRetentionField.length;

        // Summed while the last two slots are still zero, so the result covers every byte before
        // them.
        byte[] checkNumber = checkNumber(message);

        copyByteData(checkNumber, message, curLen, checkNumber.length);

        // Kept so getByte returns this frame; each call replaces it.
        messageImpl = message;

        return message;
    }

    /**
     * @param srcData
     * @param drcData
     * @param start
     * @param len
     * @note 从srcData读取len个字节数据到drcData,存储在drcData [start, start+len]范围内
     */
    private void copyByteData(byte[] srcData, byte[] drcData, int start, int len) {
        // Fills drcData[start .. start+len-1]; the target must have room, or indexing throws.
        for (int i = 0; i < len; i++) {
            drcData[i + start] = srcData[i];
        }

    }

    /**
     * @param inputSN
     * @param type
     * @param isWrite
     * @note 根据输入的设备号码、设备类型、读写生成6 - 14字节节流消息
     */
    private byte[] createMessageBody(byte[] inputSN, DeviceType type, boolean isWrite) {
        byte[] result;
        // Air conditioners get the layout with eight fixed bytes, a sequence byte and a CRC; every
        // other type gets the default layout.
        if (DeviceType.AIR_CONDITIONER.isEqual(type)) {
            result = createAirMessageBody(inputSN, type, isWrite);
        } else {
            result = createDefaultMessageBody(inputSN, type, isWrite);
        }

        return result;
    }

    /**
     * @param inputSN
     * @param type
     * @param isWrite
     * @note 根据输入的设备号码、设备类型、读写生成6 - 14字节节流消息
     */
    private byte[] createDefaultMessageBody(byte[] inputSN, DeviceType type,
                                            boolean isWrite) {
        byte[] MessageBodyRetentionField = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        // 11 fixed bytes plus the serial. Example: a 4-byte serial gives 15 bytes, with byte 1 =
        // 14 and the checksum at index 14 covering indexes 1 to 13.
        int messagelength = 3 + MessageBodyRetentionField.length + 1
                + inputSN.length + 1;
        byte[] msg = new byte[messagelength];

        // 1
        int offset = 0;
        msg[offset++] = (byte) 0xAA;
        msg[offset++] = (byte) (msg.length - 1);
        msg[offset++] = type.getTypeValue();

        // 2 - 14
        copyByteData(MessageBodyRetentionField, msg, offset,
                MessageBodyRetentionField.length);
        // Offset is set past the padding by hand, because copyByteData does not advance it.
        offset = 3 + MessageBodyRetentionField.length;
        // Operation byte: 0x11 to write, 0x07 to read.
        msg[offset++] = isWrite ? (byte) 0x11 : (byte) 0x07;
        copyByteData(inputSN, msg, offset, inputSN.length);
        offset += inputSN.length;
        msg[offset] = checkMessageNumber(msg, 1, offset);

        return msg;
    }

    /**
     * @param inputSN
     * @param type
     * @param isWrite
     * @note 生成空调控制控制6 - 14字节节流消息
     */
    private byte[] createAirMessageBody(byte[] inputSN, DeviceType type,
                                        boolean isWrite) {
        byte[] MessageBodyRetentionField = {0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x0f, (byte) 0x80};

        // 15 fixed bytes plus the serial; a 4-byte serial gives 19 bytes with byte 1 = 18.
        int messagelength = 3 + MessageBodyRetentionField.length + 1
                + inputSN.length + 3;
        int offset = 0;

        byte[] msg = new byte[messagelength];

        // 1
        msg[offset++] = (byte) 0xAA;
        msg[offset++] = (byte) (msg.length - 1);
        msg[offset++] = type.getTypeValue();

        // 2 - 14
        copyByteData(MessageBodyRetentionField, msg, offset,
                MessageBodyRetentionField.length);
        offset = 3 + MessageBodyRetentionField.length;
        // Operation byte: 0x41 to write, 0x40 to read.
        msg[offset++] = isWrite ? (byte) 0x41 : (byte) 0x40;
        copyByteData(inputSN, msg, offset, inputSN.length);
        offset += inputSN.length;

        msg[offset++] = count++;

        // CRC8.compute gets start index 10, the last fixed byte, and count 1 + serial length.
        msg[offset++] = CRC8.compute(msg, 3 + MessageBodyRetentionField.length - 1, 1 + inputSN.length);

        // Last byte: complement checksum over indexes 1 to offset-1.
        msg[offset] = checkMessageNumber(msg, 1, offset);
        return msg;
    }

    /**
     * @param integer
     * @param byteNumber
     * @note 将int转化为 byte[]
     */
    public static byte[] integerToByteArray(int integer, int byteNumber) {
        // Byte i holds bits 8i to 8i+7 and higher bits are dropped, so (0x1234, 2) gives {0x34,
        // 0x12}.
        byte[] bytes = new byte[byteNumber];
        for (int i = 0; i < byteNumber; i++) {
            bytes[i] = (byte) ((integer >> (8 * i)) & (0xFF));
        }
        return bytes;
    }

    private static byte[] integerToByteArray(int integer) {
        return integerToByteArray(integer, 4);
    }

    private byte checkMessageNumber(byte[] inputData) {
        return checkMessageNumber(inputData, 0, inputData.length);
    }

    /**
     * @param inputData
     * @note 計算inputData中第[start, len)个字节和的补码
     */
    private byte checkMessageNumber(byte[] inputData, int start, int len) {
        // len is an exclusive end index, not a count, and must stay below inputData.length.
        byte result = 0;
        if (inputData == null) {
            throw new NullPointerException("The inputData is null");
        }
        if (inputData.length == 0) {
            throw new IllegalArgumentException(
                    "The inputData of length is 0");
        }
        if (len >= inputData.length) {
            throw new IllegalArgumentException(
                    "The end is more than inputData length");
        }
        int sun = 0;
        for (int i = start; i < len; i++) {
            sun += inputData[i] & 0XFF;
        }

        // Negates the low byte: a sum of 0x05 gives 0xFB, and a sum of 0x100 gives 0x00 because
        // the cast drops the carry.
        result = (byte) ((~sun & 0XFF) + 1);

        return result;
    }

    /**
     * @param inputData
     * @note 計算2个字节校验和
     */
    private byte[] checkNumber(byte[] inputData) {
        int sun = 0;
        if (inputData == null) {
            throw new NullPointerException("The inputData is null");
        }
        if (inputData.length == 0) {
            throw new IllegalArgumentException(
                    "The inputData of length is 0");
        }
        // Unsigned sum of every byte, keeping only the low 16 bits: a sum of 300 gives {0x2C,
        // 0x01}.
        for (int i = 0; i < inputData.length; i++) {
            sun += inputData[i] & 0XFF;
        }

        byte sunData[] = integerToByteArray(sun, 2);

        return sunData;
    }

    /**
     * @note 设备类型
     */
    public enum DeviceType {
        /**
         * This type byte is written at index 2 of every body.
         */
        AIR_CONDITIONER((byte) 0xAC), INDUCTION_COOKER((byte) 0xEB);
        private byte typeValue;

        private DeviceType(byte typeValue) {
            this.typeValue = typeValue;
        }

        public byte getTypeValue() {
            return typeValue;
        }

        public boolean isEqual(DeviceType otherDeviceType) {
            return this.typeValue == otherDeviceType.typeValue ? true : false;
        }

    }

}
