package draneria.ec;

/**
 * Scalar bit lengths at which the wNAF window grows by one.
 */
public class WnafConstants {
    /**
     * The list is ascending; each cutoff a scalar's bit length reaches widens the window by one.
     * 256 bits reaches three.
     */
    public static final int[] windowSizeCutoffs = {13, 41, 121, 337, 897, 2305};
}
