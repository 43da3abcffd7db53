package com.drarezo.imfile.type;

/**
 * First byte of a file-server frame. The numbers are those of the IM link (32 JSON, 42 encrypted
 * JSON, 100/101 heartbeat, 102/103 probe); protobuf frames take 22.
 */
public enum TransmissionType {
    PB(22),
    JSON(32),
    JSON_ENCRYPT(42),
    HEARTBEAT_REQ(100),
    HEARTBEAT_RSP(101),
    NEGOTIATE_REQ(102),
    NEGOTIATE_RSP(103);

    public final byte value;

    TransmissionType(int value) {
        this.value = (byte) value;
    }

    public byte getByte() {
        return value;
    }

    /**
     * Null for an unknown byte.
     */
    public static TransmissionType valueOf(byte value) {
        for (TransmissionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
