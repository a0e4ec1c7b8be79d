package com.lansalix.metrolib.studentcard.detech.common;

/**
 * Reads a byte array front to back.
 */
public class ByteArrayReader {

    private final byte[] data;
    private int position;

    public ByteArrayReader(byte[] data) {
        this.data = data;
    }

    public byte read() {
        // No bounds check: reading past the end throws ArrayIndexOutOfBoundsException.
        return data[position++];
    }

    /** The next len bytes (none for a length of 0 or less). */
    public byte[] read(int len) {
        if (len <= 0) {
            return new byte[0];
        }
        byte[] out = new byte[len];
        // Throws when fewer than len bytes remain. position advances only after a full copy.
        System.arraycopy(data, position, out, 0, len);
        position += len;
        return out;
    }
}
