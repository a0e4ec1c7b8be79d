/*
 * Affine point arithmetic over a prime field. add, twice and negate build each finite result as a
 * new FpPoint from FieldElement operations, and threeTimes and timesPow2 are made from those. The
 * infinity result comes from infinity(), which casts curve to EcCurve.FpCurve, so a point on any
 * other curve type throws ClassCastException when a sum or doubling reaches infinity.
 */
package draneria.ec;

import java.math.BigInteger;

/**
 * A point on a prime curve in affine coordinates; x and y are null for the point at infinity.
 */
public abstract class EcPoint {
    public EcCurve curve;
    public FieldElement x;
    public FieldElement y;
    public boolean withCompression;
    public PreCompInfo preCompInfo;

    public boolean isInfinity() {
        // Both coordinates must be null; FpCurve builds its infinity point this way.
        return x == null && y == null;
    }

    public EcPoint normalize() {
        return this;
    }

    public abstract EcPoint add(EcPoint b);

    public abstract EcPoint twice();

    public abstract EcPoint negate();

    /**
     * 2P + P.
     */
    public EcPoint threeTimes() {
        return twice().add(this);
    }

    /**
     * Doubles e times, so e = 3 gives 8P, and e of 0 or less returns this.
     */
    public EcPoint timesPow2(int e) {
        EcPoint p = this;
        while (--e >= 0) {
            p = p.twice();
        }
        return p;
    }

    /**
     * Only used with the modified Jacobian coordinate system (4); in affine coordinates it is a plain doubling.
     */
    public EcPoint twiceJacobianModified(boolean calculateW) {
        return twice();
    }

    public static class FpPoint extends EcPoint {

        public FpPoint(EcCurve curve, FieldElement x, FieldElement y) {
            this(curve, x, y, false);
        }

        public FpPoint(EcCurve curve, FieldElement x, FieldElement y, boolean withCompression) {
            this.curve = curve;
            this.x = x;
            this.y = y;
            this.withCompression = withCompression;
        }

        private EcPoint infinity() {
            return ((EcCurve.FpCurve) curve).infinity;
        }

        @Override
        public EcPoint add(EcPoint b) {
            if (isInfinity()) {
                return b;
            }
            if (b.isInfinity()) {
                return this;
            }
            FieldElement dx = b.x.subtract(x);
            FieldElement dy = b.y.subtract(y);
            // Equal x means either the same point, which needs the tangent, or P + (-P), which is
            // infinity. This also keeps invert from seeing zero.
            if (dx.isZero()) {
                return dy.isZero() ? twice() : infinity();
            }
            // The chord slope is (y2 - y1) / (x2 - x1); dx is known to be non-zero here.
            FieldElement lambda = dy.multiply(dx.invert());
            // x3 = lambda^2 - x1 - x2 and y3 = lambda(x1 - x3) - y1, the standard affine addition.
            FieldElement x3 = lambda.square().subtract(x).subtract(b.x);
            FieldElement y3 = lambda.multiply(x.subtract(x3)).subtract(y);
            return new FpPoint(curve, x3, y3, withCompression);
        }

        @Override
        public EcPoint twice() {
            if (isInfinity()) {
                return this;
            }
            // With y = 0 the tangent is vertical, so 2P is infinity; this check also avoids
            // inverting 2y = 0.
            if (y.isZero()) {
                return infinity();
            }
            FieldElement x2 = x.square();
            // The tangent slope is (3x^2 + a) / 2y, with 3x^2 formed as three additions.
            FieldElement lambda = x2.add(x2).add(x2).add(curve.a).multiply(y.add(y).invert());
            FieldElement x3 = lambda.square().subtract(x.add(x));
            FieldElement y3 = lambda.multiply(x.subtract(x3)).subtract(y);
            return new FpPoint(curve, x3, y3, withCompression);
        }

        @Override
        public EcPoint negate() {
            if (isInfinity()) {
                return this;
            }
            FieldElement.FpFieldElement fy = (FieldElement.FpFieldElement) y;
            // -P = (x, q - y). When y is 0, q - 0 = q, which the constructor reduces back to 0.
            return new FpPoint(curve, x, new FieldElement.FpFieldElement(fy.q, fy.q.subtract(fy.value)), withCompression);
        }
    }
}
