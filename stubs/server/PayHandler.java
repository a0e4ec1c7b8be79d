// Part of the stand-in backend (see StubServer): the pay endpoints: wallet (accounts, coupons, bank
// cards, trade records, refunds, deduction order), cashier and parking/ticket pay (channels, orders, their state),
// and the Tianjin ride-code SDK (tj-metro-sdk-app/...). Payment channels are billing: an order paid through Alipay,
// WeChat, UnionPay, a bank card or the outside wallet app stays unpaid, a signing stays unsigned; only a test's own
// call may set one (orderPaid, payWaySigned, Account.extra). Paying from the wallet's own balance is done here.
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

/**
 * Each route is registered through the app or tj wrapper, which resolves the signed-in account
 * first and answers 0005 or 0010 without it. Per-user state lives in the account's extra map under
 * "wallet.", "tj." and "sms." keys, while orders sit in the shared "payOrders" table keyed by
 * trade_no. An order starts at trade_status 101. Paying from the balance moves it to 103 and adds
 * a trade record; bank-card pay sets 102 and a failed balance pay sets 104, and only orderPaid
 * turns those orders into 103. Issued SMS codes must match on order create; openQrCodeBusiness
 * must come before getQrCode, and a pay way must be signed before changePayWayOrder accepts it.
 */
public final class PayHandler implements StubServer.Handler {

