package draneria.crypto2;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

public class ScalarEncoder {

    /**
     * A signature half (r or s) as 32 unsigned big-endian bytes.
     */
    public static byte[] encode(BigInteger value) {
        // Left-pads to exactly 32 bytes: 1 gives 31 zero bytes, then 0x01. BouncyCastle rejects
        // longer values.
        return BigIntegers.asUnsignedByteArray(32, value);
    }
}
