package draneria.crypto2;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3 hash fed word by word through BlockDigest; the hashing itself is BouncyCastle's SM3Digest.
 */
public class Sm3Digest extends BlockDigest {
    private final SM3Digest digest = new SM3Digest();

    @Override
    public void processBlock(byte[] input, int inOffset) {
        // Feeds one full buffer-length block from inOffset; the hash state lives only in digest.
        digest.update(input, inOffset, buffer.length);
    }

    @Override
    public void finish() {
        // Flushes the partly filled buffer before the hash is finished.
        digest.update(buffer, 0, bufferOffset);
        bufferOffset = 0;
    }

    public int doFinal(byte[] out, int outOffset) {
        finish();
        // SM3Digest resets itself in doFinal; clearing byteCount here makes the instance reusable.
        // Returns 32.
        byteCount = 0;
        return digest.doFinal(out, outOffset);
    }
}
