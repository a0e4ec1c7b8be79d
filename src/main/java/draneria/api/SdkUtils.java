/*
 * Collects static helpers the SDK shares: SharedPreferences access for ride-code, user and SDK
 * settings, signed request headers, RSA encryption, byte and BCD encoding, a bitmap overlay, gated
 * logging and device checks. The ride-code helpers go through putPref and getPref on the
 * "draneria_ridecode" file. They take the context from TJMetroSdk and, when that context is null,
 * do nothing or return a default. buildHeaders depends on the current UserSession for its key,
 * token and app id, and uses Md5Util and rsaEncrypt to sign the request data.
 */
package draneria.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.torderix.draneria.TJMetroSdk;
import com.torderix.draneria.entity.QRCodeDataEntity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import draneria.account.UserSession;
import draneria.crypto.Md5Util;

public class SdkUtils {
    /**
     * When false, logDebug and logInfo write nothing.
     */
    public static boolean debugEnabled;

    public static IWXAPI wxApi;

    public static void clearRideCode() {
        SharedPreferences preferences = TJMetroSdk.getInstance().getContext()
                .getSharedPreferences("draneria_ridecode", Context.MODE_PRIVATE);
        // Removes every key in the ride-code file, including QRCODEAUTH and QRCODEAUTHTIME written
        // by saveQrCodeAuth; commit writes synchronously before returning.
        preferences.edit().clear().commit();
    }

