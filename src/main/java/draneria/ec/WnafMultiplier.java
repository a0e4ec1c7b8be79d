package draneria.ec;

/**
 * Marks a curve as multiplied with the windowed NAF method, which Sm2Signer runs inline.
 */
public class WnafMultiplier {
}
