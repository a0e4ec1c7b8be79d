/*
 * Exercises the stub server's order, quick-pay, card and refund endpoints for one account whose
 * token is sent on every request. setUp gives each test a fresh server, account and token, and
 * tearDown closes that server. Server state is changed directly through PayHandler helpers, such
 * as marking an order paid, setting a balance or reading a sent SMS code, so the HTTP replies can
 * be checked before and after each change.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The pay rules the cashier, wallet and refund pages rest on: amounts, channels, balance, SMS, unpaid outside channels. */
public class PayRulesTest {
    private StubServer s;
    private State.Account a;
    private String token;

    @Before
    public void setUp() throws Exception {
        s = new StubServer(0);
        a = s.state().accountOrNew("13900000004");
        token = s.state().issueToken(a);
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Every request carries this test's token and is parsed as a JSON object.
     */
    private JsonObject post(String path, String json) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(s.baseUrl() + path)).header("Content-Type", "application/json")
                .header("token", token).POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    private String code(JsonObject o) {
        return o.get("errcode").getAsString();
    }

    /**
     * Reads trade_status for an order. In these tests 101 is an unpaid order, 102 a pending
     * quick-pay order and 103 a paid one.
     */
    private int status(String tradeNo) throws Exception {
        return post("app/order/status/query", "{\"trade_no\":\"" + tradeNo + "\"}").getAsJsonObject("result").get("trade_status").getAsInt();
    }

    @Test
    public void cashierOrdersCheckAmountChannelBalanceAndStayUnpaidOnOutsideChannels() throws Exception {
        // Input is checked first: a non-numeric amount gives 0101 and an unknown channel gives
        // 0102.
        assertEquals("0101", code(post("app/order/create", "{\"total_amount\":\"abc\",\"pay_channel\":\"101\"}")));
        assertEquals("0102", code(post("app/order/create", "{\"total_amount\":\"300\",\"pay_channel\":\"999\"}")));

        // An outside channel (101) leaves the order unpaid until the server marks it paid. After
        // that, reusing the merchant number M1 is refused with 0103.
        JsonObject alipay = post("app/order/create", "{\"out_trade_no\":\"M1\",\"total_amount\":\"300\",\"pay_channel\":\"101\"}");
        String tradeNo = alipay.getAsJsonObject("result").get("trade_no").getAsString();
        assertEquals(101, status(tradeNo));
        PayHandler.orderPaid(s.state(), tradeNo);
        assertEquals(103, status(tradeNo));
        assertEquals("0103", code(post("app/order/create", "{\"out_trade_no\":\"M1\",\"total_amount\":\"300\",\"pay_channel\":\"101\"}")));

        // Balance pay (103) with no balance gives 0106. With 500 and a discountable part of 100,
        // only 300 - 100 = 200 is taken, leaving 300, and the order is paid at once.
        assertEquals("0106", code(post("app/order/create", "{\"total_amount\":\"300\",\"pay_channel\":\"103\"}")));
        PayHandler.setBalance(a, "money", 500);
        JsonObject balance = post("app/order/create", "{\"total_amount\":\"300\",\"discountable_amount\":\"100\",\"pay_channel\":\"103\"}");
        assertEquals(103, status(balance.getAsJsonObject("result").get("trade_no").getAsString()));
        assertEquals(300, PayHandler.balance(a, "money"));
    }

    @Test
    public void quickPayNeedsTheSentCodeAndACardWithAPendingOrderCannotBeUnbound() throws Exception {
        // The card map is put straight into the account's server-side card list with external_id
        // 77, the id the requests below refer to.
        Map<String, Object> card = new HashMap<>(Map.of("external_id", 77, "account_no", "6222000011112222", "account_type_name", "招商银行", "has_quick_pay", 1));
        PayHandler.bankCards(a).add(card);
        // The SMS request returns a flow number, and the order must name that flow together with
        // the code sent on it.
        String flow = post("app/order/union/smsCode", "{\"bind_card_id\":\"77\"}").getAsJsonObject("result").get("sms_flow_no").getAsString();
        String order = "{\"total_amount\":\"300\",\"pay_channel\":\"109\",\"bind_card_id\":\"77\",\"sms_flow_no\":\"" + flow + "\",\"sms_code\":\"%s\"}";
        // A wrong code gives 0105. The real code is read from the server for the same flow.
        assertEquals("0105", code(post("app/order/create", String.format(order, "000000x"))));
        String tradeNo = post("app/order/create", String.format(order, PayHandler.smsCode(a, flow))).getAsJsonObject("result").get("trade_no").getAsString();
        assertEquals(102, status(tradeNo));

        // The card cannot be unbound (0231) while its order is pending. Once the order is paid,
        // unbinding succeeds and the card list is empty.
        assertEquals("0231", code(post("app/account/unbindAccountExternal", "{\"external_id\":\"77\"}")));
        PayHandler.orderPaid(s.state(), tradeNo);
        assertEquals("0000", code(post("app/account/unbindAccountExternal", "{\"external_id\":\"77\"}")));
        assertEquals(0, post("app/account/queryAccountExternalList", "{}").getAsJsonArray("result").size());
    }

    @Test
    public void refundIsBoundedByTheBalanceAndOneAtATime() throws Exception {
        // With 800 in the balance, a 900 refund is refused (0242) and leaves no refund pending. A
        // refund of the full 800 is accepted and empties the balance, and any further request is
        // refused (0241) while that one is open.
        PayHandler.setBalance(a, "money", 800);
        String apply = "{\"refund_amount\":%d,\"refund_channel\":\"alipay\"}";
        assertEquals("0242", code(post("app/refund/apply", String.format(apply, 900))));
        assertEquals(0, post("app/refund/refundStatus", "{}").get("is_refund").getAsInt());
        assertEquals("0000", code(post("app/refund/apply", String.format(apply, 800))));
        assertEquals(1, post("app/refund/refundStatus", "{}").get("is_refund").getAsInt());
        assertEquals("0241", code(post("app/refund/apply", String.format(apply, 1))));
        assertEquals(0, PayHandler.balance(a, "money"));
        assertEquals(1, post("app/refund/query", "{\"page_no\":1,\"page_size\":10}").getAsJsonObject("result").getAsJsonArray("rows").get(0)
                .getAsJsonObject().get("refund_status").getAsInt());
    }
}
