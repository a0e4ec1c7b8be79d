/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 uppercase hex characters, two per
 * byte in digest order.
 */
package draneria.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 计算输入字符串的MD5，返回大写十六进制字符串
     */
    public static String md5(String input) {
        String s=null;
        // Null input returns null before any hashing.
        if(input==null) return null;
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

            MessageDigest digest;
            try {
                digest=MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so non-ASCII text can hash
                // differently under different default charsets.
                digest.update(input.getBytes());
                byte tmp[]=digest.digest();
                if(tmp!=null){
                    char str[]=new char[16*2];
                    int k=0;
                    for(int i=0; i<16; i++){
                        byte b=tmp[i];
                        // The byte is sign-extended to int, and the mask keeps only its high
                        // nibble: byte 0xAB (-85) gives index 10, 'A', here and 'B' on the next
                        // line.
                        str[k++]=hexDigits[b>>>4&0xf];
                        str[k++]=hexDigits[b&0xf];
                    }
                    s=new String(str);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        return s;
    }

}
