package com.torderix.keymodule;

/**
 * Decoder of the app's hidden key assets (msxkey.txt, wtlicense.txt, stig_msxkey.txt). The
 * decoding is not part of this source: no key is recovered here, and every caller gets the empty
 * key, the same answer KeyManager gives when a key asset is absent; the app then runs on its no-key
 * branches (requests unsigned, answers unchecked).
 */
public class KeyUtil {

    /**
     * Both arguments are ignored; the result is always the empty string, which callers treat as
     * having no key.
     */
    public static String decryptByXor(String encoded, String salt) {
        return "";
    }
}
