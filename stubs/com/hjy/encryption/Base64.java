// Stand-in for the com.hjy.encryption library (private jar, not served by any registry): Base64
// with android.util.Base64's flags, handed on to it.
package com.hjy.encryption;

public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
