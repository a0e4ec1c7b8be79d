package draneria.util;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

public class BigIntUtil {

    /**
     * A 256-bit curve value as 32 unsigned big-endian bytes.
     */
    public static byte[] toBytes(BigInteger value) {
        // Left-pads to 32 bytes: 255 gives 31 zero bytes, then 0xFF. BouncyCastle rejects longer
        // values.
        return BigIntegers.asUnsignedByteArray(32, value);
    }
}
