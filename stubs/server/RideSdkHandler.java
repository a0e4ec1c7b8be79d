// Part of the stand-in backend (see StubServer): the endpoints of part 6, the ride-code SDK's own
// backend (com.torderix.newsdk, BwtTravelSdk): session auth, code auth, rule sync, online codes and
// the city list. Sessions, the cards' rules and the codes issued are kept in the state's tables.
package server;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

final class RideSdkHandler implements StubServer.Handler {

    /** access app id (header "appId" of the SDK's signed requests) → user id. */
    static final String SESSIONS = "ridesdk.sessions";
    /** card id → rule type: "02" online codes (what a card has unless set), "01" offline codes. */
    static final String CARD_RULES = "ridesdk.cardRules";
    /** user id + "|" + card id → number of online codes issued. */
    static final String CODES = "ridesdk.codes";

    private static final int SESSION_SECONDS = 7200;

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
            return Response.ok(Response.obj(
                    "auth_refresh_time", time(86400),
                    "rule_refresh_time", time(86400),
                    "refresh_period", 3600,
                    "cert_list", Collections.singletonList(Response.obj(
                            "cert_no", "C" + state.nextId(),
                            "rule_type", rule,
                            "criterion_type", "UNIONPAY",
                            "criterion_version", "01",
                            "qrcode_format", "03",
                            "sign_algorithms", "SM2",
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

    /** Now plus the given seconds, as the SDK reads times (yyyyMMddHHmmss). */
    private static String time(int seconds) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }
}
