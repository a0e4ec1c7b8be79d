package draneria.random;

import java.security.SecureRandom;

import draneria.signer.EcSigner;

/**
 * The nonce source of a signer: its random generator and the parameters the nonce must fit.
 */
public class RandomState {
    public SecureRandom random;
    /**
     * Supplies the order and curve that the nonce must fit.
     */
    public EcSigner signer;
}
