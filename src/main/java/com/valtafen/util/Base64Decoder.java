/*
 * Decodes standard Base64 text into bytes without any library. A static table maps each character
 * to its 6-bit value. decode(String) collects groups of four characters, skipping CR and LF, and
 * turns each group into up to three bytes with the private helpers. Padding '=' counts toward a
 * group but is not stored, so a final group with fewer data characters yields fewer bytes.
 */
package com.valtafen.util;

public class Base64Decoder {

    /**
     * 把编码字符转一一映射成一个字节数组
     */
    static byte[] ByteTable = new byte[256];

    /**
     * 对ByteTable,进行初始化并赋值
     */
    static {
        // Every entry starts at -1, then A-Z become 0-25, a-z 26-51, 0-9 52-61, '+' 62, '/' 63 and
        // '=' 64.
        int i;
        for (i = 0; i < 256; i++) {
            ByteTable[i] = -1;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            ByteTable[i] = (byte) (i - 'A');
        }
        for (i = 'a'; i <= 'z'; i++) {
            ByteTable[i] = (byte) (i + 26 - 'a');
        }
        for (i = '0'; i <= '9'; i++) {
            ByteTable[i] = (byte) (i + 52 - '0');
        }
        ByteTable['+'] = 62;
        ByteTable['/'] = 63;
        ByteTable['='] = 64;
    }

    /**
     * 取字符对应的映射值
     */
    private static int getByte(byte b) {
        // The signed byte is used as the index directly, so a character whose cast byte is
        // negative makes the lookup throw ArrayIndexOutOfBoundsException.
        return ByteTable[b];
    }

    /**
     * 解码4个字符
     *
     * @return 返回3个byte
     */
    private static byte[] decode(byte a, byte b, byte c, byte d) {
        byte[] bs = new byte[3];
        // Each output byte joins bits from neighbouring 6-bit values. For "TWFu" the values 19,
        // 22, 5 and 46 give 77, 97 and 110, the bytes of "Man".
        bs[0] = (byte) ((getByte(a) << 2) | ((getByte(b) & 0x30) >> 4));
        bs[1] = (byte) (((getByte(b) & 0x0f) << 4) | ((getByte(c) & 0x3c) >> 2));
        bs[2] = (byte) ((getByte(c) & 0x03) << 6 | getByte(d));
        return bs;
    }

    /**
     * 解码3个字符
     *
     * @return 返回两个byte
     */
    private static byte[] decode(byte a, byte b, byte c) {
        byte[] bs = new byte[2];
        bs[0] = (byte) ((getByte(a) << 2) | ((getByte(b) & 0x30) >> 4));
        bs[1] = (byte) (((getByte(b) & 0x0f) << 4) | ((getByte(c) & 0x3c) >> 2));
        return bs;
    }

    /**
     * 解码两个字符
     *
     * @return 返回一个byte
     */
    private static byte[] decode(byte a, byte b) {
        // For "TQ==" this receives T=19 and Q=16, giving (19<<2)|1 = 77 as the single byte.
        return new byte[]{(byte) ((getByte(a) << 2) | ((getByte(b) & 0x30) >> 4))};
    }

    /**
     * 解码一个字符
     *
     * @return 返回一个byte
     */
    private static byte[] decode(byte a) {
        return new byte[]{(byte) (getByte(a) << 2)};
    }

    /**
     * 解码器
     *
     * @return 返回byte数组
     */
    public static byte[] decode(String s) {
        byte[] bs = new byte[0];
        byte[] decode = new byte[4];
        byte[] tmp = new byte[0];
        if (s == null || s.length() == 0) {
            return bs;
        }
        int len = s.length();
        int index = 0;
        int decodeCount = 0;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c != '\r' && c != '\n') {
                if (c != '=') {
                    decode[index] = (byte) c;
                    index++;
                }
                decodeCount++;
                // A group is flushed after four counted characters or at the last character, which
                // covers a trailing group shorter than four.
                if (decodeCount == 4 || i == len - 1) {
                    switch (index) {
                        case 1:
                            tmp = decode(decode[0]);
                            break;
                        case 2:
                            tmp = decode(decode[0], decode[1]);
                            break;
                        case 3:
                            tmp = decode(decode[0], decode[1], decode[2]);
                            break;
                        case 4:
                            tmp = decode(decode[0], decode[1], decode[2], decode[3]);
                        default:
                    }
                    // The result array is rebuilt for every group, copying all bytes decoded so
                    // far and then appending tmp.
                    byte[] buff = new byte[bs.length];
                    System.arraycopy(bs, 0, buff, 0, bs.length);
                    bs = new byte[buff.length + tmp.length];
                    System.arraycopy(buff, 0, bs, 0, buff.length);
                    System.arraycopy(tmp, 0, bs, buff.length, tmp.length);
                    index = 0;
                    decodeCount = 0;
                }
            }
        }
        return bs;
    }
}
