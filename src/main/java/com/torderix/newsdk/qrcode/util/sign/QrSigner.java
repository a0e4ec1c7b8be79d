/*
 * Signs and checks byte data given as hex with SM2 over the sm2p256v1 curve, binding the signer's
 * id into the digest. The one shared instance keeps no per-call state; each call builds its own
 * signer and key objects over the shared, fixed domain.
 */
package com.torderix.newsdk.qrcode.util.sign;

import com.torderix.newsdk.qrcode.business.ByteUtils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * SM2 signing of the offline code data (hex in, hex r||s out) with the user's key pair: public
 * key as hex X||Y (an "04" prefix is allowed), private key as hex d. Uses BouncyCastle's SM2.
 */
public class QrSigner {
    private static final QrSigner INSTANCE = new QrSigner();
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    /**
     * Domain from the curve, base point G and order n; this constructor takes the cofactor as one.
     */
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN());

    public static QrSigner getInstance() {
        return INSTANCE;
    }

    public String sign(String dataHex, String userId, String publicKeyHex, String privateKeyHex) throws Exception {
        // PlainDSAEncoding makes the signature a fixed r||s of 32 bytes each rather than ASN.1
        // DER, so the returned hex is always 128 characters.
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        // The private key hex is read as an unsigned number; non-hex text throws
        // NumberFormatException out of sign.
        ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), DOMAIN);
        // The UTF-8 bytes of userId become the SM2 signer id, which is hashed into the signed
        // digest; verify must be given the same id or the check fails.
        signer.init(true, new ParametersWithID(key, userId.getBytes(StandardCharsets.UTF_8)));
        byte[] data = ByteUtils.hexToBytes(dataHex);
        signer.update(data, 0, data.length);
        return ByteUtils.bytesToHex(signer.generateSignature());
    }

    public boolean verify(String dataHex, String userId, String publicKeyHex, String signHex) {
        try {
            // A 130-character key is taken as 04||X||Y and its prefix dropped; any other length is
            // taken as bare X||Y. The 04 is then put back so decodePoint reads an uncompressed
            // point.
            String xy = publicKeyHex.length() == 130 ? publicKeyHex.substring(2) : publicKeyHex;
            ECPublicKeyParameters key = new ECPublicKeyParameters(CURVE.getCurve().decodePoint(ByteUtils.hexToBytes("04" + xy)), DOMAIN);
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(false, new ParametersWithID(key, userId.getBytes(StandardCharsets.UTF_8)));
            byte[] data = ByteUtils.hexToBytes(dataHex);
            signer.update(data, 0, data.length);
            return signer.verifySignature(ByteUtils.hexToBytes(signHex));
        } catch (Exception e) {
            // Bad hex, a point off the curve or a wrong id all end here as false, never as an
            // exception.
            return false;
        }
    }
}
