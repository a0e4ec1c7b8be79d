/*
 * Exposes BigInteger zero as a named shared constant.
 */
package draneria.ec;

import java.math.BigInteger;

public class EcConstants {
    public static final BigInteger ZERO = BigInteger.ZERO;
}
