// Part of the stand-in backend (see StubServer): the metrolib endpoints: one-card
// top-up (orders, MACs, load confirmation), bound cards, top-up records and failed-top-up reports,
// card transactions, one-card invoices, student cards, stations, version check and the mine menu.
// Payments answer unpaid: an order is never paid here, so no load MAC is issued.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.Response.code00;
import static server.Response.codeFail;
import static server.Response.data;
import static server.Response.obj;
import static server.Response.v1;
import static server.Response.v1Fail;

public final class MetroLibHandler implements StubServer.Handler {

    /** Terminal number the loads are recorded under (6 bytes, hex). */
    static final String TERMINAL = "112233445566";
    /** Highest balance after a top-up, in cents. */
    static final int BALANCE_TOP = 100000;

    /** A bound one-card. */
    static final class Card {
        final String userId;
        final String cardNo;
        final String nickName;
        final String createTimeShow = now();

        Card(String userId, String cardNo, String nickName) {
            this.userId = userId;
            this.cardNo = cardNo;
            this.nickName = nickName;
        }
    }

    /** A top-up order: status 1 placed, 2 paid, 3 closed, 4 suspicious, 5 unconfirmed, 6 loaded. */
    static final class Order {
        final String orderNo;
        final String userId;
        final String cardNo;
        final int money;
        final String time = now();
        volatile int status = 1;
        volatile String confirm;
        volatile String invoiceOrderNo;

