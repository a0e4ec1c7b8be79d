// Part of the stand-in backend (see StubServer): the endpoints of part 4 (pay): the Tianjin ride-code SDK
// (tj-metro-sdk-app/...). Payment channels are billing: a charge or a signing the app starts stays unpaid /
// unsigned; only a test's own call may set one (payWaySigned, Account.extra).
package server;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

public final class PayHandler implements StubServer.Handler {

    private static final String TJ = "tj-metro-sdk-app/api/";
    /** Seconds from 1970 to 2017-01-01 00:00:00 GMT: the ride code's time base. */
    private static final long EPOCH_2017 = 1483228800L;
    /** The Tianjin pay ways: pwId → {payWay code, name}. */
    private static final String[][] PAY_WAYS = {{"1", "102", "支付宝"}, {"2", "103", "微信"}};
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Routes routes, State state) {
        tj(routes, "forward/qrCode/queryQrCodeBusinessState", (req, a) -> Response.entity(Response.obj(
                "qrCodeOpenState", a.extra.containsKey("tj.openTime") ? 1 : 0, "qrCodeOpenTime", a.extra.get("tj.openTime"))));
        tj(routes, "forward/qrCode/openQrCodeBusiness", (req, a) -> {
            a.extra.putIfAbsent("tj.openTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return Response.entity(null);
        });
        tj(routes, "forward/qrCode/getQrCode", (req, a) -> a.extra.containsKey("tj.openTime")
                ? Response.entity(qrAuth(a)) : Response.entityFail("1001", "未开通乘车码业务"));
        tj(routes, "forward/qrCode/checkValid", (req, a) -> {
            for (Map<String, Object> t : travels(a)) {
                if (!Integer.valueOf(2).equals(t.get("state"))) {
                    return Response.entityFail("2001", "您有未支付的行程，请先补缴");
                }
            }
            return Response.entity(Response.obj("buildCount", 30, "duration", 0));
        });
        tj(routes, "forward/payWay/listPayWay", (req, a) -> Response.entity(payWays(a, false)));
        tj(routes, "forward/payWay/listUsableSignPayWay", (req, a) -> Response.entity(payWays(a, true)));
        tj(routes, "forward/payWay/signAgreement", (req, a) -> {
            String payWay = req.param("payWay", "");
            String base = "http://" + req.header("Host") + "/";
            if ("102".equals(payWay)) {
                return Response.entity(Response.obj("payWay", 102, "aliPayData",
                        Response.obj("agreementPageUrl", base + "tj-metro-sdk-app/h5/alipayAgreement?pwId=" + req.param("pwId", ""))));
            } else if ("103".equals(payWay)) {
                return Response.entity(Response.obj("payWay", 103, "wechatData", Response.GSON.toJson(Response.obj(
                        "appid", "wxstubappid", "mch_id", "1000", "plan_id", "1", "contract_code", a.userId + "-" + payWay,
                        "request_serial", String.valueOf(System.currentTimeMillis()), "contract_display_account", a.phone,
                        "notify_url", base + "tj-metro-sdk-app/notify/wechat", "version", "1.0", "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000)))));
            }
            return Response.entityFail("3002", "不支持的支付方式");
        });
        tj(routes, "forward/payWay/unsignAgreement", (req, a) -> signed(a).remove(req.param("payWay", ""))
                ? Response.entity(null) : Response.entityFail("3001", "未签约该支付方式"));
        tj(routes, "forward/payWay/changePayWayOrder", (req, a) -> {
            String payWay = payWayOf(req.param("pwId", ""));
            if (payWay == null || !signed(a).contains(payWay)) {
                return Response.entityFail("3001", "未签约该支付方式");
            }
            a.extra.put("tj.default", payWay);
            return Response.entity(null);
        });
        tj(routes, "forward/travel/listTravel", (req, a) -> {
            List<Map<String, Object>> all = travels(a);
            int size = Math.max(1, req.intParam("pageSize", 10));
            int from = Math.max(0, (req.intParam("pageNo", 1) - 1) * size);
            return Response.entity(from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size)));
        });
        tj(routes, "forward/travel/getTravel", (req, a) -> {
            Map<String, Object> t = travel(a, req.param("travelId"));
            return t == null ? Response.entityFail("4001", "行程不存在") : Response.entity(t);
        });
        // Charging a trip again goes through the signed pay way: billing, so it stays unpaid.
        tj(routes, "forward/travel/anewPay", (req, a) -> {
            Map<String, Object> t = travel(a, req.param("travelId"));
            if (t == null) {
                return Response.entityFail("4001", "行程不存在");
            }
            if (Integer.valueOf(2).equals(t.get("state"))) {
                return Response.entityFail("4003", "该行程已支付");
            }
            t.put("state", 4);
            t.put("payMsg", "扣款失败");
            return Response.entityFail("4002", "扣款失败，请稍后重试");
        });
        tj(routes, "h5Url/getInvoiceUrl", (req, a) -> Response.entity(Response.GSON.toJson(Response.obj(
                "h5Url", "http://" + req.header("Host") + "/tj-metro-sdk-app/h5/invoice?userId=" + a.userId))));
    }

    interface TjRoute {
        Object handle(Request req, State.Account account) throws Exception;
    }

    /** A Tianjin SDK endpoint: the token header must belong to a signed-in account, else 0010 (token invalid). */
    private static void tj(Routes routes, String path, TjRoute route) {
        routes.post(TJ + path, req -> {
            State.Account a = req.account();
            return a == null ? Response.entityFail("0010", "token无效") : route.handle(req, a);
        });
    }

    /** A test's own call: the pay way's agreement (a billing service) is signed. */
    public static void payWaySigned(State.Account account, String payWay) {
        signed(account).add(payWay);
    }

    @SuppressWarnings("unchecked")
    static Set<String> signed(State.Account a) {
        return (Set<String>) a.extra.computeIfAbsent("tj.signed", k -> ConcurrentHashMap.newKeySet());
    }

    /** The account's trips (travelId, state 1 unpaid / 2 paid / 4 charge failed, amounts in fen ...), newest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> travels(State.Account a) {
        return (List<Map<String, Object>>) a.extra.computeIfAbsent("tj.travels", k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> travel(State.Account a, String id) {
        for (Map<String, Object> t : travels(a)) {
            if (String.valueOf(t.get("travelId")).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static String payWayOf(String pwId) {
        for (String[] w : PAY_WAYS) {
            if (w[0].equals(pwId)) {
                return w[1];
            }
        }
        return null;
    }

    private static List<Map<String, Object>> payWays(State.Account a, boolean signedOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object def = a.extra.get("tj.default");
        for (String[] w : PAY_WAYS) {
            boolean isSigned = signed(a).contains(w[1]);
            if (!signedOnly || isSigned) {
                out.add(Response.obj("pwId", w[0], "payWay", w[1], "payWayName", w[2], "pwState", 1,
                        "signState", isSigned ? 1 : 0, "priority", w[1].equals(def) ? 0 : Integer.parseInt(w[0])));
            }
        }
        out.sort((x, y) -> Integer.compare((Integer) x.get("priority"), (Integer) y.get("priority")));
        return out;
    }

    /**
     * The ride code's authorisation: an SM2 key pair of the account (the app signs each code with it), a random
     * authorisation block, and its validity (a day) in seconds from 2017-01-01.
     */
    private static Map<String, Object> qrAuth(State.Account a) {
        String[] keys = (String[]) a.extra.computeIfAbsent("tj.sm2", k -> {
            X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
            BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, sm2.getN().subtract(BigInteger.ONE), RANDOM);
            ECPoint q = sm2.getG().multiply(d).normalize();
            return new String[]{Hex.toHexString(q.getEncoded(false)).substring(2), Hex.toHexString(BigIntegers.asUnsignedByteArray(32, d))};
        });
        long now = System.currentTimeMillis() / 1000;
        byte[] auth = new byte[16];
        RANDOM.nextBytes(auth);
        return Response.obj("bAuthSign", Hex.toHexString(auth), "appOrgId", 2201, "appId", 1, "ticType", 0, "useRange", 1,
                "pubKey", keys[0], "priKey", keys[1], "keyIndex", 1, "bVaildTime", now - EPOCH_2017 + 86400,
                "qrVaildTime", 60, "uVaildTimeHour", (now - EPOCH_2017) / 3600, "buildCount", 30, "needRefresh", true);
    }
}
