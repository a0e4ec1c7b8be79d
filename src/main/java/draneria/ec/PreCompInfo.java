package draneria.ec;

/**
 * Precomputed odd multiples of a point (and their negations) kept on the point for wNAF multiplication.
 */
public class PreCompInfo {
    public EcPoint[] preComp;
    public EcPoint[] preCompNeg;
    /**
     * The point doubled: the step between consecutive odd multiples.
     */
    public EcPoint twicePoint;
}
