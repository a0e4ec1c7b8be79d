// Part of the stand-in backend (see StubServer): the ride-code endpoints.
// The app's own ride-code checks before it asks the SDK for a code: preValidate (may this user
// ride, and from which account), tripValidate (is the last trip closed), sdkAuth (the app backend
// hands the SDK the auth string it asked for) and the YX user registration. The wallet state
// (balances, default account, bank cards, unpaid trips, trip in progress) is PayHandler's.
package server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RideCodeHandler implements StubServer.Handler {

    interface AppRoute {
        Object handle(Request req, State.Account a) throws Exception;
    }

    /** Seconds a code stays on screen before the app refreshes it (the SDK's expiry may be shorter). */
    static final int REFRESH_SECONDS = 30;

    @Override
    public void register(Routes routes, State state) {
        Set<String> registered = ConcurrentHashMap.newKeySet();

        app(routes, "app/qrcode/preValidate", (req, a) -> {
            String refusal = refusal(a);
            if (refusal != null) {
                return Response.fail(refusal, message(refusal));
            }
            int def = a.extra.containsKey("wallet.default") ? (Integer) a.extra.get("wallet.default") : 2;
            return Response.ok(Response.obj(
                    "balance", String.valueOf(PayHandler.balance(a, "money")),
                    "times", String.valueOf(PayHandler.balance(a, "meter")),
                    "pay_type", String.valueOf(def),
                    "icon_url", "",
                    "refresh_time", REFRESH_SECONDS,
                    "duration", "24",
                    "need_refresh", true,
                    "chargeSequences", Response.obj("account_id", a.userId + "-" + def,
                            "charge_type", String.valueOf(def), "charge_name", def == 1 ? "计次" : "余额")));
        });

        app(routes, "app/qrcode/tripValidate", (req, a) -> {
            if (Boolean.TRUE.equals(a.extra.get("wallet.inTrip"))) {
                return Response.fail("1104", message("1104"));
            }
            return Response.ok(Response.obj("trip_validate_res", true, "user_id", a.userId, "duration", "5"));
        });

        // The SDK's session auth string: JSON with the user, the time and the SDK's nonce and random.
        app(routes, "app/qrcode/sdkAuth", (req, a) -> {
            String userId = req.param("user_id", "");
            if (!a.userId.equals(userId)) {
                return Response.fail("1001", "用户信息不一致");
            }
            String authStr = Response.GSON.toJson(Response.obj("user_id", userId,
                    "timestamp", req.param("timestamp", String.valueOf(System.currentTimeMillis())),
                    "nonce", req.param("nonce", ""), "random", req.param("random", "")));
            // response_sign is only the hex of auth_str's String.hashCode, not the RSA signature
            // that sign_algorithms names.
            return Response.ok(Response.obj("auth_str", authStr, "sign_algorithms", "RSA",
                    "response_sign", Integer.toHexString(authStr.hashCode())));
        });

        // The server-made code (older screens): the same checks as preValidate, then a code numbered per user.
        Map<String, Integer> served = state.table("app.qrcodes");
        app(routes, "app/qrcode/get", (req, a) -> {
            String refusal = refusal(a);
            if (refusal != null) {
                return Response.fail(refusal, message(refusal));
            }
            int n = served.merge(a.userId, 1, Integer::sum);
            int def = a.extra.containsKey("wallet.default") ? (Integer) a.extra.get("wallet.default") : 2;
            return Response.ok(Response.obj("qrcode_data", String.format("BWT%s%s%08X%04X",
                            req.param("service_id", "01"), hex(a.userId), System.currentTimeMillis() / 1000, n),
                    "refresh_time", REFRESH_SECONDS, "icon_url", "", "pay_type", String.valueOf(def),
                    "balance", PayHandler.balance(a, "money"), "times", PayHandler.balance(a, "meter"),
                    "chargeSequences", Response.obj("account_id", a.userId + "-" + def,
                            "charge_type", String.valueOf(def), "charge_name", def == 1 ? "计次" : "余额")));
        });

        // Today's trip card of the ride-code tab (TripInfoResult): the user's newest trip that entered today (PayHandler's
        // trips), "2" (in red) while it is not paid; without one no data, and the card says there is no trip.
        routes.get("micro/bwt/app/trip/interface/getUserTripByUserId", req -> {
            State.Account a = req.account();
            if (a == null) {
                return Response.dataFail(401, "登录已失效，请重新登录");
            }
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            for (Map<String, Object> t : PayHandler.travels(a)) {
                if (String.valueOf(t.get("inTime")).startsWith(today)) {
                    boolean paid = "2".equals(String.valueOf(t.get("state")));
                    return Response.data(Response.obj("trip_identifying", paid ? "1" : "2", "title", paid ? "今日行程" : "行程待支付",
                            "leftTitle", "进站站点", "leftContent", t.get("inStationName"), "rightTitle", "出站站点",
                            "rightContent", t.get("outStationName") == null ? "未出站" : t.get("outStationName")));
                }
            }
            return Response.data(null);
        });

        app(routes, "app/sdk/user/register", (req, a) -> {
            registered.add(a.userId + "@" + req.param("open_city", ""));
            state.<String>table("ride.registered").put(a.userId, req.param("open_city", ""));
            return Response.ok();
        });

        registerYiPlatform(routes, state);
    }

    /**
     * The YI code platform the engine (sdk.core.api.CityListService) talks to: a session for the
     * user the app signed, an online-code certificate per city, an empty rule list, online codes
     * numbered per user, the city list and log uploads. The SDK's signatures are not checked.
     */
    private static void registerYiPlatform(Routes routes, State state) {
        Map<String, String> sessions = state.table("yx.sessions");
        Map<String, Integer> codes = state.table("yx.codes");
        routes.post("appsdk/yx/session_auth", req -> {
            String userId = null;
            try {
                userId = com.google.gson.JsonParser.parseString(req.param("auth_str", "{}")).getAsJsonObject()
                        .get("user_id").getAsString();
            } catch (RuntimeException ignored) {
                // not the app's auth string
            }
            if (userId == null || userId.isEmpty()) {
                return Response.fail("1001", "会话授权信息无效");
            }
            String accessAppId = "YX" + state.nextId();
            sessions.put(accessAppId, userId);
            return Response.ok(Response.obj("access_app_id", accessAppId,
                    "access_public_secret", java.util.UUID.randomUUID().toString(),
                    "access_private_secret", java.util.UUID.randomUUID().toString(),
                    "access_expires_in", 86400, "refresh_period", 3600));
        });
        routes.post("appsdk/yx/qrcode_auth", req -> Response.ok(Response.obj(
                "auth_refresh_time", time(86400), "rule_refresh_time", time(86400),
                "cert_list", java.util.List.of(Response.obj("rule_type", "02", "service_scope", "01",
                        "city_id", req.param("city_id", "2201"), "auth_expire_time", time(86400),
                        "max_gen_count", 0, "qrcode_format", "03")))));
        routes.post("appsdk/yx/qrcode_rule", req -> Response.ok(Response.obj(
                "rule_list", java.util.List.of(), "rule_refresh_time", time(86400))));
        routes.post("appsdk/yx/qrcode_get", req -> {
            String userId = req.param("user_id", "");
            int n = codes.merge(userId, 1, Integer::sum);
            String data = String.format("%s%08X%04X", hex(userId), System.currentTimeMillis() / 1000, n);
            return Response.ok(Response.obj("qrcode_format", "03", "qrcode_mode", "2", "qrcode_data", data,
                    "expires_in", 60, "create_time", time(0)));
        });
        routes.post("appsdk/yx/city_list", req -> Response.ok(Response.obj("city_list", java.util.List.of(
                Response.obj("city_id", "2201", "city_name", "本市")))));
        routes.post("appsdk/log/upload", req -> Response.ok());
    }

    private static String time(int secondsFromNow) {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss")
                .format(new java.util.Date(System.currentTimeMillis() + secondsFromNow * 1000L));
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** Why this user may not ride now, as the app's error code; null when nothing stands in the way. */
    static String refusal(State.Account a) {
        if (hasUnpaidTrip(a)) {
            return "1103";
        }
        int def = a.extra.containsKey("wallet.default") ? (Integer) a.extra.get("wallet.default") : 2;
        if (def == 1) {
            return PayHandler.balance(a, "meter") > 0 ? null : "1112";
        }
        if (PayHandler.balance(a, "money") > 0) {
            return null;
        }
        return PayHandler.bankCards(a).isEmpty() ? "1110" : null;
    }

    /** A trip of the account still unpaid (state 1, see PayHandler.travels). */
    private static boolean hasUnpaidTrip(State.Account a) {
        for (Map<String, Object> t : PayHandler.travels(a)) {
            if ("1".equals(String.valueOf(t.get("state")))) {
                return true;
            }
        }
        return false;
    }

    private static String message(String code) {
        switch (code) {
            case "1103":
                return "您有未支付的行程订单，请先完成支付";
            case "1104":
                return "您有未结束的行程";
            case "1112":
                return "乘车次数不足，请购买计次套餐";
            default:
                return "余额不足，请充值或绑定银行卡";
        }
    }

    private static void app(Routes routes, String path, AppRoute route) {
        routes.post(path, req -> {
            State.Account a = req.account();
            return a == null ? Response.tokenOverdue() : route.handle(req, a);
        });
    }
}
