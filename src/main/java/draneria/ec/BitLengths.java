/*
 * Fills a 256-entry lookup table once, when the class loads.
 */
package draneria.ec;

/**
 * Bit length of each value 0..255.
 */
public class BitLengths {
    public static final byte[] values = new byte[256];

    static {
        for (int i = 0; i < values.length; i++) {
            // For example, 5 has 29 leading zeros, so 32 - 29 = 3, and 0 gives 0.
            values[i] = (byte) (32 - Integer.numberOfLeadingZeros(i));
        }
    }
}
