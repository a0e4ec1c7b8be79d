/*
 * Drives the stub server's home endpoints over real HTTP and checks what comes back in each
 * reply's JSON. The notice board needs no token. Announcements, trip status and ad events are
 * checked in sequence against one account's token, and the server-side state is edited directly
 * between calls to change the outcome.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

/** The home rules the jobs rest on: important notices reach the dialog list, announcements turn read once fetched, an unpaid trip is reported, ad logs are kept. */
public class HomeRulesTest {

    /**
     * Sends any method with a JSON content type, adds the token header only when one is given, and
     * sends no body when body is null. The whole reply must be a JSON object, or parsing throws.
     */
    private static JsonObject call(StubServer s, String method, String path, String token, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(s.baseUrl() + path)).header("Content-Type", "application/json");
        if (token != null) {
            b.header("token", token);
        }
        b.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return JsonParser.parseString(HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    @Test
    public void noticesAnnouncementsAndAdLogs() throws Exception {
        StubServer s = new StubServer(0);
        try {
            JsonObject board = call(s, "GET", "micro/other/app/important/notice", null, null).getAsJsonObject("data");
            assertEquals(3, board.getAsJsonArray("rollNoticeMessage").size());
            assertEquals("2号线部分站点临时封闭", board.getAsJsonArray("importantNotice").get(0).getAsJsonObject().get("name").getAsString());

            String token = s.state().issueToken(s.state().accountOrNew("13900000002"));
            // The same query is made twice: the first reply still shows the announcement unread
            // (0), and the fetch itself marks it read, so the second reply shows 1.
            JsonObject first = call(s, "POST", "app/msg/announcement/query", token, "{}").getAsJsonObject("result");
            assertEquals(0, first.getAsJsonArray("rows").get(0).getAsJsonObject().get("readStatus").getAsInt());
            JsonObject again = call(s, "POST", "app/msg/announcement/query", token, "{}").getAsJsonObject("result");
            assertEquals(1, again.getAsJsonArray("rows").get(0).getAsJsonObject().get("readStatus").getAsInt());

            // With no travels on the account the status is 0000. Adding an unpaid travel (state 1)
            // straight to the server-side list turns the reply into 1103, with the travel id as
            // trip_no.
            assertEquals("0000", call(s, "POST", "app/trip/userTripStatus", token, "{}").get("errcode").getAsString());
            PayHandler.travels(s.state().accountByToken(token)).add(Response.obj("travelId", "T9", "state", 1));
            JsonObject unpaid = call(s, "POST", "app/trip/userTripStatus", token, "{}");
            assertEquals("1103", unpaid.get("errcode").getAsString());
            assertEquals("T9", unpaid.getAsJsonObject("result").get("trip_no").getAsString());

            // An empty advertisements list is refused with 0001 and nothing is stored. One event
            // is accepted and adds exactly one row to the ad-event table.
            assertEquals("0001", call(s, "POST", "ad/advertisement/adEventNotice", null, "{\"advertisements\":[]}").get("errcode").getAsString());
            assertEquals("0000", call(s, "POST", "ad/advertisement/adEventNotice", null,
                    "{\"app_application_type\":\"1\",\"advertisements\":[{\"advertisement_id\":\"7\",\"event_type\":\"1\"}]}").get("errcode").getAsString());
            assertEquals(1, s.state().table(HomeHandler.AD_EVENTS).size());
        } finally {
            // The server is closed even when an assertion fails.
            s.close();
        }
    }
}
