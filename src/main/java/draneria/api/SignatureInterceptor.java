/*
 * Adds JSON content headers to every outgoing request, then handles the response. It derives a
 * clock offset from the Date header into QrCodeManager.requestSeq and, when a signature header is
 * present, checks that header against the body. The body is read from a clone of OkHttp's buffer,
 * so the returned response still holds it unread for Retrofit's converter.
 */
package draneria.api;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import draneria.account.UserSession;
import draneria.crypto.Md5Util;
import draneria.pay.QrCodeManager;

public class SignatureInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .build();
        Response response = chain.proceed(request);
        String refSeq = response.header("Date", "0");
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);//注意月份是MMM
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date refDate = sdf.parse(refSeq);
            // The offset is local time minus the server time plus 28800000 ms, eight hours. A
            // missing Date header falls back to "0", fails to parse, and leaves requestSeq
            // unchanged.
            QrCodeManager.requestSeq.set(System.currentTimeMillis() - (refDate.getTime() + 28800000L));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        String signature = response.header("signature", "");
        ResponseBody responseBody = response.body();
        String resultString = null;
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE buffers the whole body; reading a clone leaves the source
            // intact downstream.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer().clone();
            resultString = buffer.readUtf8();
            buffer.close();
            if (!TextUtils.isEmpty(signature)) {
                String md5 = Md5Util.md5(resultString == null ? "" : resultString);
                String decrypted = null;
                String SHOULD_PUB = UserSession.SessionHolder.session.getAppPublicKey();
                try {
                    byte[] encryptedData = Base64.decode(signature.getBytes(), Base64.NO_WRAP);
                    byte[] decodedKey = Base64.decode(SHOULD_PUB.getBytes(StandardCharsets.UTF_8),Base64.NO_WRAP);
                    KeyFactory fac = KeyFactory.getInstance("RSA");
                    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
                    PublicKey rsaPubKey = fac.generatePublic(keySpec);
                    // Decrypting with the public key recovers what was encrypted with the matching
                    // private key, which is then compared with the MD5 of the body.
                    Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, rsaPubKey);
                    byte[] decryptedData = cipher.doFinal(encryptedData);
                    decrypted = new String(decryptedData, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any decryption failure leaves decrypted null and fails here just like a
                // mismatch; the comparison ignores case. An empty or absent signature header skips
                // the check, and the response passes through.
                if (!(md5 != null && decrypted != null && md5.equalsIgnoreCase(decrypted))) {
                    // 响应签名校验失败
                    throw new SignatureException("");
                }

            }
        }
        return response;
    }
}