        Order(String orderNo, String userId, String cardNo, int money) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.cardNo = cardNo;
            this.money = money;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The signed request's "data" (a JSON object sent as text), else the body itself. */
    static JsonObject body(Request req) {
        String text = req.param("data");
        if (text != null) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: the body below
            }
        }
        return req.json();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Override
    public void register(Routes routes, State state) {
        Map<String, List<Card>> cards = state.table("metrolib.cards");
        Map<String, Order> orders = state.table("metrolib.orders");
        Map<String, List<Map<String, Object>>> reports = state.table("metrolib.reports");
        Map<String, List<Map<String, Object>>> studentCards = state.table("metrolib.studentCards");

        // --- bound one-cards
        routes.post("nfc/tiedcard/list", req -> {
            String userId = str(body(req), "userId");
            return code00(cards.getOrDefault(String.valueOf(userId), new ArrayList<>()));
        });
        routes.post("nfc/tiedcard/bind", req -> {
            JsonObject d = body(req);
            String userId = str(d, "userId");
            String cardNo = str(d, "cardNo");
            if (userId == null || cardNo == null || !cardNo.matches("\\d{8,20}")) {
                return codeFail("01", "卡号有误");
            }
            List<Card> list = cards.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
            for (Card c : list) {
                if (c.cardNo.equals(cardNo)) {
                    return codeFail("02", "该卡已绑定");
                }
            }
            list.add(new Card(userId, cardNo, str(d, "nickName")));
            return code00(null);
        });
        routes.post("nfc/tiedcard/unbind", req -> {
            JsonObject d = body(req);
            List<Card> list = cards.get(String.valueOf(str(d, "userId")));
            boolean removed = list != null && list.removeIf(c -> c.cardNo.equals(str(d, "cardNo")));
            return removed ? code00(null) : codeFail("03", "未绑定该卡");
        });

        // --- top-up
        routes.post("nfc/tiedcard/topUpInitialize", req -> {
            JsonObject d = body(req);
            if (!isBound(cards, str(d, "userId"), str(d, "cardNo"))) {
                return codeFail("A1000010", "该卡未绑定，请先绑定卡片");
            }
            return code00(obj("rechargePointCode", TERMINAL, "balanceTop", BALANCE_TOP));
        });
        routes.post("nfc/tiedcard/payOrder", req -> {
            JsonObject d = body(req);
            String userId = str(d, "userId");
            String cardNo = str(d, "cardNo");
            int money = d.has("money") ? d.get("money").getAsInt() : 0;
            if (!isBound(cards, userId, cardNo)) {
                return codeFail("A1000010", "该卡未绑定，请先绑定卡片");
            }
            if (money <= 0 || d.get("balance") != null && d.get("balance").getAsInt() + money > BALANCE_TOP) {
                return codeFail("04", "充值金额有误");
            }
            Order order = new Order("NFC" + state.nextId(), userId, cardNo, money);
            orders.put(order.orderNo, order);
            return code00(obj("orderno", order.orderNo, "tn", "TN" + order.orderNo));
        });
        routes.post("nfc/tiedcard/queryPayOrder", req -> {
            Order order = orders.get(String.valueOf(str(body(req), "orderNo")));
            if (order == null) {
                return codeFail("05", "订单不存在");
            }
            return order.status == 2 ? code00(obj("orderno", order.orderNo)) : codeFail("06", "订单未支付");
        });
        routes.post("nfc/tiedcard/closePayOrder", req -> {
            Order order = orders.get(String.valueOf(str(body(req), "orderNo")));
            if (order == null) {
                return codeFail("05", "订单不存在");
            }
            if (order.status == 1) {
                order.status = 3;
            }
            return code00(null);
        });
        routes.post("nfc/tiedcard/validationMAC", req -> {
            Order order = orders.get(String.valueOf(str(body(req), "orderNo")));
            if (order == null || order.status != 2) {
                return codeFail("15", "订单未支付，不能充值");
            }
            return codeFail("15", "充值失败");
        });
        routes.post("nfc/tiedcard/applicationBlockMac", req -> {
            String random = str(body(req), "random");
            if (random == null || random.isEmpty()) {
                return codeFail("07", "缺少随机数");
            }
            return code00(obj("mac", "00000000", "sessionNo", "S" + state.nextId()));
        });
        routes.post("nfc/tiedcard/rechargeConfirm", req -> {
            JsonObject d = body(req);
            Order order = orders.get(String.valueOf(str(d, "orderNo")));
            if (order == null) {
                return codeFail("05", "订单不存在");
            }
            order.confirm = str(d, "status");
            if ("00".equals(order.confirm)) {
                order.status = 6;
            } else if ("04".equals(order.confirm)) {
                order.status = 4;
            } else {
                order.status = 5;
            }
            return code00(null);
        });
        routes.post("nfc/tiedcard/payList", req -> code00(records(orders, body(req), false)));
        routes.post("nfc/tiedcard/selectPayList", req -> code00(records(orders, body(req), true)));
        routes.post("nfc/tiedcard/cardIsBlacklist", req -> code00(obj("blacklist", false)));

        // --- failed top-up reports
        routes.post("nfc/complaint/report", req -> {
            JsonObject d = body(req);
            String userId = str(d, "userId");
            String orderNo = str(d, "orderNo");
            Order order = orders.get(String.valueOf(orderNo));
            if (userId == null || order == null || !order.cardNo.equals(str(d, "cardNo"))) {
                return codeFail("08", "请关联本卡片的充值记录");
            }
            reports.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(obj(
                    "cardNo", order.cardNo, "orderNo", orderNo, "createTime", now(),
                    "describes", str(d, "describes"), "handlingSuggestion", ""));
            return code00(null);
        });
        routes.post("nfc/complaint/list", req -> code00(obj("recordList",
                reports.getOrDefault(String.valueOf(str(body(req), "userId")), new ArrayList<>()))));

        // --- card transactions (the loaded top-ups of a card)
        routes.post("micro/other/app/onecard/query/tradingrecord", req -> {
            String cardNo = str(body(req), "cardNo");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.cardNo.equals(cardNo) && o.status == 6) {
                    list.add(obj("pan", o.cardNo, "tradeMoney", String.format(Locale.ROOT, "%.2f", o.money / 100.0), "tradeDatetime", o.time,
                            "tradeType", "充资", "currStopId", "NFC充值"));
                }
            }
            return obj("result", "200", "message", "success", "data", list);
        });
        routes.post("invoices/get_api/discount", req -> obj("code", "00", "msg", "success", "data", new ArrayList<>()));

        // --- one-card invoices
        routes.post("invoices/oneCardInvoice/v2/queryOneCardInvoiceList", req -> {
            String cardNo = req.param("cardNo");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.cardNo.equals(cardNo) && o.status == 6 && o.invoiceOrderNo == null) {
                    list.add(record(o));
                }
            }
            return code00(list);
        });
        // the invoices made for a user's one-card top-ups, newest first, a page (pageIndex from 1) at a time
        Map<String, List<Map<String, Object>>> cardInvoices = state.table("metrolib.cardInvoices");
        routes.post("invoices/oneCardInvoice/queryOneCardInvoiceHistoryList", req -> {
            List<Map<String, Object>> all = cardInvoices.getOrDefault(String.valueOf(req.param("userId")), new ArrayList<>());
            int size = Math.max(1, req.intParam("pageSize", 30));
            int from = (Math.max(1, req.intParam("pageIndex", 1)) - 1) * size;
            return code00(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        });
        // invoices one loaded top-up of a card the user has bound: newest first in the user's history
        routes.post("invoices/oneCardInvoice/makeOutInvoice", req -> {
            Order o = orders.get(String.valueOf(req.param("orderNo")));
            String userId = req.param("userId");
            if (o == null || o.status != 6 || !o.cardNo.equals(req.param("cardNo")) || !isBound(cards, userId, o.cardNo)) {
                return codeFail("11", "请选择本卡已到账的充值记录");
            }
            if (o.invoiceOrderNo != null) {
                return codeFail("12", "该笔充值已开票");
            }
            o.invoiceOrderNo = "INV" + state.nextId();
            String url = "http://127.0.0.1/invoice/" + o.invoiceOrderNo + ".pdf";
            cardInvoices.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(0, obj("invoiceOrderNo", o.invoiceOrderNo,
                    "orderAmount", o.money, "createTime", now(), "invoiceStatus", 2, "qrurl", url));
            return code00(obj("RetCode", "0000", "clientTradeNo", o.orderNo, "DPOrderNo", o.invoiceOrderNo, "QRUrl", url,
                    "Timestamp", System.currentTimeMillis() / 1000));
        });

        // --- trip invoices (the paid trips PayHandler keeps for the account)
        Map<String, List<Map<String, Object>>> invoices = state.table("metrolib.invoices");
        routes.post("invoices/travel/v2/queryTravelList", req -> {
            State.Account a = state.account(String.valueOf(body(req).has("phoneNumber") ? str(body(req), "phoneNumber") : req.param("phoneNumber")));
            List<Map<String, Object>> trips = new ArrayList<>();
            for (Map<String, Object> t : a == null ? new ArrayList<Map<String, Object>>() : PayHandler.travels(a)) {
                if ("2".equals(String.valueOf(t.get("state"))) && t.get("invoiceOrderNo") == null) {
                    trips.add(trip(t));
                }
            }
            return code00(trips);
        });
        routes.post("invoices/travelInvoice/makeOutTravelInvoice", req -> {
            JsonObject d = req.json();
            State.Account a = state.accountByUserId(String.valueOf(str(d, "userId")));
            JsonArray ids = d.getAsJsonArray("consumerIds");
            if (a == null || ids == null || ids.size() == 0) {
                return codeFail("09", "请选择行程后开票！");
            }
            String invoiceNo = "INV" + state.nextId();
            long amount = 0;
            for (JsonElement id : ids) {
                for (Map<String, Object> t : PayHandler.travels(a)) {
                    if (id.getAsString().equals(String.valueOf(t.get("travelId"))) && t.get("invoiceOrderNo") == null) {
                        t.put("invoiceOrderNo", invoiceNo);
                        amount += fen(t);
                    }
                }
            }
            String url = "http://127.0.0.1/invoice/" + invoiceNo + ".pdf";
            invoices.computeIfAbsent(a.userId, k -> new CopyOnWriteArrayList<>()).add(0, obj("invoiceOrderNo", invoiceNo,
                    "orderAmount", amount, "createTime", now(), "invoiceStatus", 2, "ticketType", 1, "title", "地铁出行", "qrurl", url));
            return code00(obj("QRUrl", url));
        });
        Routes.Route invoiceList = req -> code00(invoices.getOrDefault(String.valueOf(req.param("userId")), new ArrayList<>()));
        routes.post("invoices/travelInvoice/queryTravelInvoiceList", invoiceList);
        routes.post("invoices/billing/history", invoiceList);
        routes.get("invoices/appInvoice/queryInvoiceInfoUrl", req -> {
            for (Map<String, Object> inv : invoices.getOrDefault(String.valueOf(req.param("userId")), new ArrayList<>())) {
                if (inv.get("invoiceOrderNo").equals(req.param("invoiceOrderNo"))) {
                    return code00(inv.get("qrurl"));
                }
            }
            return codeFail("10", "发票不存在");
        });
        routes.get("invoices/travelInvoice/query/app/travel/{id}", req -> {
            List<Map<String, Object>> trips = new ArrayList<>();
            for (State.Account a : accounts(state, invoices)) {
                for (Map<String, Object> t : PayHandler.travels(a)) {
                    if (req.pathParam("id").equals(t.get("invoiceOrderNo"))) {
                        trips.add(trip(t));
                    }
                }
            }
            return code00(trips);
        });

        // --- student cards (ApiFormBuilder forms: the fields are in "data")
        routes.post("stud/api/v1/card/query/list", req -> data(Response.GSON.fromJson(STUDENT_MENU, JsonArray.class)));
        routes.post("stud/api/v1/tied/card/list", req -> {
            String userId = str(body(req), "userId");
            List<Map<String, Object>> list = studentCards.getOrDefault(String.valueOf(userId), new ArrayList<>());
            list.forEach(c -> c.putIfAbsent("recordId", state.nextId())); // a binding's record, by which it is untied
            return v1(obj("studCardNews", list));
        });
        routes.post("stud/api/v1/tied/card/untied", req -> {
            JsonObject d = body(req);
            List<Map<String, Object>> list = studentCards.get(String.valueOf(str(d, "userId")));
            boolean removed = list != null && list.removeIf(c -> String.valueOf(c.get("recordId")).equals(str(d, "recordId")));
            return removed ? v1(null) : v1Fail("未绑定该学生卡");
        });
        routes.post("stud/api/v1/loss/report", req -> {
            JsonObject d = body(req);
            for (Map<String, Object> c : studentCards.getOrDefault(String.valueOf(str(d, "userId")), new ArrayList<>())) {
                if (c.get("studCardNo").equals(str(d, "studCardNo"))) {
                    c.put("cardStatus", "2");
                    return v1(null);
                }
            }
            return v1Fail("未绑定该学生卡");
        });
        // unlock / release by NFC: tackle opens an operation on one of the user's cards, confirm or
        // card/exception closes it (the card is normal again, or the write failed)
        Map<String, Map<String, Object>> studentOps = state.table("metrolib.studentOps");
        routes.post("stud/api/v1/exception/tackle", req -> {
            JsonObject d = body(req);
            String cardNo = str(d, "studCardNo");
            if (cardNo == null || !cardNo.startsWith("310489003")) {
                return v1Fail("非学生畅行卡");
            }
            if (studentCard(studentCards, str(d, "userId"), cardNo) == null) {
                return v1Fail("未绑定该学生卡");
            }
            // A locked card would need an unblock MAC made with the card keys, which the stand-in
            // does not hold: it answers without one.
            String orderNo = "U" + state.nextId();
            studentOps.put(orderNo, obj("orderNo", orderNo, "studCardNo", cardNo, "locked", "2".equals(str(d, "status")), "result", ""));
            return v1(obj("mac", "", "sessionNo", "S" + state.nextId(), "orderNo", orderNo));
        });
        routes.post("stud/api/v1/exception/confirm", req -> closeOp(studentOps, studentCards, body(req), "success"));
        routes.post("stud/api/v1/exception/card/exception", req -> closeOp(studentOps, studentCards, body(req), "fail"));

        // --- stations
        routes.get("invoices/subwayline/lines", req -> obj("lines", Response.GSON.fromJson(LINES, JsonArray.class)));
        // a station by its code or by the map's (AMap) id; its exits, buses and facilities from the table
        // metrolib.stationRim (standcode -> rimMap), its next trains from metrolib.trains (standcode -> "up"/"down" ->
        // arrival times in ms): the ones still to come, soonest first
        Map<String, Map<String, Object>> rims = state.table("metrolib.stationRim");
        Map<String, Map<String, List<Long>>> trains = state.table("metrolib.trains");
        routes.get("api-truetime/trainRunTime/v107", req -> station("standcode", req.param("standcode"), rims, trains));
        routes.get("api-truetime/trainRunTimeById/v107", req -> station("gaodeid", req.param("gaodeId"), rims, trains));

        // --- version check and the mine menu
        // the latest Android release (table metrolib.appVersion, key "android": versionCode, title, description,
        // apkUrl, forceUpdates); none published: the app is up to date
        Map<String, Map<String, Object>> versions = state.table("metrolib.appVersion");
        routes.post("micro/appversion/app/version/control", req -> {
            Map<String, Object> latest = versions.get("android");
            String code = String.valueOf(str(body(req), "appCode"));
            boolean newer = latest != null && code.matches("\\d+")
                    && Long.parseLong(String.valueOf(latest.get("versionCode"))) > Long.parseLong(code);
            Map<String, Object> release = latest == null ? obj("forceUpdates", "0") : latest;
            return data(obj("versionStatus", newer ? "1" : "0", "parameter", obj("forceUpdates", String.valueOf(release.get("forceUpdates")),
                    "title", release.get("title"), "description", release.get("description"), "apkUrl", release.get("apkUrl"), "appStoreUrl", "")));
        });
        // the Mine tab's menu groups (table "mine_menu": group code → {code, name, menuItems[{title, iconUrl, menuUrl, certification, login}]})
        routes.post("micro/other/app/mine/menu/query/list", req -> data(new ArrayList<>(state.table("mine_menu").values())));
    }

    private static Map<String, Object> studentCard(Map<String, List<Map<String, Object>>> cards, String userId, String cardNo) {
        for (Map<String, Object> c : cards.getOrDefault(String.valueOf(userId), new ArrayList<>())) {
            if (c.get("studCardNo").equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> closeOp(Map<String, Map<String, Object>> ops, Map<String, List<Map<String, Object>>> cards,
                                               JsonObject d, String result) {
        Map<String, Object> op = ops.get(String.valueOf(str(d, "orderNo")));
        Map<String, Object> card = studentCard(cards, str(d, "userId"), str(d, "studCardNo"));
        if (op == null || card == null || !op.get("studCardNo").equals(card.get("studCardNo"))) {
            return v1Fail("业务单号有误");
        }
        op.put("result", result);
        if ("success".equals(result)) {
            card.put("cardStatus", "1");
        }
        return v1(null);
    }

    private static List<State.Account> accounts(State state, Map<String, List<Map<String, Object>>> invoices) {
        List<State.Account> out = new ArrayList<>();
        for (String userId : invoices.keySet()) {
            State.Account a = state.accountByUserId(userId);
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    private static long fen(Map<String, Object> trip) {
        Object v = trip.containsKey("payAmount") ? trip.get("payAmount") : trip.get("amount");
        try {
            return v == null ? 0 : Math.round(Double.parseDouble(String.valueOf(v)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A paid trip as the invoice screens read it (MetroTrip). */
    private static Map<String, Object> trip(Map<String, Object> t) {
        return obj("consumerId", t.get("travelId"), "orderId", t.get("travelId"), "inStationName", t.get("inStationName"),
                "outStationName", t.get("outStationName"), "inTime", t.get("inTime"), "outTime", t.get("outTime"),
                "payFee", String.valueOf(fen(t)), "invoiceOrderNo", t.get("invoiceOrderNo"));
    }

    private static boolean isBound(Map<String, List<Card>> cards, String userId, String cardNo) {
        for (Card c : cards.getOrDefault(String.valueOf(userId), new ArrayList<>())) {
            if (c.cardNo.equals(cardNo)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> record(Order o) {
        return obj("orderNo", o.orderNo, "cardNo", o.cardNo, "status", String.valueOf(o.status),
                "rechargeTime", o.time, "rechargePrice", String.format(Locale.ROOT, "%.2f", o.money / 100.0),
                "cardState", STATUS[o.status]);
    }

    private static final String[] STATUS = {"", "待支付", "已支付", "已关闭", "充值可疑", "待确认", "充值成功"};

    /** A page (start = page number from 1) of the user's top-ups, newest first; suspicious only: the ones that may be reported. */
    private static List<Map<String, Object>> records(Map<String, Order> orders, JsonObject d, boolean suspiciousOnly) {
        String userId = str(d, "userId");
        String cardNo = str(d, "cardNo");
        int start = d.has("start") ? d.get("start").getAsInt() : 0;
        int length = d.has("pageLength") ? d.get("pageLength").getAsInt() : 20;
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean suspicious = o.status == 2 || o.status == 4 || o.status == 5;
            if (o.userId.equals(userId) && (cardNo == null || cardNo.isEmpty() || o.cardNo.equals(cardNo))
                    && (!suspiciousOnly || suspicious)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> b.orderNo.compareTo(a.orderNo));
        List<Map<String, Object>> out = new ArrayList<>();
        int page = Math.max(start, 1) - 1;
        for (int i = page * length; i < mine.size() && i < (page + 1) * length; i++) {
            out.add(record(mine.get(i)));
        }
        return out;
    }

    private static Map<String, Object> station(String key, String value, Map<String, Map<String, Object>> rims,
                                               Map<String, Map<String, List<Long>>> trains) {
        JsonArray lines = Response.GSON.fromJson(LINES, JsonArray.class);
        for (JsonElement line : lines) {
            for (JsonElement s : line.getAsJsonObject().getAsJsonArray("standList")) {
                JsonObject st = s.getAsJsonObject();
                if (st.get(key).getAsString().equals(value)) {
                    JsonObject l = line.getAsJsonObject();
                    String code = st.get("standcode").getAsString();
                    Map<String, List<Long>> next = trains.getOrDefault(code, new java.util.HashMap<>());
                    return obj("status", 100, "cname", st.get("cname").getAsString(), "standcode", code, "img", "/station/" + code + ".png",
                            "rimMap", rims.get(code), "trainTruetimeVOListup", arrivals(next.get("up")),
                            "trainTruetimeVOListdown", arrivals(next.get("down")),
                            "latitude", st.get("latitude").getAsString(), "longitude", st.get("longitude").getAsString(),
                            "scale", 17, "downstand", l.get("firststand").getAsString(), "upstand", l.get("endstand").getAsString(),
                            "downfirstdate", l.get("downfirstdate").getAsString(), "downlastdate", l.get("downlastdate").getAsString(),
                            "upfirstdate", l.get("upfirstdate").getAsString(), "uplastdate", l.get("uplastdate").getAsString());
                }
            }
        }
        return obj("status", 404);
    }

    private static List<Map<String, Object>> arrivals(List<Long> times) {
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (long t : times == null ? new ArrayList<Long>() : times) {
            if (t >= now) {
                out.add(obj("scheduled_show_time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(t)), "at", t));
            }
        }
        out.sort((a, b) -> Long.compare((Long) a.get("at"), (Long) b.get("at")));
        return out;
    }

    /** The line table: its stations are also the map stand-in's subway stations (ShadowPoiSearch, under the tests). */
    public static final String LINES = "[{\"id\":\"1\",\"ename\":\"Line 1\",\"cname\":\"1号线\",\"status\":\"1\",\"linecode\":\"01\","
            + "\"upfirstdate\":\"06:00\",\"uplastdate\":\"22:00\",\"downfirstdate\":\"06:05\",\"downlastdate\":\"22:05\","
            + "\"standnumber\":\"2\",\"firststand\":\"北站\",\"endstand\":\"南站\",\"indexno\":\"1\",\"linecolour\":\"#E60012\","
            + "\"standList\":[{\"id\":\"11\",\"cname\":\"北站\",\"standcode\":\"0101\",\"istransfer\":\"0\",\"gaodeid\":\"B01\","
            + "\"latitude\":\"43.90\",\"longitude\":\"125.32\",\"scale\":17,\"static\":\"1\"},"
            + "{\"id\":\"12\",\"cname\":\"南站\",\"standcode\":\"0102\",\"istransfer\":\"0\",\"gaodeid\":\"BV10110231\","
            + "\"latitude\":\"43.80\",\"longitude\":\"125.30\",\"scale\":17,\"static\":\"1\"}]}]";

    private static final String STUDENT_MENU = "[{\"grouping\":\"1\",\"list\":["
            + "{\"title\":\"我的学生卡\",\"code\":\"MY_STUDENT_ID_CARD\",\"grouping\":\"1\",\"sort\":1,\"login\":\"1\",\"certification\":\"0\"},"
            + "{\"title\":\"挂失\",\"code\":\"CARD_LOSS_REPORT\",\"grouping\":\"1\",\"sort\":2,\"login\":\"1\",\"certification\":\"0\"}]},"
            + "{\"grouping\":\"2\",\"list\":["
            + "{\"title\":\"畅行卡查询\",\"code\":\"STUDENT_PASS_CARD_INQUIRY\",\"grouping\":\"2\",\"sort\":2,\"login\":\"0\",\"certification\":\"0\"},"
            + "{\"title\":\"自助解锁\",\"code\":\"SELF_SERVICE_CARD_HANDLING\",\"grouping\":\"2\",\"sort\":1,\"login\":\"1\",\"certification\":\"1\"}]}]";
}
