/*
 * Produces an SM2 signature. It hashes the user id, curve parameters and public key into Za with
 * SM3, then hashes Za followed by the message into e. It then draws random k values, computes kG
 * with an inlined window NAF multiplication, and sets r = (e + x1) mod n and s until both pass
 * their checks. Curve, generator, order and random source come from the shared Sm2Params instance
 * made by the static initializer. Odd multiples of G are cached on the generator point, so later
 * calls reuse them. Any exception leaves sign unwrapped through sneakyThrow.
 */
package draneria.crypto2;

import java.math.BigInteger;
import java.util.Arrays;

import draneria.ec.BitLengths;
import draneria.ec.EcConstants;
import draneria.ec.EcCurve;
import draneria.ec.EcPoint;
import draneria.ec.FieldElement;
import draneria.ec.PreCompInfo;
import draneria.ec.WnafConstants;
import draneria.ec.WnafMultiplier;
import draneria.random.RandomState;
import draneria.util.BigIntUtil;

public class Sm2Signer {
    static {
        // Runs once when the class loads, so sign normally finds the shared parameters already
        // built.
        if (Sm2Params.instance == null){
            Sm2Params.instance = new Sm2Params();
        }
    }

    /**
     * Returns encoded r followed by encoded s. privateKey is read as an unsigned big-endian
     * integer d; publicKey supplies Px from bytes 0..31 and Py from bytes 32..63.
     */
    public static byte[] sign(byte[] userId, byte[] publicKey, byte[] privateKey, byte[] message) {
        try {
            //第一部分-开始：数据校验
            //数据验证
            if(userId ==null){
                throw new SignException("用户身份标示不能为空");
            }
            if(message ==null){
                throw new SignException("待签名消息不能为空");
            }
            //第一部分-结束：数据校验

            //第二部分-开始
            byte[] publicKeyXY = publicKey;
            // copyOfRange pads with zeros when the key is shorter than 64 bytes and throws when it
            // is shorter than 32; a null key throws NullPointerException.
            byte[] publicKeyX = Arrays.copyOfRange(publicKeyXY, 0, 32);
            byte[] publicKeyY = Arrays.copyOfRange(publicKeyXY, 32, 64);

            if (Sm2Params.instance == null) {//double check
                Sm2Params.instance = new Sm2Params();//sm2国密局推荐的椭圆曲线
            }
            Sm2Params sM2Params = Sm2Params.instance;

            //第三部分-开始：计算用户信息摘要Za， Za = H256(ENTL A || IDA || a || b || Gx || Gy || Px || Py )
            //3.1 H256初始化
            Sm3Digest sM3Digest = new Sm3Digest();
            //3.2 计算ENTL A（用户身份信息比特长度：userId）
            int userIdOctatLength = userId.length;
            int userIdBitLength = userIdOctatLength << 3;//左移3位  = 乘以8(2^3)
            // ENTL is the id bit length as two big-endian bytes: a 16-byte id gives 128, written
            // as 0x00 then 0x80. Higher bits are dropped, so an id of 8192 bytes or more wraps.
            sM3Digest.update((byte) ((userIdBitLength >> 8) & 0xFF));
            sM3Digest.update((byte) (userIdBitLength & 0xFF));
            //3.3 计算IDA（用户身份信息：userId）
            sM3Digest.updateRange(userId, 0, userId.length);
            //3.4 计算a(椭圆曲线curveA)
            byte[] curveA = BigIntUtil.toBytes(sM2Params.curveA);
            sM3Digest.updateRange(curveA, 0, curveA.length);
            //3.5 计算b(椭圆曲线curveB)
            byte[] curveB = BigIntUtil.toBytes(sM2Params.curveB);
            sM3Digest.updateRange(curveB, 0, curveB.length);
            //3.6 计算Gx(椭圆曲线基点X)
            byte[] gx = BigIntUtil.toBytes(sM2Params.baseX);
            sM3Digest.updateRange(gx, 0, gx.length);
            //3.7 计算Gy(椭圆曲线基点Y)
            byte[] gy = BigIntUtil.toBytes(sM2Params.baseY);
            sM3Digest.updateRange(gy, 0, gy.length);
            //3.8 计算Px（公钥X）
            sM3Digest.updateRange(publicKeyX, 0, publicKeyX.length);
            //3.9 计算Py（公钥Y）
            sM3Digest.updateRange(publicKeyY, 0, publicKeyY.length);
            //3.10 计算H256的摘要Za
            byte[] md = new byte[32];
            // Za fills md; a new Sm3Digest is created below for e instead of reusing this object.
            sM3Digest.doFinal(md, 0);

            //第三部分-结束：计算用户信息摘要Za

            //第四部分-开始：计算M的摘要
            //4.1 拼接Za与M
            byte[] messageDigest = null;
            byte[] p = message;
            int length = md.length + p.length;
            // arr is Za followed by the message, e.g. 32 + 100 = 132 bytes for a 100-byte message.
            byte[] arr = new byte[length];
            System.arraycopy(md, 0, arr, 0, md.length);
            System.arraycopy(p, 0, arr, md.length, p.length);
            //4.2 M的摘要
            sM3Digest =  new Sm3Digest();
            sM3Digest.updateRange(arr, 0, arr.length);
            messageDigest = new byte[32];
            sM3Digest.doFinal(messageDigest, 0);
            //第四部分-结束：计算M的摘要

            //第五部分-开始：签名
            BigInteger d = new BigInteger(1, privateKey);//私钥

            // e is the digest read as an unsigned integer; it is not reduced here, and the later
            // mod n covers it.
            BigInteger e = new BigInteger(1, messageDigest);

            // Each pass tries one k; the loop ends only by returning a signature or by an
            // exception.
            while (true) {
                //第一步：生成随机数k，1 <= k < n
                RandomState randomState = sM2Params.randomState;
                BigInteger n = randomState.signer.order;
                int nBitLength = n.bitLength();
                BigInteger k;
                do {
                    // Draws uniformly from [0, 2^bitLength(n)); 0 and values of at least n are
                    // redrawn, which for an n this close to 2^256 is rare.
                    k = new BigInteger(nBitLength, randomState.random);
                } while (k.equals(EcConstants.ZERO) || k.compareTo(n) >= 0);

                //第二步：计算椭圆曲线点(x1,y1) = [k]G，使用wNAF标量乘法
                EcPoint generator = randomState.signer.generator;
                EcCurve generatorCurve = generator.curve;
                if (generatorCurve.multiplier == null) {
                    generatorCurve.multiplier = new WnafMultiplier();
                }
                int signum = k.signum();
                EcPoint product;
                if (signum != 0 && !generator.isInfinity()) {
                    BigInteger absK = k.abs();
                    int kBitLength = absK.bitLength();
                    int[] cutoffs = WnafConstants.windowSizeCutoffs;
                    int windowIndex;
                    // windowIndex counts the leading cutoffs that k's bit length reaches. Adding 2
                    // and clamping gives a width in [2, 16]; reaching two cutoffs but not the
                    // third gives width 4.
                    for (windowIndex = 0; windowIndex < cutoffs.length && kBitLength >= cutoffs[windowIndex]; windowIndex++) {}
                    windowIndex += 2;
                    int width = Math.max(2, Math.min(16, windowIndex));
                    EcCurve pointCurve = generator.curve;
                    if (pointCurve != generator.curve) {
                        throw new IllegalArgumentException("'point' must be non-null and on this curve");
                    }
                    // 预计算奇数倍点 G, 3G, 5G ... 及其负点
                    PreCompInfo preCompInfo = generator.preCompInfo;
                    if (preCompInfo == null) {
                        preCompInfo = new PreCompInfo();
                    }
                    EcPoint[] preComp = preCompInfo.preComp;
                    if (preComp == null) {
                        preComp = new EcPoint[]{generator};
                    }
                    int preCompLength = preComp.length;
                    // Only odd multiples are stored: requiredLength = 2^(width-2), so width 4
                    // needs G, 3G, 5G, 7G, each made by adding 2G to the entry before it.
                    int requiredLength = 1 << Math.max(0, width - 2);
                    if (preCompLength < requiredLength) {
                        EcPoint twicePoint = preCompInfo.twicePoint;
                        if (twicePoint == null) {
                            twicePoint = preComp[0].twice().normalize();
                            preCompInfo.twicePoint = twicePoint;
                        }
                        EcPoint[] extended = new EcPoint[requiredLength];
                        System.arraycopy(preComp, 0, extended, 0, preComp.length);
                        for (; preCompLength < requiredLength; preCompLength++) {
                            extended[preCompLength] = twicePoint.add(extended[preCompLength - 1]);
                        }
                        pointCurve.normalizeAll(extended);
                        preComp = extended;
                    }
                    preCompInfo.preComp = preComp;
                    EcPoint[] preCompNeg = preCompInfo.preCompNeg;
                    EcPoint[] negated;
                    int negIndex;
                    // The negated table mirrors preComp index for index. A shorter cached copy is
                    // extended rather than rebuilt.
                    if (preCompNeg == null) {
                        negated = new EcPoint[requiredLength];
                        negIndex = 0;
                    } else {
                        negIndex = preCompNeg.length;
                        if (negIndex < requiredLength) {
                            negated = new EcPoint[requiredLength];
                            System.arraycopy(preCompNeg, 0, negated, 0, preCompNeg.length);
                        } else {
                            negated = preCompNeg;
                        }
                    }
                    for (; negIndex < requiredLength; negIndex++) {
                        negated[negIndex] = preComp[negIndex].negate();
                    }
                    preCompInfo.preCompNeg = negated;
                    if (pointCurve != generator.curve) {
                        throw new IllegalArgumentException("'point' must be non-null and on this curve");
                    }
                    generator.preCompInfo = preCompInfo;
                    EcPoint[] positive = preCompInfo.preComp;

                    // 生成紧凑wNAF表示：每项高16位为数字，低16位为前置零个数
                    int[] wnaf;
                    // Width 2 uses a separate NAF routine based on 3k; wider windows use the bit
                    // scan.
                    if (width != 2) {
                        if (width < 2 || width > 16) {
                            throw new IllegalArgumentException("'width' must be in the range [2, 16]");
                        }
                        if (absK.bitLength() >>> 16 != 0) {
                            throw new IllegalArgumentException("'k' must have bitlength < 2^16");
                        }
                        int maxDigits = absK.bitLength() / width + 1;
                        int[] digits = new int[maxDigits];
                        int pow2 = 1 << width;
                        int mask = pow2 - 1;
                        int sign = pow2 >>> 1;
                        int pos = 0;
                        boolean carry = false;
                        int count = 0;
                        // Trace for k = 7, width 3: the low bits give digit 7, which reaches sign
                        // 4, so it becomes -1 with a carry. After shifting by 3 the carry gives
                        // digit 1 with 2 zeroes. The entries are (-1, 0) and (1, 2).
                        while (pos <= absK.bitLength()) {
                            // A bit equal to the carry contributes no digit, so the scan moves on.
                            if (absK.testBit(pos) == carry) {
                                pos++;
                                continue;
                            }
                            absK = absK.shiftRight(pos);
                            int digit = absK.intValue() & mask;
                            if (carry) {
                                digit++;
                            }
                            carry = (digit & sign) != 0;
                            if (carry) {
                                digit -= pow2;
                            }
                            // After the first digit, the low field stores one less than the shift
                            // to the previous digit, because each evaluation step also doubles
                            // once.
                            if (count > 0) {
                                pos--;
                            }
                            // Each entry packs the signed odd digit in the high 16 bits and a zero
                            // count in the low 16 bits; the 2^16 bit-length check keeps counts
                            // inside that field.
                            digits[count++] = pos | digit << 16;
                            pos = width;
                        }
                        // Trimming makes wnaf.length equal the number of nonzero digits, which the
                        // evaluation below counts down.
                        if (maxDigits > count) {
                            wnaf = new int[count];
                            System.arraycopy(digits, 0, wnaf, 0, count);
                        } else {
                            wnaf = digits;
                        }
                    } else {
                        if (absK.bitLength() >>> 16 != 0) {
                            throw new IllegalArgumentException("'k' must have bitlength < 2^16");
                        }
                        // Comparing bits of 3k and k from bit 1 upward gives the NAF: a differing
                        // pair yields -1 or +1, equal bits lengthen the zero run. For k = 3, 3k =
                        // 9 (1001): bit 1 gives (-1, 0), bit 2 adds a zero, bit 3 gives (1, 1).
                        BigInteger threeK = absK.shiftLeft(1).add(absK);
                        int bits = threeK.bitLength() - 1;
                        int maxDigits = bits + 1 >> 1;
                        int[] digits = new int[maxDigits];
                        int count = 0;
                        int zeroes = 0;
                        for (int bit = 1; bit <= bits; bit++) {
                            boolean threeKBit = threeK.testBit(bit);
                            boolean kBit = absK.testBit(bit);
                            if (threeKBit == kBit) {
                                zeroes++;
                            } else {
                                digits[count++] = (kBit ? -1 : 1) << 16 | zeroes;
                                zeroes = 0;
                            }
                        }
                        if (maxDigits > count) {
                            wnaf = new int[count];
                            System.arraycopy(digits, 0, wnaf, 0, count);
                        } else {
                            wnaf = digits;
                        }
                    }

                    // Evaluation runs from the top entry down as product = 2^zeroes · (2·product +
                    // digit·G). For k = 7, width 3 it starts at G·2^2 = 4G, then 2·4G − G = 7G;
                    // for k = 3, width 2 it goes 2G, then 4G − G.
                    product = ((EcCurve.FpCurve) generator.curve).infinity;
                    int index = wnaf.length;
                    if (index > 1) {
                        index--;
                        int wnafItem = wnaf[index];
                        int digit = wnafItem >> 16;
                        int zeroes = wnafItem & 0xffff;
                        int absDigit = Math.abs(digit);
                        EcPoint[] table;
                        if (digit < 0) {
                            table = negated;
                        } else {
                            table = positive;
                        }
                        EcPoint first;
                        // A top digit whose magnitude times 8 is below 2^width is formed as the
                        // sum of two table entries, and scale doublings are taken out of its zero
                        // count.
                        if (absDigit << 3 < 1 << width) {
                            byte highest = BitLengths.values[absDigit];
                            int scale = width - highest;
                            width--;
                            first = table[(1 << width) - 1 >>> 1].add(table[((absDigit ^ 1 << highest - 1) << scale) + 1 >>> 1]);
                            zeroes -= scale;
                        } else {
                            first = table[absDigit >>> 1];
                        }
                        product = first.timesPow2(zeroes);
                    }
                    while (index > 0) {
                        index--;
                        int wnafItem = wnaf[index];
                        int digit = wnafItem >> 16;
                        int zeroes = wnafItem & 0xffff;
                        // Odd digit 2i+1 maps to index i, so digit -5 picks negated[2], which is
                        // -5G.
                        EcPoint sum = (digit < 0 ? negated : positive)[Math.abs(digit) >>> 1];
                        EcPoint.FpPoint current = (EcPoint.FpPoint) product;
                        // sum = 2 * current + sum
                        if (current != sum) {
                            if (!current.isInfinity()) {
                                // 2·infinity + P is P, so sum stays the table point; an infinite
                                // table point leaves just the doubling.
                                if (sum.isInfinity()) {
                                    sum = current.twice();
                                } else {
                                    FieldElement y1 = current.y;
                                    // When y1 is zero, 2·current is infinity, so sum stays as it
                                    // is.
                                    if (!y1.isZero()) {
                                        EcCurve curve = current.curve;
                                        int coordinateSystem = curve.coordinateSystem;
                                        if (coordinateSystem != 0) {
                                            if (coordinateSystem != 4) {
                                                sum = current.twice().add(sum);
                                            } else {
                                                sum = current.twiceJacobianModified(false).add(sum);
                                            }
                                        } else {
                                            // Coordinate system 0 merges doubling and addition
                                            // into one formula with a single field inversion.
                                            FieldElement x1 = current.x;
                                            FieldElement x2 = sum.x;
                                            FieldElement y2 = sum.y;
                                            FieldElement dx = x2.subtract(x1);
                                            FieldElement dy = y2.subtract(y1);
                                            if (!dx.isZero()) {
                                                FieldElement dxSquared = dx.square();
                                                FieldElement dySquared = dy.square();
                                                FieldElement t = dxSquared.multiply(x1.add(x1).add(x2)).subtract(dySquared);
                                                // When t is zero the result is infinity, and this
                                                // check also keeps zero from being inverted.
                                                if (t.isZero()) {
                                                    sum = ((EcCurve.FpCurve) curve).infinity;
                                                } else {
                                                    FieldElement inverse = t.multiply(dx).invert();
                                                    FieldElement lambda1 = t.multiply(inverse).multiply(dy);
                                                    FieldElement lambda2 = y1.add(y1).multiply(dxSquared).multiply(dx).multiply(inverse).subtract(lambda1);
                                                    FieldElement x4 = lambda2.subtract(lambda1).multiply(lambda1.add(lambda2)).add(x2);
                                                    FieldElement y4 = x1.subtract(x4).multiply(lambda2).subtract(y1);
                                                    sum = new EcPoint.FpPoint(curve, x4, y4, current.withCompression);
                                                }
                                            } else if (!dy.isZero()) {
                                                sum = current;
                                            } else {
                                                sum = current.threeTimes();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // The same object on both sides means a point added to its own double,
                            // which is 3·current.
                            sum = current.threeTimes();
                        }
                        product = sum.timesPow2(zeroes);
                    }
                    if (signum <= 0) {
                        product = product.negate();
                    }
                } else {
                    product = ((EcCurve.FpCurve) generator.curve).infinity;
                }

                //第三步：计算r = (e + x1)modN (  e+X(k *G))mod n
                BigInteger r = e.add(((FieldElement.FpFieldElement) product.normalize().normalize().x).value).mod(sM2Params.order);

                //4.若r=0或r+k=n转第(1)步
                if (!r.equals(BigInteger.ZERO) && !r.add(k).equals(sM2Params.order)) {
                    //    (6) 计算s=[(1+dA)^-1 * (k-r*dA)] mod n
                    //1)(k - r* dA) mod n
                    BigInteger k_rda = k.subtract(r.multiply(d));
                    // BigInteger.mod returns a value in [0, n) even when k − r·d is negative. The
                    // enclosing check has already dropped any k that gives r = 0 or r + k = n.
                    k_rda = k_rda.mod(sM2Params.order);
                    //2)(1 + dA)^-1
                    BigInteger _1_da = d.add(BigInteger.ONE);
                    // modInverse throws ArithmeticException when d + 1 shares a factor with n,
                    // e.g. d = n − 1; the exception leaves sign through sneakyThrow.
                    _1_da = _1_da.modInverse(sM2Params.order);

                    BigInteger s = _1_da.multiply(k_rda);
                    s = s.mod(sM2Params.order);
                    // When s is zero the loop draws a fresh k.
                    if (!s.equals(BigInteger.ZERO)) {
                        byte[] rbytes = ScalarEncoder.encode(r);
                        byte[] sbytes = ScalarEncoder.encode(s);
                        byte[] result = new byte[rbytes.length + sbytes.length];
                        System.arraycopy(rbytes, 0, result, 0, rbytes.length);
                        System.arraycopy(sbytes, 0, result, rbytes.length, sbytes.length);
                        return result;
                    }
                }
            }
        } catch (Throwable t) {
            // Checked exceptions such as SignException pass through unchanged even though sign
            // declares none.
            throw sneakyThrow(t);
        }

    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked at runtime, so the original throwable is thrown as it
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
