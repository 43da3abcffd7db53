package com.branoro.map.util;

/**
 * CRC-8 (polynomial x^8 + x^5 + x^4 + 1, reflected, initial value 0) over part of a byte array.
 */
public class CRC8 {

    /**
     * @param data   the bytes
     * @param offset index of the first byte
     * @param len    number of bytes
     */
    public static byte compute(byte[] data, int offset, int len) {
        int crc = 0;
        for (int i = offset; i < offset + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (byte) crc;
    }
}
