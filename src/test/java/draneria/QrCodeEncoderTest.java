/*
 * Builds ride-code packets with real SM2 key pairs and reads them back field by field with a
 * big-endian ByteBuffer, then checks the trailing signature with Bouncy Castle's SM2Signer. The
 * first test pins the byte layout and the signed span. The second test shows that a card number
 * with a non-digit throws before any packet exists, and that a later build on another thread still
 * completes.
 */
package draneria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import draneria.io.QrCodeEncoder;

/** The ride code's payload: its fields in order, and an SM2 signature (SM3 over Za || body) that verifies. */
public class QrCodeEncoderTest {

    @Test
    public void packetHoldsTheFieldsInOrderAndAnSm2SignatureOverThem() throws Exception {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        // The private key is drawn from [1, n-1], the valid scalar range for the curve, so every
        // run signs with a different key.
        BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, sm2.getN().subtract(BigInteger.ONE), new SecureRandom());
        ECPoint q = sm2.getG().multiply(d).normalize();
        // The uncompressed point encoding is 0x04 followed by 32-byte X and 32-byte Y, so dropping
        // the first byte leaves the 64-byte X||Y that the packet carries.
        byte[] pub = Arrays.copyOfRange(q.getEncoded(false), 1, 65);
        // A fixed random value lets its copy in the packet be compared byte for byte.
        byte[] random = Hex.decode("00112233445566778899aabbccddeeff");

        // The private key is passed as exactly 32 bytes of hex, left-padded with zeros when d is
        // short.
        byte[] p = QrCodeEncoder.buildPacket("1234", (short) 60, 7, (short) 1, 99, random, 5L, Hex.toHexString(pub),
                Hex.toHexString(BigIntegers.asUnsignedByteArray(32, d)), 1, 2201, (byte) 1, (byte) 0);

        ByteBuffer b = ByteBuffer.wrap(p);
        assertEquals(1, b.get());
        assertEquals(17, b.get());
        assertEquals(1, b.getInt());
        assertEquals(2201, b.getInt());
        assertEquals(0x1234L, b.getLong()); // card number as BCD
        assertEquals(60, b.getShort());
        assertEquals(1, b.get());
        assertEquals(0, b.get());
        assertEquals(7, b.getInt());
        assertEquals(1, b.getShort());
        assertEquals(0, b.get()); // no extension
        byte[] key = new byte[64];
        b.get(key);
        assertArrayEquals(pub, key);
        assertEquals(99, b.getInt());
        assertEquals(5L, b.getLong());
        // The value depends on the clock, so it is only skipped over.
        b.getInt(); // seconds since 2017
        // This is the length prefix of the 16 random bytes that follow.
        assertEquals(16, b.get());
        byte[] r = new byte[16];
        b.get(r);
        assertArrayEquals(random, r);
        // The signature covers every byte from offset 0 up to the end of the random bytes. The two
        // header bytes read next and the 64-byte signature are outside it.
        int signedLength = b.position();
        assertEquals(65, b.get());
        assertEquals(17, b.get());
        assertEquals(64, b.remaining());

        // PlainDSAEncoding expects the signature as raw r||s (32 bytes each) rather than DER. The
        // ID is the common default SM2 user ID that goes into Za.
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE);
        verifier.init(false, new ParametersWithID(new ECPublicKeyParameters(q,
                new ECDomainParameters(sm2)), "1234567812345678".getBytes(StandardCharsets.UTF_8)));
        verifier.update(p, 0, signedLength);
        assertTrue(verifier.verifySignature(Arrays.copyOfRange(p, p.length - 64, p.length)));
    }

    @Test
    public void aCardNumberThatIsNoNumberFailsItsPacketAndLaterPacketsAreStillBuilt() throws Exception {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        // A fixed scalar of 10 is enough here, because this test does not verify the signature.
        byte[] pub = Arrays.copyOfRange(sm2.getG().multiply(BigInteger.TEN).normalize().getEncoded(false), 1, 65);
        String pri = Hex.toHexString(BigIntegers.asUnsignedByteArray(32, BigInteger.TEN));
        byte[] random = new byte[16];
        // 'a' is not a decimal digit, so the BCD conversion throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> QrCodeEncoder.buildPacket("12a4", (short) 60, 7, (short) 1, 99,
                random, 5L, Hex.toHexString(pub), pri, 1, 2201, (byte) 1, (byte) 0));

        // The next build runs on a pool thread with a 10-second get, so a build that blocked after
        // the earlier failure would fail with a TimeoutException instead of hanging the run.
        byte[] p = CompletableFuture.supplyAsync(() -> {
            try {
                return QrCodeEncoder.buildPacket("5678", (short) 60, 7, (short) 1, 99, random, 5L, Hex.toHexString(pub), pri,
                        1, 2201, (byte) 1, (byte) 0);
            } catch (Exception e) {
                // Supplier cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        }).get(10, TimeUnit.SECONDS);
        // The card number starts at offset 10, after 1+1+4+4 bytes of header, and is read as 8
        // bytes.
        assertEquals(0x5678L, ByteBuffer.wrap(p, 10, 8).getLong());
    }
}
