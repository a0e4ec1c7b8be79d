/*
 * Builds the SM2 recommended curve from six hex constants: prime p, coefficients a and b, order n
 * and base point (gx, gy). The constructor parses them, makes an Fp curve and a generator point on
 * it, and wraps curve, generator and order in an EcSigner. It then pairs that signer with a new
 * SecureRandom in a RandomState. The static instance field holds a shared object for callers; the
 * constructor does not fill it.
 */
package draneria.crypto2;

import java.math.BigInteger;
import java.security.SecureRandom;

import draneria.random.RandomState;
import draneria.signer.EcSigner;
import draneria.ec.EcCurve;
import draneria.ec.EcPoint;
import draneria.ec.FieldElement;

public class Sm2Params {
    public static Sm2Params instance = null;

    /**
     * 椭圆曲线变量
     */
    public String[] hexs = hexConstants;
    public BigInteger prime;//p
    /**
     * curveA, curveB, baseX and baseY are static, so each construction overwrites the values that
     * every instance sees.
     */
    public static BigInteger curveA;
    public static BigInteger curveB;
    public BigInteger order;//n
    public static BigInteger baseX;
    public static BigInteger baseY;
    public EcCurve curve;//椭圆曲线
    public EcPoint generator;//椭圆曲线基点

    public EcSigner signer;
    public RandomState randomState;

    /**
     * The constructor reads these by index as p, a, b, n, gx, gy, so the order of entries must
     * stay as it is.
     */
    public static String[] hexConstants = {
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",//prime p
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",//curveA a
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",//curveB b
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",//order n
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",//gx
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0"//gy
    };

    public Sm2Params(){
        prime = new BigInteger(hexs[0], 16);
        this.curveA = new BigInteger(hexs[1], 16);
        this.curveB = new BigInteger(hexs[2], 16);
        this.order = new BigInteger(hexs[3], 16);
        this.baseX = new BigInteger(hexs[4], 16);
        this.baseY = new BigInteger(hexs[5], 16);

        FieldElement.FpFieldElement gx = new FieldElement.FpFieldElement(prime, baseX);
        FieldElement.FpFieldElement gy = new FieldElement.FpFieldElement(prime, baseY);

        EcCurve.FpCurve fpCurve = new EcCurve.FpCurve(prime, curveA, curveB);
        curve = fpCurve;
        generator = new EcPoint.FpPoint(fpCurve, gx, gy);
        signer = new EcSigner(curve, generator, order);

        SecureRandom random = new SecureRandom();
        signer.getOrder().bitLength();
        randomState = new RandomState();
        randomState.random = random;
        randomState.signer = signer;
    }
}
