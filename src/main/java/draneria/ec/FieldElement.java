/*
 * Modular arithmetic on BigInteger values. Each FpFieldElement operation does plain BigInteger
 * math and wraps the result through the constructor, whose mod q brings it into 0..q-1. The other
 * operand is read through v, which casts it, so it must be an FpFieldElement. The two moduli are
 * not compared; the result takes this element's q.
 */
package draneria.ec;

import java.math.BigInteger;

/**
 * An element of a prime field, the arithmetic Sm2Signer runs its point sums on.
 */
public abstract class FieldElement {

    public abstract FieldElement add(FieldElement b);

    public abstract FieldElement subtract(FieldElement b);

    public abstract FieldElement multiply(FieldElement b);

    public abstract FieldElement square();

    public abstract FieldElement invert();

    public abstract boolean isZero();

    public static class FpFieldElement extends FieldElement {
        public final BigInteger q;
        public final BigInteger value;

        public FpFieldElement(BigInteger q, BigInteger value) {
            this.q = q;
            // mod keeps negative differences in range: with q = 7, a value of -2 becomes 5.
            this.value = value.mod(q);
        }

        private FpFieldElement of(BigInteger v) {
            return new FpFieldElement(q, v);
        }

        private static BigInteger v(FieldElement b) {
            return ((FpFieldElement) b).value;
        }

        @Override
        public FieldElement add(FieldElement b) {
            return of(value.add(v(b)));
        }

        @Override
        public FieldElement subtract(FieldElement b) {
            return of(value.subtract(v(b)));
        }

        @Override
        public FieldElement multiply(FieldElement b) {
            return of(value.multiply(v(b)));
        }

        @Override
        public FieldElement square() {
            return of(value.multiply(value));
        }

        @Override
        public FieldElement invert() {
            // modInverse throws ArithmeticException when value is 0 or shares a factor with q.
            return of(value.modInverse(q));
        }

        @Override
        public boolean isZero() {
            return value.signum() == 0;
        }
    }
}
