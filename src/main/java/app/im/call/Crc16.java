/*
 * Keeps a running CRC-16 across update calls. The value starts at 0 unless setValue is called
 * first.
 */
package app.im.call;

/**
 * CRC-16/MODBUS (reflected polynomial 0xA001). The caller sets the start value (0xFFFF).
 */
public final class Crc16 {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void update(byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Each byte is mixed into the low 8 bits, which are then shifted out one bit at a
            // time.
            value ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                value = (value & 1) != 0 ? (value >>> 1) ^ 0xA001 : value >>> 1;
            }
        }
    }
}
