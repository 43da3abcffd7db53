package com.branoro.map.socket;

/**
 * Frame constants shared by the packets, the filters and the threads of the device link.
 * A frame starts with StartHead, then its length (2 bytes, low byte first) and its type
 * (2 bytes, low byte first; device messages are type 0x0020, see DevicePacket). The heartbeat
 * frames carry only the start, the length and the type.
 */
public interface PacketConfig {
    byte[] StartHead = {(byte) 0x5A, (byte) 0x5A};

    /** Heartbeat the client sends: length 6, type 0x0001. */
    byte[] HeartbeatSendPackets = {(byte) 0x5A, (byte) 0x5A, 0x06, 0x00, 0x01, 0x00};

    /** Heartbeat answer of the device centre: length 6, type 0x0002. */
    byte[] HeartbeatReceivePackets = {(byte) 0x5A, (byte) 0x5A, 0x06, 0x00, 0x02, 0x00};
}
