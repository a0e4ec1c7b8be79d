// Stand-in for libcsiipowerenter.so, the secure keyboard vendor's native library (an OpenGL-drawn keypad that
// keeps what is typed and encrypts it; not to be had): PEJNILib's native side on the host, named in
// src/test/resources/robolectric.properties. No library is loaded. Keyboards are kept by name, so a page's
// PEEditText and PEKbdActivity (both new PEJNILib(name)) share the text. The keypad is a plain digit grid of
// 4 rows x 3 over the surface size (1-9, delete, 0, done; the display's size until a surface is reported).
// The ciphertext is the text followed by the random factor, RSA-encrypted (PKCS#1) with the X.509 key given
// and base64'd. The settings given (max/min length, public key, encrypt factor) are kept; the natives not written
// here (drawing, keypad style and randomness) do nothing.
package com.melvitix.powerenter;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument // its package is instrumented for PEJNILib
@Implements(value = PEJNILib.class, isInAndroidSdk = false)
public class ShadowPEJNILib {

    /**
     * One keypad's state, shared by every caller that opened the same name.
     */
    private static final class Keyboard {
        final String name;
        final StringBuilder text = new StringBuilder();
        int maxLength;
        int minLength;
        String factor;
        int width;
        int height;
        String publicKey;

        Keyboard(String name) {
            this.name = name;
        }
    }

    /**
     * Maps handle to keyboard. It is static so every PEJNILib instance sees the same keyboards.
     */
    private static final Map<Integer, Keyboard> keyboards = new HashMap<>();
    private static Application process; // a new application (a new test) starts with no keyboards
    /**
     * Never reset, so handles keep rising across tests and an old handle never names a new
     * keyboard.
     */
    private static int lastHandle;

    /**
     * Replaces PEJNILib's static initializer, so loading the class does no native setup.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int createNativeKbdHandle(String name) {
        // A new application means a new test, so the keyboards left by the previous one are
        // dropped.
        if (process != RuntimeEnvironment.getApplication()) {
            process = RuntimeEnvironment.getApplication();
            keyboards.clear();
        }
        // An open name returns its existing handle, so both users of that name share text and
        // settings.
        for (Map.Entry<Integer, Keyboard> kbd : keyboards.entrySet()) {
            if (kbd.getValue().name.equals(name)) {
                return kbd.getKey();
            }
        }
        // Pre-increment, so the first handle is 1.
        keyboards.put(++lastHandle, new Keyboard(name));
        return lastHandle;
    }

    @Implementation
    protected void onNativeDestroy(int handle) {
        // Removes the keyboard for every holder of this handle. A later create with the same name
        // starts empty under a new handle.
        keyboards.remove(handle);
    }

    @Implementation
    protected void setNativeSurfaceChanged(int handle, int width, int height) {
        // Until this is called, width and height stay 0 and touches use the display size.
        keyboards.get(handle).width = width;
        keyboards.get(handle).height = height;
    }

    @Implementation
    protected void setNativeMaxlength(int handle, int max) {
        // Left at 0, no digit is ever accepted.
        keyboards.get(handle).maxLength = max;
    }

    @Implementation
    protected void setNativeMinlength(int handle, int min) {
        keyboards.get(handle).minLength = min;
    }

    @Implementation
    protected void setNativeEncryptFactor(int handle, String value) {
        keyboards.get(handle).factor = value;
    }

    @Implementation
    protected void setNativePublicKeyType(int handle, String publicKey) {
        keyboards.get(handle).publicKey = publicKey;
    }

    @Implementation
    protected void clearNativePlaintext(int handle) {
        keyboards.get(handle).text.setLength(0);
    }

    @Implementation
    protected int getNativePlaintextLenght(int handle) {
        return keyboards.get(handle).text.length();
    }

    /** -1 while pressed; on release the key under the finger: the new length after a digit or delete, -6 for done. */
    @Implementation
    protected int touchNativeEvent(int handle, int action, float x, float y) {
        // Only the release decides a key; down and move report -1.
        if (action != MotionEvent.ACTION_UP) {
            return -1;
        }
        Keyboard kbd = keyboards.get(handle);
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        float width = kbd.width > 0 ? kbd.width : display.widthPixels;
        float height = kbd.height > 0 ? kbd.height : display.heightPixels;
        // Row is y*4/height and column is x*3/width, each clamped. On a 300x400 surface, a tap at
        // (150, 350) gives row 3, column 1, key 10: the digit 0. The clamp maps y == height to row
        // 3.
        int key = Math.min(3, Math.max(0, (int) (y * 4 / height))) * 3 + Math.min(2, Math.max(0, (int) (x * 3 / width)));
        if (key == 11) {
            return -6;
        } else if (key == 9) {
            // Delete on empty text leaves it empty.
            kbd.text.setLength(Math.max(0, kbd.text.length() - 1));
        } else if (kbd.text.length() < kbd.maxLength) {
            // Keys 0-8 are '1'-'9' and key 10 is '0'. At maxLength, digits are dropped and the
            // length returned stays the same.
            kbd.text.append(key == 10 ? '0' : (char) ('1' + key));
        }
        return kbd.text.length();
    }

    /** SHA-256 of the text, in hex: the same digits give the same hash. */
    @Implementation
    protected String getNativePlainHash(int handle) throws GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest(keyboards.get(handle).text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    @Implementation
    protected String getNativeCiphertext(int handle, String rn) throws GeneralSecurityException {
        Keyboard kbd = keyboards.get(handle);
        // PKCS#1 v1.5 padding caps the plaintext at the key size minus 11 bytes, e.g. 117 bytes of
        // text plus rn with a 1024-bit key.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(kbd.publicKey))));
        // The padding is random, so the same text and rn give ciphertexts of the same length but
        // different bytes.
        return Base64.getEncoder().encodeToString(rsa.doFinal((kbd.text + rn).getBytes(StandardCharsets.UTF_8)));
    }
}