    private static final String TJ = "tj-metro-sdk-app/api/";
    /** Seconds from 1970 to 2017-01-01 00:00:00 GMT: the ride code's time base. */
    private static final long EPOCH_2017 = 1483228800L;
    /** The Tianjin pay ways: pwId → {payWay code, name}. */
    private static final String[][] PAY_WAYS = {{"1", "102", "支付宝"}, {"2", "103", "微信"}};
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Routes routes, State state) {
        registerWallet(routes, state);
        registerCashier(routes, state);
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


    // ---- wallet ------------------------------------------------------------------------------------------------

    interface AppRoute {
        Object handle(Request req, State.Account account) throws Exception;
    }

    /** An endpoint of the main envelope that needs a signed-in user (0005 otherwise). */
    private static void app(Routes routes, String path, AppRoute route) {
        routes.post(path, req -> {
            State.Account a = req.account();
            return a == null ? Response.tokenOverdue() : route.handle(req, a);
        });
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(State.Account a, String name) {
        return (List<T>) a.extra.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** The wallet's balances: "meter" (rides left on the count account, type 1), "money" (fen, type 2). */
    public static int balance(State.Account a, String which) {
        Object v = a.extra.get("wallet." + which);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public static void setBalance(State.Account a, String which, int value) {
        a.extra.put("wallet." + which, value);
    }

    /** The account's bound bank cards (external_id, account_name, account_no, account_type_name, has_quick_pay ...). */
    public static List<Map<String, Object>> bankCards(State.Account a) {
        return list(a, "wallet.cards");
    }

    /** The account's trade records, newest first (trade_id, title, total_amount, trade_time, status; the detail's title_desc, number_desc, model_desc ...). */
    public static List<Map<String, Object>> trades(State.Account a) {
        return list(a, "wallet.trades");
    }

    public static List<Map<String, Object>> coupons(State.Account a) {
        return list(a, "wallet.coupons");
    }

    /** The deduction order the user saved: account ids, first charged first. */
    public static <T> List<T> sequence(State.Account a) {
        return list(a, "wallet.sequence");
    }

    static List<Map<String, Object>> refunds(State.Account a) {
        return list(a, "wallet.refunds");
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static <T> Map<String, Object> page(List<T> all, int pageNo, int pageSize) {
        int size = Math.max(1, pageSize);
        int from = Math.max(0, (Math.max(1, pageNo) - 1) * size);
        List<T> rows = from >= all.size() ? Collections.emptyList() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return Response.obj("page_no", Math.max(1, pageNo), "page_size", size, "total_count", all.size(),
                "total_page", (all.size() + size - 1) / size, "rows", rows);
    }

    private static Map<String, Object> module(String code, String name, String template, String route) {
        return Response.obj("city_id", 2201, "module_code", code, "module_name", name, "module_template", template,
                "module_url", "msx://m.torderix.com/wallet/" + route, "module_icon", "", "is_show", true, "is_enable", true);
    }

    private static void registerWallet(Routes routes, State state) {
        // the wallet's menus (CommBizManager.getModuleInfoByPageName): the home's rows and the balance page's
        state.<Object>table(SessionHandler.MODULES).put("BWTWalletPage", List.of(module("20000000303", "余额", "1", "moneymain"),
                module("20000000503", "卡券", "1", "coupon"), module("20000000603", "银行卡", "2", "bankcard/list"),
                module("20000000803", "交易记录", "2", "traderecord/list"), module("20000000903", "扣款顺序", "2", "payorder"),
                module("20000000703", "退款", "3", "refund/submit"), module("20000000203", "计次卡", "3", "cardmeal")));
        state.<Object>table(SessionHandler.MODULES).put("BWTMoneyMainPage", List.of(module("20000000103", "充值", "1", "moneymeal"),
                module("20000000803", "明细", "1", "traderecord/list")));
        app(routes, "app/account/getAccountInfo", (req, a) -> {
            int def = a.extra.containsKey("wallet.default") ? (Integer) a.extra.get("wallet.default") : 2;
            return Response.ok(Response.obj("accounts", List.of(
                    Response.obj("account_type", 1, "balance", balance(a, "meter"), "default_account", def == 1),
                    Response.obj("account_type", 2, "balance", balance(a, "money"), "default_account", def == 2))));
        });
        app(routes, "app/coupon/queryCouponNum", (req, a) -> Response.ok(
                (int) coupons(a).stream().filter(c -> Integer.valueOf(1).equals(c.get("coupon_status"))).count()));
        app(routes, "app/coupon/queryCoupon", (req, a) -> Response.ok(
                Response.obj("rows", page(coupons(a), req.intParam("page_no", 1), req.intParam("page_size", 10)).get("rows"))));
        app(routes, "app/pay/getRechargeInfo", (req, a) -> Response.ok(Response.obj("balance", balance(a, "money"),
                "min_amount", "1", "max_amount", "1000", "recharge_info", List.of(
                        Response.obj("meal_id", 1, "amount", "1000", "frequency", "0", "other_balance", false),
                        Response.obj("meal_id", 2, "amount", "5000", "frequency", "0", "other_balance", false),
                        Response.obj("meal_id", 3, "amount", "", "frequency", "0", "other_balance", true)))));
        app(routes, "app/pay/getFreCardInfo", (req, a) -> Response.ok(Response.obj("balance", balance(a, "meter"),
                "card_info", List.of(Response.obj("card_id", "10", "card_name", "10次卡", "card_price", 2000, "card_count", 10),
                        Response.obj("card_id", "30", "card_name", "30次卡", "card_price", 5400, "card_count", 30)))));
        app(routes, "app/order/queryTradeDetailInfos", (req, a) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            String orderId = req.param("order_id");
            String type = req.param("order_type");
            for (Map<String, Object> t : trades(a)) {
                if ((orderId == null || orderId.equals(t.get("trade_id"))) && (type == null || type.equals(String.valueOf(t.get("model"))))) {
                    rows.add(t);
                }
            }
            return Response.ok(Response.obj("trade_infos", page(rows, req.intParam("page_num", 1), req.intParam("page_size", 10))));
        });
        app(routes, "app/account/queryChargeSequenceList", (req, a) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(Response.obj("account_id", "money", "charge_type", 2, "charge_name", "余额", "bind_status", 1));
            for (Map<String, Object> c : bankCards(a)) {
                out.add(Response.obj("account_id", String.valueOf(c.get("external_id")), "charge_type", 3,
                        "charge_name", c.get("account_type_name"), "bind_status", 1));
            }
            List<String> order = list(a, "wallet.sequence");
            out.sort((x, y) -> Integer.compare(rank(order, x), rank(order, y)));
            return Response.ok(out);
        });
        app(routes, "app/account/saveChargeSequence", (req, a) -> {
            List<String> order = list(a, "wallet.sequence");
            order.clear();
            com.google.gson.JsonElement seq = req.json().get("charge_sequences");
            if (seq == null || !seq.isJsonArray()) {
                return Response.fail("0002", "扣款顺序不能为空");
            }
            for (com.google.gson.JsonElement e : seq.getAsJsonArray()) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                order.add(o.has("account_id") ? o.get("account_id").getAsString() : o.toString());
            }
            return Response.ok();
        });
        app(routes, "app/user/updateIntelligentFee", (req, a) -> {
            a.extra.put("wallet.intelligentFee", "true".equals(req.param("has_open")));
            return Response.ok();
        });
        app(routes, "app/account/queryAccountExternalList", (req, a) -> Response.ok(bankCards(a)));
        app(routes, "app/account/unbindAccountExternal", (req, a) -> {
            String id = req.param("external_id", "");
            Map<String, Object> card = null;
            for (Map<String, Object> c : bankCards(a)) {
                if (String.valueOf(c.get("external_id")).equals(id)) {
                    card = c;
                }
            }
            if (card == null) {
                return Response.fail("0232", "银行卡不存在");
            }
            if (Boolean.TRUE.equals(a.extra.get("wallet.inTrip"))) {
                return Response.fail("0230", "您正在乘车途中，暂不能解绑");
            }
            for (Map<String, Object> o : state.<Map<String, Object>>table("payOrders").values()) {
                if (a.userId.equals(o.get("user_id")) && id.equals(o.get("bind_card_id")) && !"103".equals(String.valueOf(o.get("trade_status")))) {
                    return Response.fail("0231", "您有待支付的订单，请先完成支付");
                }
            }
            bankCards(a).remove(card);
            return Response.ok();
        });
        app(routes, "app/refund/refundStatus", (req, a) -> Response.obj("errcode", Response.OK, "success", true,
                "is_refund", refunds(a).stream().anyMatch(r -> (Integer) r.get("refund_status") < 3) ? 1 : 0));
        app(routes, "app/refund/apply", (req, a) -> {
            long amount;
            try {
                amount = Long.parseLong(req.param("refund_amount", "0"));
            } catch (NumberFormatException e) {
                return Response.fail("0002", "退款金额有误");
            }
            if (refunds(a).stream().anyMatch(r -> (Integer) r.get("refund_status") < 3)) {
                return Response.fail("0241", "您有退款申请正在处理中");
            }
            if (amount <= 0 || amount > balance(a, "money")) {
                return Response.fail("0242", "退款金额超出可退余额");
            }
            if (req.param("refund_channel") == null) {
                return Response.fail("0002", "请选择退款方式");
            }
            setBalance(a, "money", (int) (balance(a, "money") - amount));
            String title = Response.GSON.toJson(Response.obj("title", "退款申请已提交", "content", req.param("refund_reason", "")));
            refunds(a).add(0, Response.obj("refund_id", state.nextId(), "refund_status", 1, "refund_amount", amount,
                    "refund_channel", req.param("refund_channel"), "refund_apply_time", now(), "refund_apply_title", title));
            return Response.ok();
        });
        app(routes, "app/refund/query", (req, a) -> Response.ok(
                Response.obj("rows", page(refunds(a), req.intParam("page_no", 1), req.intParam("page_size", 10)).get("rows"))));
    }

    private static int rank(List<String> order, Map<String, Object> item) {
        int i = order.indexOf(String.valueOf(item.get("account_id")));
        return i < 0 ? Integer.MAX_VALUE : i;
    }


    // ---- cashier, recharge, parking / ticket pay ----------------------------------------------------------------

    /** A test's own call: the outside channel paid this order (trade_no or pay_flow_no). */
    public static void orderPaid(State state, String tradeNo) {
        Map<String, Object> o = state.<Map<String, Object>>table("payOrders").get(tradeNo);
        if (o != null) {
            o.put("trade_status", 103);
            o.remove("fail_reason");
        }
    }

    /** The order the app created last for this user (tests read its trade_no). */
    public static Map<String, Object> lastOrder(State state, State.Account a) {
        Map<String, Object> last = null;
        for (Map<String, Object> o : state.<Map<String, Object>>table("payOrders").values()) {
            if (a.userId.equals(o.get("user_id")) && (last == null || Long.parseLong((String) o.get("trade_no")) > Long.parseLong((String) last.get("trade_no")))) {
                last = o;
            }
        }
        return last;
    }

    /** The ticket orders merchants issue (scanned as "YGP" + ticket_order_id). */
    public static Map<String, Map<String, Object>> ticketOrders(State state) {
        return state.table("ticketOrders");
    }

    private static Map<String, Object> channel(int id, String name, int canPay, int authType, String notSupport) {
        return Response.obj("pay_channel", id, "name", name, "can_pay", canPay, "auth_type", authType, "not_support_desc", notSupport,
                "logo_url", "", "balance", 0);
    }

    /** The pay form the channel's SDK takes; the channel itself (billing) is not reached. */
    private static String payForm(int channel, Map<String, Object> o, String host) {
        switch (channel) {
            case 101:
                // The order string has no sign, sign_type, charset or timestamp fields and a fixed
                // app_id, unlike a real Alipay app-pay order string, which carries these fields
                // and a signature that the Alipay SDK checks.
                return "app_id=stub&method=alipay.trade.app.pay&biz_content=" + Response.GSON.toJson(
                        Response.obj("out_trade_no", o.get("trade_no"), "total_amount", o.get("amount")));
            case 104:
                // The sign is the fixed text "stub", not a signature computed over these fields as
                // WeChat Pay's app-pay parameters carry, and the prepayid is built from the trade
                // number, not issued by WeChat.
                return Response.GSON.toJson(Response.obj("appid", "wxstubappid", "partnerid", "1000", "prepayid", "wx" + o.get("trade_no"),
                        "noncestr", "stub", "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "stub"));
            case 102:
                // The form posts only an orderId to this server's own /unionpay/gateway, unlike a
                // real UnionPay front-transaction form, which posts signed transaction fields such
                // as the amount and certificate id to UnionPay's gateway.
                return "<html><body><form method=\"post\" action=\"http://" + host + "/unionpay/gateway\"><input type=\"hidden\" name=\"orderId\" value=\""
                        + o.get("trade_no") + "\"/><input type=\"submit\" value=\"银联支付\"/></form></body></html>";
            default:
                return "appId=stub&outTradeNo=" + o.get("trade_no") + "&totalAmount=" + o.get("amount");
        }
    }

    private static Map<String, Object> newOrder(State state, State.Account a, int channel, long amount) {
        Map<String, Object> o = new ConcurrentHashMap<>();
        String tradeNo = state.nextId();
        o.put("trade_no", tradeNo);
        o.put("user_id", a.userId);
        o.put("pay_channel", channel);
        o.put("amount", amount);
        o.put("trade_status", 101);
        state.<Map<String, Object>>table("payOrders").put(tradeNo, o);
        return o;
    }

    /** Pays an order from the wallet's money account; false when the balance is short. */
    private static boolean payFromBalance(State.Account a, Map<String, Object> o, String title) {
        long amount = ((Number) o.get("amount")).longValue();
        if (balance(a, "money") < amount) {
            return false;
        }
        setBalance(a, "money", (int) (balance(a, "money") - amount));
        o.put("trade_status", 103);
        String price = String.format("-%.2f", amount / 100.0);
        trades(a).add(0, Response.obj("trade_id", o.get("trade_no"), "title", title, "total_amount", String.valueOf(amount),
                "total_price", String.valueOf(amount), "total_price_desc", price, "title_desc", price, "trade_time", now(),
                "trade_time_title", "支付时间", "status", "103", "status_title", "支付成功", "model", "2", "model_title", "支付方式",
                "model_desc", "余额", "number_title", "交易单号", "number_desc", o.get("trade_no")));
        return true;
    }

    private static String sendSms(State state, State.Account a) {
        String flow = state.nextId();
        a.extra.put("sms." + flow, String.format("%06d", RANDOM.nextInt(1000000)));
        a.extra.put("sms.last", flow);
        return flow;
    }

    /** The flow of the code sent last to this account, or null. */
    public static String lastSmsFlow(State.Account a) {
        return (String) a.extra.get("sms.last");
    }

    /** The code the stand-in "sent" for this flow (tests read it). */
    public static String smsCode(State.Account a, String flow) {
        return (String) a.extra.get("sms." + flow);
    }

    private static void registerCashier(Routes routes, State state) {
        app(routes, "app/order/payChannel/query", (req, a) -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> c : bankCards(a)) {
                boolean quick = Integer.valueOf(1).equals(c.get("has_quick_pay"));
                String no = String.valueOf(c.get("account_no"));
                cards.add(Response.obj("name", c.get("account_type_name"), "bind_card_id", String.valueOf(c.get("external_id")),
                        "card_no", no.substring(Math.max(0, no.length() - 4)), "card_type", 1, "pay_channel", 109,
                        "can_pay", quick ? 1 : 0, "auth_type", 1, "logo_url", "", "not_support_desc", quick ? null : "未开通快捷支付"));
            }
            int money = balance(a, "money");
            Map<String, Object> wallet = channel(103, "余额", money > 0 ? 1 : 0, 0, money > 0 ? null : "余额不足");
            wallet.put("balance", money);
            return Response.ok(Response.obj("bind_card_list", cards, "channel_list", List.of(wallet,
                    channel(101, "支付宝", 1, 0, null), channel(104, "微信支付", 1, 0, null),
                    channel(102, "银联", 1, 0, null), channel(111, "苏宁支付", 1, 0, null))));
        });
        app(routes, "app/order/union/smsCode", (req, a) -> Response.ok(Response.obj("sms_flow_no", sendSms(state, a))));
        app(routes, "app/order/create", (req, a) -> {
            long total;
            long discount;
            try {
                total = Long.parseLong(req.param("total_amount", "").split("\\.")[0]);
                discount = Long.parseLong(req.param("discountable_amount", "0").split("\\.")[0]);
            } catch (NumberFormatException e) {
                return Response.fail("0101", "订单金额有误");
            }
            int channel = req.intParam("pay_channel", 0);
            if (total <= 0 || discount < 0) {
                return Response.fail("0101", "订单金额有误");
            }
            if (!List.of(101, 102, 103, 104, 109, 111).contains(channel)) {
                return Response.fail("0102", "不支持的支付方式");
            }
            String outTradeNo = req.param("out_trade_no", "");
            for (Map<String, Object> o : state.<Map<String, Object>>table("payOrders").values()) {
                if (!outTradeNo.isEmpty() && outTradeNo.equals(o.get("out_trade_no")) && Integer.valueOf(103).equals(o.get("trade_status"))) {
                    return Response.fail("0103", "订单已支付");
                }
            }
            if (channel == 109) {
                String flow = req.param("sms_flow_no", "");
                if (!bankCards(a).stream().anyMatch(c -> String.valueOf(c.get("external_id")).equals(req.param("bind_card_id")))) {
                    return Response.fail("0104", "银行卡不存在");
                }
                if (smsCode(a, flow) == null || !smsCode(a, flow).equals(req.param("sms_code"))) {
                    return Response.fail("0105", "验证码错误");
                }
            }
            Map<String, Object> o = newOrder(state, a, channel, Math.max(0, total - discount));
            o.put("out_trade_no", outTradeNo);
            if (req.param("bind_card_id") != null) {
                o.put("bind_card_id", req.param("bind_card_id"));
            }
            if (channel == 103) {
                if (!payFromBalance(a, o, req.param("subject", "收银台支付"))) {
                    o.put("trade_status", 104);
                    o.put("fail_reason", "余额不足");
                    return Response.fail("0106", "余额不足");
                }
            } else if (channel == 109) {
                o.put("trade_status", 102);
                o.put("fail_reason", "银行处理中");
            }
            return Response.ok(Response.obj("trade_no", o.get("trade_no"), "pay_form", channel == 103 || channel == 109 ? "" : payForm(channel, o, req.header("Host"))));
        });
        app(routes, "app/order/status/query", (req, a) -> {
            Map<String, Object> o = state.<Map<String, Object>>table("payOrders").get(req.param("trade_no", ""));
            if (o == null) {
                for (Map<String, Object> x : state.<Map<String, Object>>table("payOrders").values()) {
                    if (req.param("out_trade_no", "").equals(x.get("out_trade_no")) && a.userId.equals(x.get("user_id"))) {
                        o = x;
                    }
                }
            }
            if (o == null || !a.userId.equals(o.get("user_id"))) {
                return Response.fail("0107", "订单不存在");
            }
            return Response.ok(Response.obj("out_trade_no", o.get("out_trade_no"), "trade_no", o.get("trade_no"),
                    "trade_status", o.get("trade_status"), "fail_reason", o.get("fail_reason")));
        });

        // recharge and parking / ticket pay (bwtonpay)
        app(routes, "app/pay/queryPayChannel", (req, a) -> {
            List<Map<String, Object>> external = new ArrayList<>();
            for (Map<String, Object> c : bankCards(a)) {
                boolean quick = Integer.valueOf(1).equals(c.get("has_quick_pay"));
                external.add(Response.obj("name", c.get("account_type_name"), "external_id", String.valueOf(c.get("external_id")),
                        "bind_status", 1, "pay_channel", 107, "can_pay", quick ? 1 : 0, "auth_status", true, "logo_url", "",
                        "not_support_desc", quick ? null : "未开通快捷支付"));
            }
            external.add(Response.obj("name", "支付宝", "external_id", "101", "bind_status", 1, "pay_channel", 101, "can_pay", 1, "auth_status", true, "logo_url", ""));
            external.add(Response.obj("name", "微信支付", "external_id", "104", "bind_status", 1, "pay_channel", 104, "can_pay", 1, "auth_status", true, "logo_url", ""));
            boolean first = !a.extra.containsKey("wallet.recharged");
            return Response.ok(Response.obj("auth_type", 1, "go_bind", bankCards(a).isEmpty(), "go_bind_tip", "绑定银行卡，支付更便捷",
                    "go_bind_alert", "暂无可用的支付方式，请先绑定银行卡", "is_first", first, "user_hint", "充值金额仅可用于乘车",
                    "pay_channel", List.of(), "external_channel", external));
        });
        app(routes, "app/pay/payChannelAuth", (req, a) -> Response.ok());
        app(routes, "app/pay/getSmsCode", (req, a) -> Response.ok(Response.obj("pay_flow_no", sendSms(state, a))));
        app(routes, "app/order/createRechargeOrderPayWithAuth", (req, a) -> {
            long amount;
            try {
                amount = Long.parseLong(req.param("amount", "0").split("\\.")[0]);
            } catch (NumberFormatException e) {
                return Response.fail("0101", "充值金额有误");
            }
            int frequency = req.intParam("frequency", 0);
            if (amount <= 0 && frequency <= 0) {
                return Response.fail("0101", "充值金额有误");
            }
            int channel = req.intParam("pay_channel_id", 0);
            if (channel == 107) {
                String flow = req.param("pay_flow_no", "");
                if (smsCode(a, flow) == null || !smsCode(a, flow).equals(req.param("sms_code"))) {
                    return Response.fail("0105", "验证码错误");
                }
            } else if (channel != 101 && channel != 104) {
                return Response.fail("0102", "不支持的支付方式");
            }
            a.extra.put("wallet.recharged", true);
            Map<String, Object> o = newOrder(state, a, channel, amount);
            o.put("frequency", frequency);
            return Response.ok(Response.obj("pay_flow_no", o.get("trade_no"), "msg", channel == 107 ? "银行处理中" : null,
                    "order_info", channel == 107 ? "" : payForm(channel, o, req.header("Host"))));
        });
        app(routes, "app/ticketOrder/info", (req, a) -> {
            Map<String, Object> t = ticketOrders(state).get(req.param("ticket_qrcode", ""));
            return t == null ? Response.fail("0121", "订单不存在或已失效") : Response.ok(Response.obj("ticket_order", t));
        });
        app(routes, "app/recharge/order/create", (req, a) -> Response.ok(Response.obj("product_name", "停车缴费", "biz_trade_no", "P" + state.nextId())));
        app(routes, "app/parklot/record/query", (req, a) -> Response.ok(page(list(a, "park.records"), 1, 10)));
        app(routes, "app/pay/create", (req, a) -> {
            long amount;
            try {
                amount = Long.parseLong(req.param("amount", "").split("\\.")[0]);
            } catch (NumberFormatException e) {
                return Response.fail("0101", "订单金额有误");
            }
            int channel = req.intParam("pay_channel_id", 0);
            if (amount <= 0) {
                return Response.fail("0101", "订单金额有误");
            }
            Map<String, Object> o = newOrder(state, a, channel, amount);
            o.put("biz_trade_no", req.param("biz_trade_no", ""));
            if (channel == 103 && !payFromBalance(a, o, req.param("product_name", "停车缴费"))) {
                o.put("trade_status", 104);
                o.put("fail_reason", "余额不足");
                return Response.fail("0106", "余额不足");
            }
            return Response.ok(Response.obj("pay_flow_no", o.get("trade_no"), "order_info", channel == 103 ? "" : payForm(channel, o, req.header("Host")),
                    "countdown", 5, "countdown_desc", "正在确认支付结果"));
        });
        app(routes, "app/pay/queryPayOrderResult", (req, a) -> {
            Map<String, Object> o = state.<Map<String, Object>>table("payOrders").get(req.param("pay_flow_no", ""));
            if (o == null || !a.userId.equals(o.get("user_id"))) {
                return Response.fail("0107", "订单不存在");
            }
            return Response.ok(Response.obj("pay_status", String.valueOf(o.get("trade_status")), "fail_reason", o.get("fail_reason")));
        });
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
