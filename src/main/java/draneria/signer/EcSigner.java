package draneria.signer;

import java.math.BigInteger;

import draneria.ec.EcCurve;
import draneria.ec.EcPoint;

/**
 * Domain parameters of the signing curve: the curve, its base point and the base point's order.
 */
public class EcSigner {
    public final EcCurve curve;
    public final EcPoint generator;
    /**
     * The order of generator, the modulus for scalar and signature arithmetic.
     */
    public final BigInteger order;

    /**
     * Stored as given; nothing checks that generator is on curve or has this order.
     */
    public EcSigner(EcCurve curve, EcPoint generator, BigInteger order) {
        this.curve = curve;
        this.generator = generator;
        this.order = order;
    }

    public BigInteger getOrder() {
        return order;
    }
}
