package draneria.ec;

import java.math.BigInteger;

/**
 * A curve y^2 = x^3 + ax + b. Points are kept in affine coordinates (coordinate system 0).
 */
public abstract class EcCurve {
    public FieldElement a;
    public FieldElement b;
    /**
     * Only 0 (affine) is supported, which is why normalize and normalizeAll do nothing.
     */
    public int coordinateSystem = 0;
    public WnafMultiplier multiplier;

    /**
     * Affine points are already normalized.
     */
    public void normalizeAll(EcPoint[] points) {
    }

    public static class FpCurve extends EcCurve {
        public final BigInteger q;
        public final EcPoint infinity;

        public FpCurve(BigInteger q, BigInteger a, BigInteger b) {
            this.q = q;
            this.a = new FieldElement.FpFieldElement(q, a);
            this.b = new FieldElement.FpFieldElement(q, b);
            // Made once per curve with null coordinates; FpPoint returns this same instance for
            // every infinity result.
            this.infinity = new EcPoint.FpPoint(this, null, null);
        }
    }
}
