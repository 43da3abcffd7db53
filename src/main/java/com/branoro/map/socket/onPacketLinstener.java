package com.branoro.map.socket;

/**
 * Packet callbacks of ConnectManger, called on the UI looper.
 */
public interface onPacketLinstener {
    /** A device packet was written to the socket. */
    void onSend();

    /** A device packet was read from the socket. */
    void onRecevie(byte[] data);
}
