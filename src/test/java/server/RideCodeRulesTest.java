/*
 * Calls the stub server's ride-code endpoints for one account and changes that account's wallet
 * state between calls, so each refusal code can be tied to the state that causes it. The sdkAuth
 * call is also checked to echo the user and random value inside its auth string, and an unknown
 * token is shown to be refused.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.Test;

/** The ride-code checks the app's error dialogs rest on: which wallet state answers which code. */
public class RideCodeRulesTest {

    /**
     * Posts with the given token, which may be any string, and parses the reply as a JSON object.
     */
    private static JsonObject post(StubServer s, String path, String token, String body) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(s.baseUrl() + path))
                .header("Content-Type", "application/json").header("token", token)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body())
                .getAsJsonObject();
    }

    @Test
    public void preValidateRefusesByWalletStateAndSdkAuthSignsTheUser() throws Exception {
        StubServer s = new StubServer(0);
        try {
            State.Account a = s.state().accountOrNew("13900000005");
            String token = s.state().issueToken(a);
            String body = "{\"service_id\":\"01\",\"user_type\":\"1\"}";

            // With no bank card the ride code is refused with 1110. Adding one card is enough to
            // pass, and the reply then carries the server's refresh interval.
            assertEquals("1110", post(s, "app/qrcode/preValidate", token, body).get("errcode").getAsString());
            PayHandler.bankCards(a).add(Map.of("external_id", "c1"));
            JsonObject ok = post(s, "app/qrcode/preValidate", token, body);
            assertEquals("0000", ok.get("errcode").getAsString());
            assertEquals(RideCodeHandler.REFRESH_SECONDS, ok.getAsJsonObject("result").get("refresh_time").getAsInt());

            // An unpaid travel (state 1) turns preValidate into 1103. Setting the in-trip flag in
            // the account's extra map makes tripValidate answer 1104.
            PayHandler.travels(a).add(new java.util.HashMap<>(Map.of("travelId", "t1", "state", 1)));
            assertEquals("1103", post(s, "app/qrcode/preValidate", token, body).get("errcode").getAsString());
            a.extra.put("wallet.inTrip", true);
            assertEquals("1104", post(s, "app/qrcode/tripValidate", token, body).get("errcode").getAsString());

            JsonObject auth = post(s, "app/qrcode/sdkAuth", token,
                    "{\"user_id\":\"" + a.userId + "\",\"nonce\":\"n1\",\"random\":\"r1\",\"timestamp\":\"1\"}");
            // auth_str is itself a JSON document held in a string, so it is parsed a second time.
            JsonObject authStr = JsonParser.parseString(auth.getAsJsonObject("result").get("auth_str").getAsString())
                    .getAsJsonObject();
            assertEquals(a.userId, authStr.get("user_id").getAsString());
            assertEquals("r1", authStr.get("random").getAsString());
            // A token the server never issued gets 0005.
            assertEquals("0005", post(s, "app/qrcode/preValidate", "nobody", body).get("errcode").getAsString());
        } finally {
            s.close();
        }
    }
}