    public static int getRideCodeInt(String key) {
        if (TJMetroSdk.getInstance().getContext() == null) {
            // Zero stands both for a missing context and for a missing key, so callers cannot tell
            // these from a stored zero.
            return 0;
        }
        SharedPreferences preferences = TJMetroSdk.getInstance().getContext()
                .getSharedPreferences("draneria_ridecode", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public static String getRideCode(String key) {
        if (TJMetroSdk.getInstance().getContext() == null) {
            // Null here, and also from getPref when the key is absent.
            return null;
        }
        return getPref(TJMetroSdk.getInstance().getContext(), "draneria_ridecode", key);
    }

    public static void putUserString(String key, String value) {
        if (TJMetroSdk.getInstance().getContext() == null) {
            return;
        }
        putPref(TJMetroSdk.getInstance().getContext(), "draneria_user", key, value);
    }

    public static String rsaEncrypt(String content, String publicKey) {
        try {
            // The key is Base64 without line breaks of an X.509 SubjectPublicKeyInfo DER encoding.
            byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);

            KeyFactory fac = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey rsaPubKey = fac.generatePublic(keySpec);

            // PKCS#1 v1.5 padding limits the UTF-8 bytes of content to the modulus length minus
            // 11; longer input throws and ends in the empty result.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPubKey);
            return new String(Base64.encode(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string, not null, marks any failure: a bad key, an unavailable algorithm or
        // oversized input.
        return "";
    }

    public static void putRideCode(String key, String value) {
        if (TJMetroSdk.getInstance().getContext() == null) {
            return;
        }
        putPref(TJMetroSdk.getInstance().getContext(), "draneria_ridecode", key, value);
    }

    public static Map<String, String> buildHeaders(Map<String, Object> data) {

        // The signature is computed first: the MD5 of the JSON serialization of data, encrypted
        // with the session's app public key. It is empty if encryption fails.
        String signStr = rsaEncrypt(Md5Util.md5(JSON.toJSONString(data)),UserSession.SessionHolder.session.getAppPublicKey());
                Map<String, String> header = new HashMap<>();
        UserSession userSession = UserSession.SessionHolder.session;
        // The app id is loaded lazily from the "draneria_sdk" file under APPID and cached on the
        // session, so later calls skip the preference read.
        if (TextUtils.isEmpty(userSession.appId)) {
            String appId = TJMetroSdk.getInstance().getContext() == null
                    ? null : getPref(TJMetroSdk.getInstance().getContext(),
                    "draneria_sdk", "APPID");
            userSession.appId = appId;
        }
        String appId = userSession.appId;
        // A missing app id is sent as an empty header value rather than left out.
        header.put("appid", appId == null ? "" : appId);
        header.put("token", UserSession.SessionHolder.session.getToken());
        String encRandom = "";
        if (!TextUtils.isEmpty(encRandom)) {
            header.put("random", rsaEncrypt(encRandom,UserSession.SessionHolder.session.getAppPublicKey()));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The sequence is local time as 14 digits, yyyyMMddHHmmss, followed by ten random decimal
        // digits, 24 characters in all. Each digit is (int)(Math.random()*10), so 0 to 9.
        String seq = sdf.format(c.getTime());
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            stringBuffer.append((int) (Math.random() * 10));
        }
        seq += stringBuffer.toString();
        header.put("sequence", seq);
        header.put("version", "1.0.1.20");
        header.put("signature", signStr);
        header.put("termType", "0");

        return header;
    }

    public static String getPref(Context context, String spName, String key) {
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    /**
     * The value is written according to its runtime type. Null goes through putString, which
     * SharedPreferences treats as removing the key. Unlisted types such as Double are skipped, yet
     * commit still runs and its result is returned.
     */
    public static boolean putPref(Context context, String spName, String key, Object value) {
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        if (value == null) {
            edit.putString(key, null);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        }
        return edit.commit();
    }

    public static void putRideCodeInt(String key, int value) {
        if (TJMetroSdk.getInstance().getContext() == null) {
            return;
        }
        putPref(TJMetroSdk.getInstance().getContext(), "draneria_ridecode", key, value);
    }

    public static void saveQrCodeAuth(QRCodeDataEntity dataEntity, boolean preAuth) {
        // The entity is stored as JSON under QRCODEAUTH whatever preAuth is. Only a pre-authorized
        // save also records the current epoch milliseconds under QRCODEAUTHTIME, boxed to Long so
        // putPref uses putLong.
        putRideCode("QRCODEAUTH", JSON.toJSONString(dataEntity));
        if (preAuth) {
            long curr = System.currentTimeMillis();
            if (TJMetroSdk.getInstance().getContext() == null) {
                return;
            }
            putPref(TJMetroSdk.getInstance().getContext(), "draneria_ridecode", "QRCODEAUTHTIME", curr);
        }
    }

    public static int unsignedShiftRight(int value, int divideBits) {

        // 等效于 int 类型的无符号右移
        //int value是正的的时候,右移某位  结果就是value /2^divideBits
        //pow(2,32-divideBits)是右移之后  与之前数的偏差.
        if (value >= 0) {
            value = value >> divideBits;
        } else {
            // Here ~divideBits equals -divideBits-1, and Java uses only its low five bits as the
            // shift distance, which gives 31-divideBits. So 2 << ~divideBits is 2 to the power
            // 32-divideBits, wrapped to int. Example: value -8, divideBits 1: -8 >> 1 is -4, 2 <<
            // 30 is Integer.MIN_VALUE, and their wrapped sum 2147483644 equals -8 >>> 1. With
            // divideBits 0 the bit is shifted out and 0 is added.
            value = (value >> divideBits) + (2 << ~divideBits);
        }
        return value;
    }

    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();
        // A zero-size base gives null; a zero-size overlay returns the base bitmap itself, not a
        // new one.
        if (width == 0 || height == 0) {
            return null;
        }
        if (overlayWidth == 0 || overlayHeight == 0) {
            return bitmap;
        }
        // The scale makes the overlay one fifth of the base width. Example: base 500 wide, overlay
        // 200, so scale is 500/5/200 = 0.5. The overlay is drawn at x 150 to 350, and scaling by
        // 0.5 about the centre x 250 maps it to 200 to 300: 100 pixels wide and still centred.
        float scale = (float) width * 1.0f / 5 / (float) overlayWidth;
        Bitmap combined = null;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.scale(scale, scale, width / 2, height / 2);
            canvas.drawBitmap(overlay, (width - overlayWidth) / 2, (height - overlayHeight) / 2, null);
            canvas.save();
            canvas.restore();
            combined = result;
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Null here means drawing threw; otherwise this is the new ARGB_8888 bitmap.
        return combined;
    }

    public static void writeBytesBigEndian(ByteArrayOutputStream baos, long value, int length) {
        // Writes the low length bytes of value, most significant first. Example: value 0x1234 with
        // length 3 gives 00 12 34.
        for (int i = (length - 1) * 8; i >= 0; i -= 8) {
            baos.write((byte) ((value >>> i) & 0xFF));
        }
    }

    public static void logDebug(String content) {
        if (debugEnabled){
            Log.d("TJMetroSDK",content);
        }
    }

    public static void logInfo(String content) {
        if (debugEnabled){
            Log.i("TJMetroSDK",content);
        }
    }

    public static void writeBcd(ByteArrayOutputStream baos, long value, int length) {
        // Packs value into length bytes as BCD: two decimal digits per byte, the higher digit in
        // the high nibble, with leading zeros added and any digits beyond 2*length dropped.
        int bcdLen = length * 2;

        long temp = (long) Math.pow(10, bcdLen - 1);
        for (int i = 0; i < bcdLen; i += 2) {
            // Example: value 1234, length 3. temp starts at 100000, and the digit pairs taken are
            // 0 and 0, then 1 and 2, then 3 and 4, giving bytes 00 12 34.
            int content = (int) ((value / temp % 10) * 16 + (value / (temp / 10) % 10));
            temp = temp / 100;
            baos.write((char) content);
        }
    }

    public static byte[] hexToBytes(String hex) {

        // An odd length throws IllegalArgumentException with no message; a non-hex character later
        // throws NumberFormatException from parseInt.
        if (hex.length() % 2 != 0) {

            throw new IllegalArgumentException();

        }

        char[] arr = hex.toCharArray();

        byte[] b = new byte[hex.length() / 2];

        for (int i = 0, j = 0, l = hex.length(); i < l; i++, j++) {

            // i advances once here and once in the loop header, so each pass reads two characters.
            // Example: "0aFF" gives 0x0A, then 0xFF, which is -1 as a signed byte.
            String swap = "" + arr[i++] + arr[i];

            int byteint = Integer.parseInt(swap, 16) & 0xFF;

            b[j] = new Integer(byteint).byteValue();

        }
        return b;
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // True only when there is a ConnectivityManager and an active network that is both
        // connected and available.
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }

    }

    public static boolean isPackageInstalled(Context context, @NonNull String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info;
        try {
            // Flag 0 asks for no extra metadata. An unknown package throws NameNotFoundException
            // and yields false.
            info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
