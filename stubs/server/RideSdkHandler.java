// Part of the stand-in backend (see StubServer): the endpoints of the ride-code SDK's own
// backend (com.torderix.newsdk, BwtTravelSdk): session auth, code auth, rule sync, online codes and
// the city list. Sessions, the cards' rules and the codes issued are kept in the state's tables.
package server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class RideSdkHandler implements StubServer.Handler {

    /** access app id (header "appId" of the SDK's signed requests) → user id. */
    static final String SESSIONS = "ridesdk.sessions";
    /** card id → rule type: "02" online codes (what a card has unless set), "01" offline codes. */
    static final String CARD_RULES = "ridesdk.cardRules";
    /** user id + "|" + card id → number of online codes issued. */
    static final String CODES = "ridesdk.codes";

    private static final int SESSION_SECONDS = 7200;

    /**
     * The stand-in platform's RSA key pair, made for this stand-in (the app's bwtconfig.json gives the
     * public half to the SDK as ridesdkplatPublicKey). The SDK sends a code auth's sequence
     * encrypted under the public half (header "random"); the offline user secret travels
     * encrypted under that sequence.
     */
    static final String PLATFORM_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJ6Z6d8TT4f4vITrQdq41p2p7QuaYtepkdfqHLJMqU9+KlE4J/hxDKXzam0TYYTpi7PY6Tulo+agaw8/+OYL8VxmcxY+A9Mm5lgfIBQCPY2yWpEybIwzhXfBccR95zak0LJ8gkzCZeEvAMnSTIpysUXtBdvZ7oPLvsJyzc2nNFDQIDAQAB";
    private static final String PLATFORM_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMnpnp3xNPh/i8hOtB2rjWnantC5pi16mR1+ocskypT34qUTgn+HEMpfNqbRNhhOmLs9jpO6Wj5qBrDz/45gvxXGZzFj4D0ybmWB8gFAI9jbJakTJsjDOFd8FxxH3nNqTQsnyCTMJl4S8AydJMinKxRe0F29nug8u+wnLNzac0UNAgMBAAECgYBwl16E0llobK9EzmZv2RbtPSSsXanF2ISDRvbvsZ9pvGTdCmkNtgJt5vQxx53zpfhTCPt1c0gZX8RFbnpGKbrDayUkgDinximo4RhEBkV6tkB9Epg3sYJpvGCkgGIq8HsEGLWyHwphK0T9i42/g0A1G2rJR+8zeJofftwUHiNbIQJBAOOkQk7U8mI2eXWCZrTlAyKjReUtYLILbUd33e6DsE6NYsVPxNXmvVYZf1cTCrzXBTiwUhYAEbDunQMxEsQIJuUCQQDjENUq/WiCU3yXvp61SxY5qQZrABSPyME4bFMZDOYLi9giES8499+hrahYLq3m2xYUXjtIvZLNMKlIJYv3FNsJAkA3LgPctAWlBOtgLqHSy4h9BvLUYLGFtvtgTZAAVu+PuvnsNi/SYcIXcsrJQpZhvAVJ/oOHTbD8IHry4RxZZFh5AkA8S8z/dHlbGkZcmU7Vv5GwUBUXNtc+80Vz8TgDz+wKpuEG8t9CVng5G783Y3XkdssfL4K4pzajbEeXk/jd7NjZAkEAoCQNfTxOmlsitDexvJ34PLFASOrxtSGrSkjyQhVf5CGxb5mukY7JActMiSnhJXSGXdL21Jr9pOXj2z9/ptTsow==";

    @Override
    public void register(Routes routes, State state) {
        Map<String, String> sessions = state.table(SESSIONS);
        Map<String, String> rules = state.table(CARD_RULES);
        Map<String, Integer> codes = state.table(CODES);

        // Session auth: the body is the auth string the app's backend signed (JSON with user_id).
        routes.post("qrcode/sdk_auth", req -> {
            String userId = req.param("user_id");
            if (userId == null || userId.isEmpty()) {
                return Response.fail("1001", "会话授权信息无效");
            }
            String accessAppId = "RS" + state.nextId();
            sessions.put(accessAppId, userId);
            return Response.ok(Response.obj(
                    "access_app_id", accessAppId,
                    "access_public_secret", UUID.randomUUID().toString(),
                    "access_private_secret", UUID.randomUUID().toString(),
                    "access_expires_in", SESSION_SECONDS,
                    "refresh_period", 3600));
        });

        // Code auth: one certificate for the card, online or offline as the card's rule says.
        routes.post("appsdk/qrcode/auth_apply", req -> {
            String error = check(req, sessions, true);
            if (error != null) {
                return Response.fail(error, "会话授权过期");
            }
            String cardId = req.param("card_id");
            String rule = rules.getOrDefault(cardId, "02");
            String userSecret = null;
            if ("01".equals(rule)) {
                // Offline codes are signed on the phone with a key pair of the user's own.
                String sequence = rsaDecrypt(req.header("random"));
                if (sequence == null) {
                    return Response.fail("1003", "发码授权参数无效");
                }
                KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
                userSecret = aesEncrypt(Response.GSON.toJson(Response.obj(
                        "public_secret", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()),
                        "private_secret", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()))), sequence);
            }
            return Response.ok(Response.obj(
                    "auth_refresh_time", time(86400),
                    "rule_refresh_time", time(86400),
                    "refresh_period", 3600,
                    "cert_list", Collections.singletonList(Response.obj(
                            "cert_no", String.format("%04X", Long.parseLong(state.nextId()) & 0xFFFF),
                            "rule_type", rule,
                            "criterion_type", "UNIONPAY",
                            "criterion_version", "01",
                            "cert_info", String.format("%08X", Long.parseLong(state.nextId())),
                            "user_secret", userSecret,
                            "qrcode_format", "03",
                            "sign_algorithms", "RSA",
                            "service_scope", "2201",
                            "city_id", "2201",
                            "auth_expire_time", time(86400),
                            "terminal_time", time(0),
                            "max_gen_count", 20,
                            "expires_in", 60))));
        });

        // Rule sync: the card's rule as it stands now.
        routes.post("appsdk/qrcode/rule", req -> {
            String error = check(req, sessions, true);
            if (error != null) {
                return Response.fail(error, "会话授权过期");
            }
            String rule = rules.getOrDefault(req.param("card_id"), "02");
            return Response.ok(Response.obj(
                    "rule_refresh_time", time(86400),
                    "refresh_period", 3600,
                    "rule_list", Collections.singletonList(Response.obj(
                            "rule_type", rule, "service_scope", "2201", "city_id", "2201",
                            "max_gen_count", 20, "expires_in", 60, "terminal_time", time(0)))));
        });

        // Online code: only for a card whose rule is "02"; each code is new.
        routes.post("appsdk/qrcode/get", req -> {
            String error = check(req, sessions, true);
            if (error != null) {
                return Response.fail(error, "会话授权过期");
            }
            String userId = req.param("user_id");
            String cardId = req.param("card_id");
            if (!"02".equals(rules.getOrDefault(cardId, "02"))) {
                return Response.fail("4003", "该卡不支持联机码");
            }
            int n = codes.merge(userId + "|" + cardId, 1, Integer::sum);
            String data = String.format("RS%s%s%06d", cardId, Long.toHexString(System.currentTimeMillis()).toUpperCase(), n);
            return Response.ok(Response.obj(
                    "qrcodeData", data,
                    "qrcodeFormat", "03",
                    "qrcodeMode", "online",
                    "createTime", time(0),
                    "expiresIn", 60,
                    "tripNo", "T" + n));
        });

        routes.post("appsdk/qrcode/region/list", req -> {
            String error = check(req, sessions, false);
            if (error != null) {
                return Response.fail(error, "会话授权过期");
            }
            return Response.ok(Response.obj("city_list", Collections.singletonList(
                    Response.obj("city_code", "2201", "city_name", "长春"))));
        });
    }

    /**
     * Null when the request comes from a live session (header "appId") of the user it names and,
     * if asked, names a card; else the error code: "0003" no session, "1002" another user or no card.
     */
    private static String check(Request req, Map<String, String> sessions, boolean needCard) {
        String sessionUser = req.header("appId") == null ? null : sessions.get(req.header("appId"));
        if (sessionUser == null) {
            return "0003";
        }
        String cardId = req.param("card_id");
        if (!sessionUser.equals(req.param("user_id")) || (needCard && (cardId == null || cardId.isEmpty()))) {
            return "1002";
        }
        return null;
    }

    /** The text the SDK encrypted under the platform public key (Base64), or null. */
    private static String rsaDecrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PLATFORM_PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** AES as the SDK's AesUtils2 reads it: key from SHA-256 of "ridesdk:" + pass, CBC, IV first, Base64. */
    private static String aesEncrypt(String text, String pass) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(("ridesdk:" + pass).getBytes(StandardCharsets.UTF_8)), 16);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + enc.length);
        System.arraycopy(enc, 0, out, 16, enc.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Now plus the given seconds, as the SDK reads times (yyyyMMddHHmmss). */
    private static String time(int seconds) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }
}
